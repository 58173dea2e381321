/*
 * Data access for PromotionToken entities, with only the GenericDAO operations.
 */
package com.vmops.persistence;

import com.vmops.model.PromotionToken;

public interface PromotionTokenDAO extends GenericDAO<PromotionToken> {
}
