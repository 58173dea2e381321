/*
 * Gives RateCard entities the generic find, list, count, save and delete operations of
 * GenericHibernateDAO.
 */
package com.vmops.persistence.impl;

import com.vmops.model.RateCard;
import com.vmops.persistence.RateCardDAO;

import org.springframework.stereotype.Repository;

@Repository("rateCardDAO")
public class RateCardDAOImpl extends GenericHibernateDAO<RateCard> implements RateCardDAO {
}
