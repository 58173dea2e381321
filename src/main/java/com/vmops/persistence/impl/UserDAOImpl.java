package com.vmops.persistence.impl;

import com.vmops.model.User;
import com.vmops.persistence.UserDAO;

import org.springframework.stereotype.Repository;

@Repository("userDAO")
public class UserDAOImpl extends GenericHibernateDAO<User> implements UserDAO {
}
