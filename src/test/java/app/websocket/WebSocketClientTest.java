/*
 * Checks that a text frame handed to WebSocketClient's private OkHttp listener reaches
 * onTextMessage once the main looper runs. The listener is taken by reflection, so no server is
 * involved. A null socket is passed with the frame.
 */
package app.websocket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import okhttp3.WebSocketListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Frames the socket receives reach the client's callbacks on the main thread. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebSocketClientTest {
    @Test
    public void aTextFrameReachesOnTextMessage() throws Exception {
        final List<String> texts = new ArrayList<>();
        // Only onTextMessage records anything; the other callbacks are empty.
        WebSocketClient client = new WebSocketClient("ws://127.0.0.1:1") {
            @Override public void onOpen() {}
            @Override public void onClosed(int code, String reason) {}
            @Override public void onTextMessage(String txt) { texts.add(txt); }
            @Override public void onBinaryMessage(ByteBuffer bytes) {}
        };
        // Reading the listener by reflection lets a frame be injected straight into it.
        Field field = WebSocketClient.class.getDeclaredField("socketListener");
        field.setAccessible(true);
        ((WebSocketListener) field.get(client)).onMessage(null, "{\"a\":1}");
        // Nothing has reached texts until the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one delivery, with the text unchanged.
        assertEquals(1, texts.size());
        assertEquals("{\"a\":1}", texts.get(0));
    }
}
