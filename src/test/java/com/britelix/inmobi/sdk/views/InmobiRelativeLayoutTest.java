/*
 * Builds an InmobiRelativeLayout tile for an ad whose image URL points at a local HTTP server. It
 * checks that Glide fills the tile's single ImageView with the bitmap served from there. The
 * server sends the project's close_button.png at /tile.png and is stopped in finally whatever the
 * outcome.
 */
package com.britelix.inmobi.sdk.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import app.ads.popup.AdInfo;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InmobiRelativeLayoutTest {
    @Test
    public void theTileShowsTheImageGlideLoadsFromThisMachine() throws Exception {
        // Any real PNG works; the test only needs a bitmap that decodes.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/close_button.png"));
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/tile.png", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        });
        server.start();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            AdInfo ad = new AdInfo();
            ad.imageUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/tile.png";
            InmobiRelativeLayout tile = new InmobiRelativeLayout(activity, ad, 200, 100);
            // The tile holds exactly one child, the image view.
            assertEquals(1, tile.getChildCount());
            ImageView image = (ImageView) tile.getChildAt(0);
            // The load is asynchronous, so the image starts out empty.
            assertNull(image.getDrawable());
            // Up to 100 rounds of 20 ms sleep plus a looper idle, about 2 seconds, so the download
            // on another thread finishes and its result, posted to the main thread, is applied.
            for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The cast expects a BitmapDrawable; if the wait timed out, getDrawable is still null
            // and this line throws.
            Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
            assertNotNull(bitmap);
        } finally {
            server.stop(0);
        }
    }
}
