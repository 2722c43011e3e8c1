/*
 * Covers the home tab's recharge and offer tiles, which lead to LoginActivity before login and to
 * their screens after it, and the result screen's go-home button, which resets the current tab to
 * 0 and finishes.
 */
package com.midero.ec.ui.activitys.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.midero.ec.ui.activitys.MainActivity;
import com.midero.ec.ui.activitys.OneYuanActivityDetail;
import com.midero.ec.ui.activitys.TabMenuManager;
import com.taltevik.freewifi.R;

import org.junit.Test;

/** The home tab's ways in (the user tab's are in UserCenterFragmentTest) and the result screen's way home. */
public class PayEntryTest extends PayAreaTest {

    private static String next(MainActivity m) {
        // Removes the returned intent from the shadow's list, so each call sees the next start;
        // throws if nothing was started.
        return shadowOf(m).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeTilesOpenRechargeAndTheOfferAfterLoginAndTheResultGoesHome() throws Exception {
        MainActivity m = open(MainActivity.class, new Intent());
        // The tiles appear only after the home tab's views are built, so the test waits for them
        // before clicking.
        await(() -> m.findViewById(R.id.ly_recharge) != null);
        m.findViewById(R.id.ly_recharge).performClick();
        assertEquals(LoginActivity.class.getName(), next(m));
        login("13800138000");
        m.findViewById(R.id.ly_recharge).performClick();
        assertEquals(RechargeCenterActivity.class.getName(), next(m));
        m.findViewById(R.id.ly_new_people).performClick();
        assertEquals(OneYuanActivityDetail.class.getName(), next(m));

        // Tab 3 is set first so that reading 0 afterwards shows the go-home click changed it.
        TabMenuManager.setCurrentTab(3);
        RechargeResultActivity r = open(RechargeResultActivity.class, new Intent().putExtra("payResult", true)
                .putExtra("payType", "在线支付").putExtra("payMoney", 1.9f));
        r.findViewById(R.id.bt_go_home).performClick();
        assertEquals(0, TabMenuManager.getCurrentTab());
        assertTrue(r.isFinishing());
    }
}
