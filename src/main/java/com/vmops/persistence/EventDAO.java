package com.vmops.persistence;

import com.vmops.model.Event;

/**
 * Events are listed newest first unless an order is asked for.
 */
public interface EventDAO extends GenericDAO<Event> {
}
