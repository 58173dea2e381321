/*
 * Data access for RateCard entities, with only the GenericDAO operations.
 */
package com.vmops.persistence;

import com.vmops.model.RateCard;

public interface RateCardDAO extends GenericDAO<RateCard> {
}
