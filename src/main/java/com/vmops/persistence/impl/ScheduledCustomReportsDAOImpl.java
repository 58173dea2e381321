/*
 * Gives ScheduledCustomReports entities only the generic persistence operations inherited from
 * GenericHibernateDAO, with no queries of its own.
 */
package com.vmops.persistence.impl;

import com.vmops.model.ScheduledCustomReports;
import com.vmops.persistence.ScheduledCustomReportsDAO;

import org.springframework.stereotype.Repository;

@Repository("scheduledCustomReportsDAO")
public class ScheduledCustomReportsDAOImpl extends GenericHibernateDAO<ScheduledCustomReports> implements
        ScheduledCustomReportsDAO {
}
