/*
 * A payload in one of two forms, chosen by the constructor: a report image link, or a text with a
 * file attached. Each constructor sets the other form's fields to null, so a null
 * getReportImageURL marks the text-and-attachment form.
 */
package com.vmops.event;

import com.vmops.model.User;
import com.vmops.utils.URL;

import java.io.File;

/**
 * A report is to be e-mailed to its recipients.
 */
public class SendReport extends AbstractEventPayload {

    private static final long serialVersionUID = 1L;

    private final User user;

    /**
     * EqualsBuilder compares this array element by element, so the same recipients in the same
     * order count as equal.
     */
    private final String[] recipients;

    private final String subject;

    private final URL reportImageURL;

    private final String text;

    private final File attachment;

    public SendReport(User user, String[] recipients, String subject, URL reportImageURL) {
        this.user = user;
        this.recipients = recipients;
        this.subject = subject;
        this.reportImageURL = reportImageURL;
        this.text = null;
        this.attachment = null;
    }

    /**
     * A report mailed with a text and a file attached, and no report image.
     */
    public SendReport(User user, String[] recipients, String subject, String text, File attachment) {
        this.user = user;
        this.recipients = recipients;
        this.subject = subject;
        this.reportImageURL = null;
        this.text = text;
        this.attachment = attachment;
    }

    public User getUser() {
        return user;
    }

    public String getSubject() {
        return subject;
    }

    public URL getReportImageURL() {
        return reportImageURL;
    }
}
