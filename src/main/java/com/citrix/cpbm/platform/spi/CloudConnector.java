/*
 * Gathers in one interface the facets a caller asks of a connector: each getter returns one of
 * this package's interfaces or the instance's configuration, so a caller picks only the facet it
 * needs.
 */
package com.citrix.cpbm.platform.spi;

import com.citrix.cpbm.platform.admin.service.utils.ServiceInstanceConfiguration;

/**
 * The plug-in through which the portal drives one cloud service instance.
 */
public interface CloudConnector {

    AccountLifecycleHandler getAccountLifeCycleHandler();

    EventCollector getEventCollector();

    MetadataRegistry getMetadataRegistry();

    SubscriptionLifecycleHandler getSubscriptionLifecycleHandler();

    UsageCollector getUsageCollector();

    UserLifecycleHandler getUserLifeCycleHandler();

    ViewResolver getViewResolver();

    ServiceInstanceConfiguration getServiceInstanceConfiguration();
}
