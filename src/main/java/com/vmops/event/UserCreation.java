/*
 * A payload holding only the new user's username; two creations for the same username are equal.
 */
package com.vmops.event;

/**
 * A user was created.
 */
public class UserCreation extends AbstractEventPayload {

    private static final long serialVersionUID = 1L;

    private final String username;

    public UserCreation(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }
}
