/*
 * Data access for Catalog entities, with only the GenericDAO operations.
 */
package com.vmops.persistence;

import com.vmops.model.Catalog;

public interface CatalogDAO extends GenericDAO<Catalog> {
}
