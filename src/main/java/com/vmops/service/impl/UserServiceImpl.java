/*
 * Spring service that answers user lookups by delegating to UserDAO; the class-level
 * @Transactional makes each public call on the proxied bean run inside a transaction.
 */
package com.vmops.service.impl;

import com.vmops.model.User;
import com.vmops.persistence.UserDAO;
import com.vmops.service.UserService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("userService")
@Transactional
public class UserServiceImpl implements UserService {

    @Autowired
    private UserDAO userDAO;

    @Override
    public User get(String uuid) {
        // A uuid lookup always asks for a case-sensitive match, whatever flag callers of
        // getUserByParam pass.
        return userDAO.getUserByParam("uuid", uuid, true);
    }

    @Override
    public User getUserByParam(String param, Object value, boolean caseSensitive) {
        return userDAO.getUserByParam(param, value, caseSensitive);
    }
}
