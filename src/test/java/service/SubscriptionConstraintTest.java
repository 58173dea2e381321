/*
 * Checks that a bundle limited per user refuses a further subscription while the user holds one,
 * and allows it again once that subscription is cancelled; a fresh user in the default tenant
 * subscribes to bundle 2, then validation runs before and after the cancel.
 */
package service;

import com.vmops.internal.service.SubscriptionService;
import com.vmops.model.ProductBundle;
import com.vmops.model.ServiceResourceType;
import com.vmops.model.ServiceResourceType.ResourceConstraint;
import com.vmops.model.Subscription;
import com.vmops.model.User;
import com.vmops.persistence.ProductBundleDAO;
import com.vmops.persistence.ServiceResourceTypeDAO;
import com.vmops.service.ProductBundleService;

import common.ServiceTestsBase;

import org.junit.Assert;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class SubscriptionConstraintTest extends ServiceTestsBase {

    @Autowired
    private SubscriptionService subscriptionService;

    @Autowired
    private ProductBundleService productBundleService;

    @Autowired
    private ProductBundleDAO productBundleDAO;

    @Autowired
    private ServiceResourceTypeDAO serviceResourceTypeDAO;

    @Test
    public void testCanceledSubscriptionNoLongerCountsAgainstAPerUserBundle() {
        User user = createTestUserInTenant(getDefaultTenant());
        ProductBundle bundle = productBundleDAO.find(2L);
        // The constraint is set to PER_USER on the loaded bundle, so validation counts this user's
        // own subscriptions whatever rule the fixture data holds.
        bundle.setBusinessConstraint(ResourceConstraint.PER_USER);
        ServiceResourceType resourceType = serviceResourceTypeDAO.find(1L);
        Subscription subscription = subscriptionService.createSubscription(user, bundle,
                "003fa8ee-fba3-467f-a517-fd806dae8a80", "VirtualMachine", false, false, null);
        // With the new subscription still active, validation gives false because the user already
        // holds one under this bundle.
        Assert.assertFalse(productBundleService.validateBundleBusinessConstraints(bundle, user.getTenant(), user,
                resourceType));

        // Cancelling must take the subscription out of that count, so the same check turns true.
        subscriptionService.cancelSubscription(subscription);
        Assert.assertTrue(productBundleService.validateBundleBusinessConstraints(bundle, user.getTenant(), user,
                resourceType));
    }
}
