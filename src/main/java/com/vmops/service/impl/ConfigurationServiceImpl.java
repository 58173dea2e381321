/*
 * Reads configuration entries by name and saves changed ones through the configuration DAO, each
 * call in a Spring transaction; update returns the entity that the DAO's save hands back.
 */
package com.vmops.service.impl;

import com.vmops.model.Configuration;
import com.vmops.persistence.ConfigurationDAO;
import com.vmops.service.ConfigurationService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("configurationService")
@Transactional
public class ConfigurationServiceImpl implements ConfigurationService {

    @Autowired
    private ConfigurationDAO configurationDAO;

    @Override
    public Configuration locateConfigurationByName(String name) {
        return configurationDAO.findByName(name);
    }

    @Override
    public Configuration update(Configuration configuration) {
        return configurationDAO.save(configuration);
    }
}
