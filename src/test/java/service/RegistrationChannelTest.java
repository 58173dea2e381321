/*
 * Registers a tenant and owner with no source channel given. Checks that registration sets the
 * default service-provider channel on the same Tenant object it was handed.
 */
package service;

import com.vmops.model.Tenant;
import com.vmops.model.User;
import com.vmops.service.ChannelService;
import com.vmops.service.RegistrationService;

import common.ServiceTestsBase;

import org.junit.Assert;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class RegistrationChannelTest extends ServiceTestsBase {

    @Autowired
    private RegistrationService registrationService;

    @Autowired
    private ChannelService channelService;

    @Test
    public void testTenantRegisteredWithoutChannelGetsTheDefaultChannel() throws Exception {
        // The owner is built with no tenant, creator or creation date.
        User owner = new User("test", "test", "nochannel@test.com", "nochannel", "passW0rd", "(408) 555 1212",
                "Asia/Kolkata", null, null, null);
        Tenant tenant = new Tenant("New Co", accountTypeDAO.getDefaultSelfRegistrationAccountType(), null,
                randomAddress(), true, currencyValueDAO.findByCurrencyCode("USD"), null);
        registrationService.registerTenant(tenant, owner, null, null);
        // Compares with equals against the channel that ChannelService reports as default.
        Assert.assertEquals(channelService.getDefaultServiceProviderChannel(), tenant.getSourceChannel());
    }
}
