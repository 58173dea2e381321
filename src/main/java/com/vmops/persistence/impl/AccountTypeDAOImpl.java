package com.vmops.persistence.impl;

import com.vmops.model.AccountType;
import com.vmops.persistence.AccountTypeDAO;

import org.springframework.stereotype.Repository;

@Repository("accountTypeDAO")
public class AccountTypeDAOImpl extends GenericHibernateDAO<AccountType> implements AccountTypeDAO {
}
