/*
 * Checks how TicketService scopes ticket lists by the users passed in: a tenant owner and a user
 * from another tenant each open a ticket, then lists are drawn for the owner and for root, one
 * ticket is closed, a comment is added and tickets are fetched by case number.
 */
package service;

import com.vmops.internal.service.TicketService;
import com.vmops.model.Ticket;
import com.vmops.model.User;

import common.ServiceTestsBase;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class TicketServiceTest extends ServiceTestsBase {

    @Autowired
    private TicketService ticketService;

    @Test
    public void testTicketsOfUsersOfTwoTenants() throws Exception {
        User owner = getDefaultTenant().getOwner();
        User retailUser = userDAO.getUserByParam("username", "2_retail1", false);
        Ticket ownerTicket = ticketService.create("Cannot log in", "Locked out", "TECHNICAL", owner);
        Ticket retailTicket = ticketService.create("Wrong invoice", "Charged twice", "BILLING", retailUser);

        // Listed for the owner alone, only the owner's ticket shows, not the other tenant's.
        List<Ticket> ownerTickets = ticketService.list(0, 0, null, Arrays.asList(owner), null, null, null);
        Assert.assertTrue(ownerTickets.contains(ownerTicket));
        Assert.assertFalse(ownerTickets.contains(retailTicket));
        // Listed for root and filtered to NEW, both tickets appear, since neither has been closed
        // yet.
        List<Ticket> allTickets = ticketService.list(0, 0, Collections.singletonList(Ticket.TicketStatus.NEW),
                Arrays.asList(getRootUser()), null, null, null);
        Assert.assertTrue(allTickets.containsAll(Arrays.asList(ownerTicket, retailTicket)));

        // Closing the retail ticket and saving it through update drops it from root's NEW list.
        retailTicket.setStatus(Ticket.TicketStatus.CLOSED);
        ticketService.update(retailTicket, retailUser);
        Assert.assertFalse(ticketService.list(0, 0, Collections.singletonList(Ticket.TicketStatus.NEW),
                Arrays.asList(getRootUser()), null, null, null).contains(retailTicket));

        ticketService.createComment(ownerTicket, "Reset the password", getRootUser());
        // The comment root wrote is visible to the ticket owner, so exactly one is listed.
        Assert.assertEquals(1, ticketService.listComments(ownerTicket, owner).size());
        // Fetching by case number returns the very instance created above, while an unknown case
        // number gives null.
        Assert.assertSame(ownerTicket, ticketService.get(ownerTicket.getCaseNumber()));
        Assert.assertNull(ticketService.get("no such case"));
    }
}
