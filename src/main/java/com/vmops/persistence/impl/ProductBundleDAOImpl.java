/*
 * Queries product bundles, mostly starting from notRemoved, which keeps only bundles whose removed
 * field is null. findInCatalog goes through catalog link rows in HQL instead, and getMaxSortOrder
 * looks at every bundle.
 */
package com.vmops.persistence.impl;

import com.vmops.model.Catalog;
import com.vmops.model.ProductBundle;
import com.vmops.model.ServiceInstance;
import com.vmops.model.ServiceResourceType;
import com.vmops.persistence.ProductBundleDAO;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository("productBundleDAO")
public class ProductBundleDAOImpl extends GenericHibernateDAO<ProductBundle> implements ProductBundleDAO {

    @SuppressWarnings("unchecked")
    @Override
    public List<ProductBundle> findBundles(ServiceInstance serviceInstance, ServiceResourceType resourceType) {
        Criteria criteria = notRemoved();
        if (serviceInstance != null) {
            // The serviceInstanceId property is compared with the ServiceInstance entity itself. A
            // null argument drops this filter.
            criteria.add(Restrictions.eq("serviceInstanceId", serviceInstance));
        }
        if (resourceType != null) {
            criteria.add(Restrictions.eq("resourceType", resourceType));
        }
        // Sorted by sortOrder, then by id, so bundles sharing a sortOrder still come out in a
        // fixed order.
        return criteria.addOrder(Order.asc("sortOrder")).addOrder(Order.asc("id")).list();
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<ProductBundle> findInCatalog(Catalog catalog, boolean includeUnpublished) {
        // Bundles reach the catalog only through its link rows. Removed bundles are always left
        // out, and unpublished ones are left out unless includeUnpublished is true.
        return getSession().createQuery(
                "select b from CatalogProductBundle cb join cb.productBundle b where cb.catalog = :catalog"
                        + " and b.removed is null" + (includeUnpublished ? "" : " and b.publish = true")
                        + " order by b.sortOrder, b.id").setParameter("catalog", catalog).list();
    }

    @Override
    public ProductBundle findByName(String name) {
        // Returns the first non-removed match or null. With no ordering, which duplicate comes
        // back is up to the database.
        return (ProductBundle) notRemoved().add(Restrictions.eq("name", name)).setMaxResults(1).uniqueResult();
    }

    @Override
    public ProductBundle findByCode(String code) {
        return (ProductBundle) notRemoved().add(Restrictions.eq("code", code)).setMaxResults(1).uniqueResult();
    }

    @Override
    public ProductBundle findUtilityBundle(ServiceInstance serviceInstance) {
        return (ProductBundle) notRemoved().add(Restrictions.eq("serviceInstanceId", serviceInstance))
                .add(Restrictions.eq("utility", true)).setMaxResults(1).uniqueResult();
    }

    @Override
    public int countBundles() {
        // Unlike the inherited count(), removed bundles are not counted.
        return ((Number) notRemoved().setProjection(Projections.rowCount()).uniqueResult()).intValue();
    }

    @Override
    public long getMaxSortOrder() {
        Number max = (Number) createCriteria().setProjection(Projections.max("sortOrder")).uniqueResult();
        // Removed bundles are included. With no rows the max is null and 0 is returned. Example:
        // sort orders 1, 4 and 7 give 7.
        return max == null ? 0 : max.longValue();
    }

    private Criteria notRemoved() {
        return createCriteria().add(Restrictions.isNull("removed"));
    }
}
