/*
 * Data access for Channel entities, with only the GenericDAO operations.
 */
package com.vmops.persistence;

import com.vmops.model.Channel;

public interface ChannelDAO extends GenericDAO<Channel> {
}
