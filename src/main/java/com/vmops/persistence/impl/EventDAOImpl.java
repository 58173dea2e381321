package com.vmops.persistence.impl;

import com.vmops.model.Event;
import com.vmops.persistence.EventDAO;

import org.hibernate.criterion.Order;
import org.springframework.stereotype.Repository;

@Repository("eventDAO")
public class EventDAOImpl extends GenericHibernateDAO<Event> implements EventDAO {

    /**
     * Ids grow as events are written, so the highest id is the newest event.
     */
    @Override
    protected Order getDefaultOrder() {
        return Order.desc("id");
    }
}
