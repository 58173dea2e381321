package com.citrix.cpbm.platform.spi;

/**
 * Gathers the events a cloud service raises.
 */
public interface EventCollector {
}
