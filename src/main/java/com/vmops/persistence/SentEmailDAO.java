/*
 * Data access for SentEmail entities, with only the GenericDAO operations.
 */
package com.vmops.persistence;

import com.vmops.model.SentEmail;

public interface SentEmailDAO extends GenericDAO<SentEmail> {
}
