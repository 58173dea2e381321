package com.citrix.cpbm.platform.spi;

/**
 * Passes a user's lifecycle changes on to a cloud service.
 */
public interface UserLifecycleHandler {
}
