package com.vmops.event;

import java.io.Serializable;

/**
 * What a PortalEvent carries: the facts a listener, local or across JMS, acts on.
 */
public interface EventPayload extends Serializable {
}
