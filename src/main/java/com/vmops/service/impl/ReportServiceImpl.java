/*
 * Builds dashboard chart data from spend summaries and sends reports. Both send paths wrap a
 * SendReport payload in a PortalEvent and publish it on the Spring application context; delivery
 * is left to the listeners of that event. Only sendReportEmail also stores an Event record.
 */
package com.vmops.service.impl;

import com.vmops.event.PortalEvent;
import com.vmops.internal.service.ActorService;
import com.vmops.event.SendReport;
import com.vmops.model.Event;
import com.vmops.model.Tenant;
import com.vmops.model.User;
import com.vmops.persistence.EventDAO;
import com.vmops.persistence.reports.SpendSummaryDAO;
import com.vmops.service.DateTimeService;
import com.vmops.service.ReportService;
import com.vmops.utils.URL;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("reportService")
@Transactional
public class ReportServiceImpl implements ReportService {

    @Autowired
    private SpendSummaryDAO spendSummaryDAO;

    @Autowired
    private EventDAO eventDAO;

    @Autowired
    private DateTimeService dateTimeService;

    @Autowired
    private ActorService actorService;

    @Autowired
    private ApplicationContext applicationContext;

    /**
     * The portal.* properties are combined into an absolute link to the report image.
     */
    @Value("${portal.host}")
    private String portalHost;

    @Value("${portal.port}")
    private int portalPort;

    @Value("${portal.context}")
    private String portalContext;

    @Value("${portal.secure}")
    private boolean portalSecure;

    @Override
    public HashMap<String, Object> getChartData(User user, String scope, Locale locale) {
        Tenant tenant = user.getTenant();
        // A scope of "tenant" passes a null user, so spend is totalled for the whole tenant. Any
        // other scope, including null, limits it to this user.
        Map<String, BigDecimal> spendByType = spendSummaryDAO.getSpendByProductType(tenant,
                "tenant".equals(scope) ? null : user);
        // Total spend is the sum of the per-type amounts: 10.50 and 4.25 give 14.75. An empty map
        // gives zero.
        BigDecimal spend = BigDecimal.ZERO;
        for (BigDecimal amount : spendByType.values()) {
            spend = spend.add(amount);
        }
        HashMap<String, Object> spendVsBudget = new HashMap<String, Object>();
        spendVsBudget.put("spend", spend);
        spendVsBudget.put("budget", tenant.getSpendBudget());

        HashMap<String, Object> chartData = new HashMap<String, Object>();
        // The per-type map is copied into a new HashMap, so the chart data does not share the
        // DAO's map.
        chartData.put("spendvstype", new HashMap<String, Object>(spendByType));
        chartData.put("spendvsbudget", spendVsBudget);
        return chartData;
    }

    @Override
    public void sendReportEmail(User user, String image, String title) {
        // The image argument becomes the path under the portal context in the link.
        URL reportImageURL = new URL(portalHost, portalPort, portalContext, image, portalSecure);
        publish(user, new SendReport(user, new String[] {user.getEmail()}, title, reportImageURL));
        // The stored record carries the report title and the current time.
        eventDAO.save(new Event("report.sent: " + title, dateTimeService.getCurrentDate()));
    }

    @Override
    public void sendReportAsEmail(String[] to, String subject, String text, File attachment) {
        // The sender is whichever user ActorService reports as the current actor.
        User actor = actorService.getActor();
        publish(actor, new SendReport(actor, to, subject, text, attachment));
    }

    private void publish(User actor, SendReport report) {
        applicationContext.publishEvent(new PortalEvent(this, actor, report));
    }
}
