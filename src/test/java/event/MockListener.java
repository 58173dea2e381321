/*
 * Collects each payload passed to receive in a list that tests read and clear through getQueue.
 */
package event;

import com.vmops.event.EventPayload;

import java.util.LinkedList;

public class MockListener {

    private LinkedList<EventPayload> queue = new LinkedList<EventPayload>();
            
    public final LinkedList<EventPayload> getQueue() {
        return queue;
    }          
        
    public void receive(EventPayload evt) {
        queue.add(evt);
    } 
}
