package com.vmops.service.exceptions;

/**
 * The ticket system could not do what was asked.
 */
public class TicketServiceException extends Exception {

    private static final long serialVersionUID = 1L;
}
