/*
 * Hibernate implementation of the account type lookups. Each single-type lookup goes through one
 * private helper that picks the lowest-id type matching one property, so the answer stays the same
 * when several types carry the same flag. The full list comes from the generic findAll with null
 * parameters, which returns every row.
 */
package com.vmops.persistence.impl;

import com.vmops.model.AccountType;
import com.vmops.persistence.AccountTypeDAO;

import java.util.List;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository("accountTypeDAO")
public class AccountTypeDAOImpl extends GenericHibernateDAO<AccountType> implements AccountTypeDAO {

    /**
     * Compared exactly with the name column, so if no type has this name,
     * getOnDemandPostPaidAccountType returns null.
     */
    static final String ON_DEMAND_POST_PAID = "ON_DEMAND_POSTPAID";

    @Override
    public List<AccountType> getAllAccountTypes() {
        return findAll(null);
    }

    @Override
    public AccountType getTrialAccountType() {
        return first(Restrictions.eq("trial", true));
    }

    @Override
    public AccountType getDefaultRegistrationAccountType() {
        return first(Restrictions.eq("defaultRegistered", true));
    }

    @Override
    public AccountType getDefaultSelfRegistrationAccountType() {
        return first(Restrictions.eq("defaultSelfRegistered", true));
    }

    @Override
    public AccountType getOnDemandPostPaidAccountType() {
        return first(Restrictions.eq("name", ON_DEMAND_POST_PAID));
    }

    /**
     * The type of lowest id that meets the condition, or null.
     */
    private AccountType first(Criterion condition) {
        // setMaxResults(1) stops uniqueResult from throwing when several rows match; it returns
        // null when none do.
        return (AccountType) createCriteria().add(condition).addOrder(Order.asc("id")).setMaxResults(1)
                .uniqueResult();
    }
}
