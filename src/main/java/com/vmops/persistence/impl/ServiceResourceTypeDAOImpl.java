package com.vmops.persistence.impl;

import com.vmops.model.ServiceResourceType;
import com.vmops.persistence.ServiceResourceTypeDAO;

import org.springframework.stereotype.Repository;

@Repository("serviceResourceTypeDAO")
public class ServiceResourceTypeDAOImpl extends GenericHibernateDAO<ServiceResourceType> implements ServiceResourceTypeDAO {
}
