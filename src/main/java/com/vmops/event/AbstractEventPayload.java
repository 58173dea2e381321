package com.vmops.event;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * A payload that is equal to another of its class holding equal values, so that it is recognised
 * after it has been sent as a message.
 */
public abstract class AbstractEventPayload implements EventPayload {

    private static final long serialVersionUID = 1L;

    @Override
    public boolean equals(Object obj) {
        return obj != null && obj.getClass() == getClass() && EqualsBuilder.reflectionEquals(this, obj);
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }
}
