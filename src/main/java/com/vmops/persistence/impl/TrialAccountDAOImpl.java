/*
 * Gives TrialAccount entities the generic find, list, count, save and delete operations of
 * GenericHibernateDAO.
 */
package com.vmops.persistence.impl;

import com.vmops.model.TrialAccount;
import com.vmops.persistence.TrialAccountDAO;

import org.springframework.stereotype.Repository;

@Repository("trialAccountDAO")
public class TrialAccountDAOImpl extends GenericHibernateDAO<TrialAccount> implements TrialAccountDAO {
}
