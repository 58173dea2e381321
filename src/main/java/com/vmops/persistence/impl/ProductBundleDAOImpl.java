package com.vmops.persistence.impl;

import com.vmops.model.ProductBundle;
import com.vmops.persistence.ProductBundleDAO;

import org.springframework.stereotype.Repository;

@Repository("productBundleDAO")
public class ProductBundleDAOImpl extends GenericHibernateDAO<ProductBundle> implements ProductBundleDAO {
}
