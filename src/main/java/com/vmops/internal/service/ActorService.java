package com.vmops.internal.service;

import com.vmops.model.User;

/**
 * Tells who is acting in the current call.
 */
public interface ActorService {

    /**
     * The signed-in user, or null when nobody is signed in.
     */
    User getActor();
}
