package com.vmops.service.exceptions;

/**
 * A tenant's account statements could not be posted.
 */
public class PostAccountStatementException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public PostAccountStatementException(String message) {
        super(message);
    }
}
