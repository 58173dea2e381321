package com.vmops.service;

import com.vmops.model.Catalog;
import com.vmops.model.Channel;
import com.vmops.model.ChannelRevision;
import com.vmops.model.Revision;

import java.util.Date;

/**
 * Looks after channels, their catalogs and the revisions of price books. A null channel, or one
 * without a catalog, stands for the reference price book. A channel revision offers the bundles in
 * the channel's catalog, published ones only unless includeUnpublished; the reference price book's
 * offers every bundle not removed.
 */
public interface ChannelService {

    Channel createChannel(Channel channel);

    Channel getChannelById(String id);

    Catalog locateCatalogById(String id);

    /**
     * The revision in force at date: the latest to start by then; null when none has.
     */
    Revision getRevisionForTheDateGiven(Date date, Channel channel);

    Revision getCurrentRevision(Channel channel);

    Revision updateRevision(Revision revision);

    /**
     * The planned revision, starting after now; made, to start tomorrow, when there is none.
     */
    Revision getFutureRevision(Channel channel);

    ChannelRevision getCurrentChannelRevision(Channel channel, boolean includeUnpublished);

    ChannelRevision getFutureChannelRevision(Channel channel, boolean includeUnpublished);

    /**
     * What the channel offers in the revision in force at date; null when none is.
     */
    ChannelRevision getChannelRevision(Channel channel, Date date, boolean includeUnpublished);

    /**
     * The service provider's own channel, through which tenants come when no reseller brings them.
     */
    Channel getDefaultServiceProviderChannel();
}
