/*
 * Data access for Category entities, with only the GenericDAO operations.
 */
package com.vmops.persistence;

import com.vmops.model.Category;

public interface CategoryDAO extends GenericDAO<Category> {
}
