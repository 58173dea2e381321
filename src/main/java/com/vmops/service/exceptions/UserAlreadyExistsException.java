package com.vmops.service.exceptions;

/**
 * A user with the username asked for exists already.
 */
public class UserAlreadyExistsException extends Exception {

    private static final long serialVersionUID = 1L;

    public UserAlreadyExistsException(String message) {
        super(message);
    }
}
