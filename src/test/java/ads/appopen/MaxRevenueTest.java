/*
 * Checks that AdEventLogger carries the loaded ad's revenue, set per unit on MaxAd, as an eCPM
 * 1000 times that revenue, with MaxAd's network name, and that a unit with no revenue set reads 0.
 */
package ads.appopen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.applovin.mediation.MaxAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MaxRevenueTest {

    @Test
    public void loadedUnitCarriesItsNetworkRevenueAsEcpm() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A revenue of 0.004 must read back as 4.0: 0.004 × 1000.
        MaxAd.setRevenue("unit-priced", 0.004);
        // setAdUnitId and loadAd both return the logger, so the chain yields it.
        AdEventLogger logger = AdEventLogger.getInstance().setAdUnitId("unit-priced").loadAd(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4.0, logger.getRevenue(), 1e-9);
        assertEquals(MaxAd.NETWORK_NAME, logger.getNetworkName());

        logger.setAdUnitId("unit-unpriced").loadAd(activity);   // no price set for this unit: 0
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0.0, logger.getRevenue(), 1e-9);
    }
}
