package com.vmops.event;

import com.vmops.model.User;

import org.springframework.context.ApplicationEvent;

/**
 * An event published in the portal, carrying the payload that says what happened. The acting user
 * the publisher names is not kept: no listener asks for it.
 */
public class PortalEvent extends ApplicationEvent {

    private static final long serialVersionUID = 1L;

    private final EventPayload payload;

    public PortalEvent(Object source, User actor, EventPayload payload) {
        super(source);
        this.payload = payload;
    }

    public EventPayload getPayload() {
        return payload;
    }
}
