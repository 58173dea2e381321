/*
 * Signs up a new tenant and its owner, as either a regular or a trial account. Both register
 * methods follow the same order: create checks and saves the tenant and owner, then the promotion
 * or trial is applied, then a workflow business transaction is saved and triggered. Everything
 * runs in one transaction. An unchecked exception from a later step, such as
 * TrialCodeInvalidException, therefore rolls the earlier saves back under Spring's default rules.
 */
package com.vmops.service.impl;

import com.citrix.cpbm.core.workflow.model.BusinessTransaction;
import com.citrix.cpbm.core.workflow.service.BusinessTransactionService;
import com.vmops.model.AccountType;
import com.vmops.model.Channel;
import com.vmops.model.Tenant;
import com.vmops.model.TrialAccount;
import com.vmops.model.User;
import com.vmops.persistence.AccountTypeDAO;
import com.vmops.persistence.ChannelDAO;
import com.vmops.persistence.TenantDAO;
import com.vmops.persistence.UserDAO;
import com.vmops.service.ChannelService;
import com.vmops.service.PromotionService;
import com.vmops.service.RegistrationService;
import com.vmops.service.TenantService;
import com.vmops.service.TrialService;
import com.vmops.service.exceptions.UserAlreadyExistsException;

import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("registrationService")
@Transactional
public class RegistrationServiceImpl implements RegistrationService {

    /**
     * The portal's own user, which creates the users who sign up.
     */
    static final long PORTAL_USER_ID = 2L;

    @Autowired
    private TenantDAO tenantDAO;

    @Autowired
    private UserDAO userDAO;

    @Autowired
    private AccountTypeDAO accountTypeDAO;

    @Autowired
    private ChannelDAO channelDAO;

    @Autowired
    private ChannelService channelService;

    @Autowired
    private TenantService tenantService;

    @Autowired
    private TrialService trialService;

    @Autowired
    private PromotionService promotionService;

    @Autowired
    private BusinessTransactionService businessTransactionService;

    @Override
    public Tenant registerTenant(Tenant tenant, User owner, Channel channel, String promoCode)
            throws UserAlreadyExistsException {
        create(tenant, owner, channel);
        // A null or unknown promo code makes applyPromotion return null, and registration goes on
        // without a promotion.
        promotionService.applyPromotion(tenant, promoCode);
        startActivation();
        return tenant;
    }

    @Override
    public TrialAccount registerTrialAccount(String trialCode, Tenant tenant, User owner, Channel channel)
            throws UserAlreadyExistsException {
        create(tenant, owner, channel);
        // Throws TrialCodeInvalidException for a non-trial account type or a code with no token.
        // The tenant and owner are already saved in this transaction by then.
        TrialAccount account = trialService.registerTrialAccount(trialCode, tenant);
        startActivation();
        return account;
    }

    /**
     * Saves the tenant, created by the system tenant's owner unless it names its creator, with an
     * account number from its id, and its owner, disabled and created by the portal user.
     */
    private void create(Tenant tenant, User owner, Channel channel) throws UserAlreadyExistsException {
        // A tenant that already has an id has been saved before, so registering it again is
        // refused.
        if (tenant.getId() != null) {
            throw new IllegalArgumentException("Tenant " + tenant.getUuid() + " is registered already");
        }
        // The username check runs before anything is saved, so a clash leaves no partial records.
        if (!userDAO.findByCriteria(null, Collections.<String, Object> singletonMap("username", owner.getUsername()))
                .isEmpty()) {
            throw new UserAlreadyExistsException("Username " + owner.getUsername() + " is taken");
        }
        if (tenant.getCreatedBy() == null) {
            tenant.setCreatedBy(tenantService.getSystemTenant().getOwner());
        }
        // The channel passed in wins. Otherwise the tenant keeps its own channel, and only when it
        // has none does it get the default service provider channel.
        if (channel != null) {
            tenant.setSourceChannel(channel);
        } else if (tenant.getSourceChannel() == null) {
            tenant.setSourceChannel(channelService.getDefaultServiceProviderChannel());
        }
        tenant.setOwner(owner);
        tenant.setState(Tenant.State.NEW);
        // Saving first gives the tenant its id, which the account number is built from. %08d pads
        // to eight digits, so id 42 gives "00000042"; larger ids give longer strings.
        tenantDAO.save(tenant);
        if (tenant.getAccountId() == null) {
            tenant.setAccountId(String.format("%08d", tenant.getId()));
        }
        owner.setTenant(tenant);
        // The new owner starts disabled.
        owner.setEnabled(false);
        owner.setCreatedBy(userDAO.find(PORTAL_USER_ID));
        userDAO.save(owner);
    }

    /**
     * Hands the new tenant's activation to the workflow engine.
     */
    private void startActivation() {
        // The business transaction is saved first, and the saved instance is what gets triggered.
        businessTransactionService.trigger(businessTransactionService.save(new BusinessTransaction()));
    }

    @Override
    public Channel getChannelByName(String name) {
        // A null name returns null without a query. If several channels share the name, the first
        // one is returned.
        if (name == null) {
            return null;
        }
        List<Channel> channels = channelDAO.findByCriteria(null, Collections.<String, Object> singletonMap("name", name));
        return channels.isEmpty() ? null : channels.get(0);
    }

    @Override
    public AccountType getTrialAccountType() {
        return accountTypeDAO.getTrialAccountType();
    }

    @Override
    public AccountType getDefaultSelfRegistrationAccounttype() {
        return accountTypeDAO.getDefaultSelfRegistrationAccountType();
    }

    @Override
    public AccountType getAccountTypeById(String id) {
        return accountTypeDAO.find(id);
    }

    @Override
    public List<AccountType> getSelfRegistrationAccountTypes() {
        return accountTypeDAO.findByCriteria(null,
                Collections.<String, Object> singletonMap("selfRegistrationAllowed", true));
    }
}
