/*
 * A payload with final fields pairing the fraud check's audit record with the sign-up's username,
 * e-mail, phone and names. Only the audit has a getter. The other five fields still take part in
 * the reflective equals and hashCode inherited from AbstractEventPayload, so two events differ if
 * any of them differ.
 */
package com.vmops.event;

import com.vmops.model.DeviceFraudDetectionAudit;

/**
 * A sign-up was checked for device fraud.
 */
public class DeviceFraudDetectionEvent extends AbstractEventPayload {

    private static final long serialVersionUID = 1L;

    private final DeviceFraudDetectionAudit fraudDetectionAudit;

    private final String username;

    private final String email;

    private final String phone;

    private final String firstName;

    private final String lastName;

    public DeviceFraudDetectionEvent(DeviceFraudDetectionAudit fraudDetectionAudit, String username, String email, String phone, String firstName, String lastName) {
        this.fraudDetectionAudit = fraudDetectionAudit;
        this.username = username;
        this.email = email;
        this.phone = phone;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public DeviceFraudDetectionAudit getFraudDetectionAudit() {
        return fraudDetectionAudit;
    }
}
