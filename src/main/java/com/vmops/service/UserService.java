package com.vmops.service;

import com.vmops.model.User;

/**
 * Looks after users.
 */
public interface UserService {

    /**
     * The user with that uuid, or null.
     */
    User get(String uuid);

    /**
     * The user whose property param has that value, or null; a string value is compared ignoring
     * case unless caseSensitive.
     */
    User getUserByParam(String param, Object value, boolean caseSensitive);
}
