/*
 * Data access for CatalogProductBundle entities, plus a lookup of the entry that pairs one catalog
 * with one bundle.
 */
package com.vmops.persistence;

import com.vmops.model.Catalog;
import com.vmops.model.CatalogProductBundle;
import com.vmops.model.ProductBundle;

public interface CatalogProductBundleDAO extends GenericDAO<CatalogProductBundle> {

    CatalogProductBundle find(Catalog catalog, ProductBundle productBundle);
}
