/*
 * Gives Tenant entities the generic persistence operations of GenericHibernateDAO and nothing
 * more.
 */
package com.vmops.persistence.impl;

import com.vmops.model.Tenant;
import com.vmops.persistence.TenantDAO;

import org.springframework.stereotype.Repository;

@Repository("tenantDAO")
public class TenantDAOImpl extends GenericHibernateDAO<Tenant> implements TenantDAO {
}
