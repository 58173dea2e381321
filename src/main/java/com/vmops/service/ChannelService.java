package com.vmops.service;

import com.vmops.model.Channel;

/**
 * Looks after the sales channels.
 */
public interface ChannelService {

    /**
     * The service provider's own channel, through which tenants come when no reseller brings them.
     */
    Channel getDefaultServiceProviderChannel();
}
