package com.vmops.persistence;

import com.vmops.model.AccountType;

import java.util.List;

public interface AccountTypeDAO extends GenericDAO<AccountType> {

    List<AccountType> getAllAccountTypes();

    /**
     * The first trial type.
     */
    AccountType getTrialAccountType();

    /**
     * The type a tenant registered for a customer gets when none is named.
     */
    AccountType getDefaultRegistrationAccountType();

    /**
     * The type a tenant that registers itself gets when it names none.
     */
    AccountType getDefaultSelfRegistrationAccountType();

    /**
     * The type of tenants that use services on demand and pay for them afterwards.
     */
    AccountType getOnDemandPostPaidAccountType();
}
