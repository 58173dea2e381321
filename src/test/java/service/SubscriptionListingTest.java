/*
 * Checks that listing subscriptions by a tenant or user name that matches nothing returns no rows.
 */
package service;

import com.vmops.internal.service.SubscriptionService;

import common.ServiceTestsBase;

import org.junit.Assert;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class SubscriptionListingTest extends ServiceTestsBase {

    @Autowired
    private SubscriptionService subscriptionService;

    @Test
    public void testParamsNamingNoTenantOrUserListNoSubscriptions() {
        // The second and third arguments carry the tenant and user names; an unknown name must
        // give an empty list, not an unfiltered one.
        Assert.assertTrue(subscriptionService.list(null, "no-such-tenant", null, null, 0, 0, null, true).isEmpty());
        Assert.assertTrue(subscriptionService.list(null, null, "no-such-user", null, 0, 0, null, true).isEmpty());
    }
}
