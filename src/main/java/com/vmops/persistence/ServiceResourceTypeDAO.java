package com.vmops.persistence;

import com.vmops.model.Service;
import com.vmops.model.ServiceResourceType;

public interface ServiceResourceTypeDAO extends GenericDAO<ServiceResourceType> {

    /**
     * The newest resource type of the service with that name.
     */
    ServiceResourceType findByName(Service service, String resourceTypeName);
}
