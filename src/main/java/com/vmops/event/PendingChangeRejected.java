/*
 * A payload with final fields holding the user, the states the change would have moved between,
 * and the reason. Getters expose only the user and the target state. The source state and the
 * reason count only in equality and hashing.
 */
package com.vmops.event;

import com.vmops.model.User;

/**
 * A change a user asked for was rejected.
 */
public class PendingChangeRejected extends AbstractEventPayload {

    private static final long serialVersionUID = 1L;

    private final User user;

    private final String changedStateFrom;

    private final String changedStateTo;

    private final String reason;

    public PendingChangeRejected(User user, String changedStateFrom, String changedStateTo, String reason) {
        this.user = user;
        this.changedStateFrom = changedStateFrom;
        this.changedStateTo = changedStateTo;
        this.reason = reason;
    }

    public User getUser() {
        return user;
    }

    public String getChangedStateTo() {
        return changedStateTo;
    }
}
