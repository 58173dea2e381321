package com.vmops.internal.service.impl;

import com.vmops.internal.service.SubscriptionService;
import com.vmops.model.ProductBundle;
import com.vmops.model.ServiceInstance;
import com.vmops.model.Subscription;
import com.vmops.model.User;
import com.vmops.persistence.ServiceInstanceDao;
import com.vmops.persistence.ServiceResourceTypeDAO;
import com.vmops.persistence.SubscriptionDAO;
import com.vmops.service.DateTimeService;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("subscriptionService")
@Transactional
public class SubscriptionServiceImpl implements SubscriptionService {

    @Autowired
    private SubscriptionDAO subscriptionDAO;

    @Autowired
    private ServiceInstanceDao serviceInstanceDao;

    @Autowired
    private ServiceResourceTypeDAO serviceResourceTypeDAO;

    @Autowired
    private DateTimeService dateTimeService;

    @Override
    public Subscription createSubscription(User user, ProductBundle productBundle, String serviceInstanceUuid,
            String resourceTypeName, boolean activate, boolean startWorkflow, Map<String, String> properties) {
        ServiceInstance serviceInstance = serviceInstanceDao.findByUuid(serviceInstanceUuid);
        return subscriptionDAO.save(new Subscription(user, productBundle, serviceInstance, serviceResourceTypeDAO
                .findByName(serviceInstance.getService(), resourceTypeName), dateTimeService.getCurrentDate()));
    }
}
