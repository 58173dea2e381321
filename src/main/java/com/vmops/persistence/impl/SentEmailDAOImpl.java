/*
 * Gives SentEmail entities the generic find, list, count, save and delete operations of
 * GenericHibernateDAO.
 */
package com.vmops.persistence.impl;

import com.vmops.model.SentEmail;
import com.vmops.persistence.SentEmailDAO;

import org.springframework.stereotype.Repository;

@Repository("sentEmailDAO")
public class SentEmailDAOImpl extends GenericHibernateDAO<SentEmail> implements SentEmailDAO {
}
