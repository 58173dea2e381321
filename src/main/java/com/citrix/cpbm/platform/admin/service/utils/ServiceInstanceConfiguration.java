package com.citrix.cpbm.platform.admin.service.utils;

/**
 * The settings of one service instance, as its connector reads them.
 */
public interface ServiceInstanceConfiguration {
}
