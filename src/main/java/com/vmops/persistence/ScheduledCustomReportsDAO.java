/*
 * Data access for ScheduledCustomReports entities, with only the GenericDAO operations.
 */
package com.vmops.persistence;

import com.vmops.model.ScheduledCustomReports;

public interface ScheduledCustomReportsDAO extends GenericDAO<ScheduledCustomReports> {
}
