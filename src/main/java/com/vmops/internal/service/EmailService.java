package com.vmops.internal.service;

/**
 * Sends the portal's e-mails from templates.
 */
public interface EmailService {

    enum EmailTemplate {
        ACCOUNT_ACTIVATE
    }
}
