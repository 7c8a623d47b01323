/*
 * Sends a connectivity broadcast to an InmobiAdsReceiver and checks both of its effects. An upload
 * request must be queued on the event log's uploader handler, and exactly one event-4 payload
 * carrying the network state must appear on EventBus. The uploader's looper is paused so the
 * queued message can be seen. The connectivity manager is registered under the name the code asks
 * for, so the receiver can read the state.
 */
package com.britelix.inmobi.sdk.unifiedid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.britelix.inmobi.common.log.EventLog;
import com.britelix.inmobi.sdk.ads.AppSession;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

import TelneVel.EventBus;
import TelneVel.EventListener;

/** A connectivity broadcast flushes the event log and reports the network state to the retry scheduler (event 4). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InmobiAdsReceiverTest {

    @Test
    public void connectivityChangeFlushesTheLogAndReportsTheState() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the code asks for its services and its broadcast by hidden names, which decode to ""
        ShadowContextImpl context = Shadow.extract(app.getBaseContext());
        context.setSystemService("", app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // The session and the event log are set up before the receiver exists, since it flushes
        // the log when the broadcast arrives.
        AppSession.setApplication(app);
        EventLog.initWithKey(app, "game-key");
        Handler uploads = uploadHandler();
        shadowOf(uploads.getLooper()).pause();
        // Clears any upload already queued, so the check below sees only the one the broadcast
        // asks for.
        uploads.removeMessages(1);
        final List<Object> states = new ArrayList<>();
        EventBus.getInstance().subscribe(new EventListener() {
            @Override
            public void onEvent(int code, Object data) {
                states.add(data);
            }
        }, 4);

        // Constructing the receiver registers it with the application; the instance itself is not
        // kept.
        new InmobiAdsReceiver(app);
        app.sendBroadcast(new Intent(""));
        // The broadcast is delivered on the main looper, so it reaches the receiver only once the
        // looper is idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(uploads.hasMessages(1));
        assertEquals(1, states.size());
        // TRUE, because Robolectric's connectivity manager reports a connected network by default.
        assertEquals(Boolean.TRUE, states.get(0));
        shadowOf(uploads.getLooper()).unPause();
    }

    /**
     * Reaches the private static sink and then its handler field by reflection, looking
     * LogUploader up by its class name.
     */
    private static Handler uploadHandler() throws Exception {
        Field sink = EventLog.class.getDeclaredField("sink");
        sink.setAccessible(true);
        Object uploader = sink.get(null);
        Field handler = Class.forName("com.britelix.inmobi.common.log.LogUploader").getDeclaredField("handler");
        handler.setAccessible(true);
        return (Handler) handler.get(uploader);
    }
}
