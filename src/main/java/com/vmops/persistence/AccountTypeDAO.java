package com.vmops.persistence;

import com.vmops.model.AccountType;

public interface AccountTypeDAO extends GenericDAO<AccountType> {
}
