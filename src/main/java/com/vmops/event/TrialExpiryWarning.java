/*
 * A payload holding the trial account's numeric id; warnings for the same account compare equal
 * and hash alike.
 */
package com.vmops.event;

/**
 * A trial account nears its expiry.
 */
public class TrialExpiryWarning extends AbstractEventPayload {

    private static final long serialVersionUID = 1L;

    private final Long trialAccountId;

    public TrialExpiryWarning(Long trialAccountId) {
        this.trialAccountId = trialAccountId;
    }

    public Long getTrialAccountId() {
        return trialAccountId;
    }
}
