/*
 * Checks that PopupBannerManager and InlineBannerManager put their banner in a PopupWindow on
 * whichever activity last asked to show it. Both tests run the same sequence: init with a unit id
 * on a first activity, show twice, swap the unit id, finish the first activity, then show on a
 * second and a third. The shadow application reports the latest popup created, and the popup's
 * private context field tells which activity it was built for. The main looper is idled after init
 * and after the swap so posted work runs before the next step.
 */
package ads.appopen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerManagersTest {

    /**
     * Builds an activity through its full create, start and resume lifecycle.
     */
    private static Activity newActivity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static ViewGroup content(Activity activity) {
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }

    /**
     * The latest popup created anywhere in the application, not only for this activity; the
     * assertions expect each show to create at most one new popup.
     */
    private static PopupWindow latestPopup(Activity activity) {
        return shadowOf(activity.getApplication()).getLatestPopupWindow();
    }

    /**
     * PopupWindow has no public getter for its context, so the private mContext field shows which
     * activity it was built with.
     */
    private static Context contextOf(PopupWindow popup) throws Exception {
        Field field = PopupWindow.class.getDeclaredField("mContext");
        field.setAccessible(true);
        return (Context) field.get(popup);
    }

    // a second show keeps the banner in its popup; after a unit swap, the first show on a new activity after the
    // init activity has finished, then a show on a third activity: the banner is rebuilt on the activity that
    // asks for it, and only one shows
    @Test
    public void popupBannerFollowsTheActivityThatShowsIt() throws Exception {
        Activity first = newActivity();
        PopupBannerManager.getInstance().setAdUnitId("banner-a").init(first, content(first));
        // Runs the work posted during init before the first show.
        shadowOf(Looper.getMainLooper()).idle();
        PopupBannerManager.getInstance().show(first, 2);
        PopupWindow onFirst = latestPopup(first);
        assertTrue(onFirst.isShowing());
        // A second show on the same activity must reuse the popup and keep the banner view
        // attached to it.
        PopupBannerManager.getInstance().show(first, 2);
        assertSame(onFirst, latestPopup(first));
        assertNotNull(onFirst.getContentView().getParent());

        // Once the posted work runs, swapping the unit id must take the shown popup down.
        PopupBannerManager.getInstance().updateAdUnitId("banner-b");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(onFirst.isShowing());

        // With the init activity finished, the show on second must build a new popup bound to
        // second, not reuse the old one.
        first.finish();
        Activity second = newActivity();
        PopupBannerManager.getInstance().show(second, 2);
        PopupWindow onSecond = latestPopup(second);
        assertNotSame(onFirst, onSecond);
        assertTrue(onSecond.isShowing());
        assertSame(second, contextOf(onSecond));

        Activity third = newActivity();
        // Shown with 1 rather than 2; the banner must move to the third activity and close the
        // second one's popup, so only one is visible.
        PopupBannerManager.getInstance().show(third, 1);
        PopupWindow onThird = latestPopup(third);
        assertFalse(onSecond.isShowing());
        assertTrue(onThird.isShowing());
        assertSame(third, contextOf(onThird));
    }

    @Test
    public void inlineBannerFollowsTheActivityThatShowsIt() throws Exception {
        Activity first = newActivity();
        InlineBannerManager.getInstance().setAdUnitId("banner-a").init(first, content(first));
        shadowOf(Looper.getMainLooper()).idle();
        InlineBannerManager.getInstance().show(first, 2);
        PopupWindow onFirst = latestPopup(first);
        assertTrue(onFirst.isShowing());
        InlineBannerManager.getInstance().show(first, 2);
        assertSame(onFirst, latestPopup(first));
        assertNotNull(onFirst.getContentView().getParent());

        InlineBannerManager.getInstance().updateAdUnitId("banner-b");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(onFirst.isShowing());

        first.finish();
        Activity second = newActivity();
        InlineBannerManager.getInstance().show(second, 2);
        PopupWindow onSecond = latestPopup(second);
        assertNotSame(onFirst, onSecond);
        assertTrue(onSecond.isShowing());
        assertSame(second, contextOf(onSecond));

        Activity third = newActivity();
        InlineBannerManager.getInstance().show(third, 1);
        PopupWindow onThird = latestPopup(third);
        assertFalse(onSecond.isShowing());
        assertTrue(onThird.isShowing());
        assertSame(third, contextOf(onThird));
    }
}
