/*
 * Checks that published portal events are held by the event client until flush and then reach the
 * mock listener, and that clear discards them. Each test publishes three payloads through the
 * Spring application context, asserts the listener's queue is empty, then calls flush or clear on
 * the queue and waits before checking.
 */
package event;

import com.vmops.event.EventPayload;
import com.vmops.event.PasswordResetRequest;
import com.vmops.event.PortalEvent;
import com.vmops.event.TenantActivation;
import com.vmops.event.TenantCreation;
import com.vmops.event.listeners.EventQueue;

import common.ServiceTestsBase;

import java.util.LinkedList;

import javax.annotation.Resource;

import org.junit.After;
import org.junit.Assert;
import org.junit.Test;
import org.springframework.test.context.ContextConfiguration;

@ContextConfiguration(inheritLocations = true, locations = {
    "classpath:/applicationContext-testevent.xml",
    "classpath:/applicationContext-testjms.xml",
    "classpath:/applicationContext-eventclient.xml"
})
public class JmsProducerTest extends ServiceTestsBase {

    @Resource(name="eventClient")
    EventQueue evtQueue;
    
    @Resource(name="mockListener")
    MockListener listener;
    
    @Override
    @After
    public void cleanup() {
        // The listener keeps its queue between tests, so it is emptied after each one to let the
        // next test's size checks start from zero.
        listener.getQueue().clear();
    }
    
    @Test
    public void testEventClient() throws Exception {
        LinkedList<EventPayload> events = new LinkedList<EventPayload>();        
        events.add(new PasswordResetRequest("test"));
        events.add(new TenantCreation("test"));
        events.add(new TenantActivation("test"));
        
        for (EventPayload p:events) {
            applicationContext.publishEvent(new PortalEvent("TEST", getRootUser(), p));
        }
        // Publishing alone must not deliver anything; the payloads stay held until flush or clear.
        Assert.assertTrue(listener.getQueue().size() == 0);
        evtQueue.flush();        
        // A fixed two-second wait gives delivery time to finish; slower delivery makes the size
        // assertion below fail.
        Thread.sleep(2000L);
        Assert.assertTrue(listener.getQueue().size() == events.size());
        // containsAll compares with equals, so received payloads pass if they equal the published
        // ones, even as different instances.
        Assert.assertTrue(listener.getQueue().containsAll(events));
    }
    
    @Test
    public void testEventClientDiscard() throws Exception {
        LinkedList<EventPayload> events = new LinkedList<EventPayload>();        
        events.add(new PasswordResetRequest("test"));
        events.add(new TenantCreation("test"));
        events.add(new TenantActivation("test"));
        
        for (EventPayload p:events) {
            applicationContext.publishEvent(new PortalEvent("TEST", getRootUser(), p));
        }
        Assert.assertTrue(listener.getQueue().size() == 0);
        // After clear, the same wait must still leave the queue empty.
        evtQueue.clear();        
        Thread.sleep(2000L);
        Assert.assertTrue(listener.getQueue().size() == 0);
    }

}
