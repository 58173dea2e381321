/*
 * Looks up the link row that ties one catalog to one product bundle, using the criteria plumbing
 * inherited from GenericHibernateDAO.
 */
package com.vmops.persistence.impl;

import com.vmops.model.Catalog;
import com.vmops.model.CatalogProductBundle;
import com.vmops.model.ProductBundle;
import com.vmops.persistence.CatalogProductBundleDAO;

import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository("catalogProductBundleDAO")
public class CatalogProductBundleDAOImpl extends GenericHibernateDAO<CatalogProductBundle> implements
        CatalogProductBundleDAO {

    @Override
    public CatalogProductBundle find(Catalog catalog, ProductBundle productBundle) {
        // Both conditions must match. setMaxResults(1) stops uniqueResult from throwing when
        // duplicates exist, so one of them is returned, and null when there is none.
        return (CatalogProductBundle) createCriteria().add(Restrictions.eq("catalog", catalog))
                .add(Restrictions.eq("productBundle", productBundle)).setMaxResults(1).uniqueResult();
    }
}
