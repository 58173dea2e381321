/*
 * Gives PromotionToken entities the generic find, list, count, save and delete operations of
 * GenericHibernateDAO.
 */
package com.vmops.persistence.impl;

import com.vmops.model.PromotionToken;
import com.vmops.persistence.PromotionTokenDAO;

import org.springframework.stereotype.Repository;

@Repository("promotionTokenDAO")
public class PromotionTokenDAOImpl extends GenericHibernateDAO<PromotionToken> implements PromotionTokenDAO {
}
