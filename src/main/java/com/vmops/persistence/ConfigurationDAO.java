/*
 * Data access for Configuration entities, plus a lookup by name.
 */
package com.vmops.persistence;

import com.vmops.model.Configuration;

public interface ConfigurationDAO extends GenericDAO<Configuration> {

    Configuration findByName(String name);
}
