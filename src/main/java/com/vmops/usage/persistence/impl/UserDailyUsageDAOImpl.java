/*
 * Spring repository bean userDailyUsageDAO whose UserDailyUsage persistence comes wholly from
 * GenericHibernateDAO, with no methods of its own.
 */
package com.vmops.usage.persistence.impl;

import com.vmops.persistence.impl.GenericHibernateDAO;
import com.vmops.usage.model.UserDailyUsage;
import com.vmops.usage.persistence.UserDailyUsageDAO;

import org.springframework.stereotype.Repository;

@Repository("userDailyUsageDAO")
public class UserDailyUsageDAOImpl extends GenericHibernateDAO<UserDailyUsage> implements UserDailyUsageDAO {
}
