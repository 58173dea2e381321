/*
 * Replaces the business transaction service for tests. save hands back its argument, and trigger
 * publishes a PortalEvent that carries a TriggerTransaction through the injected
 * ApplicationContext. The lookup methods return null, and update, complete and terminate do
 * nothing. Because trigger goes through the context, a PortalEvent listener in that context, such
 * as MockApplicationListener, can record each trigger.
 */
package common;

import com.citrix.cpbm.core.workflow.event.TriggerTransaction;
import com.citrix.cpbm.core.workflow.model.BusinessTransaction;
import com.citrix.cpbm.core.workflow.service.BusinessTransactionService;
import com.citrix.cpbm.core.workflow.service.NoSuchBusinessTransactionException;
import com.vmops.event.PortalEvent;
import com.vmops.model.Subscription;
import com.vmops.model.Tenant;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.security.access.prepost.PreAuthorize;

public class MockBusinessTransactionService implements BusinessTransactionService {
    @Autowired
    ApplicationContext context;

    public MockBusinessTransactionService() {
    }

    /**
     * Never throws NoSuchBusinessTransactionException, so callers always get null here.
     */
    public BusinessTransaction locate(Long businessTransactionId) throws NoSuchBusinessTransactionException {
        return null;
    }

    public BusinessTransaction save(BusinessTransaction businessTransaction) {
        return businessTransaction;
    }

    /**
     * Needs the context to be injected. The event's source is the transaction itself and its
     * second constructor argument is null, while the TriggerTransaction carries only the
     * transaction id.
     */
    public void trigger(BusinessTransaction businessTransaction) {
        TriggerTransaction triggerTransaction = new TriggerTransaction(businessTransaction.getId());
        context.publishEvent(new PortalEvent(businessTransaction, null, triggerTransaction));
    }

    public void update(BusinessTransaction businessTransaction) {
        //No Op
    }

    public void complete(BusinessTransaction businessTransaction) {
        //No Op
    }

    public BusinessTransaction getBusinessTransaction(String workflowId) {
        return null;
    }

    public List<BusinessTransaction> getAllBusinessTransactions(Tenant tenant, Integer page, Integer perPage) {
        return null;
    }

    /**
     * The PreAuthorize checks apply only when Spring method security proxies this bean. The bodies
     * are empty in either case.
     */
    @Override
    @PreAuthorize("hasPermission(#tenant,'write')")
    public void terminate(Tenant tenant) {

    }

    @Override
    @PreAuthorize("hasPermission(#subscription.user,'write')")
    public void terminate(Subscription subscription) {

    }

    @PreAuthorize("hasPermission(#tenant,'read')")
    public List<BusinessTransaction> getBusinessTransactions(Tenant tenant, BusinessTransaction.State[] states,
                                BusinessTransaction.Scope scope, Integer page, Integer perPage){
        return null;
    }

    @PreAuthorize("hasPermission(#subscription.user,'read')")
    public String getWorkflowUuid(Subscription subscription){
        return null;
    }

    @Override
    public List<BusinessTransaction> getBusinessTransactions(Long discriminator,
            BusinessTransaction.Type type,
            BusinessTransaction.State[] allStates, int pageNo, int pageSize) {
        return null;
    }

    @Override
    public Map<String, Object> getModelAttributesForDetails(BusinessTransaction businessTransaction) {
        return null;
    }


}
