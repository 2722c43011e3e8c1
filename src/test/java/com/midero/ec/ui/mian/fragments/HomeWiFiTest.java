/*
 * Robolectric tests of the home screen's WiFi workflow. They cover the status line and button, the
 * MAC lookup through the stub router's leases, authentication and expiry, logging off at the
 * router, and auto-connect. Each test arranges its state before opening home: the stub user's
 * expiry, the router seed, the set of online MACs, the shadow WifiManager (scan results, DHCP
 * gateway, enabled flag) and the MAC and token preferences. waitFor polls for the status and
 * button to match as a pair. online() brings home to the authenticated state that the logout tests
 * start from.
 */
package com.midero.ec.ui.mian.fragments;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.midero.ec.db.entity.WiFiLogEntity;
import com.midero.ec.ui.activitys.MainActivity;
import com.midero.ec.ui.activitys.user.RechargeCenterActivity;
import com.midero.ec.utils.SharePreUtil;
import com.midero.ec.utils.WiFiLogUtil;
import com.midero.stub.State;
import com.midero.stub.StubServerRule;
import com.taltevik.freewifi.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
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

/** The home tab's WiFi jobs: status, MAC, authentication, expiry, router logout, auto-connect. */
@RunWith(RobolectricTestRunner.class)
public class HomeWiFiTest {
    @Rule
    public StubServerRule stub = new StubServerRule();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the same WifiManager the app obtains, so shadowing it here changes what the app
     * sees.
     */
    private final WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    private MainActivity home;

    @Before
    public void fresh() throws Exception {
        freshProcess();
        stub.server.state.seed.getAsJsonObject("latestVersion").addProperty("versionCode", 1);
    }

    private MainActivity open() {
        return home = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Reads a label from the current home activity, so it is only valid after open() or after a
     * test has set home.
     */
    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /**
     * Waits until the status line and the button both show the expected text. The second argument
     * builds a status / expiry / button summary that is handed to pump together with the
     * condition.
     */
    private void waitFor(String status, String button) throws InterruptedException {
        pump(() -> status.equals(text(R.id.tx_wifi_statue)) && button.equals(text(R.id.bt_online_function)),
                () -> text(R.id.tx_wifi_statue) + " / " + text(R.id.tx_wifi_time) + " / " + text(R.id.bt_online_function));
    }

    private void tap(int id) {
        home.findViewById(id).performClick();
    }

    /**
     * Formats a time in milliseconds to the minute, the form the expiry line must match after its
     * "到期时间：" prefix.
     */
    private static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
    }

    /** Logged in on a cooperation network with its MAC known: authenticated, with the expiry shown. */
    private void online() throws Exception {
        // Login, the stored MAC and the WiFi network are all in place before open(), because home
        // works out its state as it opens.
        login(stub, "13800000002");
        SharePreUtil.putString(app, "_mac_mew", LEASED_MAC);
        wifi("9WIFI");
        open();
        waitFor("已成功上网", "断开网络");
    }

    @Test
    public void statusOnResumeFollowsLoginWiFiAndTheCooperationNetwork() throws Exception {
        // Only WiFi is set up; nobody is logged in yet, so the screen asks the user to log in
        // before authenticating.
        wifi("9WIFI");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        home = c.get();
        assertEquals("请登录后认证", text(R.id.tx_wifi_statue));
        assertEquals("登录认证", text(R.id.bt_online_function));

        login(stub, "13800000003");
        wifi(null);
        // Pausing and resuming the same controller recomputes the status without rebuilding the
        // activity, which picks up the new login and the lost WiFi.
        c.pause().resume();
        assertEquals("网络已断开", text(R.id.tx_wifi_statue));
        assertEquals("一键上网", text(R.id.bt_online_function));

        // A network outside the cooperation list gives "not a cooperation WiFi" and a switch
        // button.
        wifi("CafeNet");
        c.pause().resume();
        assertEquals("当前非合作WiFi", text(R.id.tx_wifi_statue));
        assertEquals("立即切换", text(R.id.bt_online_function));
    }

    @Test
    public void onACooperationNetworkTheMacIsFoundAndTheDeviceAuthenticated() throws Exception {
        State.User u = login(stub, "13800000002");
        // The space in the id checks that it passes through the query and comes back unchanged in
        // the _gwid preference.
        stub.server.state.seed.getAsJsonObject("router").addProperty("gwid", "gw 0001"); // sent in a GET query
        wifi("9WIFI");
        open();
        waitFor("已成功上网", "断开网络");
        // The MAC comes from the stub router's lease for this device, and authentication adds that
        // MAC to the router's online set.
        assertEquals(LEASED_MAC, text(R.id.mac_tx));
        assertTrue(stub.server.state.online.contains(LEASED_MAC));
        // the MAC's broadcast checked again: a second run may still be under way
        pump(() -> ("到期时间：" + time(u.expiry)).equals(text(R.id.tx_wifi_time)));
        pump(() -> "示范站点".equals(((TextView) home.findViewById(R.id.header_tx)).getText().toString()));
        assertEquals("gw 0001", SharePreUtil.getString(app, "_gwid", ""));
        Intent relay = null;
        // Keeps the last usercenter_broadcast sent, whose "time" extra must carry the same expiry
        // line as home.
        for (Intent i : shadowOf(app).getBroadcastIntents()) if ("usercenter_broadcast".equals(i.getAction())) relay = i;
        assertEquals("到期时间：" + time(u.expiry), relay.getStringExtra("time"));
        // each run is logged and, after the success, uploaded (147)
        List<WiFiLogEntity> logs = new ArrayList<>();
        // Reloads the log list on each poll until there is at least one entry and every entry has
        // send status 1; each entry must then record auth status 1.
        pump(() -> {
            logs.clear();
            logs.addAll(WiFiLogUtil.findAllWiFiLog(app));
            return !logs.isEmpty() && logs.stream().allMatch(l -> l.getSend_statue() == 1);
        });
        for (WiFiLogEntity log : logs) assertEquals(1, log.getAuth_stute());
    }

    @Test
    public void macRedirectToTheLoginPageCountsAsFailureAndTheButtonRetries() throws Exception {
        login(stub, "13800000004");
        wifi("9WIFI");
        // With no lease for the device's address, the MAC lookup fails, the MAC preference stays
        // empty and the button offers a new lookup.
        stub.server.state.seed.getAsJsonObject("router").getAsJsonObject("leases").remove("127.0.0.1");
        open();
        waitFor("mac获取失败，请重试", "获取mac");
        assertEquals("", SharePreUtil.getString(app, "_mac_mew", ""));

        // Restoring the lease and tapping the button retries the lookup, which now succeeds and
        // goes on to authenticate.
        stub.server.state.seed.getAsJsonObject("router").getAsJsonObject("leases").addProperty("127.0.0.1", LEASED_MAC);
        tap(R.id.bt_online_function);
        pump(() -> LEASED_MAC.equals(text(R.id.mac_tx)));
        waitFor("已成功上网", "断开网络");
    }

    @Test
    public void routerRefusesAUserWithoutTimeAndAnUnreachableRouterFailsTheAuthentication() throws Exception {
        WiFiLinkManager.PING_HOST = ""; // ping fails: not online, so authentication starts by itself
        State.User u = login(stub, "13800000005");
        // An expiry one second in the past makes the router refuse the user. The log records −1
        // for that run, and the button leads to the recharge center.
        u.expiry = System.currentTimeMillis() - 1000;
        SharePreUtil.putString(app, "_mac_mew", LEASED_MAC);
        wifi("9WIFI");
        open();
        pump(() -> "您的时长不足,请充值时长".equals(text(R.id.tx_wifi_time)));
        assertEquals("认证失败", text(R.id.tx_wifi_statue));
        assertEquals("立即充值", text(R.id.bt_online_function));
        assertEquals(-1, WiFiLogUtil.findAllWiFiLog(app).get(0).getAuth_stute());
        tap(R.id.bt_online_function);
        assertEquals(RechargeCenterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // One hour of time is given back and the router is made unreachable, so the next attempt
        // fails for a network reason, not for lack of time.
        u.expiry = System.currentTimeMillis() + 3600_000L;
        unreachableRouter();
        home.sendBroadcast(new Intent("user_login_request")); // back from login: 开始认证
        waitFor("请点击认证...", "开始认证");
        tap(R.id.bt_online_function);
        waitFor("认证失败", "重新认证");
        // The failure toast is the app's generic auth-server string resource.
        assertEquals(app.getString(R.string.generic_link_auth_server), toast());
    }

    /**
     * Replaces the gateway in the DHCP info that the shadow WifiManager reports; requests to the
     * router fail after this call.
     */
    private void unreachableRouter() {
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 253 << 24 | 0x7f; // 127.0.0.253: nothing listens there
        shadowOf(wm).setDhcpInfo(dhcp);
    }

    @Test
    public void expiryCodesPromptRechargeOrFetchANewToken() throws Exception {
        State.User u = login(stub, "13800000006");
        SharePreUtil.putString(app, "_mac_mew", LEASED_MAC);
        // A token fetched from the stub with the current cookie is stored, so the expiry check
        // uses a valid token and fails only on time.
        SharePreUtil.putString(app, "_wifi_token", wifiToken());
        u.expiry = System.currentTimeMillis() - 1000;
        wifi("9WIFI");
        open();
        // Expired but with a valid token, the phone counts as connected to the network, not
        // authenticated, and the button offers recharge.
        waitFor("已连接网络", "立即充值");
        assertEquals("您的时长不足,请充值时长", text(R.id.tx_wifi_time));

        u.expiry = System.currentTimeMillis() + 3600_000L;
        // With time restored, an unknown token is stored; reopening home must replace it with a
        // newly fetched token and then authenticate.
        SharePreUtil.putString(app, "_wifi_token", "unknown");
        open();
        waitFor("已成功上网", "断开网络");
        assertFalse("code 2 fetched a new token", "unknown".equals(SharePreUtil.getString(app, "_wifi_token", "")));
    }

    /** A WiFi token of the logged-in user, as the home tab keeps it from 132. */
    private String wifiToken() throws Exception {
        // Posts with the session cookie that login stored and takes data.token from the JSON
        // reply.
        HttpURLConnection c = (HttpURLConnection) new URL("http://app.example/eshop-portal/uc/get_token").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Cookie", SharePreUtil.getString(app, "_cookie", ""));
        return new JsonParser().parse(new InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject()
                .getAsJsonObject("data").get("token").getAsString();
    }

    /**
     * Taps the button while authenticated, checks the "go offline?" confirm text and accepts it;
     * callers then wait for the outcome.
     */
    private void confirmLogout() {
        tap(R.id.bt_online_function);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("你确定要WiFi下线吗？", ((TextView) confirm.findViewById(R.id.comment_tx)).getText().toString());
        confirm.findViewById(R.id.sure_bt).performClick();
    }

    @Test
    public void routerLogoutAnswersDecideTheStateAndAFailureTurnsWiFiOff() throws Exception {
        // Three router answers in turn. An accepted logoff toasts success and removes the MAC from
        // the online set. A device the router has already dropped toasts "user already offline".
        // An unreachable router switches WiFi off, and the button offers to turn it back on.
        online();
        confirmLogout();
        waitFor("认证已关闭", "重新认证");
        assertEquals("下线成功！", toast());
        assertEquals("用户已下线,已无法访问网络", text(R.id.tx_wifi_time));
        assertFalse(stub.server.state.online.contains(LEASED_MAC));

        // Authenticating again between the cases restores the online state that each case starts
        // from.
        tap(R.id.bt_online_function);
        waitFor("已成功上网", "断开网络");
        stub.server.state.online.clear(); // the router dropped the device by itself
        confirmLogout();
        waitFor("认证已关闭", "重新认证");
        assertEquals("用户已下线！", toast());

        tap(R.id.bt_online_function);
        waitFor("已成功上网", "断开网络");
        unreachableRouter();
        confirmLogout();
        waitFor("认证已关闭", "重新开启");
        assertEquals("WiFi已关闭,无法访问网络", text(R.id.tx_wifi_time));
        assertFalse(wm.isWifiEnabled());
    }

    /**
     * The app's toasts use a custom view, so the text is read from its tv_info label; with no
     * toast yet the result is an empty string.
     */
    private static String toast() {
        return ShadowToast.getLatestToast() == null ? "" : ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.tv_info)).getText().toString();
    }

    @Test
    public void logoutWithoutAStoredMacClosesItsProgressDialog() throws Exception {
        online();
        // The stored MAC is emptied after authentication; logging off must then close the progress
        // dialog it opened and set the button back to the MAC lookup.
        SharePreUtil.putString(app, "_mac_mew", "");
        confirmLogout();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("获取mac", text(R.id.bt_online_function));
    }

    @Test
    public void autoConnectOpensWiFiScansAndJoinsTheFirstCooperationNetwork() throws Exception {
        login(stub, "13800000007");
        wifi(null);
        wm.setWifiEnabled(false);
        // The scan lists CafeNet, WO.WIFI and 9WIFI in that order. WO.WIFI is the network that
        // gets joined, so the first cooperation network in scan order is chosen and CafeNet is
        // passed over.
        shadowOf(wm).setScanResults(Arrays.asList(scan("CafeNet"), scan("WO.WIFI"), scan("9WIFI")));
        open();
        waitFor("网络已断开", "一键上网");
        tap(R.id.bt_online_function);
        pump(() -> shadowOf(wm).getLastEnabledNetwork() != null);
        assertTrue(wm.isWifiEnabled());
        // WiFi is switched on, and the chosen network is added as an open network (KeyMgmt NONE)
        // with its SSID in quotes, the form WifiConfiguration uses.
        WifiConfiguration added = shadowOf(wm).getWifiConfiguration(shadowOf(wm).getLastEnabledNetwork().first);
        assertEquals("\"WO.WIFI\"", added.SSID);
        assertTrue(added.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        // Robolectric's WifiManager joins the added network; then the MAC is fetched by hand
        waitFor("mac获取失败，请重试", "获取mac");
        tap(R.id.bt_online_function);
        waitFor("已成功上网", "断开网络");
        assertEquals("WO.WIFI", wm.getConnectionInfo().getSSID().replace("\"", ""));
    }

    @Test
    public void autoConnectReportsNoCooperationNetworkNearby() throws Exception {
        login(stub, "13800000008");
        wifi(null);
        // With only CafeNet nearby, no cooperation network is found and the button offers a new
        // scan.
        shadowOf(wm).setScanResults(Arrays.asList(scan("CafeNet")));
        open();
        tap(R.id.bt_online_function);
        waitFor("附近无合作WiFi", "重新扫描");
    }

    @Test
    public void autoConnectThatNeverLinksOffersManualConnection() throws Exception {
        login(stub, "13800000009");
        wifi(null);
        shadowOf(wm).setScanResults(Arrays.asList(scan("9WIFI-3")));
        // The scanned 9WIFI-3 is taken as a cooperation network, but adding it fails. The status
        // turns to "failed to connect", a dialog suggests connecting by hand, and confirming it
        // opens the system WiFi settings.
        shadowOf(wm).setAddNetworkFailure(); // the network never joins
        open();
        tap(R.id.bt_online_function);
        waitFor("连接合作WiFi失败", "重新连接");
        // The manual-connection dialog shows up after the failure status, so the test waits for it
        // separately.
        pump(() -> ShadowDialog.getLatestDialog() != null);
        Dialog manual = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) manual.findViewById(R.id.comment_tx)).getText().toString().contains("试试手动去连接"));
        manual.findViewById(R.id.sure_bt).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    /**
     * Only the SSID is filled in; every other field keeps its default.
     */
    private static ScanResult scan(String ssid) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        return r;
    }
}
