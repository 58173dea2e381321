/*
 * Holds a payment card's details and billing address as a plain serializable value, not a JPA
 * entity. It has no setters, so every field is fixed when the card is constructed.
 */
package com.vmops.model;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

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

    /**
     * Compares the non-static, non-transient fields by reflection, with the billing address
     * compared through its own equals. Two cards are equal only when all seven fields match.
     */
    @Override
    public boolean equals(Object obj) {
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    /**
     * Hashes by reflection over the same fields that equals compares, so equal cards always hash
     * alike.
     */
    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }
}
