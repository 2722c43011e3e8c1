/*
 * Tests the developer tools against the test server. The WiFi log list shows stored authentication
 * runs, and a resend marks only that run as sent. Typing dev as feedback enables the WiFi
 * settings, where switching between the two server choices must still load the notice list; a
 * finally block resets the mode. The developer mode screen picks the WiFi name, and the MAC switch
 * picks how the MAC address is found. The stress screen repeats token and router authentication a
 * given number of times and lists each result.
 */
package com.midero.ec.ui.activitys.user;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.midero.ec.bean.dto.StressAuthTokenDto;
import com.midero.ec.db.entity.WiFiLogEntity;
import com.midero.ec.net.config.RequestConfig;
import com.midero.ec.ui.activitys.DeveloperModeActivity;
import com.midero.ec.ui.activitys.SwitchMacActivity;
import com.midero.ec.ui.activitys.home.AfficheListActivity;
import com.midero.ec.utils.DeveloperModeUtil;
import com.midero.ec.utils.NetUtil;
import com.midero.ec.utils.SharePreUtil;
import com.midero.ec.utils.WiFiLogUtil;
import com.midero.stub.StubServerRule;
import com.taltevik.freewifi.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.midero.ec.HomeTestKit.LEASED_MAC;
import static com.midero.ec.HomeTestKit.freshProcess;
import static com.midero.ec.HomeTestKit.login;
import static com.midero.ec.HomeTestKit.pump;
import static com.midero.ec.HomeTestKit.wifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The WiFi log screen and the developer screens. */
@RunWith(RobolectricTestRunner.class)
public class DeveloperTest {
    @Rule
    public StubServerRule stub = new StubServerRule();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void fresh() throws Exception {
        freshProcess();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void wifiLogsListStoredRunsAndResendMarksOneSent() throws Exception {
        login(stub, "13800000021");
        // Stores a run from 1000 to 3500 with status -1, which the list shows as a failed run.
        WiFiLogUtil.saveUpdateWiFiLog(app, 1000, 3500, -1, "请求地址--->privateauth", "", 1);
        ActivityController<WiFiLogsActivity> c = Robolectric.buildActivity(WiFiLogsActivity.class).setup();
        ListView rows = ((PullToRefreshListView) c.get().findViewById(R.id.act_list_view)).getRefreshableView();
        assertEquals(3, rows.getAdapter().getCount()); // one run between the pull header and footer

        // The list reloads on resume, so a run saved while paused shows up after resume, bringing
        // the count to 4.
        c.pause();
        WiFiLogUtil.saveUpdateWiFiLog(app, 5000, 6000, 1, "请求地址--->get_token", "", 1);
        c.resume();
        assertEquals(4, rows.getAdapter().getCount());
        // Row 2 is the first saved run. Its spend is 3500 − 1000 = 2500 ms, shown as 2.50 seconds.
        View failed = rows.getAdapter().getView(2, null, rows);
        assertEquals("认证失败", text(failed, R.id.tx_staue));
        assertEquals("耗时2.50秒", text(failed, R.id.tx_spend_time));
        assertEquals("未发送", text(failed, R.id.tx_send_statue));

        // Resending sets the send state on that run's entry only; the other entry stays 0.
        failed.findViewById(R.id.bt_re_send).performClick();
        pump(() -> "日志提交成功！".equals(ShadowToast.getTextOfLatestToast()));
        List<WiFiLogEntity> logs = WiFiLogUtil.findAllWiFiLog(app);
        assertEquals(0, logs.get(0).getSend_statue());
        assertEquals(1, logs.get(1).getSend_statue());
        // A fresh view from the adapter reflects the updated state: sent, with the resend button
        // gone.
        View sent = rows.getAdapter().getView(2, null, rows);
        assertEquals("已发送", text(sent, R.id.tx_send_statue));
        assertEquals(View.GONE, sent.findViewById(R.id.bt_re_send).getVisibility());
    }

    @Test
    public void devAsFeedbackOpensTheSettingsWhoseServerSwitchStillReachesTheStandIn() throws Exception {
        login(stub, "13800000022");
        Activity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.edt_feed_back)).setText(" dev ");
        // Feedback of dev with surrounding spaces enables the WiFi settings and finishes the
        // screen instead of submitting.
        feedback.findViewById(R.id.bt_submit).performClick();
        assertTrue(DeveloperModeUtil.getEnabledWifiSer(app));
        assertTrue(feedback.isFinishing());

        Activity settings = Robolectric.buildActivity(UserSetActivity.class).setup().get();
        settings.findViewById(R.id.wifi_set).performClick();
        assertEquals(WifiSetActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        Activity set = Robolectric.buildActivity(WifiSetActivity.class).setup().get();
        try {
            // Picks the test server and then the developer server. isDebug must be true only for
            // the test choice, and the notice list must load 3 rows each time.
            for (int service : new int[] {R.id.tx_test_service, R.id.tx_devolper_service}) {
                set.findViewById(R.id.change_service).performClick();
                View pop = shadowOf(app).getLatestPopupWindow().getContentView();
                pop.findViewById(service).performClick();
                // Tapping a choice must also close the popup.
                assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
                assertEquals(service == R.id.tx_test_service, RequestConfig.isDebug);
                Activity notices = Robolectric.buildActivity(AfficheListActivity.class).setup().get();
                ListView rows = ((PullToRefreshListView) notices.findViewById(R.id.pullToRefreshListView1)).getRefreshableView();
                pump(() -> rows.getAdapter().getCount() == 3);
            }
        } finally {
            // Runs even if an assertion fails, restoring the normal server so the base address
            // check below holds.
            RequestConfig.switchDevoloperMode(false);
        }
        assertEquals("http://app.example/", RequestConfig.BASE_URL);
    }

    @Test
    public void developerModePicksTheWiFiNameAndSwitchMacPicksHowTheMacIsFound() throws Exception {
        Activity mode = Robolectric.buildActivity(DeveloperModeActivity.class).setup().get();
        // 9WIFI is the default name; the oldLTRadio choice switches it to WO.WIFI.
        assertEquals("9WIFI", DeveloperModeUtil.getWifiName(app));
        mode.findViewById(R.id.oldLTRadio).performClick();
        assertEquals("WO.WIFI", DeveloperModeUtil.getWifiName(app));
        mode.findViewById(R.id.btn).performClick();
        assertTrue(mode.isFinishing());

        wifi("9WIFI");
        Activity mac = Robolectric.buildActivity(SwitchMacActivity.class).setup().get();
        pump(() -> LEASED_MAC.equals(NetUtil.getMacAddr(app))); // the redirect's MAC (3, the default)
        // The oldRadio choice stores method 1 under _mac_method_new_router. After that, getMacAddr
        // returns the device's own MAC, and the label shows it too.
        mac.findViewById(R.id.oldRadio).performClick();
        assertEquals(1, SharePreUtil.getInt(app, "_mac_method_new_router", 0));
        String device = NetUtil.getMobileMacAddr(app);
        assertEquals(device, NetUtil.getMacAddr(app));
        assertEquals("MAC地址：" + device, text(mac.getWindow().getDecorView(), R.id.tx_mac));
    }

    @Test
    public void stressTestRepeatsTokenAndRouterAuthAndListsEachResult() throws Exception {
        login(stub, "13800000023");
        wifi("9WIFI");
        SharePreUtil.putString(app, "_mac_mew", LEASED_MAC);
        Activity stress = Robolectric.buildActivity(StressActivity.class).setup().get();
        ((EditText) stress.findViewById(R.id.count)).setText("2");
        stress.findViewById(R.id.start_bt).performClick();
        ListView rows = (ListView) stress.findViewById(R.id.listView1);
        // Waits until both results are listed and the start button is clickable again, which
        // happens once the runs are over.
        pump(() -> rows.getAdapter().getCount() == 2 && stress.findViewById(R.id.start_bt).isClickable());
        for (int i = 0; i < 2; i++) {
            StressAuthTokenDto run = (StressAuthTokenDto) rows.getAdapter().getItem(i);
            assertEquals("认证成功", run.msg);
            assertTrue(run.isSuccess);
        }
        assertEquals(2, stub.server.state.online.size()); // the device's IP and MAC
    }
}
