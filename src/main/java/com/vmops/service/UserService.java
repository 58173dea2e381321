package com.vmops.service;

import com.vmops.model.User;

/**
 * Looks after users.
 */
public interface UserService {

    /**
     * The first user whose property param equals value, or null. The flag is not consulted yet.
     */
    User getUserByParam(String param, Object value, boolean flag);
}
