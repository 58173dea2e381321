package com.vmops.persistence.reports;

import com.vmops.model.Tenant;
import com.vmops.model.User;
import com.vmops.model.reports.SpendSummary;
import com.vmops.persistence.GenericDAO;

import java.math.BigDecimal;
import java.util.Map;

public interface SpendSummaryDAO extends GenericDAO<SpendSummary> {

    /**
     * The tenant's spend per product type, by product type; only the user's when user is not null.
     */
    Map<String, BigDecimal> getSpendByProductType(Tenant tenant, User user);
}
