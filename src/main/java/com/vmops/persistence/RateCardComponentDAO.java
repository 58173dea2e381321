/*
 * Data access for RateCardComponent entities, with only the GenericDAO operations.
 */
package com.vmops.persistence;

import com.vmops.model.RateCardComponent;

public interface RateCardComponentDAO extends GenericDAO<RateCardComponent> {
}
