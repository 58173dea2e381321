/*
 * Finds a charge recurrence frequency by its exact name, on top of the inherited generic
 * operations.
 */
package com.vmops.persistence.impl;

import com.vmops.model.ChargeRecurrenceFrequency;
import com.vmops.persistence.ChargeRecurrenceFrequencyDAO;

import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository("chargeRecurrenceFrequencyDAO")
public class ChargeRecurrenceFrequencyDAOImpl extends GenericHibernateDAO<ChargeRecurrenceFrequency> implements ChargeRecurrenceFrequencyDAO {

    @Override
    public ChargeRecurrenceFrequency findByName(String name) {
        // At most one row is fetched, so a repeated name returns one of its rows instead of
        // failing, and no match gives null.
        return (ChargeRecurrenceFrequency) createCriteria().add(Restrictions.eq("name", name)).setMaxResults(1)
                .uniqueResult();
    }
}
