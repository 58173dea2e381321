/*
 * A payload holding the trial account's numeric id; suspensions of the same trial account compare
 * equal.
 */
package com.vmops.event;

/**
 * A trial account was suspended.
 */
public class TrialSuspended extends AbstractEventPayload {

    private static final long serialVersionUID = 1L;

    private final Long trialAccountId;

    public TrialSuspended(Long trialAccountId) {
        this.trialAccountId = trialAccountId;
    }

    public Long getTrialAccountId() {
        return trialAccountId;
    }
}
