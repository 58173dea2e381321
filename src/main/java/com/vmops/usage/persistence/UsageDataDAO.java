/*
 * Persistence contract for UsageData that adds nothing to what GenericDAO declares.
 */
package com.vmops.usage.persistence;

import com.citrix.cpbm.platform.model.UsageData;
import com.vmops.persistence.GenericDAO;

public interface UsageDataDAO extends GenericDAO<UsageData> {
}
