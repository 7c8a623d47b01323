/*
 * Checks that PublishSdk sends each message to Crashlytics only once, by counting the
 * recordException lines printed to captured standard output.
 */
package com.britelix.inmobi.common.publish;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The game's issue reports reach Crashlytics once per message and app version. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PublishSdkTest {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream stdout;

    @Before
    public void capture() {
        stdout = System.out;
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void restore() {
        System.setOut(stdout);
    }

    @Test
    public void aMessageIsReportedOncePerVersion() {
        PublishSdk.initialize(RuntimeEnvironment.getApplication(), "device");
        // publish and then reportOnce for the same message must leave just one recorded exception
        // between them.
        PublishSdk.publish("save failed");
        PublishSdk.reportOnce("save failed");
        assertEquals(1, count("recordException java.lang.Throwable: save failed"));
        // A different message is reported on its own first call.
        PublishSdk.reportOnce("load failed");
        assertEquals(1, count("recordException java.lang.Throwable: load failed"));
    }

    private int count(String line) {
        // Pattern.quote makes the line literal for split, since it contains dots and a colon;
        // limit -1 keeps trailing pieces, so the count is exact.
        return out.toString().split(java.util.regex.Pattern.quote(line), -1).length - 1;
    }
}
