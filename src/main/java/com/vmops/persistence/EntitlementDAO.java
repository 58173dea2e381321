package com.vmops.persistence;

import com.vmops.model.Entitlement;
import com.vmops.model.ProductBundle;

import java.util.Date;
import java.util.List;

public interface EntitlementDAO extends GenericDAO<Entitlement> {

    /**
     * The entitlements in force in the revision of the reference price book that starts at
     * revisionStart, oldest revision first; of the bundle when it is not null.
     */
    List<Entitlement> findInForce(ProductBundle productBundle, Date revisionStart);
}
