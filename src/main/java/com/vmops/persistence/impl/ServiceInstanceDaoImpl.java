/*
 * Finds a service instance by its uuid.
 */
package com.vmops.persistence.impl;

import com.vmops.model.ServiceInstance;
import com.vmops.persistence.ServiceInstanceDao;

import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository("serviceInstanceDao")
public class ServiceInstanceDaoImpl extends GenericHibernateDAO<ServiceInstance> implements ServiceInstanceDao {

    @Override
    public ServiceInstance findByUuid(String uuid) {
        // No row limit here. No match returns null, while two rows with the same uuid make
        // uniqueResult throw.
        return (ServiceInstance) createCriteria().add(Restrictions.eq("uuid", uuid)).uniqueResult();
    }
}
