/*
 * Defines the contract for a pluggable support-ticket backend. The backend receives its service
 * instance configuration and reports its status and its service and instance UUIDs. It supplies
 * handlers for account and user lifecycle events. It creates, updates, lists and fetches tickets,
 * and adds and lists their comments. getTicketCapability tells callers whether the backend is CRUD
 * or READ_ONLY.
 */
package com.vmops.internal.service;

import com.citrix.cpbm.platform.admin.service.utils.ServiceInstanceConfiguration;
import com.citrix.cpbm.platform.spi.AccountLifecycleHandler;
import com.citrix.cpbm.platform.spi.UserLifecycleHandler;
import com.vmops.model.Ticket;
import com.vmops.model.TicketComment;
import com.vmops.model.User;
import com.vmops.service.exceptions.TicketServiceException;

import java.util.List;
import java.util.Map;

/**
 * The support-ticket system the portal hands its users' cases to.
 */
public interface TicketService {

    /**
     * These are the two levels of ticket access a backend can report through getTicketCapability.
     */
    enum Capability {
        CRUD, READ_ONLY
    }

    void setServiceInstanceConfiguration(ServiceInstanceConfiguration serviceInstanceConfiguration);

    ServiceInstanceConfiguration getServiceInstanceConfiguration();

    boolean getStatus();

    String getServiceUUID();

    String getServiceInstanceUUID();

    AccountLifecycleHandler getAccountLifeCycleHandler();

    UserLifecycleHandler getUserLifeCycleHandler();

    Ticket create(String title, String description, String category, User user) throws TicketServiceException;

    void update(Ticket ticket, User user) throws TicketServiceException;

    List<Ticket> list(int page, int perPage, List<Ticket.TicketStatus> filterByStatus, List<User> filterByUser,
            String sortType, String sortColumn, Map<String, String> responseAttribute);

    TicketComment createComment(Ticket ticket, String text, User user) throws TicketServiceException;

    List<TicketComment> listComments(Ticket ticket, User user);

    Capability getTicketCapability();

    Ticket get(String caseNumber);
}
