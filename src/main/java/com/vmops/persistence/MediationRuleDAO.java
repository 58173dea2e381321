package com.vmops.persistence;

import com.vmops.model.MediationRule;
import com.vmops.model.ServiceInstance;
import com.vmops.model.ServiceResourceType;

import java.util.Date;
import java.util.List;

public interface MediationRuleDAO extends GenericDAO<MediationRule> {

    /**
     * The rules in effect in the revision starting at date, of products in the catalog then, by
     * product and rule id; narrowed to the service instance and to usage types of the resource type
     * when these are not null.
     */
    List<MediationRule> findInEffect(Date date, ServiceInstance serviceInstance, ServiceResourceType resourceType);
}
