package com.vmops.service;

import com.citrix.cpbm.platform.spi.CloudConnector;

/**
 * The connectors of the cloud service instances, registered by service instance uuid as they
 * start.
 */
public interface CloudConnectorRegistry {

    void register(String serviceInstanceUuid, CloudConnector connector);

    /**
     * The connector of the service instance, or null when none has registered.
     */
    CloudConnector getConnector(String serviceInstanceUuid);
}
