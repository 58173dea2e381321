/*
 * Gives RateCardComponent entities the inherited generic find, list, count, save and delete
 * operations of GenericHibernateDAO.
 */
package com.vmops.persistence.impl;

import com.vmops.model.RateCardComponent;
import com.vmops.persistence.RateCardComponentDAO;

import org.springframework.stereotype.Repository;

@Repository("rateCardComponentDAO")
public class RateCardComponentDAOImpl extends GenericHibernateDAO<RateCardComponent> implements RateCardComponentDAO {
}
