package com.vmops.service.exceptions;

/**
 * A trial was asked for with a code no trial campaign issued, or for a tenant whose account type
 * is not a trial type.
 */
public class TrialCodeInvalidException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public TrialCodeInvalidException(String message) {
        super(message);
    }
}
