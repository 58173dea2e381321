package com.vmops.persistence.impl;

import com.vmops.model.ChargeRecurrenceFrequency;
import com.vmops.persistence.ChargeRecurrenceFrequencyDAO;

import org.springframework.stereotype.Repository;

@Repository("chargeRecurrenceFrequencyDAO")
public class ChargeRecurrenceFrequencyDAOImpl extends GenericHibernateDAO<ChargeRecurrenceFrequency> implements ChargeRecurrenceFrequencyDAO {
}
