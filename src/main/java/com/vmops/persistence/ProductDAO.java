package com.vmops.persistence;

import com.vmops.model.Product;
import com.vmops.model.ServiceInstance;

import java.util.Date;
import java.util.List;

public interface ProductDAO extends GenericDAO<Product> {

    /**
     * HQL condition: product p, joined to its revision r and left-joined to its removal revision rr,
     * is in the catalog of the revision that starts at :date. A removed product still shows in its
     * removal revision.
     */
    String IN_CATALOG = "r.startDate <= :date and (rr is null or rr.startDate >= :date)";

    /**
     * The products in the catalog of the revision starting at date, by id, whose names contain
     * namePattern ignoring case (any name when null); max 0 means all from first.
     */
    List<Product> findInCatalog(Date date, String namePattern, int first, int max);

    Product findByCode(String code);

    /**
     * The products not removed whose names contain namePattern ignoring case (all when null).
     */
    int countByName(String namePattern);

    /**
     * The products of the service instance not removed, by id; max 0 means all from first.
     */
    List<Product> findByServiceInstance(ServiceInstance serviceInstance, int first, int max);
}
