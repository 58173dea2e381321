package com.citrix.cpbm.platform.spi;

/**
 * Passes a tenant's lifecycle changes on to a cloud service.
 */
public interface AccountLifecycleHandler {
}
