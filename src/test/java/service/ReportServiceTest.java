/*
 * Checks ReportService's chart data and its two report-email paths against EventDAO and the shared
 * eventListener inherited from ServiceTestsBase. init runs before each test and creates a tenant
 * of the on-demand post-paid account type plus a user in it. The test methods, however, look up
 * their own users. The email tests require each call to publish exactly one SendReport event.
 */
package service;

import com.vmops.event.PortalEvent;
import com.vmops.event.SendReport;
import com.vmops.model.Event;
import com.vmops.model.Tenant;
import com.vmops.model.User;
import com.vmops.persistence.EventDAO;
import com.vmops.persistence.ScheduledCustomReportsDAO;
import com.vmops.service.ReportService;

import common.ServiceTestsBase;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.LocaleUtils;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

public class ReportServiceTest extends ServiceTestsBase {
    @Autowired ReportService  reportService;
    @Autowired private ScheduledCustomReportsDAO scheduledCustomReportsDAO;
    @Autowired private EventDAO    eventDAO;
    Tenant tenant;
    User user;

    
    @Before
    @Transactional
    public void init() {
        tenant = createTestTenant(accountTypeDAO.getOnDemandPostPaidAccountType());
        user = createTestUserInTenant(tenant);
    }

    @Test
    public void testGetChartData() {
        // The seeded user "2_retail1" must exist; both the "user" and "tenant" scopes must produce
        // chart data with the same two keys.
        User user = userDAO.getUserByParam("username", "2_retail1", false);

        validateChartData(reportService.getChartData(user,"user",LocaleUtils.toLocale("en_US")));
        validateChartData(reportService.getChartData(user,"tenant",LocaleUtils.toLocale("en_US")));
    }

    private void validateChartData(HashMap<String, Object> chartData) {
        Assert.assertNotNull(chartData);
        Assert.assertFalse(chartData.isEmpty());
        Assert.assertTrue(chartData.containsKey("spendvstype"));
        Assert.assertTrue(chartData.containsKey("spendvsbudget"));

        // Each entry is cast to a nested HashMap, so a value of another map type would fail here
        // with ClassCastException.
        HashMap<String, Object> spendvsbudget = (HashMap<String, Object>) chartData.get("spendvsbudget");
        Assert.assertNotNull(spendvsbudget);

        HashMap<String, Object> spendvstype = (HashMap<String, Object>) chartData.get("spendvstype");
        Assert.assertNotNull(spendvstype);
    }

    @Test
    public void testSendReportEmail() {
        // The count is taken before the call, and flush() pushes pending writes so findAll sees
        // the new event. Only element 0 is checked for the "report.sent" message.
        int oldEventCount = eventDAO.count();
        User user = getRootUser();
        reportService.sendReportEmail(user, "image", "title");
        eventDAO.flush();
        List<Event> newEvents = eventDAO.findAll(null);
        Assert.assertEquals(newEvents.size(),oldEventCount+1);
        Assert.assertTrue(newEvents.get(0).getMessage().contains("report.sent"));

        Assert.assertEquals(1, eventListener.getEvents().size());
        PortalEvent event = eventListener.getEvents().get(0);
        Assert.assertTrue(event.getPayload() instanceof SendReport);

    }

    @Test
    public void testSendReportAsEmail() {
        User user = getRootUser();
        String[] to = {
            "test@test.com", user.getEmail()
        };
        // The call sends to two recipients yet must publish exactly one SendReport event.
        reportService.sendReportAsEmail(to, "subject", "text", new File("test"));
        Assert.assertEquals(1, eventListener.getEvents().size());
        PortalEvent event = eventListener.getEvents().get(0);
        Assert.assertTrue(event.getPayload() instanceof SendReport);

    }


}
