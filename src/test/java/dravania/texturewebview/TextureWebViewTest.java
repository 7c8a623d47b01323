/*
 * Loads pages from a local HTTP server into a TextureWebView and follows its state the way the
 * game does, by polling exportGetState and mapping the number onto WebStates. The view runs under
 * ShadowTextureWebView. UnityPlayer.currentActivity is set in setUp, before any view is
 * constructed. Only one page exists; any other path gets a 404, which must surface as HttpError
 * with the status code as the state string.
 */
package dravania.texturewebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import dravania.shadow.ShadowTextureWebView;
import dravania.texturewebview.GLWebView.WebStates;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "dravania.texturewebview", shadows = ShadowTextureWebView.class)
public class TextureWebViewTest {
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Only /page.html exists; every other path falls through to a 404 with a short body.
            boolean found = exchange.getRequestURI().getPath().equals("/page.html");
            byte[] body = (found ? "<html><body>hello</body></html>" : "missing").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Polls the game's way (exportGetState) until the page has finished or failed. */
    private List<WebStates> statesUntilDone(TextureWebView view) throws InterruptedException {
        List<WebStates> states = new ArrayList<>();
        // At most 200 rounds. Only rounds that see Empty sleep 20 ms, so the limit is a count
        // rather than a fixed time.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // exportGetState returns an ordinal, so the enum's declared order must match the
            // numbers the view reports.
            WebStates state = WebStates.values()[view.exportGetState()];
            // Empty means no new state yet, so it is skipped and not recorded.
            if (state == WebStates.Empty) {
                Thread.sleep(20);
                continue;
            }
            states.add(state);
            // Finished, HttpError and ContentError end a load; any other state is only recorded.
            if (state == WebStates.Finished || state == WebStates.HttpError || state == WebStates.ContentError) break;
        }
        return states;
    }

    @Test
    public void loadsAPageServedHereAndReportsItsStates() throws Exception {
        TextureWebView view = new TextureWebView(320, 240);
        // The view is ready straight after construction, before any URL is set.
        assertTrue(view.exportIsViewReady());
        view.exportSetUrl(base + "/page.html");
        List<WebStates> states = statesUntilDone(view);
        assertEquals(WebStates.Started, states.get(0));
        assertEquals(WebStates.Finished, states.get(states.size() - 1));
        // After a finished load the state string holds the page URL; after an HTTP error it holds
        // the status code, as the next test shows.
        assertEquals(base + "/page.html", view.exportGetStateStringValue());
        assertEquals(base + "/page.html", view.exportGetPageUrl());
        // Rendering can start once the page has finished loading.
        assertTrue(view.exportStartRender());
        view.exportRelease();
        // The main looper is idled so the release has run before readiness is checked again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, view.exportIsViewReady());
    }

    @Test
    public void aMissingPageIsAnHttpErrorWithItsCode() throws Exception {
        TextureWebView view = new TextureWebView(320, 240);
        view.exportSetUrl(base + "/nothing.html");
        List<WebStates> states = statesUntilDone(view);
        assertEquals(WebStates.HttpError, states.get(states.size() - 1));
        // The HTTP status, as text.
        assertEquals("404", view.exportGetStateStringValue());
    }
}
