package com.citrix.cpbm.core.workflow.event;

import com.vmops.event.EventPayload;

/**
 * Asks the workflow engine to run the business transaction with this id.
 */
public class TriggerTransaction implements EventPayload {

    private static final long serialVersionUID = 1L;

    private final Long businessTransactionId;

    public TriggerTransaction(Long businessTransactionId) {
        this.businessTransactionId = businessTransactionId;
    }
}
