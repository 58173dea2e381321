/*
 * Lists the entitlements in force at a revision start, optionally for one product bundle, through
 * one HQL query built from optional clauses.
 */
package com.vmops.persistence.impl;

import com.vmops.model.Entitlement;
import com.vmops.model.ProductBundle;
import com.vmops.persistence.EntitlementDAO;

import java.util.Date;
import java.util.List;

import org.hibernate.Query;
import org.springframework.stereotype.Repository;

@Repository("entitlementDAO")
public class EntitlementDAOImpl extends GenericHibernateDAO<Entitlement> implements EntitlementDAO {

    @SuppressWarnings("unchecked")
    @Override
    public List<Entitlement> findInForce(ProductBundle productBundle, Date revisionStart) {
        // An entitlement qualifies when its revision started on or before start and it was never
        // removed, or was removed by a revision starting later. The left join keeps never-removed
        // rows, where rr is null. Example: added at T1, removed at T3, queried at T2 gives a
        // match.
        Query query = getSession().createQuery(
                "select e from Entitlement e join e.revision r left join e.removedInRevision rr"
                        + " where r.startDate <= :start and (rr is null or rr.startDate > :start)"
                        + (productBundle == null ? "" : " and e.productBundle = :bundle")
                        + " order by r.startDate, r.id, e.id").setParameter("start", revisionStart);
        // The bundle parameter exists only when its clause was added, so it is bound only then.
        if (productBundle != null) {
            query.setParameter("bundle", productBundle);
        }
        return query.list();
    }
}
