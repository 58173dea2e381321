/*
 * Data access for TrialAccount entities, with only the GenericDAO operations.
 */
package com.vmops.persistence;

import com.vmops.model.TrialAccount;

public interface TrialAccountDAO extends GenericDAO<TrialAccount> {
}
