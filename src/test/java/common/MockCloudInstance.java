/*
 * Builds an EasyMock mock of a cloud connector and of each handler, collector, registry and
 * configuration type it exposes. It then records expectations so that each of the connector's
 * getters returns the matching sibling mock. None of the mocks are replayed here, so a test can
 * add its own expectations through the getters and must then call EasyMock.replay before the mocks
 * answer calls.
 */
package common;

import com.citrix.cpbm.platform.admin.service.utils.ServiceInstanceConfiguration;
import com.citrix.cpbm.platform.spi.AccountLifecycleHandler;
import com.citrix.cpbm.platform.spi.CloudConnector;
import com.citrix.cpbm.platform.spi.EventCollector;
import com.citrix.cpbm.platform.spi.MetadataRegistry;
import com.citrix.cpbm.platform.spi.SubscriptionLifecycleHandler;
import com.citrix.cpbm.platform.spi.UsageCollector;
import com.citrix.cpbm.platform.spi.UserLifecycleHandler;
import com.citrix.cpbm.platform.spi.ViewResolver;

import org.easymock.EasyMock;

public class MockCloudInstance {

    private CloudConnector cloudConnector;
    private MetadataRegistry metadataRegistry;
    private EventCollector eventCollector;
    private SubscriptionLifecycleHandler subscriptionLifecycleHandler;
    private UsageCollector usageCollector;
    private ViewResolver viewResolver;
    private AccountLifecycleHandler accountLifecycleHandler;
    private UserLifecycleHandler userLifecycleHandler;
    private ServiceInstanceConfiguration sic;

    public MockCloudInstance() {
        // createMock gives default mocks: once replayed, a call that has no recorded expectation
        // fails with an AssertionError.
        cloudConnector = EasyMock.createMock(CloudConnector.class);
        metadataRegistry = EasyMock.createMock(MetadataRegistry.class);
        eventCollector = EasyMock.createMock(EventCollector.class);
        subscriptionLifecycleHandler = EasyMock.createMock(SubscriptionLifecycleHandler.class);
        usageCollector = EasyMock.createMock(UsageCollector.class);
        viewResolver = EasyMock.createMock(ViewResolver.class);
        accountLifecycleHandler = EasyMock.createMock(AccountLifecycleHandler.class);
        userLifecycleHandler = EasyMock.createMock(UserLifecycleHandler.class);
        sic = EasyMock.createMock(ServiceInstanceConfiguration.class);

        // Runs after every mock exists, so that the connector's expectations can return them.
        initializeMocks();

    }

    public CloudConnector getCloudConnector() {
        return cloudConnector;
    }

    public MetadataRegistry getMetadataRegistry() {
        return metadataRegistry;
    }

    public EventCollector getEventCollector() {
        return eventCollector;
    }

    public SubscriptionLifecycleHandler getSubscriptionLifecycleHandler() {
        return subscriptionLifecycleHandler;
    }

    public UsageCollector getUsageCollector() {
        return usageCollector;
    }

    public ViewResolver getViewResolver() {
        return viewResolver;
    }

    public AccountLifecycleHandler getAccountLifecycleHandler() {
        return accountLifecycleHandler;
    }

    public UserLifecycleHandler getUserLifecycleHandler() {
        return userLifecycleHandler;
    }

    public ServiceInstanceConfiguration getSic() {
        return sic;
    }

    /**
     * anyTimes lets each getter be called any number of times, including never, so these
     * expectations do not fail verification.
     */
    private void initializeMocks() {
        EasyMock.expect(cloudConnector.getAccountLifeCycleHandler()).andReturn(accountLifecycleHandler).anyTimes();
        EasyMock.expect(cloudConnector.getEventCollector()).andReturn(eventCollector).anyTimes();
        EasyMock.expect(cloudConnector.getMetadataRegistry()).andReturn(metadataRegistry).anyTimes();
        EasyMock.expect(cloudConnector.getSubscriptionLifecycleHandler()).andReturn(subscriptionLifecycleHandler).anyTimes();
        EasyMock.expect(cloudConnector.getUsageCollector()).andReturn(usageCollector).anyTimes();
        EasyMock.expect(cloudConnector.getUserLifeCycleHandler()).andReturn(userLifecycleHandler).anyTimes();
        EasyMock.expect(cloudConnector.getViewResolver()).andReturn(viewResolver).anyTimes();
        EasyMock.expect(cloudConnector.getServiceInstanceConfiguration()).andReturn(sic).anyTimes();

    }
}
