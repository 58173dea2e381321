package com.vmops.event;

import com.vmops.model.User;
import com.vmops.utils.URL;

/**
 * A report is to be e-mailed to its recipients.
 */
public class SendReport extends AbstractEventPayload {

    private static final long serialVersionUID = 1L;

    private final User user;

    private final String[] recipients;

    private final String subject;

    private final URL reportImageURL;

    public SendReport(User user, String[] recipients, String subject, URL reportImageURL) {
        this.user = user;
        this.recipients = recipients;
        this.subject = subject;
        this.reportImageURL = reportImageURL;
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
