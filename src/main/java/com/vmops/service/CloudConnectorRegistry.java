package com.vmops.service;

import com.citrix.cpbm.platform.spi.CloudConnector;

/**
 * The connectors of the cloud service instances, registered by service instance uuid as they
 * start.
 */
public interface CloudConnectorRegistry {

    void register(String serviceInstanceUuid, CloudConnector connector);

    /**
     * The connector registered for the service instance; when none is and the platform bundle is
     * started, the {@link CloudConnector} service that the OSGi container holds for it, registered
     * with the service property {@code serviceInstanceUuid} naming the service instance's uuid; else
     * null.
     */
    CloudConnector getConnector(String serviceInstanceUuid);
}
