/*
 * Robolectric tests of the settings screen that the user tab opens, run against a stub server that
 * a JUnit rule supplies. Each test starts from freshProcess and either stays logged out or calls
 * login with a phone number. It then opens settings through openSettingsFromTheUserTab, which
 * clicks the tab's real settings button and builds the activity from the intent that click
 * started. The tests set up shared preferences (login flag, cookie, stored MAC), files under
 * external storage and the stub server's state before acting, and read them back afterwards. pump
 * waits for asynchronous results such as toasts and the activity finishing.
 */
package com.midero.ec.ui.activitys.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.briteno.lib.dialog.UpdateDialog;
import com.midero.ec.bean.dto.MessageListDto;
import com.midero.ec.db.MessageLogDatabaseDao;
import com.midero.ec.ui.activitys.MainActivity;
import com.midero.ec.ui.mian.fragments.UserCenterFragment;
import com.midero.ec.ui.web.CommonWebViewActivity;
import com.midero.ec.utils.SharePreUtil;
import com.midero.stub.StubServer;
import com.midero.stub.StubServerRule;
import com.taltevik.freewifi.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.midero.ec.HomeTestKit.freshProcess;
import static com.midero.ec.HomeTestKit.login;
import static com.midero.ec.HomeTestKit.pump;
import static com.midero.ec.GoldTestKit.text;
import static com.midero.ec.GoldTestKit.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings: rows by login state, cache, update check, log out and log in; About and Help. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The rule owns the stub server; tests change its seed data, its set of online MACs and its
     * route handlers through stub.server.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test so that login, preference and database state does not carry over from
     * one test to the next.
     */
    @Before
    public void fresh() throws Exception {
        freshProcess();
    }

    /**
     * Hosts the real user tab in a bare FragmentActivity and clicks its settings button, so
     * settings is built from the intent the tab actually starts, extras included.
     */
    private Activity openSettingsFromTheUserTab() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserCenterFragment tab = new UserCenterFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
        // Runs the commit at once; without it the fragment has no view yet and getView would
        // return null when the button is looked up.
        host.getSupportFragmentManager().executePendingTransactions();
        tab.getView().findViewById(R.id.bt_sets).performClick();
        // getNextStartedActivity takes the intent that the click recorded on the host.
        return Robolectric.buildActivity(UserSetActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    @Test
    public void cacheSizeIsShownClearedAfterTheConfirmAndThenReportedEmpty() throws Exception {
        // 1536 bytes is exactly 1.5 KB (1536 / 1024), which the screen must show as "1.50KB"
        // below; the parent folders are created first because the file sits in a nested cache
        // directory.
        File cached = new File(Environment.getExternalStorageDirectory(), "_Cache/ImageCache/a.jpg");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[1536]);
        }
        // A stored MAC is set so the test can check that clearing the cache also empties this
        // preference.
        SharePreUtil.putString(app, "_mac_mew", "aa:bb:cc:dd:ee:01");
        Activity a = openSettingsFromTheUserTab();
        // Logged out: the change-password row is hidden and the bottom button reads "log in now".
        assertEquals(View.GONE, a.findViewById(R.id.tx_update_password).getVisibility());
        assertEquals("立即登录", text(a.getWindow().getDecorView(), R.id.tx_login_out));
        assertEquals("1.50KB", text(a.getWindow().getDecorView(), R.id.tx_my_integral_value));
        a.findViewById(R.id.ly_clear_caches).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("您是否要清楚缓存？", text(confirm.getWindow().getDecorView(), R.id.comment_tx));
        confirm.findViewById(R.id.sure_bt).performClick();
        // Clearing finishes asynchronously, so the test waits for the success toast before it
        // checks the file, the size label and the preference.
        pump(() -> "清除缓存成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cached.exists());
        assertEquals("0.00M", text(a.getWindow().getDecorView(), R.id.tx_my_integral_value));
        assertEquals("", SharePreUtil.getString(app, "_mac_mew", "x"));
        // A second tap on the now-empty cache only brings the "no cache" toast.
        a.findViewById(R.id.ly_clear_caches).performClick();
        assertEquals("当前没有缓存！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateCheckSaysUpToDateOffersANewerVersionAndANetworkErrorKeepsTheUserLoggedIn() throws Exception {
        login(stub, "13800138000");
        Activity a = openSettingsFromTheUserTab();
        // With versionCode 1 in the stub's latest-version record, the check reports that the app
        // is up to date; with 2 it opens an UpdateDialog, which the cancel button then declines.
        stub.server.state.seed.getAsJsonObject("latestVersion").addProperty("versionCode", 1);
        a.findViewById(R.id.update_version_tx).performClick();
        pump(() -> "当前已是最新版本".equals(toast()));

        stub.server.state.seed.getAsJsonObject("latestVersion").addProperty("versionCode", 2);
        a.findViewById(R.id.update_version_tx).performClick();
        pump(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        assertEquals("版本更新", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();

        // Replaces the version route with a plain 500 reply, so the third check fails on the
        // network side.
        stub.server.on("/eshop-portal/appversion/get_latest_version", false,
                r -> new StubServer.Raw(500, "text/plain", "down".getBytes()));
        a.findViewById(R.id.update_version_tx).performClick();
        // Waits only until the latest toast is no longer the up-to-date message, so any error
        // toast satisfies it; the assertions then require that the user is still logged in and
        // that settings is still open.
        pump(() -> !"当前已是最新版本".equals(toast()));
        assertTrue(SharePreUtil.getBoolean(app, "isLogin", false));
        assertFalse(a.isFinishing());
    }

    @Test
    public void logOutTakesTheDeviceOffTheRouterClearsTheSessionAndHomeAsksToLogInAgain() throws Exception {
        login(stub, "13800138000");
        SharePreUtil.putString(app, "_mac_mew", "aa:bb:cc:dd:ee:01");
        // Marks the stored MAC as online at the stub router, so the test can see logout remove it.
        stub.server.state.online.add("aa:bb:cc:dd:ee:01");
        // MessageDto is an inner class, so it is created through a MessageListDto instance; saving
        // message 7 gives the later unread count something to clear.
        MessageListDto.MessageDto msg = new MessageListDto().new MessageDto();
        msg.id = 7;
        MessageLogDatabaseDao.getInstance(app).saveMessageLog(msg, 1);
        // Home is opened before logout so the test can check that the existing screen reacts to
        // the logout without being rebuilt.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("一键上网", text(main.getWindow().getDecorView(), R.id.bt_online_function));

        Activity a = openSettingsFromTheUserTab();
        assertEquals(View.VISIBLE, a.findViewById(R.id.tx_update_password).getVisibility());
        assertEquals("退出当前账号", text(a.getWindow().getDecorView(), R.id.tx_login_out));
        a.findViewById(R.id.tx_login_out).performClick();
        // Logout finishes settings; the checks that follow cover the router, the login flag, the
        // cookie, the unread count and the home button.
        pump(a::isFinishing);
        assertFalse(stub.server.state.online.contains("aa:bb:cc:dd:ee:01"));
        assertFalse(SharePreUtil.getBoolean(app, "isLogin", true));
        assertEquals("", SharePreUtil.getString(app, "_cookie", "x"));
        assertEquals(0, MessageLogDatabaseDao.getInstance(app).countUnRead());
        assertEquals("登录认证", text(main.getWindow().getDecorView(), R.id.bt_online_function));

        // After logout, settings shows the logged-out button again, and tapping it finishes
        // settings and starts LoginActivity.
        Activity again = openSettingsFromTheUserTab();
        assertEquals("立即登录", text(again.getWindow().getDecorView(), R.id.tx_login_out));
        again.findViewById(R.id.tx_login_out).performClick();
        pump(again::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutShowsTheVersionAndHelpDialsServiceAndOpensTheQuestionsPage() throws Exception {
        Activity set = openSettingsFromTheUserTab();
        set.findViewById(R.id.tx_about_us).performClick();
        Activity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(set).getNextStartedActivity()).setup().get();
        assertEquals("版本号：(V1.0.0)", text(about.getWindow().getDecorView(), R.id.version_tx));

        // Help is reached from the user tab itself, not from settings, so a second host and tab
        // are built the same way openSettingsFromTheUserTab builds them.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserCenterFragment tab = new UserCenterFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        tab.getView().findViewById(R.id.ly_healper).performClick();
        Activity help = Robolectric.buildActivity(HelperActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        help.findViewById(R.id.tx_service_dial).performClick();
        // The service row starts a dial intent with the support number rather than placing the
        // call.
        Intent dial = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:400-0000-000"), dial.getData());
        help.findViewById(R.id.tx_office_question).performClick();
        Intent web = shadowOf(help).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("常见问题", web.getStringExtra("title"));
        // Only the path suffix is checked, so the test does not depend on the server's base
        // address.
        assertTrue(web.getStringExtra("url").endsWith("/eshop-portal/uc/get_problemlist"));
    }
}
