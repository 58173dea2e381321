/*
 * Runs the trial account lifecycle. Registration makes an account ACTIVE, expiry leads to
 * suspension, and terminate sets EXPIRED. changeState stamps each state change with the current
 * time and saves it. raise publishes a PortalEvent and stores an Event record.
 * investigateTrialExpiry is the entry point that suspends trials whose expiry date has passed.
 */
package com.vmops.service.impl;

import com.vmops.event.EventPayload;
import com.vmops.event.PortalEvent;
import com.vmops.event.TenantSuspension;
import com.vmops.event.TrialSuspended;
import com.vmops.model.Event;
import com.vmops.model.Tenant;
import com.vmops.model.TrialAccount;
import com.vmops.persistence.EventDAO;
import com.vmops.persistence.TrialAccountDAO;
import com.vmops.portal.config.SearchParams;
import com.vmops.service.DateTimeService;
import com.vmops.service.PromotionService;
import com.vmops.service.TrialService;
import com.vmops.service.exceptions.TrialCodeInvalidException;

import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("trialService")
@Transactional
public class TrialServiceImpl implements TrialService {

    @Autowired
    private TrialAccountDAO trialAccountDAO;

    @Autowired
    private EventDAO eventDAO;

    @Autowired
    private PromotionService promotionService;

    @Autowired
    private DateTimeService dateTimeService;

    @Autowired
    private ApplicationEventPublisher publisher;

    @Override
    public TrialAccount registerTrialAccount(String trialCode, Tenant tenant) {
        // The account type is checked first, so the promotion is not applied for non-trial
        // tenants. For trial tenants, applying the promotion is itself the code check.
        if (!tenant.getAccountType().isTrial() || promotionService.applyPromotion(tenant, trialCode) == null) {
            throw new TrialCodeInvalidException("No trial for code " + trialCode + " and tenant " + tenant.getUuid());
        }
        TrialAccount account = new TrialAccount(tenant);
        // The account is saved by changeState before it is attached to the tenant.
        changeState(account, TrialAccount.State.ACTIVE);
        tenant.setTrialAccount(account);
        return account;
    }

    @Override
    public TrialAccount save(TrialAccount account) {
        return trialAccountDAO.save(account);
    }

    @Override
    public TrialAccount locate(Long id) {
        return trialAccountDAO.find(id);
    }

    @Override
    public List<TrialAccount> getActiveTrials(int page, int perPage) {
        SearchParams params = new SearchParams();
        // Pages are 1-based: page 2 with perPage 20 starts at 20 and returns at most 20.
        params.setStart((page - 1) * perPage);
        params.setMaxResults(perPage);
        return trialAccountDAO.findByCriteria(params,
                Collections.<String, Object> singletonMap("state", TrialAccount.State.ACTIVE));
    }

    @Override
    public void suspend(TrialAccount account, String reason) {
        Tenant tenant = account.getTenant();
        // The tenant is suspended and announced before the trial, and each step gets its own event
        // and record carrying the reason.
        tenant.setState(Tenant.State.SUSPENDED);
        raise(tenant, new TenantSuspension(tenant.getAccountId()),
                "tenant.suspended " + tenant.getAccountId() + ": " + reason);
        changeState(account, TrialAccount.State.SUSPENDED);
        raise(account, new TrialSuspended(account.getId()), "trial.suspended " + account.getId() + ": " + reason);
    }

    @Override
    public void terminate(TrialAccount account, String reason) {
        // Terminating only changes the state and its time stamp; no event is raised, unlike
        // suspend.
        changeState(account, TrialAccount.State.EXPIRED);
    }

    @Override
    public void investigateTrialExpiry(TrialAccount account) {
        // A trial counts as expired when its expiry date is at or before now. A null expiry never
        // expires. Only ACTIVE accounts are checked, so a second call does not suspend again.
        if (account.getState() == TrialAccount.State.ACTIVE && account.getExpiryDate() != null
                && !account.getExpiryDate().after(dateTimeService.getCurrentDate())) {
            suspend(account, "the trial expired");
        }
    }

    private void changeState(TrialAccount account, TrialAccount.State state) {
        account.setState(state);
        account.setLastChange(dateTimeService.getCurrentDate());
        trialAccountDAO.save(account);
    }

    /**
     * Publishes the payload and keeps a record of it with that message.
     */
    private void raise(Object source, EventPayload payload, String message) {
        // The event is published without an actor.
        publisher.publishEvent(new PortalEvent(source, null, payload));
        eventDAO.save(new Event(message, dateTimeService.getCurrentDate()));
    }
}
