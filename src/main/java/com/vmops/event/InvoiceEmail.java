/*
 * A payload with final fields holding the recipients, the billing period as two preformatted
 * strings, the invoice PDF, a subject and a username; only the first four have getters. The PDF
 * travels as a File reference, one of the two types outside the portal packages that
 * EventMarshaller lets XStream read back.
 */
package com.vmops.event;

import com.vmops.model.User;

import java.io.File;
import java.util.List;

/**
 * An invoice is to be e-mailed to a tenant's users.
 */
public class InvoiceEmail extends AbstractEventPayload {

    private static final long serialVersionUID = 1L;

    /**
     * The list is kept as passed, not copied.
     */
    private final List<User> lstUser;

    private final String billingStartDate;

    private final String billingEndDate;

    private final File invoicePDF;

    private final String subject;

    private final String username;

    public InvoiceEmail(List<User> lstUser, String billingStartDate, String billingEndDate, File invoicePDF, String subject, String username) {
        this.lstUser = lstUser;
        this.billingStartDate = billingStartDate;
        this.billingEndDate = billingEndDate;
        this.invoicePDF = invoicePDF;
        this.subject = subject;
        this.username = username;
    }

    public List<User> getLstUser() {
        return lstUser;
    }

    public String getBillingStartDate() {
        return billingStartDate;
    }

    public String getBillingEndDate() {
        return billingEndDate;
    }

    public File getInvoicePDF() {
        return invoicePDF;
    }
}
