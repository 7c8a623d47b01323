/*
 * Checks that FrequencyCap's show count survives a new instance for the same key, and that only
 * resetCount clears it. With a maximum of 1, one recordShow blocks canShow. A second instance
 * built on the same context and key then reads the saved count.
 */
package app.ads.popup;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FrequencyCapTest {

    @Test
    public void popupCapHoldsAcrossRestartUntilTheConfigResetsIt() {
        Context app = RuntimeEnvironment.getApplication();
        FrequencyCap cap = new FrequencyCap(app, "icon-1");
        cap.setMaxCount(1);
        assertTrue(cap.canShow());
        cap.recordShow();
        assertFalse(cap.canShow());

        FrequencyCap afterRestart = new FrequencyCap(app, "icon-1");   // the count is saved
        afterRestart.setMaxCount(1);
        // The maximum is set again on the new instance, so the block comes from the saved count
        // and not from a shared object.
        assertFalse(afterRestart.canShow());
        afterRestart.resetCount();
        assertTrue(afterRestart.canShow());
    }
}
