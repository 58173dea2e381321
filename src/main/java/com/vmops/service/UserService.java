package com.vmops.service;

/**
 * Looks after users.
 */
public interface UserService {
}
