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
     * namePattern ignoring case (any name when null); page perPage rows from page (counted from 1),
     * or all rows when perPage is 0.
     */
    List<Product> findInCatalog(Date date, String namePattern, int page, int perPage);

    Product findByCode(String code);

    /**
     * The products not removed whose names contain namePattern ignoring case (all when null).
     */
    int countByName(String namePattern);

    /**
     * The products of the service instance not removed, by id; paged as findInCatalog.
     */
    List<Product> findByServiceInstance(ServiceInstance serviceInstance, int page, int perPage);
}
