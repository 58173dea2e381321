/*
 * Maps service instance UUIDs to cloud connectors: registered ones sit in a concurrent map, and
 * any other UUID is looked up as an OSGi service whose serviceInstanceUuid property matches.
 */
package com.vmops.service.impl;

import com.citrix.cpbm.platform.bootstrap.service.BootstrapActivator;
import com.citrix.cpbm.platform.spi.CloudConnector;
import com.vmops.service.CloudConnectorRegistry;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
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
        CloudConnector connector = connectors.get(serviceInstanceUuid);
        BundleContext bundleContext = BootstrapActivator.getBundleContext();
        // With no OSGi bundle context there is nothing to fall back on, so an unregistered UUID
        // yields null.
        if (connector != null || bundleContext == null) {
            return connector;
        }
        try {
            // The UUID forms an OSGi filter, and one holding filter syntax such as parentheses
            // makes it invalid and ends as IllegalArgumentException; the first match is returned
            // and is not added to the map.
            Collection<ServiceReference<CloudConnector>> references = bundleContext.getServiceReferences(
                    CloudConnector.class, "(serviceInstanceUuid=" + serviceInstanceUuid + ")");
            return references.isEmpty() ? null : bundleContext.getService(references.iterator().next());
        } catch (InvalidSyntaxException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
