/*
 * Checks the figures ReportService puts into its chart maps for one user at "user" and at "tenant"
 * scope, and the image address it puts into the event published when a report e-mail is sent.
 */
package service;

import com.vmops.event.SendReport;
import com.vmops.model.User;
import com.vmops.service.ReportService;

import common.ServiceTestsBase;

import java.math.BigDecimal;
import java.util.Locale;
import java.util.Map;

import org.junit.Assert;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class ReportChartDataTest extends ServiceTestsBase {

    @Autowired
    private ReportService reportService;

    /**
     * Chart values come back as untyped nested maps, so each level is cast; Storage of 30.50 at
     * user scope against 40.50 at tenant scope shows the tenant total includes 10 of spend that
     * the user scope leaves out.
     */
    @SuppressWarnings("unchecked")
    @Test
    public void testUserScopeCountsOnlyTheUsersSpend() {
        User user = userDAO.getUserByParam("username", "2_RETAIL1", false);
        Map<String, Object> userChart = reportService.getChartData(user, "user", Locale.US);
        Map<String, Object> tenantChart = reportService.getChartData(user, "tenant", Locale.US);

        Map<String, Object> userSpendByType = (Map<String, Object>) userChart.get("spendvstype");
        // compareTo is used instead of equals because BigDecimal.equals also compares scale, so
        // 200 against 200.00 would fail.
        Assert.assertEquals(0, new BigDecimal("200").compareTo((BigDecimal) userSpendByType.get("Compute")));
        Assert.assertEquals(0, new BigDecimal("30.50").compareTo((BigDecimal) userSpendByType.get("Storage")));
        Map<String, Object> tenantSpendByType = (Map<String, Object>) tenantChart.get("spendvstype");
        Assert.assertEquals(0, new BigDecimal("40.50").compareTo((BigDecimal) tenantSpendByType.get("Storage")));

        Map<String, Object> tenantBudget = (Map<String, Object>) tenantChart.get("spendvsbudget");
        Assert.assertEquals(0, new BigDecimal("240.50").compareTo((BigDecimal) tenantBudget.get("spend")));
        Assert.assertEquals(0, new BigDecimal("500").compareTo((BigDecimal) tenantBudget.get("budget")));
    }

    /**
     * The expected address is the portal base joined to the "image" argument by one slash, and
     * get(0) relies on the mail being the first event the shared listener captured.
     */
    @Test
    public void testReportEmailImageAddressJoinsContextAndPath() {
        reportService.sendReportEmail(getRootUser(), "image", "title");
        Assert.assertEquals("http://localhost:8080/portal/image",
                ((SendReport) eventListener.getEvents().get(0).getPayload()).getReportImageURL().toString());
    }
}
