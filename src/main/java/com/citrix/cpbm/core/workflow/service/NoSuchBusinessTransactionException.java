package com.citrix.cpbm.core.workflow.service;

/**
 * No business transaction has the id asked for.
 */
public class NoSuchBusinessTransactionException extends Exception {

    private static final long serialVersionUID = 1L;
}
