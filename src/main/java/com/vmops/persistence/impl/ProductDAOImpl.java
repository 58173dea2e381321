package com.vmops.persistence.impl;

import com.vmops.model.Product;
import com.vmops.persistence.ProductDAO;

import org.springframework.stereotype.Repository;

@Repository("productDAO")
public class ProductDAOImpl extends GenericHibernateDAO<Product> implements ProductDAO {
}
