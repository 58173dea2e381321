package com.vmops.service;

import com.vmops.model.User;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

/**
 * The reports of the portal's dashboard, and reports sent by e-mail.
 */
public interface ReportService {

    /**
     * The dashboard charts of a user: "spendvstype", the spend per product type, and
     * "spendvsbudget", the spend against the tenant's budget; scope "tenant" counts the spend of the
     * user's whole tenant, any other scope the user's own.
     */
    HashMap<String, Object> getChartData(User user, String scope, Locale locale);

    /**
     * Mails the report image at the portal path image to the user, with title as subject.
     */
    void sendReportEmail(User user, String image, String title);

    /**
     * Mails a text with a file attached to the recipients, in one message.
     */
    void sendReportAsEmail(String[] to, String subject, String text, File attachment);
}
