/*
 * Starts GameActivity under Robolectric and drives SdkFacade's static calls as the game would. It
 * checks messages held until the session is set up, device calls for browser, permission and
 * vibration, and an error dialog whose button opens a link. Messages to the game are seen as lines
 * written to System.out, caught by swapping in a buffering PrintStream. Each test gets a fresh
 * activity with the main looper drained, and the idle helper advances the looper clock so delayed
 * posts run.
 */
package ads.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.ViewGroup;

import com.android.game.GameActivity;
import com.britelix.inmobi.sdk.ads.AppSession;
import com.britelix.inmobi.sdk.media.v7710.SdkFacade;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The game's calls through the facade, and the SDK's messages back to the game, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class GameBridgeTest {
    private GameActivity activity;

    @Before
    public void start() {
        // A fresh activity is built before each test and pending main-looper work drained, so
        // start-up has finished before any call.
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances the paused main looper's clock by the given time and runs everything due by then,
     * including delayed posts that a plain idle would leave queued.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void messagesWaitForTheGameSessionThenReachTheGameObject() {
        assertSame(activity.getApplication(), AppSession.getApplication());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Child count while the start-up overlay is still attached; after initSystem it must drop
        // by one.
        int withOverlay = content.getChildCount();
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Standard output goes to a buffer with autoflush so the message line can be searched; the
        // finally block restores the console even if a step throws.
        System.setOut(new PrintStream(out, true));
        try {
            // Before initSystem the call returns false and no message is sent yet.
            assertFalse(DeferredAdHandler.getInstance().queueAdUnit("unit-7"));
            assertFalse(out.toString().contains("UnitySendMessage"));
            // Initialising the session with the game object's name releases the held message; the
            // 50 ms idle lets delivery run.
            SdkFacade.initSystem("token", "public", "secret", "GameSdkObject");
            idle(50);
        } finally {
            System.setOut(console);
        }
        // The line names the game object, the method and its argument; the whole buffer is the
        // failure message.
        assertTrue(out.toString(), out.toString().contains("UnitySendMessage GameSdkObject queueAdUnit unit-7"));
        assertEquals(withOverlay - 1, content.getChildCount());
    }

    @Test
    public void deviceCallsReachTheDevice() {
        ShadowActivity shadow = shadowOf(activity);
        // The app's own package counts as installed and an unknown one does not.
        assertTrue(SdkFacade.checkAppInstallation(activity.getPackageName()));
        assertFalse(SdkFacade.checkAppInstallation("com.example.absent"));

        SdkFacade.openUrlInBrowser("http://127.0.0.1:18090/page.html");
        idle(10);
        Intent opened = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://127.0.0.1:18090/page.html", opened.getDataString());
        // An empty URL must start no activity.
        SdkFacade.openUrlInBrowser("");
        idle(10);
        assertNull(shadow.getNextStartedActivity());

        // The request code passed in must come back on the recorded permission request.
        SdkFacade.requestAppAuthorization("android.permission.CAMERA", 7);
        idle(10);
        assertEquals(7, shadow.getLastRequestedPermission().requestCode);

        SdkFacade.startSingleVibration(300, 128);
        idle(10);
        // The vibrator shadow tells whether vibration is running after the single vibration and
        // after stop.
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        SdkFacade.stopVibration();
        idle(10);
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void theErrorDialogShowsInTheSessionAndOpensTheUrl() {
        SdkFacade.initSystem("token", "public", "secret", "GameSdkObject");
        idle(50);
        // The dialog is shown through the app.launcher SdkFacade instance, a different class from
        // the static facade above; its positive button must open the given URL.
        app.launcher.SdkFacade.getInstance().showErrorDialog("update needed", false, "", "http://127.0.0.1:18090/page.html");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        assertEquals("http://127.0.0.1:18090/page.html", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
