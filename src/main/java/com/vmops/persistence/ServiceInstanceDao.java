/*
 * Data access for ServiceInstance entities, plus a lookup by uuid string.
 */
package com.vmops.persistence;

import com.vmops.model.ServiceInstance;

public interface ServiceInstanceDao extends GenericDAO<ServiceInstance> {

    ServiceInstance findByUuid(String uuid);
}
