package common;

import com.vmops.internal.service.SubscriptionService;
import com.vmops.model.AccountType;
import com.vmops.model.Address;
import com.vmops.model.Event;
import com.vmops.model.Tenant;
import com.vmops.model.User;
import com.vmops.persistence.AccountTypeDAO;
import com.vmops.persistence.CatalogDAO;
import com.vmops.persistence.ChannelDAO;
import com.vmops.persistence.CurrencyValueDAO;
import com.vmops.persistence.EventDAO;
import com.vmops.persistence.ProductDAO;
import com.vmops.persistence.TenantDAO;
import com.vmops.persistence.UserDAO;
import com.vmops.service.CloudConnectorRegistry;
import com.vmops.service.UserService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.aop.framework.Advised;
import org.springframework.aop.support.AopUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.AbstractTransactionalJUnit4SpringContextTests;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * Base of the service tests: the product's context with the test doubles of the outside services,
 * the seed data loaded once, and a transaction rolled back after each test. Before each test the
 * captured events are cleared, the clock shows the real time, the root user acts and a fresh
 * MockCloudInstance, registered as the connector of the default service instance, is handed to
 * prepareMock. After each test the subscription service is wired afresh, undoing any mock a test
 * put into it.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = {"classpath:/applicationContext-test.xml"})
public abstract class ServiceTestsBase extends AbstractTransactionalJUnit4SpringContextTests {

    protected static final Address VALID_BILLING_ADDRESS = new Address("1 Main Street", "Suite 100", "Cupertino",
            "CA", "95014", "US");

    /**
     * The form of the account numbers the product gives new tenants.
     */
    protected static final Pattern ACCOUNT_NUMBER_PATTERN = Pattern.compile("[0-9]{8}");

    private static final long ROOT_USER_ID = 1L;
    private static final long PORTAL_USER_ID = 2L;
    private static final long DEFAULT_TENANT_ID = 2L;
    private static final String DEFAULT_SERVICE_INSTANCE_UUID = "003fa8ee-fba3-467f-a517-fd806dae8a80";

    protected Random random = new Random();

    @Autowired
    protected MockApplicationListener eventListener;

    @Autowired
    protected MockDateTimeServiceSetter mockDateTimeService;

    @Autowired
    protected AccountTypeDAO accountTypeDAO;

    @Autowired
    protected UserDAO userDAO;

    @Autowired
    protected TenantDAO tenantDAO;

    @Autowired
    protected CurrencyValueDAO currencyValueDAO;

    @Autowired
    protected ChannelDAO channelDAO;

    @Autowired
    protected CatalogDAO catalogDAO;

    @Autowired
    protected ProductDAO productDAO;

    @Autowired
    protected UserService userService;

    @Autowired
    private EventDAO eventDAO;

    @Autowired
    private CloudConnectorRegistry cloudConnectorRegistry;

    @Autowired
    private SubscriptionService subscriptionService;

    private MockCloudInstance mockCloudInstance;

    @Before
    public void prepareTest() {
        eventListener.clear();
        mockDateTimeService.setCurrentDate(null);
        asUser(getRootUser());
        mockCloudInstance = new MockCloudInstance();
        cloudConnectorRegistry.register(DEFAULT_SERVICE_INSTANCE_UUID, mockCloudInstance.getCloudConnector());
        prepareMock();
    }

    @After
    public void cleanup() throws Exception {
        eventListener.clear();
        applicationContext.getAutowireCapableBeanFactory().autowireBean(unwrapProxy(subscriptionService));
        SecurityContextHolder.clearContext();
    }

    /**
     * Called before each test with a fresh MockCloudInstance; a test class records its expectations
     * here.
     */
    public void prepareMock() {
    }

    protected MockCloudInstance getMockCloudInstance() {
        return mockCloudInstance;
    }

    protected User getRootUser() {
        return userDAO.find(ROOT_USER_ID);
    }

    protected User getPortalUser() {
        return userDAO.find(PORTAL_USER_ID);
    }

    protected Tenant getDefaultTenant() {
        return tenantDAO.find(DEFAULT_TENANT_ID);
    }

    /**
     * Makes user the principal of the service calls that follow.
     */
    protected void asUser(User user) {
        SecurityContextHolder.getContext().setAuthentication(
                new UsernamePasswordAuthenticationToken(user, null, Collections.<GrantedAuthority> emptyList()));
    }

    protected Address randomAddress() {
        return new Address(random.nextInt(10000) + " Main Street", null, "Cupertino", "CA", "95014", "US");
    }

    protected Tenant createTestTenant(AccountType accountType) {
        Tenant tenant = new Tenant("Test Tenant " + random.nextInt(), accountType, null, randomAddress(), true,
                currencyValueDAO.findByCurrencyCode("USD"), getRootUser());
        return tenantDAO.save(tenant);
    }

    protected User createTestUserInTenant(Tenant tenant) {
        int number = Math.abs(random.nextInt());
        User user = new User("Test", "User", "test" + number + "@example.com", "test" + number, "passW0rd",
                "(408) 555 1212", "America/Los_Angeles", tenant, getRootUser(), new Date());
        return userDAO.save(user);
    }

    /**
     * A tenant and its owner, built in memory and not saved.
     */
    protected Tenant createTenantWithOwner() {
        Tenant tenant = new Tenant("Acme Corp " + random.nextInt(), accountTypeDAO.find(1L), null, randomAddress(),
                true, currencyValueDAO.findByCurrencyCode("USD"), getRootUser());
        User owner = new User("John", "Doe", "john.doe@example.com", "jdoe" + Math.abs(random.nextInt()),
                "passW0rd", "(408) 555 1212", "America/Los_Angeles", tenant, getRootUser(), new Date());
        tenant.setOwner(owner);
        return tenant;
    }

    /**
     * Every persisted event, oldest first.
     */
    protected List<Event> getSortedEvents() {
        List<Event> events = new ArrayList<Event>(eventDAO.findAll(null));
        Collections.reverse(events);
        return events;
    }

    /**
     * The object behind the Spring proxies around bean.
     */
    protected Object unwrapProxy(Object bean) throws Exception {
        while (AopUtils.isAopProxy(bean) && bean instanceof Advised) {
            bean = ((Advised) bean).getTargetSource().getTarget();
        }
        return bean;
    }
}
