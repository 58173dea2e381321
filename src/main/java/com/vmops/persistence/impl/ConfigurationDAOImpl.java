/*
 * Finds a configuration entry by its exact name, on top of the inherited generic operations.
 */
package com.vmops.persistence.impl;

import com.vmops.model.Configuration;
import com.vmops.persistence.ConfigurationDAO;

import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository("configurationDAO")
public class ConfigurationDAOImpl extends GenericHibernateDAO<Configuration> implements ConfigurationDAO {

    @Override
    public Configuration findByName(String name) {
        // Limited to one row, so a repeated name yields one entry rather than an exception, and no
        // match yields null.
        return (Configuration) createCriteria().add(Restrictions.eq("name", name)).setMaxResults(1).uniqueResult();
    }
}
