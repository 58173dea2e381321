package com.vmops.persistence;

import com.vmops.model.User;

public interface UserDAO extends GenericDAO<User> {
}
