/*
 * Data access for ProvisioningConstraint entities, plus listing the constraints attached to one
 * product bundle.
 */
package com.vmops.persistence;

import com.vmops.model.ProductBundle;
import com.vmops.model.ProvisioningConstraint;

import java.util.List;

public interface ProvisioningConstraintDAO extends GenericDAO<ProvisioningConstraint> {

    List<ProvisioningConstraint> findByBundle(ProductBundle productBundle);
}
