/*
 * Lists the mediation rules in effect on a date, optionally narrowed to one service instance and
 * one resource type, ordered by product id then rule id.
 */
package com.vmops.persistence.impl;

import com.vmops.model.MediationRule;
import com.vmops.model.ServiceInstance;
import com.vmops.model.ServiceResourceType;
import com.vmops.persistence.MediationRuleDAO;
import com.vmops.persistence.ProductDAO;

import java.util.Date;
import java.util.List;

import org.hibernate.Query;
import org.springframework.stereotype.Repository;

@Repository("mediationRuleDAO")
public class MediationRuleDAOImpl extends GenericHibernateDAO<MediationRule> implements MediationRuleDAO {

    @SuppressWarnings("unchecked")
    @Override
    public List<MediationRule> findInEffect(Date date, ServiceInstance serviceInstance,
            ServiceResourceType resourceType) {
        // A rule counts once its own revision has started by date and its product passes
        // ProductDAO.IN_CATALOG. ProductDAOImpl applies that condition over the same aliases p, r
        // and rr, binding only date. The inner join on serviceUsageType drops rules without one,
        // even when no resource type is asked for.
        Query query = getSession().createQuery("select m from MediationRule m join m.revision mr join m.product p"
                + " join p.revision r left join p.removedInRevision rr join m.serviceUsageType ut"
                + " where mr.startDate <= :date and " + ProductDAO.IN_CATALOG
                + (serviceInstance == null ? "" : " and m.serviceInstance = :si")
                + (resourceType == null ? "" : " and ut.resourceType = :rt") + " order by p.id, m.id");
        query.setParameter("date", date);
        if (serviceInstance != null) {
            query.setParameter("si", serviceInstance);
        }
        if (resourceType != null) {
            query.setParameter("rt", resourceType);
        }
        return query.list();
    }
}
