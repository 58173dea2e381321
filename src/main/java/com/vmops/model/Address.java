/*
 * Holds a six-part postal address that is embedded as columns of its owning entity. Its equality
 * compares all six parts.
 */
package com.vmops.model;

import java.io.Serializable;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * A postal address, kept inside the entity that owns it.
 */
@Embeddable
public class Address implements Serializable {

    private static final long serialVersionUID = 1L;

    private String street1;
    private String street2;
    private String city;
    private String stateProvince;
    private String postalCode;
    private String country;

    public Address() {
    }

    public Address(String street1, String street2, String city, String stateProvince, String postalCode, String country) {
        this.street1 = street1;
        this.street2 = street2;
        this.city = city;
        this.stateProvince = stateProvince;
        this.postalCode = postalCode;
        this.country = country;
    }

    /**
     * reflectionEquals compares every non-static, non-transient field, so serialVersionUID is left
     * out, and two null fields count as equal. hashCode uses the same fields, which keeps the two
     * methods consistent.
     */
    @Override
    public boolean equals(Object obj) {
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }
}
