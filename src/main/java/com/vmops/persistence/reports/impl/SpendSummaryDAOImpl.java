/*
 * Totals a tenant's spend summary amounts per product type, optionally for one user, and returns
 * them as a map ordered by product type.
 */
package com.vmops.persistence.reports.impl;

import com.vmops.model.Tenant;
import com.vmops.model.User;
import com.vmops.model.reports.SpendSummary;
import com.vmops.persistence.impl.GenericHibernateDAO;
import com.vmops.persistence.reports.SpendSummaryDAO;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Query;
import org.springframework.stereotype.Repository;

@Repository("spendSummaryDAO")
public class SpendSummaryDAOImpl extends GenericHibernateDAO<SpendSummary> implements SpendSummaryDAO {

    @SuppressWarnings("unchecked")
    @Override
    public Map<String, BigDecimal> getSpendByProductType(Tenant tenant, User user) {
        // Without a user, the amounts of every user of the tenant are summed. The user parameter
        // is bound only when its clause is present.
        Query query = getSession().createQuery("select s.productType, sum(s.amount) from SpendSummary s"
                + " where s.tenant = :tenant" + (user == null ? "" : " and s.user = :user")
                + " group by s.productType order by s.productType");
        query.setParameter("tenant", tenant);
        if (user != null) {
            query.setParameter("user", user);
        }
        // LinkedHashMap keeps the query's product type order, and no rows give an empty map.
        Map<String, BigDecimal> spend = new LinkedHashMap<String, BigDecimal>();
        for (Object[] row : (List<Object[]>) query.list()) {
            spend.put((String) row[0], (BigDecimal) row[1]);
        }
        return spend;
    }
}
