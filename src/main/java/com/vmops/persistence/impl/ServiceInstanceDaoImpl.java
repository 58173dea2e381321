package com.vmops.persistence.impl;

import com.vmops.model.ServiceInstance;
import com.vmops.persistence.ServiceInstanceDao;

import org.springframework.stereotype.Repository;

@Repository("serviceInstanceDao")
public class ServiceInstanceDaoImpl extends GenericHibernateDAO<ServiceInstance> implements ServiceInstanceDao {
}
