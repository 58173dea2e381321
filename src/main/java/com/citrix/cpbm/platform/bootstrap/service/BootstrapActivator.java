package com.citrix.cpbm.platform.bootstrap.service;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Starts the platform bundle in the OSGi container. It asks nothing of the container: connectors
 * are found through the connector registry, not looked up in the bundle context.
 */
public class BootstrapActivator implements BundleActivator {

    @Override
    public void start(BundleContext bundleContext) {
    }

    @Override
    public void stop(BundleContext bundleContext) {
    }
}
