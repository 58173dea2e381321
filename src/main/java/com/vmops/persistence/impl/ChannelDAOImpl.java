/*
 * Gives Channel entities the generic find, list, count, save and delete operations of
 * GenericHibernateDAO.
 */
package com.vmops.persistence.impl;

import com.vmops.model.Channel;
import com.vmops.persistence.ChannelDAO;

import org.springframework.stereotype.Repository;

@Repository("channelDAO")
public class ChannelDAOImpl extends GenericHibernateDAO<Channel> implements ChannelDAO {
}
