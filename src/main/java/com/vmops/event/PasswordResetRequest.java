package com.vmops.event;

/**
 * A user asked for a new password.
 */
public class PasswordResetRequest extends AbstractEventPayload {

    private static final long serialVersionUID = 1L;

    private final String username;

    public PasswordResetRequest(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }
}
