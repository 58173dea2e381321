package com.citrix.cpbm.platform.bootstrap.service;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Starts the platform bundle in the OSGi container. It keeps the bundle context while the bundle
 * runs, so that the connector registry can find the connectors the container holds.
 */
public class BootstrapActivator implements BundleActivator {

    private static volatile BundleContext bundleContext;

    /**
     * The context of the started platform bundle, or null when it is not started.
     */
    public static BundleContext getBundleContext() {
        return bundleContext;
    }

    @Override
    public void start(BundleContext bundleContext) {
        BootstrapActivator.bundleContext = bundleContext;
    }

    @Override
    public void stop(BundleContext bundleContext) {
        BootstrapActivator.bundleContext = null;
    }
}
