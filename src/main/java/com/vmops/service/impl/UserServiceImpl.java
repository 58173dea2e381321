package com.vmops.service.impl;

import com.vmops.model.User;
import com.vmops.persistence.UserDAO;
import com.vmops.service.UserService;

import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("userService")
@Transactional
public class UserServiceImpl implements UserService {

    @Autowired
    private UserDAO userDAO;

    @Override
    public User getUserByParam(String param, Object value, boolean flag) {
        List<User> users = userDAO.findByCriteria(null, Collections.singletonMap(param, value));
        return users.isEmpty() ? null : users.get(0);
    }
}
