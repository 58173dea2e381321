package com.vmops.event;

/**
 * A user's e-mail address is to be verified.
 */
public class VerifyEmailRequest extends AbstractEventPayload {

    private static final long serialVersionUID = 1L;

    private final String username;

    public VerifyEmailRequest(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }
}
