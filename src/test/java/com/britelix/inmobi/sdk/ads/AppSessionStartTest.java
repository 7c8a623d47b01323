/*
 * Checks the state left by the app's own start under Robolectric. Both application holders must
 * point at the test application, and the session must report a first launch on its first open
 * today.
 */
package com.britelix.inmobi.sdk.ads;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.core.AppHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppSessionStartTest {

    // The app's start sets both holders; the session state survives the shared prefs key
    @Test
    public void startSetsHoldersAndFirstLaunchState() {
        // assertSame compares identity, so both holders must keep the very object Robolectric
        // created.
        assertSame(RuntimeEnvironment.getApplication(), AppSession.getApplication());
        assertSame(RuntimeEnvironment.getApplication(), AppHolder.getApplication());
        assertTrue(AppSession.isFirstOpenToday());
        assertTrue(AppSession.isFirstLaunch());
    }
}
