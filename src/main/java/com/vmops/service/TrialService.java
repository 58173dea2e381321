package com.vmops.service;

import com.vmops.model.Tenant;
import com.vmops.model.TrialAccount;
import com.vmops.service.exceptions.TrialCodeInvalidException;

import java.util.List;

/**
 * Looks after the trials tenants run on a campaign's code.
 */
public interface TrialService {

    /**
     * Starts an active trial for a tenant of a trial type, whose active promotion becomes that of
     * the campaign code.
     */
    TrialAccount registerTrialAccount(String trialCode, Tenant tenant) throws TrialCodeInvalidException;

    TrialAccount save(TrialAccount account);

    TrialAccount locate(Long id);

    /**
     * A page, counted from 1, of the active trials.
     */
    List<TrialAccount> getActiveTrials(int page, int perPage);

    /**
     * Suspends the trial's tenant, then the trial.
     */
    void suspend(TrialAccount account, String reason);

    /**
     * Ends the trial: it expires.
     */
    void terminate(TrialAccount account, String reason);

    /**
     * Suspends the trial when it is active and its expiry date has passed.
     */
    void investigateTrialExpiry(TrialAccount account);
}
