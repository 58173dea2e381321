/*
 * Collects each PortalEvent the Spring context delivers into an in-memory list. Tests read the
 * list with getEvents and empty it with clear; flush does nothing.
 */
package common;

import com.vmops.event.PortalEvent;
import com.vmops.event.listeners.EventQueue;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.ApplicationListener;

public class MockApplicationListener implements ApplicationListener<PortalEvent>, EventQueue {

    private List<PortalEvent> events = new ArrayList<PortalEvent>();

    public MockApplicationListener() {

    }

    @Override
    public void onApplicationEvent(PortalEvent event) {
        events.add(event);
    }

    /**
     * Returns the internal list itself, so later events also appear in a list obtained earlier.
     */
    public List<PortalEvent> getEvents() {
        return events;
    }

    public void clear() {
        events.clear();
    }

	@Override
	public void flush() {
		
	}
}
