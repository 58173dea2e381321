package com.vmops.event.listeners;

/**
 * Holds published events until they are sent on (flush) or dropped (clear).
 */
public interface EventQueue {

    void flush();

    void clear();
}
