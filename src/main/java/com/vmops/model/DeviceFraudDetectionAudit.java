/*
 * Holds the details of one device fraud check: when it ran, which IP address, device and
 * transaction it concerned, the score, level and country it gave, and how the request ended. It is
 * an immutable serializable value, not a JPA entity.
 */
package com.vmops.model;

import java.io.Serializable;
import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * The outcome of one device fraud check made at sign-up.
 */
public class DeviceFraudDetectionAudit implements Serializable {

    private static final long serialVersionUID = 1L;

    private Date checkedAt;
    private String ipAddress;
    private String deviceId;
    private String transactionId;
    /**
     * A primitive int, so a check that gave no score cannot be told apart from a score of 0.
     */
    private int riskScore;
    private String riskLevel;
    private String countryCode;
    private String requestStatus;
    private String responseMessage;

    public DeviceFraudDetectionAudit(Date checkedAt, String ipAddress, String deviceId, String transactionId,
            int riskScore, String riskLevel, String countryCode, String requestStatus, String responseMessage) {
        this.checkedAt = checkedAt;
        this.ipAddress = ipAddress;
        this.deviceId = deviceId;
        this.transactionId = transactionId;
        this.riskScore = riskScore;
        this.riskLevel = riskLevel;
        this.countryCode = countryCode;
        this.requestStatus = requestStatus;
        this.responseMessage = responseMessage;
    }

    /**
     * Equal when every field matches by reflection. checkedAt is compared with Date.equals, so two
     * audits match only if their times agree to the millisecond.
     */
    @Override
    public boolean equals(Object obj) {
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    /**
     * Hashes by reflection over the same fields as equals, which keeps the two consistent.
     */
    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }
}
