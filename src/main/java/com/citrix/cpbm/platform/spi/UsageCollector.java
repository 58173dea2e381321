package com.citrix.cpbm.platform.spi;

/**
 * Gathers the usage a cloud service records.
 */
public interface UsageCollector {
}
