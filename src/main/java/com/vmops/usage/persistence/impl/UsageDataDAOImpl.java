/*
 * Spring repository bean usageDataDAO whose UsageData persistence comes wholly from
 * GenericHibernateDAO, with no methods of its own.
 */
package com.vmops.usage.persistence.impl;

import com.citrix.cpbm.platform.model.UsageData;
import com.vmops.persistence.impl.GenericHibernateDAO;
import com.vmops.usage.persistence.UsageDataDAO;

import org.springframework.stereotype.Repository;

@Repository("usageDataDAO")
public class UsageDataDAOImpl extends GenericHibernateDAO<UsageData> implements UsageDataDAO {
}
