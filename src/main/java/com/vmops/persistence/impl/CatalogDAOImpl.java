/*
 * Spring repository bean named catalogDAO that relies wholly on the inherited generic Hibernate
 * operations.
 */
package com.vmops.persistence.impl;

import com.vmops.model.Catalog;
import com.vmops.persistence.CatalogDAO;

import org.springframework.stereotype.Repository;

@Repository("catalogDAO")
public class CatalogDAOImpl extends GenericHibernateDAO<Catalog> implements CatalogDAO {
}
