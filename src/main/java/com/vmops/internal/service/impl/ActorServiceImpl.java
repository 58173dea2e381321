/*
 * Finds the portal user behind the current request by reading the principal out of Spring
 * Security's current security context.
 */
package com.vmops.internal.service.impl;

import com.vmops.internal.service.ActorService;
import com.vmops.model.User;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;

@Service("actorService")
public class ActorServiceImpl implements ActorService {

    @Override
    public User getActor() {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        // Returns null when there is no authentication, or when the principal is something other
        // than a User, such as an anonymous principal.
        return authentication != null && authentication.getPrincipal() instanceof User ? (User) authentication
                .getPrincipal() : null;
    }
}
