package com.vmops.service.impl;

import com.citrix.cpbm.platform.spi.CloudConnector;
import com.vmops.service.CloudConnectorRegistry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Service;

@Service("cloudConnectorRegistry")
public class CloudConnectorRegistryImpl implements CloudConnectorRegistry {

    private final Map<String, CloudConnector> connectors = new ConcurrentHashMap<String, CloudConnector>();

    @Override
    public void register(String serviceInstanceUuid, CloudConnector connector) {
        connectors.put(serviceInstanceUuid, connector);
    }

    @Override
    public CloudConnector getConnector(String serviceInstanceUuid) {
        return connectors.get(serviceInstanceUuid);
    }
}
