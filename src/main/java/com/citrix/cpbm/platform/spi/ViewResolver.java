package com.citrix.cpbm.platform.spi;

/**
 * Tells which views of a cloud service a user may see.
 */
public interface ViewResolver {
}
