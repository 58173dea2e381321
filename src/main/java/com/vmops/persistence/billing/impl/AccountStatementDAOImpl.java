/*
 * Implements the statement query with a Hibernate Criteria. It always filters by tenant, adds the
 * optional state and period-start bounds, orders by period start and then id, and leaves paging to
 * the inherited page helper.
 */
package com.vmops.persistence.billing.impl;

import com.vmops.model.Tenant;
import com.vmops.model.billing.AccountStatement;
import com.vmops.persistence.billing.AccountStatementDAO;
import com.vmops.persistence.impl.GenericHibernateDAO;

import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository("accountStatementDAO")
public class AccountStatementDAOImpl extends GenericHibernateDAO<AccountStatement> implements AccountStatementDAO {

    @SuppressWarnings("unchecked")
    @Override
    public List<AccountStatement> getAccountStatements(Tenant tenant, AccountStatement.State state, Integer page,
            Integer perPage, Boolean oldestFirst, Date startDate, Date endDate) {
        Criteria criteria = createCriteria().add(Restrictions.eq("tenant", tenant));
        if (state != null) {
            criteria.add(Restrictions.eq("state", state));
        }
        if (startDate != null) {
            criteria.add(Restrictions.ge("billingPeriodStartDate", startDate));
        }
        // The upper bound is exclusive, so startDate 1 January and endDate 1 February return only
        // the statement whose period starts in January.
        if (endDate != null) {
            criteria.add(Restrictions.lt("billingPeriodStartDate", endDate));
        }
        // A null oldestFirst counts as false and gives newest first.
        boolean ascending = Boolean.TRUE.equals(oldestFirst);
        criteria.addOrder(ascending ? Order.asc("billingPeriodStartDate") : Order.desc("billingPeriodStartDate"));
        // The id tiebreak keeps the order fixed when two statements share a start date, so
        // consecutive pages neither repeat nor skip rows.
        criteria.addOrder(ascending ? Order.asc("id") : Order.desc("id"));
        // Nulls become 0, which the interface contract treats as the first page and as all rows.
        return page(criteria, page == null ? 0 : page, perPage == null ? 0 : perPage).list();
    }
}
