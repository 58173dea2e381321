/*
 * Reads products in several ways: those in the catalog at a date with an optional name filter, a
 * count of non-removed products by name, one by code, and those of one service instance. List
 * results are paged by the inherited static page helper.
 */
package com.vmops.persistence.impl;

import com.vmops.model.Product;
import com.vmops.model.ServiceInstance;
import com.vmops.persistence.ProductDAO;

import java.util.Date;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository("productDAO")
public class ProductDAOImpl extends GenericHibernateDAO<Product> implements ProductDAO {

    @SuppressWarnings("unchecked")
    @Override
    public List<Product> findInCatalog(Date date, String namePattern, int page, int perPage) {
        // IN_CATALOG is combined with the aliases p, r and rr declared here. Besides name, date is
        // the only parameter bound.
        Query query = getSession().createQuery("select p from Product p join p.revision r left join p.removedInRevision rr"
                + " where " + IN_CATALOG + (namePattern == null ? "" : " and lower(p.name) like :name")
                + " order by p.id").setParameter("date", date);
        if (namePattern != null) {
            // The name is matched as a substring ignoring case: "Disk" becomes %disk%. Any % or _
            // in the pattern still acts as a wildcard.
            query.setParameter("name", "%" + namePattern.toLowerCase() + "%");
        }
        return page(query, page, perPage).list();
    }

    @Override
    public Product findByCode(String code) {
        // Removed products match as well, unlike in the ProductBundle lookups.
        return (Product) createCriteria().add(Restrictions.eq("code", code)).setMaxResults(1).uniqueResult();
    }

    @Override
    public int countByName(String namePattern) {
        // Counts by the removed field only, with no date or catalog condition.
        Query query = getSession().createQuery("select count(p) from Product p where p.removed is null"
                + (namePattern == null ? "" : " and lower(p.name) like :name"));
        if (namePattern != null) {
            query.setParameter("name", "%" + namePattern.toLowerCase() + "%");
        }
        return ((Number) query.uniqueResult()).intValue();
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Product> findByServiceInstance(ServiceInstance serviceInstance, int page, int perPage) {
        return page(getSession().createQuery(
                "from Product p where p.serviceInstance = :si and p.removed is null order by p.id").setParameter("si",
                serviceInstance), page, perPage).list();
    }
}
