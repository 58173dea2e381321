package com.vmops.model;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A payment card with its billing address.
 */
public class CreditCard implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    private String number;
    private int expirationMonth;
    private int expirationYear;
    private String verificationCode;
    private String nameOnCard;
    private Address billingAddress;

    public CreditCard(String type, String number, int expirationMonth, int expirationYear, String verificationCode,
            String nameOnCard, Address billingAddress) {
        this.type = type;
        this.number = number;
        this.expirationMonth = expirationMonth;
        this.expirationYear = expirationYear;
        this.verificationCode = verificationCode;
        this.nameOnCard = nameOnCard;
        this.billingAddress = billingAddress;
    }

    private Object[] values() {
        return new Object[] {type, number, expirationMonth, expirationYear, verificationCode, nameOnCard,
                billingAddress};
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof CreditCard && Arrays.equals(values(), ((CreditCard) obj).values());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values());
    }
}
