/*
 * Lists the provisioning constraints attached to one product bundle.
 */
package com.vmops.persistence.impl;

import com.vmops.model.ProductBundle;
import com.vmops.model.ProvisioningConstraint;
import com.vmops.persistence.ProvisioningConstraintDAO;

import java.util.List;

import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository("provisioningConstraintDAO")
public class ProvisioningConstraintDAOImpl extends GenericHibernateDAO<ProvisioningConstraint> implements
        ProvisioningConstraintDAO {

    @SuppressWarnings("unchecked")
    @Override
    public List<ProvisioningConstraint> findByBundle(ProductBundle productBundle) {
        // No order is added, so rows come in whatever order the database returns them.
        return createCriteria().add(Restrictions.eq("productBundle", productBundle)).list();
    }
}
