/*
 * Finds a service's resource type by name.
 */
package com.vmops.persistence.impl;

import com.vmops.model.Service;
import com.vmops.model.ServiceResourceType;
import com.vmops.persistence.ServiceResourceTypeDAO;

import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository("serviceResourceTypeDAO")
public class ServiceResourceTypeDAOImpl extends GenericHibernateDAO<ServiceResourceType> implements ServiceResourceTypeDAO {

    @Override
    public ServiceResourceType findByName(Service service, String resourceTypeName) {
        // Both the service and the name must match. When several rows do, the one with the highest
        // id is returned, and null when none does.
        return (ServiceResourceType) createCriteria().add(Restrictions.eq("service", service))
                .add(Restrictions.eq("resourceTypeName", resourceTypeName)).addOrder(Order.desc("id"))
                .setMaxResults(1).uniqueResult();
    }
}
