/*
 * Checks that EventBus delivers a published event once to each listener subscribed to that event
 * code, passing the code and data through unchanged, and skips codes with no subscriber.
 */
package TelneVel;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    @Test
    public void publishReachesOnEventOfSubscribersOfThatCodeOnce() {
        final List<Object> got = new ArrayList<>();
        EventListener listener = new EventListener() {
            @Override
            public void onEvent(int code, Object data) {
                got.add(code + ":" + data);
            }
        };
        EventBus bus = new EventBus();
        bus.subscribe(listener, 4);
        // The same listener is subscribed a second time to code 4; the size assertion of 1 below
        // expects the duplicate not to double the delivery.
        bus.subscribe(listener, 4);

        bus.publish(4, true);
        // Code 5 has no subscriber, so this publish must add nothing to the list.
        bus.publish(5, 36);

        assertEquals(1, got.size());
        assertEquals("4:true", got.get(0));
    }
}
