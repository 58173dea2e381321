/*
 * Data access for ChargeRecurrenceFrequency entities, plus a lookup by name.
 */
package com.vmops.persistence;

import com.vmops.model.ChargeRecurrenceFrequency;

public interface ChargeRecurrenceFrequencyDAO extends GenericDAO<ChargeRecurrenceFrequency> {

    ChargeRecurrenceFrequency findByName(String name);
}
