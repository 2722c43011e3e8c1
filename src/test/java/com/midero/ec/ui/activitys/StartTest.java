/*
 * Tests the launch path. launch builds the splash, checks its version label, waits for the
 * activity it starts after its delay and returns that intent. The first launch of a version clears
 * earlier preferences, obtains an app id from the server and leads to the intro. A second launch
 * keeps both the preferences and the id and goes straight to the main screen. The intro test
 * swipes the app's own pager until it starts the main screen. swipeLeft replays a touch gesture
 * and then steps the looper so the pager's scroll animation settles.
 */
package com.midero.ec.ui.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.midero.ec.utils.SharePreCommon;
import com.midero.ec.utils.SharePreUtil;
import com.midero.stub.StubServerRule;
import com.taltevik.freewifi.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.midero.ec.HomeTestKit.freshProcess;
import static com.midero.ec.HomeTestKit.pump;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher: version wipe, app id, intro on the first launch only, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public StubServerRule stub = new StubServerRule();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void fresh() throws Exception {
        freshProcess();
    }

    /** Launches the splash and returns the activity it opens after its delay. */
    private Intent launch() throws Exception {
        Activity splash = Robolectric.buildActivity(NewWelcomeActivity.class).setup().get();
        assertEquals("版本：V1.0.0", ((TextView) splash.findViewById(R.id.version)).getText().toString());
        // The splash starts its next activity only after a delay, so this pumps until a start is
        // recorded.
        pump(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstLaunchWipesOldPrefsGetsAnAppIdAndShowsTheIntroThenTheMainScreen() throws Exception {
        // Set before the first launch so the version wipe can be observed clearing it.
        SharePreUtil.putBoolean(app, "isLogin", true);
        assertEquals(UseIntroduceActivity.class.getName(), launch().getComponent().getClassName());
        assertFalse(SharePreUtil.getBoolean(app, "isLogin", false));
        String appid = SharePreCommon.readHistory(app, "_appid");
        // The stored app id must be one the server actually issued.
        assertTrue(stub.server.state.appids.containsKey(appid));

        // Set again to show that a launch of the same version leaves the preferences alone.
        SharePreUtil.putBoolean(app, "isLogin", true);
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
        assertTrue("same version keeps the prefs", SharePreUtil.getBoolean(app, "isLogin", false));
        assertEquals(appid, SharePreCommon.readHistory(app, "_appid"));
    }

    @Test
    public void introEndsInTheMainScreenAfterTheLastPage() throws Exception {
        Activity intro = Robolectric.buildActivity(UseIntroduceActivity.class).setup().get();
        com.midero.ec.ui.views.ViewPager pager = (com.midero.ec.ui.views.ViewPager) intro.findViewById(R.id.pager);
        // Without a measure and layout the pager has zero width and a swipe cannot turn a page;
        // 480 by 800 gives it a real size.
        pager.measure(480, 800);
        pager.layout(0, 0, 480, 800);
        // At most four swipes; the loop stops as soon as the intro has started an activity.
        for (int i = 0; i < 4 && shadowOf(intro).peekNextStartedActivity() == null; i++) {
            swipeLeft(pager);
        }
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    private static void swipeLeft(android.view.View v) throws Exception {
        long t = SystemClock.uptimeMillis();
        // The gesture starts at x 400 and y 400. Eighteen moves follow, from 380 down to 40 in
        // steps of 20, each 20 ms later than the one before. It ends with an up at 40 after 400
        // ms, a drag of 360 pixels to the left.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 400, 0));
        for (int x = 380; x >= 40; x -= 20) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + (400 - x), MotionEvent.ACTION_MOVE, x, 400, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 40, 400, 0));
        // Runs the looper once so the release is handled before the animation is stepped.
        pump(() -> true);
        // Fifty rounds of 20 ms idle followed by computeScroll, about one second in all, let the
        // scroller reach the next page.
        for (int i = 0; i < 50; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            v.computeScroll();
        }
    }
}
