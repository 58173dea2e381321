/*
 * Persistence contract for UserDailyUsage that adds nothing to what GenericDAO declares.
 */
package com.vmops.usage.persistence;

import com.vmops.persistence.GenericDAO;
import com.vmops.usage.model.UserDailyUsage;

public interface UserDailyUsageDAO extends GenericDAO<UserDailyUsage> {
}
