/*
 * Keeps tickets and their comments in memory in place of a CRM-backed ticket service. create
 * numbers each ticket from a counter, stores it, and opens an empty comment list keyed by its
 * uuid; createComment and listComments then use that map. update swaps a ticket by case number,
 * and get searches by case number. list filters by status and then by owner. The service-instance
 * getters return null or false.
 */
package common;

import com.citrix.cpbm.platform.admin.service.utils.ServiceInstanceConfiguration;
import com.citrix.cpbm.platform.spi.AccountLifecycleHandler;
import com.citrix.cpbm.platform.spi.UserLifecycleHandler;
import com.vmops.internal.service.TicketService;
import com.vmops.model.Ticket;
import com.vmops.model.TicketComment;
import com.vmops.model.User;
import com.vmops.service.TenantService;
import com.vmops.service.UserService;
import com.vmops.service.exceptions.TicketServiceException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class MockCRMService implements TicketService {

    private final List<Ticket> allTickets = new ArrayList<Ticket>();
    private final Map<String, List<TicketComment>> ticketComments = new HashMap<String, List<TicketComment>>();
    /**
     * Each create takes two values from the counter, first for the case number and then for the
     * uuid. So the first ticket gets case number "1024" and uuid "1025", and the next gets "1026"
     * and "1027".
     */
    private int caseNumberCounter = 1024;

    @Autowired
    UserService userService;

    @Autowired
    TenantService tenantService;

    @Override
    public void setServiceInstanceConfiguration(ServiceInstanceConfiguration serviceInstanceConfiguration) {

    }

    @Override
    public ServiceInstanceConfiguration getServiceInstanceConfiguration() {
        return null;
    }

    @Override
    public boolean getStatus() {
        return false;
    }

    @Override
    public String getServiceUUID() {
        return null;
    }

    @Override
    public String getServiceInstanceUUID() {
        return null;
    }

    @Override
    public AccountLifecycleHandler getAccountLifeCycleHandler() {
        return null;
    }

    @Override
    public UserLifecycleHandler getUserLifeCycleHandler() {
        return null;
    }

    @Override
    public Ticket create(String title, String description, String category, User user)
            throws TicketServiceException {

        final Ticket ticket = new Ticket();
        ticket.setSubject(title);
        ticket.setDescription(description);
        ticket.setCategory(Ticket.Category.getCategory(category));
        ticket.setCaseNumber("" + caseNumberCounter++);
        ticket.setUuid("" + caseNumberCounter++);
        ticket.setStatus(Ticket.TicketStatus.NEW);

        allTickets.add(ticket);
        // A comment list exists only for tickets made by create. createComment calls get(...).add,
        // so for any other uuid the get returns null and the add throws a NullPointerException.
        ticketComments.put(ticket.getUuid(), new ArrayList<TicketComment>());

        ticket.setOwner(user);
        ticket.setCreatedBy(user);
        ticket.setCreatedAt(new Date());

        return ticket;
    }

    /**
     * Replaces the first ticket with the same case number, which moves the new ticket to the end
     * of the list. The break stops iteration right after the remove, so the for-each never
     * continues over the changed list. If nothing matches, the list is left unchanged.
     */
    @Override
    public void update(Ticket ticket, User user) throws TicketServiceException {
        for (Ticket tkt : allTickets) {
            if (tkt.getCaseNumber().equals(ticket.getCaseNumber())) {
                allTickets.remove(tkt);
                allTickets.add(ticket);
                break;
            }
        }
    }

    @Override
    public List<Ticket> list(int page, int perPage, List<Ticket.TicketStatus> filterByStatus,
            List<User> filterByUser, String sortType, String sortColumn,
            Map<String, String> responseAttribute) {

        List<Ticket> tickets = new ArrayList<Ticket>();

        /* first filter by status */
        if ((filterByStatus != null) && !filterByStatus.isEmpty()) {
            for (int i = 0; i < allTickets.size(); i++) {
                for (Ticket.TicketStatus tktSt : filterByStatus) {
                    if (allTickets.get(i).getStatus().name().equals(tktSt.name())) {
                        tickets.add(allTickets.get(i));
                    }
                }
            }
        } else {
            tickets.addAll(allTickets);
        }

        /* then filter by user */
        final List<Ticket> finalTickets = new ArrayList<Ticket>();

        // filterByUser must be non-null and non-empty, and only its first user's tenant is
        // checked. For the system tenant, the status-filtered list is returned with no owner
        // filtering; page, perPage and the sort arguments are never used.
        if (filterByUser.get(0).getTenant().equals(tenantService.getSystemTenant())) {
            /*
             * if its a provider system tenant, then don't filter by user
             */
            return tickets;
        }

        /*
         * filter records according to users, if ticket's owner is in the list
         */
        for (Ticket tkt : tickets) {
            // Keeps tickets whose owner uuid matches a listed user. A user listed twice adds the
            // same ticket twice.
            for (User usr : filterByUser) {
                if (tkt.getOwner().getUuid().equals(usr.getUuid())) {
                    finalTickets.add(tkt);
                }
            }
        }

        return finalTickets;

    }

    @Override
    public TicketComment createComment(Ticket ticket, String text, User user)
            throws TicketServiceException {
        System.out.println("Adding Comment for parent case id " + ticket.getUuid());

        final TicketComment ticketComment = new TicketComment();
        ticketComment.setComment(text);
        ticketComment.setParentId(ticket.getUuid());
        ticketComment.setCreatedBy(user);
        ticketComment.setCreatedAt(new Date());

        ticketComments.get(ticket.getUuid()).add(ticketComment);

        return ticketComment;
    }

    @Override
    public List<TicketComment> listComments(Ticket ticket, User user) {
        // Returns the stored list itself, or null for a ticket that create never made.
        return ticketComments.get(ticket.getUuid());
    }

    @Override
    public TicketService.Capability getTicketCapability() {
        return TicketService.Capability.CRUD;
    }

    @Override
    public Ticket get(String caseNumber) {
        for (Ticket tkt : allTickets) {
            if (tkt.getCaseNumber().equals(caseNumber)) {
                return tkt;
            }
        }
        return null;
    }

}
