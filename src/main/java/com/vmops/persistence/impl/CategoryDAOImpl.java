/*
 * Gives Category entities the generic find, list, count, save and delete operations of
 * GenericHibernateDAO.
 */
package com.vmops.persistence.impl;

import com.vmops.model.Category;
import com.vmops.persistence.CategoryDAO;

import org.springframework.stereotype.Repository;

@Repository("categoryDAO")
public class CategoryDAOImpl extends GenericHibernateDAO<Category> implements CategoryDAO {
}
