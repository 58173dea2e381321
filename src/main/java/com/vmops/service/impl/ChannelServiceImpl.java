package com.vmops.service.impl;

import com.vmops.model.Channel;
import com.vmops.persistence.ChannelDAO;
import com.vmops.service.ChannelService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("channelService")
@Transactional
public class ChannelServiceImpl implements ChannelService {

    /**
     * The service provider's channel is the first one created.
     */
    static final long DEFAULT_CHANNEL_ID = 1L;

    @Autowired
    private ChannelDAO channelDAO;

    @Override
    public Channel getDefaultServiceProviderChannel() {
        return channelDAO.find(DEFAULT_CHANNEL_ID);
    }
}
