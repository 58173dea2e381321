/*
 * Checks that terminating a subscription on a second service instance reaches that instance's
 * connector through OSGi. An active subscription is saved first. A mocked BundleContext then hands
 * BootstrapActivator a CloudConnector registered under that instance's uuid. Termination must call
 * destroy on the connector's lifecycle handler and leave the subscription EXPIRED. The activator
 * is stopped after each test.
 */
package service;

import com.citrix.cpbm.platform.bootstrap.service.BootstrapActivator;
import com.citrix.cpbm.platform.spi.CloudConnector;
import com.citrix.cpbm.platform.spi.SubscriptionLifecycleHandler;
import com.vmops.internal.service.SubscriptionService;
import com.vmops.model.Subscription;
import com.vmops.persistence.ProductBundleDAO;
import com.vmops.persistence.ServiceInstanceDao;
import com.vmops.persistence.SubscriptionDAO;

import common.ServiceTestsBase;

import java.util.Collections;
import java.util.Date;

import org.easymock.EasyMock;
import org.junit.After;
import org.junit.Assert;
import org.junit.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.springframework.beans.factory.annotation.Autowired;

public class ContainerConnectorTest extends ServiceTestsBase {

    /**
     * findByUuid resolves this uuid to a service instance of the seed data.
     */
    private static final String SECOND_SERVICE_INSTANCE_UUID = "c1000000-0000-4000-8000-000000000002";

    private final BootstrapActivator bootstrapActivator = new BootstrapActivator();

    @Autowired
    private SubscriptionService subscriptionService;

    @Autowired
    private SubscriptionDAO subscriptionDAO;

    @Autowired
    private ProductBundleDAO productBundleDAO;

    @Autowired
    private ServiceInstanceDao serviceInstanceDao;

    @After
    public void stopActivator() {
        // Stopped with a null context after every test.
        bootstrapActivator.stop(null);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void testTerminatingDestroysThroughTheContainersConnector() throws Exception {
        Subscription subscription = new Subscription(getDefaultTenant().getOwner(), productBundleDAO.find(2L),
                serviceInstanceDao.findByUuid(SECOND_SERVICE_INSTANCE_UUID), null, new Date());
        subscription.setState(Subscription.State.ACTIVE);
        subscriptionDAO.save(subscription);

        // createMock gives default EasyMock mocks: an unexpected call fails the test, but the
        // order of calls is not checked.
        ServiceReference<CloudConnector> reference = EasyMock.createMock(ServiceReference.class);
        CloudConnector connector = EasyMock.createMock(CloudConnector.class);
        SubscriptionLifecycleHandler handler = EasyMock.createMock(SubscriptionLifecycleHandler.class);
        BundleContext bundleContext = EasyMock.createMock(BundleContext.class);
        // The filter must equal this exact string, because EasyMock matches the recorded arguments
        // with equals.
        EasyMock.expect(bundleContext.getServiceReferences(CloudConnector.class,
                "(serviceInstanceUuid=" + SECOND_SERVICE_INSTANCE_UUID + ")")).andReturn(
                Collections.singletonList(reference));
        EasyMock.expect(bundleContext.getService(reference)).andReturn(connector);
        EasyMock.expect(connector.getSubscriptionLifecycleHandler()).andReturn(handler);
        // In record state this void call only records an expected destroy for this very
        // subscription.
        handler.destroy(subscription);
        // Mocks must be replayed before start, because only replayed mocks answer calls as
        // recorded.
        EasyMock.replay(reference, connector, handler, bundleContext);
        bootstrapActivator.start(bundleContext);

        subscriptionService.terminateSubscription(subscription, false);

        // Fails if any call recorded on bundleContext or handler was not made.
        EasyMock.verify(bundleContext, handler);
        Assert.assertEquals(Subscription.State.EXPIRED, subscription.getState());
    }
}
