/*
 * Checks that AdTrackingManager, after init, follows the link states a SocketClient publishes
 * through notifyStatus.
 */
package ads.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import RalriVik.SocketClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdTrackingManagerTest {

    // The session state follows the link states the socket publishes on EventBus 5
    @Test
    public void followsTheSocketsLinkStates() {
        AdTrackingManager manager = AdTrackingManager.getInstance();
        manager.init();
        SocketClient socket = new SocketClient();

        // Each state is asserted right after notifyStatus with no looper idle, so delivery to the
        // manager must be synchronous; the socket needs no connection for this.
        socket.notifyStatus(35, null);
        assertFalse(manager.isReady());
        socket.notifyStatus(37, null);
        assertTrue(manager.isReady());
        socket.notifyStatus(36, null);
        // The last published state must be stored as is and count as inactive.
        assertEquals(36, manager.getState());
        assertTrue(manager.isInactive());
    }
}
