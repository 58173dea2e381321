package com.vmops.service;

import com.vmops.model.AccountType;
import com.vmops.model.Channel;
import com.vmops.model.Tenant;
import com.vmops.model.TrialAccount;
import com.vmops.model.User;
import com.vmops.service.exceptions.TrialCodeInvalidException;
import com.vmops.service.exceptions.UserAlreadyExistsException;

import java.util.List;

/**
 * Signs up new tenants with their owners. A registered tenant is NEW, with a disabled owner,
 * until the workflow engine activates it.
 */
public interface RegistrationService {

    /**
     * Registers a tenant not yet saved, and its owner, through channel (the tenant's own when
     * null, and the default service-provider channel when it has none), and gives it the promotion
     * of promoCode when there is one.
     *
     * @throws IllegalArgumentException when the tenant is registered already
     */
    Tenant registerTenant(Tenant tenant, User owner, Channel channel, String promoCode)
            throws UserAlreadyExistsException;

    /**
     * Registers a tenant of a trial type, and its owner, and starts its trial on trialCode.
     */
    TrialAccount registerTrialAccount(String trialCode, Tenant tenant, User owner, Channel channel)
            throws UserAlreadyExistsException, TrialCodeInvalidException;

    /**
     * The channel of that name, or null.
     */
    Channel getChannelByName(String name);

    AccountType getTrialAccountType();

    AccountType getDefaultSelfRegistrationAccounttype();

    AccountType getAccountTypeById(String id);

    List<AccountType> getSelfRegistrationAccountTypes();
}
