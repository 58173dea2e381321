/*
 * Lists a catalog's revisions in the order they start.
 */
package com.vmops.persistence.impl;

import com.vmops.model.Catalog;
import com.vmops.model.Revision;
import com.vmops.persistence.RevisionDAO;

import java.util.List;

import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository("revisionDAO")
public class RevisionDAOImpl extends GenericHibernateDAO<Revision> implements RevisionDAO {

    @SuppressWarnings("unchecked")
    @Override
    public List<Revision> findByCatalog(Catalog catalog) {
        // A null catalog selects revisions that have no catalog. Equal start dates are ordered by
        // id, so the sequence is stable.
        return createCriteria()
                .add(catalog == null ? Restrictions.isNull("catalog") : Restrictions.eq("catalog", catalog))
                .addOrder(Order.asc("startDate")).addOrder(Order.asc("id")).list();
    }
}
