/*
 * Manages a subscription through creation, activation, cancellation and termination, and answers
 * the portal's queries over subscriptions. createSubscription checks the service instance, the
 * resource type and the bundle's constraints. It then saves the subscription, publishes a creation
 * event, and may start a workflow and activate the subscription. activateSubscription prices the
 * bundle through findCharges and bills a prorated invoice onto the tenant's provisional statement.
 * It also schedules renewal when there are recurring charges. cancelSubscription and
 * terminateSubscription move a subscription to CANCELED or EXPIRED, and recordEvent logs
 * activation and termination only for bundles with notifications enabled.
 */
package com.vmops.internal.service.impl;

import com.citrix.cpbm.core.workflow.model.BusinessTransaction;
import com.citrix.cpbm.core.workflow.service.BusinessTransactionService;
import com.vmops.event.PortalEvent;
import com.vmops.event.SubscriptionCreation;
import com.vmops.internal.service.ActorService;
import com.vmops.internal.service.SubscriptionService;
import com.vmops.model.Channel;
import com.vmops.model.Event;
import com.vmops.model.Invoice;
import com.vmops.model.InvoiceItem;
import com.vmops.model.ProductBundle;
import com.vmops.model.RateCardCharge;
import com.vmops.model.ServiceInstance;
import com.vmops.model.ServiceResourceType;
import com.vmops.model.Subscription;
import com.vmops.model.Tenant;
import com.vmops.model.User;
import com.vmops.model.billing.AccountStatement;
import com.vmops.persistence.EventDAO;
import com.vmops.persistence.InvoiceDAO;
import com.vmops.persistence.ServiceInstanceDao;
import com.vmops.persistence.ServiceResourceTypeDAO;
import com.vmops.persistence.SubscriptionDAO;
import com.vmops.service.CloudConnectorRegistry;
import com.vmops.service.DateTimeService;
import com.vmops.service.ProductBundleService;
import com.vmops.service.TenantService;
import com.vmops.service.UserService;
import com.vmops.service.billing.BillingAdminService;
import com.vmops.service.billing.PaymentGateway;
import com.vmops.service.exceptions.PaymentGatewayServiceException;
import com.vmops.service.exceptions.SubscriptionServiceException;
import com.vmops.service.exceptions.SubscriptionStateChangeFailedException;
import com.vmops.usage.model.BillingPeriodDates;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("subscriptionService")
@Transactional
public class SubscriptionServiceImpl implements SubscriptionService {

    @Autowired
    private SubscriptionDAO subscriptionDAO;

    @Autowired
    private ServiceInstanceDao serviceInstanceDao;

    @Autowired
    private ServiceResourceTypeDAO serviceResourceTypeDAO;

    @Autowired
    private InvoiceDAO invoiceDAO;

    @Autowired
    private EventDAO eventDAO;

    @Autowired
    private DateTimeService dateTimeService;

    @Autowired
    private ProductBundleService productBundleService;

    @Autowired
    private TenantService tenantService;

    @Autowired
    private UserService userService;

    @Autowired
    private ActorService actorService;

    /**
     * Supplies the tenant's provisional account statement and bills renewals during activation.
     */
    @Autowired
    private BillingAdminService billingAdminService;

    /**
     * Authorises charges before provisioning in preAuthSubscription.
     */
    @Autowired
    private PaymentGateway paymentGateway;

    /**
     * Maps a service instance UUID to its connector; terminateSubscription uses that connector's
     * lifecycle handler to destroy an ACTIVE subscription's resources.
     */
    @Autowired
    private CloudConnectorRegistry cloudConnectorRegistry;

    /**
     * The workflow engine that provisions new subscriptions.
     */
    @Autowired
    private BusinessTransactionService businessTransactionService;

    /**
     * Spring's event publisher, through which every new subscription is announced as a
     * PortalEvent.
     */
    @Autowired
    private ApplicationEventPublisher publisher;

    @Override
    public Subscription createSubscription(User user, ProductBundle productBundle, String serviceInstanceUuid,
            String resourceTypeName, boolean activate, boolean startWorkflow, Map<String, String> properties) {
        ServiceInstance serviceInstance = serviceInstanceDao.findByUuid(serviceInstanceUuid);
        if (serviceInstance == null) {
            throw new SubscriptionServiceException("No service instance " + serviceInstanceUuid);
        }
        // The resource type is looked up within the service of the instance, so a name is only
        // valid for that service.
        ServiceResourceType resourceType = serviceResourceTypeDAO.findByName(serviceInstance.getService(),
                resourceTypeName);
        if (resourceType == null) {
            throw new SubscriptionServiceException("No resource type " + resourceTypeName);
        }
        // A null bundle marks a utility subscription and skips the bundle constraint check.
        if (productBundle != null
                && !productBundleService.validateBundleBusinessConstraints(productBundle, user.getTenant(), user,
                        resourceType)) {
            throw new SubscriptionServiceException("The constraints of " + productBundle.getName()
                    + " forbid another subscription");
        }
        // The subscription is saved before the event and before activation; activateSubscription
        // later saves it again with its billing fields.
        Subscription subscription = subscriptionDAO.save(new Subscription(user, productBundle, serviceInstance,
                resourceType, dateTimeService.getCurrentDate()));
        // The actor is null when the caller is not an authenticated User.
        publisher.publishEvent(new PortalEvent(subscription, actorService.getActor(), new SubscriptionCreation(
                subscription.getUuid())));
        if (startWorkflow) {
            // Saves a new BusinessTransaction and triggers it right away.
            businessTransactionService.trigger(businessTransactionService.save(new BusinessTransaction()));
        }
        if (activate) {
            // Activation bills immediately; see activateSubscription.
            activateSubscription(subscription);
        }
        return subscription;
    }

    @Override
    public Subscription create(User user, String productBundleId, boolean activate, String configurationData,
            String serviceInstanceUuid, String resourceTypeName, String resourceFilters, String bundleFilters,
            Map<String, String> properties, User actor) {
        // This method always starts the workflow, and it looks up the bundle by id before creating
        // the subscription.
        Subscription subscription = createSubscription(user,
                productBundleService.locateProductBundleById(productBundleId), serviceInstanceUuid,
                resourceTypeName, activate, true, properties);
        // The configuration data is set only after createSubscription has saved, and possibly
        // activated, the subscription.
        subscription.setConfiguration(configurationData);
        return subscription;
    }

    @Override
    public Subscription get(String uuid) {
        // Looks up the subscription by uuid and returns the first match, or null when nothing
        // matches.
        List<Subscription> subscriptions = subscriptionDAO.findByCriteria(null,
                Collections.<String, Object> singletonMap("uuid", uuid));
        return subscriptions.isEmpty() ? null : subscriptions.get(0);
    }

    @Override
    public Subscription locateSubscriptionById(Long id) {
        return subscriptionDAO.find(id);
    }

    @Override
    public Subscription locateSubscriptionByParam(String uuid, boolean activeOnly) {
        Subscription subscription = get(uuid);
        // When activeOnly is set, a subscription in any state other than ACTIVE comes back as
        // null; a missing subscription stays null whatever the flag.
        return activeOnly && subscription != null && subscription.getState() != Subscription.State.ACTIVE ? null
                : subscription;
    }

    @Override
    public List<Subscription> list(Subscription.State state, String tenantParam, String userParam,
            String filter, int page, int perPage, String sortBy, boolean ascending) {
        Tenant tenant = tenantParam == null ? null : tenantService.get(tenantParam);
        User user = userParam == null ? null : userService.get(userParam);
        // && binds tighter than ||, so this holds when either a tenant or a user was named but
        // could not be found. That case returns an empty list instead of reaching the DAO with a
        // null filter.
        if (tenantParam != null && tenant == null || userParam != null && user == null) {
            return new ArrayList<Subscription>();
        }
        return subscriptionDAO.find(tenant, user, state, filter, sortBy, ascending, page, perPage);
    }

    @Override
    public List<Subscription> getSubscriptions(User user, int page, int perPage) {
        // Lists by user only, with no state, filter or sort column, in ascending order.
        return subscriptionDAO.find(null, user, null, null, null, true, page, perPage);
    }

    @Override
    public List<Subscription> getSubscriptions(Tenant tenant, int page, int perPage) {
        return subscriptionDAO.find(tenant, null, null, null, null, true, page, perPage);
    }

    @Override
    public List<Subscription> getSubscriptions(Tenant tenant) {
        // Delegates with page and perPage both 0.
        return getSubscriptions(tenant, 0, 0);
    }

    @Override
    public List<Subscription> findAllSubscriptionsByState(Tenant tenant, User user, String filter,
            String sortBy, int page, int perPage, Subscription.State state) {
        return subscriptionDAO.find(tenant, user, state, filter, sortBy, true, page, perPage);
    }

    @Override
    public int getCountByUser(User user) {
        return subscriptionDAO.count(null, user);
    }

    @Override
    public int getCountByTenant(Tenant tenant) {
        return subscriptionDAO.count(tenant, null);
    }

    @Override
    public List<Subscription> getBillableSubscriptions(User user, Date to, Date from) {
        return subscriptionDAO.findBillable(null, user, to, from);
    }

    @Override
    public List<Subscription> getBillableSubscriptions(Tenant tenant, Date to, Date from) {
        return subscriptionDAO.findBillable(tenant, null, to, from);
    }

    @Override
    public List<Subscription> getSubscriptionsDueForRenewal(Tenant tenant, BillingPeriodDates period, int page,
            int perPage) {
        return subscriptionDAO.findDueForRenewal(tenant, period.getStartDate(), period.getEndDate(), page,
                perPage);
    }

    @Override
    public Subscription locateSubscriptionByResourceHandle(String resourceHandle, String serviceInstanceUuid,
            String resourceTypeName) {
        return subscriptionDAO.findByResourceHandle(resourceHandle, serviceInstanceUuid, resourceTypeName);
    }

    @Override
    public void updateSubscription(Subscription subscription) {
        subscriptionDAO.save(subscription);
    }

    @Override
    public boolean isCurrentSubscriptionValid(Subscription subscription, ProductBundle productBundle) {
        if (subscription == null) {
            return false;
        }
        ProductBundle bundle = subscription.getProductBundle();
        // Both bundles null counts as a match; otherwise both bundles must be present and their
        // ids equal. For example, a subscription on bundle 7 checked against bundle 7 gives true,
        // and against null gives false.
        return bundle == null ? productBundle == null : productBundle != null
                && bundle.getId().equals(productBundle.getId());
    }

    @Override
    public void cancelSubscription(Subscription subscription) {
        // Only a NEW subscription can be canceled; any other state raises
        // SubscriptionStateChangeFailedException before anything changes.
        if (subscription.getState() != Subscription.State.NEW) {
            throw new SubscriptionStateChangeFailedException("A subscription " + subscription.getState()
                    + " cannot be canceled");
        }
        subscription.setState(Subscription.State.CANCELED);
        subscription.setRenewalDate(null);
        subscriptionDAO.save(subscription);
    }

    @Override
    public void terminateSubscription(Subscription subscription, boolean notify) {
        // A NEW subscription still has its provisioning workflow, so the workflow is terminated.
        // An ACTIVE one has cloud resources, so the connector destroys them. Any other state is
        // only re-marked EXPIRED below.
        if (subscription.getState() == Subscription.State.NEW) {
            businessTransactionService.terminate(subscription);
        } else if (subscription.getState() == Subscription.State.ACTIVE) {
            cloudConnectorRegistry.getConnector(subscription.getServiceInstance().getUuid())
                    .getSubscriptionLifecycleHandler().destroy(subscription);
        }
        // Each terminated subscription becomes EXPIRED, has its renewal cleared and gets a
        // termination date, whatever its previous state.
        subscription.setState(Subscription.State.EXPIRED);
        subscription.setRenewalDate(null);
        subscription.setTerminationDate(dateTimeService.getCurrentDate());
        subscriptionDAO.save(subscription);
        if (notify) {
            recordEvent(subscription, "subscription.terminated ");
        }
    }

    @Override
    public void terminate(String uuid, boolean notify) {
        // Resolves the uuid through get and terminates the subscription found.
        terminateSubscription(get(uuid), notify);
    }

    @Override
    public void activateSubscription(Subscription subscription) {
        Date now = dateTimeService.getCurrentDate();
        // The activation date is set even when the bundle has no charges.
        subscription.setActivationDate(now);
        List<RateCardCharge> charges = findCharges(subscription, now);
        if (!charges.isEmpty()) {
            AccountStatement statement = billingAdminService.getOrCreateProvisionalAccountStatement(subscription
                    .getTenant());
            LocalDate start = new LocalDate(statement.getBillingPeriodStartDate());
            LocalDate end = new LocalDate(statement.getBillingPeriodEndDate());
            LocalDate today = AccountStatement.billingDay(now);
            // Counts the days of the billing period inclusively. For a period running from day 1
            // to day 30, daysBetween gives 29, plus 1 makes 30.
            BigDecimal days = BigDecimal.valueOf(Days.daysBetween(start, end).getDays() + 1);
            // Counts the remaining days inclusively, from the later of today and the period start.
            // Activating on day 21 of that period gives 9 + 1 = 10 days.
            BigDecimal daysLeft = BigDecimal.valueOf(Days.daysBetween(today.isAfter(start) ? today : start, end)
                    .getDays() + 1);
            Tenant tenant = subscription.getTenant();
            Invoice invoice = new Invoice(tenant, subscription.getUser(), Invoice.Type.Subscription);
            BigDecimal recurringCharge = BigDecimal.ZERO;
            for (RateCardCharge charge : charges) {
                if (charge.getRateCardComponent().isRecurring()) {
                    // A recurring charge is prorated as price × daysLeft / days, kept to 4 decimal
                    // places and rounded HALF_UP. A price of 90 with 10 of 30 days left bills
                    // 30.0000.
                    invoice.addItem(InvoiceItem.ChargeType.RECURRING, charge.getPrice().multiply(daysLeft)
                            .divide(days, 4, RoundingMode.HALF_UP));
                    // The renewal amount adds up full, unprorated recurring prices.
                    recurringCharge = recurringCharge.add(charge.getPrice());
                } else {
                    // A one-time charge is billed at its full price, with no proration.
                    invoice.addItem(InvoiceItem.ChargeType.ONE_TIME, charge.getPrice());
                }
            }
            invoice.close(null);
            // The invoice is saved first, and the saved instance is what goes onto the statement.
            statement.add(invoiceDAO.save(invoice));
            // Renewal is scheduled, starting today, only when the recurring prices add up to more
            // than zero.
            if (recurringCharge.signum() > 0) {
                subscription.setRecurringCharge(recurringCharge);
                subscription.setRenewalDate(today.toDate());
                billingAdminService.billRenewal(statement, subscription);
            }
        }
        // The subscription is saved whether or not it had charges, and the activation event
        // follows.
        subscriptionDAO.save(subscription);
        recordEvent(subscription, "subscription.activated ");
    }

    /**
     * When the method is called through the Spring proxy, a PaymentGatewayServiceException does
     * not mark the transaction for rollback.
     */
    @Override
    @Transactional(noRollbackFor = PaymentGatewayServiceException.class)
    public void preAuthSubscription(Subscription subscription) {
        Tenant tenant = subscription.getTenant();
        // Nothing is authorised unless the tenant's account type requires pre-authorisation.
        if (!tenant.getAccountType().isPreAuthRequired()) {
            return;
        }
        BigDecimal amount = BigDecimal.ZERO;
        // The amount sums every charge of the bundle, recurring and one-time, at full price with
        // no proration; a utility subscription sums to zero.
        for (RateCardCharge charge : findCharges(subscription, dateTimeService.getCurrentDate())) {
            amount = amount.add(charge.getPrice());
        }
        // When the gateway declines, the exception is thrown before the amount is stored on the
        // subscription.
        if (!paymentGateway.authorize(tenant, amount)) {
            throw new PaymentGatewayServiceException("The payment gateway declined to authorise " + amount);
        }
        subscription.setPreAuthAmount(amount);
        subscriptionDAO.save(subscription);
    }

    @Override
    public List<Subscription> getSubscriptionRateCardEntitlements(Tenant tenant, List<Subscription> subscriptions) {
        Date now = dateTimeService.getCurrentDate();
        List<Subscription> entitled = new ArrayList<Subscription>();
        for (Subscription subscription : subscriptions) {
            // A subscription is kept only when it has a bundle and that bundle's revision, in
            // force now for the tenant's channel, has at least one entitlement. Utility
            // subscriptions are dropped.
            if (subscription.getProductBundle() != null
                    && !productBundleService.getProductBundleRevision(subscription.getProductBundle(), now,
                            tenant.getSourceChannel()).getEntitlements().isEmpty()) {
                entitled.add(subscription);
            }
        }
        return entitled;
    }

    /**
     * The charges of the subscription's bundle in force at date, in the catalog of the tenant's
     * channel and in its currency; none for a utility subscription.
     */
    private List<RateCardCharge> findCharges(Subscription subscription, Date date) {
        if (subscription.getProductBundle() == null) {
            return Collections.emptyList();
        }
        Tenant tenant = subscription.getTenant();
        Channel channel = tenant.getSourceChannel();
        // A tenant with no source channel passes a null catalog to the bundle charge lookup.
        return productBundleService.findProductBundleCharge(channel == null ? null : channel.getCatalog(),
                subscription.getProductBundle(), tenant.getCurrency(), date);
    }

    /**
     * Records the event when the subscription's bundle has notifications enabled.
     */
    private void recordEvent(Subscription subscription, String message) {
        ProductBundle bundle = subscription.getProductBundle();
        if (bundle != null && bundle.isNotificationEnabled()) {
            // The event text is the message followed directly by the subscription's UUID.
            eventDAO.save(new Event(message + subscription.getUuid(), dateTimeService.getCurrentDate()));
        }
    }
}
