/*
 * A payload with final fields naming a template, a recipient address and a locale string. Equality
 * compares all three, so the same template sent to one address in two locales gives two distinct
 * events. The locale has no getter.
 */
package com.vmops.event;

/**
 * An e-mail is to be sent from a template, in a locale.
 */
public class EmailTemplateEvent extends AbstractEventPayload {

    private static final long serialVersionUID = 1L;

    private final String requestedTemplate;

    private final String emailaddress;

    private final String locale;

    public EmailTemplateEvent(String requestedTemplate, String emailaddress, String locale) {
        this.requestedTemplate = requestedTemplate;
        this.emailaddress = emailaddress;
        this.locale = locale;
    }

    public String getRequestedTemplate() {
        return requestedTemplate;
    }

    public String getEmailaddress() {
        return emailaddress;
    }
}
