package com.vmops.persistence;

import com.vmops.model.ServiceResourceType;

public interface ServiceResourceTypeDAO extends GenericDAO<ServiceResourceType> {
}
