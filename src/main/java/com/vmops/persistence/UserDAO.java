package com.vmops.persistence;

import com.vmops.model.User;

public interface UserDAO extends GenericDAO<User> {

    /**
     * The user whose property param has that value, or null; a string value is compared ignoring
     * case unless caseSensitive.
     */
    User getUserByParam(String param, Object value, boolean caseSensitive);
}
