/*
 * Data access for Tenant entities, with only the GenericDAO operations.
 */
package com.vmops.persistence;

import com.vmops.model.Tenant;

public interface TenantDAO extends GenericDAO<Tenant> {
}
