package com.vmops.service;

import com.vmops.model.Configuration;

/**
 * Looks after the portal's settings.
 */
public interface ConfigurationService {

    Configuration locateConfigurationByName(String name);

    Configuration update(Configuration configuration);
}
