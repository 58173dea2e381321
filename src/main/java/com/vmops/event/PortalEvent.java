package com.vmops.event;

import com.vmops.model.User;

import org.springframework.context.ApplicationEvent;

/**
 * An event published in the portal: who acted, and the payload that says what happened.
 */
public class PortalEvent extends ApplicationEvent {

    private static final long serialVersionUID = 1L;

    private final User actor;

    private final EventPayload payload;

    public PortalEvent(Object source, User actor, EventPayload payload) {
        super(source);
        this.actor = actor;
        this.payload = payload;
    }

    public User getActor() {
        return actor;
    }

    public EventPayload getPayload() {
        return payload;
    }
}
