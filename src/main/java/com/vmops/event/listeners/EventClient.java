package com.vmops.event.listeners;

import com.vmops.event.EventPayload;
import com.vmops.event.PortalEvent;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.ApplicationListener;
import org.springframework.jms.core.JmsTemplate;

/**
 * Keeps the payload of every PortalEvent published in the portal and, on flush, sends them as JMS
 * messages to the listeners outside the portal.
 */
public class EventClient implements ApplicationListener<PortalEvent>, EventQueue {

    private final List<EventPayload> pending = new ArrayList<EventPayload>();

    private JmsTemplate jmsTemplate;

    public void setJmsTemplate(JmsTemplate jmsTemplate) {
        this.jmsTemplate = jmsTemplate;
    }

    @Override
    public synchronized void onApplicationEvent(PortalEvent event) {
        pending.add(event.getPayload());
    }

    @Override
    public synchronized void flush() {
        for (EventPayload payload : pending) {
            jmsTemplate.convertAndSend(payload);
        }
        pending.clear();
    }

    @Override
    public synchronized void clear() {
        pending.clear();
    }
}
