package com.vmops.service;

import com.vmops.model.User;

/**
 * Looks after users.
 */
public interface UserService {

    /**
     * The user whose property param has that value, or null; a string value is compared ignoring
     * case unless caseSensitive.
     */
    User get(String uuid);

    User getUserByParam(String param, Object value, boolean caseSensitive);
}
