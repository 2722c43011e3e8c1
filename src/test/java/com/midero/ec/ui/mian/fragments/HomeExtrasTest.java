/*
 * Robolectric tests of the home screen's features other than WiFi, driven through MainActivity
 * against a stub server supplied by a rule. Each test resets state in fresh(), may log in a stub
 * user and edit that user's fields directly, opens home, and waits with pump for the screen to
 * show server replies or broadcasts. The open activity is kept in home, and labels are read by
 * view id. Changes to the stub's seed data or to shared preferences are made before the step that
 * should pick them up.
 */
package com.midero.ec.ui.mian.fragments;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.midero.ec.GoldTestKit;
import com.midero.ec.HomeTestKit;
import com.midero.ec.bean.dto.AfficheListDto;
import com.midero.ec.ui.activitys.MainActivity;
import com.midero.ec.ui.activitys.home.AfficheDetailActivity;
import com.midero.ec.ui.activitys.home.AfficheListActivity;
import com.midero.ec.ui.views.AutoTextView;
import com.midero.ec.utils.SharePreUtil;
import com.midero.stub.State;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static com.midero.ec.HomeTestKit.freshProcess;
import static com.midero.ec.HomeTestKit.login;
import static com.midero.ec.HomeTestKit.pump;
import static com.midero.ec.HomeTestKit.wifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab's other jobs: free hours, notices, the push alias and the broadcasts it follows. */
@RunWith(RobolectricTestRunner.class)
public class HomeExtrasTest {
    @Rule
    public StubServerRule stub = new StubServerRule();
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity home;

    @Before
    public void fresh() throws Exception {
        freshProcess();
        // With versionCode 1 the start-up update check finds nothing newer than the running app.
        stub.server.state.seed.getAsJsonObject("latestVersion").addProperty("versionCode", 1);
    }

    private MainActivity open() {
        // Builds MainActivity through its full lifecycle and keeps it in home for the helpers and
        // assertions.
        return home = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void freeHoursAreClaimedWithinTheBalanceAndExtendTheExpiry() throws Exception {
        // login returns the stub's user record. Setting freeHours here changes what the server
        // reports, and the record is read again at the end to see the claim applied.
        State.User u = login(stub, "13800000011");
        u.freeHours = 2;
        long expiry = u.expiry;
        open();
        View root = home.getWindow().getDecorView();
        // The balance label fills in asynchronously after home opens, so the test waits for the
        // two hours to appear.
        pump(() -> "免费上网时长2小时".equals(text(root, R.id.lingqu_tl)));
        home.findViewById(R.id.lingqu).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The dialog starts with one hour chosen, so 2 − 1 leaves 1 hour. Choosing three would
        // need 3 of the 2 hours and gets the "not enough" text; choosing two leaves 2 − 2 = 0.
        assertEquals("剩余免费时长1小时", text(d.getWindow().getDecorView(), R.id.description));
        d.findViewById(R.id.select_three).performClick();
        assertEquals("亲！剩余免费时长不够", text(d.getWindow().getDecorView(), R.id.description));
        d.findViewById(R.id.select_two).performClick();
        assertEquals("剩余免费时长0小时", text(d.getWindow().getDecorView(), R.id.description));

        d.findViewById(R.id.submit_bt).performClick();
        pump(() -> "免费上网时长0小时".equals(text(root, R.id.lingqu_tl)));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        assertTrue(!d.isShowing());
        assertEquals(0, u.freeHours);
        // Claiming 2 hours must move the expiry at least 2 × 3,600,000 = 7,200,000 ms past its
        // value before the claim.
        assertTrue(u.expiry >= expiry + 2 * 3600_000L);
    }

    private static String notice(MainActivity a) {
        // Reads the text of whichever notice the rotating AutoTextView currently shows.
        return ((TextView) ((AutoTextView) a.findViewById(R.id.auto_tx)).getCurrentView()).getText().toString();
    }

    @Test
    public void noticesRotateOnHomeAndOpenTheListWithItsDetail() throws Exception {
        open();
        // The seed holds a single welcome notice, which must appear in the rotating line on home.
        pump(() -> "欢迎使用免费WiFi".equals(notice(home)));
        home.findViewById(R.id.auto_tx).performClick();
        Intent list = shadowOf(home).getNextStartedActivity();
        assertEquals(AfficheListActivity.class.getName(), list.getComponent().getClassName());

        Activity a = Robolectric.buildActivity(AfficheListActivity.class, list).setup().get();
        ListView rows = ((PullToRefreshListView) a.findViewById(R.id.pullToRefreshListView1)).getRefreshableView();
        pump(() -> rows.getAdapter().getCount() == 3); // one notice between the pull header and footer

        JsonObject second = new JsonObject();
        second.addProperty("id", 2);
        second.addProperty("title", "春节期间正常服务");
        // Adding a second entry to the seed's notices array makes the next list request return two
        // notices.
        stub.server.state.seed.getAsJsonArray("notices").add(second);
        // The pull gesture reloads the list, which then holds two notice rows between the header
        // and the footer, four rows in all.
        GoldTestKit.pull(a.findViewById(R.id.pullToRefreshListView1), 700);
        pump(() -> rows.getAdapter().getCount() == 4);

        // Position 2 is the second notice, because position 0 is the pull header and 1 is the
        // first notice; the detail intent must carry that notice as its "obj" extra.
        rows.performItemClick(null, 2, 2);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(AfficheDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("春节期间正常服务", ((AfficheListDto.AfficheEntity) detail.getSerializableExtra("obj")).title);
    }

    @Test
    public void withoutNoticesATapOpensNoList() throws Exception {
        // Removing the only seeded notice makes the notice reply empty.
        stub.server.state.seed.getAsJsonArray("notices").remove(0);
        open();
        long heard = System.currentTimeMillis() + 1500; // the empty notice reply has come by then
        pump(() -> System.currentTimeMillis() > heard);
        assertEquals("暂无公告!", notice(home));
        // With no notices, tapping "more" starts nothing, and getNextStartedActivity returns null.
        home.findViewById(R.id.more_tx).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void loginSetsThePushAliasAndTheBroadcastsResetTheScreen() throws Exception {
        // The phone joins 9WIFI and home opens before the login, so the login broadcast is what
        // updates the screen.
        wifi("9WIFI");
        open();
        View root = home.getWindow().getDecorView();
        login(stub, "13800000012");
        // Storing the leased MAC lets authentication go ahead on the cooperation network.
        SharePreUtil.putString(app, "_mac_mew", HomeTestKit.LEASED_MAC);
        home.sendBroadcast(new Intent("user_login_request"));
        // The push alias saved after the broadcast is the phone number, which shows that the
        // broadcast was handled.
        pump(() -> "13800000012".equals(SharePreUtil.getString(app, "jpush_alias_check", "")));
        assertEquals("13800000012", text(root, R.id.userName));
        assertEquals("开始认证", text(root, R.id.bt_online_function));
        root.findViewById(R.id.bt_online_function).performClick();
        pump(() -> "已成功上网".equals(text(root, R.id.tx_wifi_statue)));

        // WiFi lost while mobile data works
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both network infos are set before the connectivity broadcast is sent, so whatever home
        // reads when the broadcast arrives already reflects the new state.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, false));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, true));
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        pump(() -> "WiFi网络信号已断开".equals(text(root, R.id.tx_wifi_statue)));
        assertEquals("重新连接", text(root, R.id.bt_online_function));

        // WiFi turned off
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        home.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        pump(() -> "网络已断开".equals(text(root, R.id.tx_wifi_statue)));
        assertEquals("一键上网", text(root, R.id.bt_online_function));

        // The login flag is cleared before the logout broadcast, as a real logout would leave it;
        // home then offers the login button and shows zero free hours.
        SharePreUtil.putBoolean(app, "isLogin", false);
        home.sendBroadcast(new Intent("loginOut_Broadcast"));
        pump(() -> "登录认证".equals(text(root, R.id.bt_online_function)));
        assertEquals("免费上网时长0小时", text(root, R.id.lingqu_tl));
    }
}
