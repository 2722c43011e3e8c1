/*
 * Tests the user tab's fragment on its own, in a plain host activity, against the stub server. It
 * covers the logged-in and logged-out views, the gold balance and expiry, pull to refresh and
 * where each row leads. It also covers an expired session and the share popup. A test stores the
 * login state and prefs first and then calls open, because the fragment reads them when it starts.
 * Later changes are picked up by a pull, a broadcast or a pause and resume of the host.
 */
package com.midero.ec.ui.mian.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.google.gson.JsonParser;
import com.midero.ec.ui.activitys.user.FeedBackActivity;
import com.midero.ec.ui.activitys.user.GoldHistoryActivity;
import com.midero.ec.ui.activitys.user.HelperActivity;
import com.midero.ec.ui.activitys.user.LoginActivity;
import com.midero.ec.ui.activitys.user.MOrderListActivity;
import com.midero.ec.ui.activitys.user.MyIntegralListActivity;
import com.midero.ec.ui.activitys.user.RechargeCenterActivity;
import com.midero.ec.ui.activitys.user.UpdateUserInfoActivity;
import com.midero.ec.ui.activitys.user.UserSetActivity;
import com.midero.ec.ui.web.CommonWebViewActivity;
import com.midero.ec.utils.SharePreUtil;
import com.midero.stub.State;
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
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import static com.midero.ec.HomeTestKit.freshProcess;
import static com.midero.ec.HomeTestKit.login;
import static com.midero.ec.GoldTestKit.pull;
import static com.midero.ec.HomeTestKit.pump;
import static com.midero.ec.GoldTestKit.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user tab: its two states, the balance and expiry, pull to refresh, its rows and the share popup. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterFragmentTest {
    /**
     * Gives each test its own stub server, which login, the avatar file and the token request go
     * through.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Kept so the host can be paused and resumed, making the fragment read the login state again.
     */
    private ActivityController<FragmentActivity> host;
    private FragmentActivity activity;
    /**
     * The fragment's root view, set by open; every lookup in the tests goes through it.
     */
    private View tab;

    @Before
    public void fresh() throws Exception {
        // Resets the app's state before each test, so prefs and login from an earlier test do not
        // leak in.
        freshProcess();
    }

    /** The tab's fragment, hosted as the main screen's tab host adds it. */
    private void open() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = host.get();
        UserCenterFragment f = new UserCenterFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
        // Running the pending transaction at once gives the fragment its view before getView is
        // called.
        activity.getSupportFragmentManager().executePendingTransactions();
        tab = f.getView();
    }

    @Test
    public void loggedInShowsAvatarProfileGoldAndRelayedExpiryAndPullReloadsThem() throws Exception {
        // The test changes this user's gold and expiry on the stub, and the tab's next loads show
        // the new values.
        State.User u = login(stub, "13800138000");
        u.gold = 42;
        SharePreUtil.putString(app, "_nickname", "小明");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 7 by 5 image is served as the avatar; its width of 7 later tells it apart from any
        // default picture.
        android.graphics.Bitmap.createBitmap(7, 5, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        stub.server.state.files.put("/head/1.png", new StubServer.Raw(200, "image/png", png.toByteArray()));
        SharePreUtil.putString(app, "_head_img_url", "http://app.example/head/1.png");
        open();
        // Values arrive from the server asynchronously, so the test pumps until the gold shows
        // before checking the rest.
        pump(() -> text(tab, R.id.uc_gold_tx).equals("42"));
        assertEquals("小明", text(tab, R.id.nickname_tx));
        assertEquals("13800138000", text(tab, R.id.mobile_tx));
        ImageView avatar = (ImageView) tab.findViewById(R.id.iv_userphoto);
        pump(() -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 7);

        // The expiry text comes in by broadcast and is shown as sent, prefix included.
        activity.sendBroadcast(new Intent("usercenter_broadcast").putExtra("time", "到期时间：2030-01-01 08:00"));
        pump(() -> text(tab, R.id.time_tx).equals("到期时间：2030-01-01 08:00"));

        // a pull reloads the gold, and with a MAC stored the expiry too
        u.gold = 47;
        SharePreUtil.putString(app, "_mac_mew", "02:00:00:00:00:01");
        // The token is fetched with the current session, so this must follow login.
        SharePreUtil.putString(app, "_wifi_token", wifiToken());
        // A 600 px pull on the refresh frame starts the reload.
        pull(tab.findViewById(R.id.auto_uc_framelayout), 600);
        pump(() -> text(tab, R.id.uc_gold_tx).equals("47"));
        // The expected text is built with the same pattern the tab shows, from the stub user's
        // expiry time.
        String expiry = "到期时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(u.expiry));
        pump(() -> text(tab, R.id.time_tx).equals(expiry));

        u.expiry = System.currentTimeMillis() - 1000;
        pull(tab.findViewById(R.id.auto_uc_framelayout), 600);
        // An expiry in the past is shown as this notice instead of a date.
        pump(() -> text(tab, R.id.time_tx).equals("到期时间：您的时长不足！"));

        // logged out (as 设置's 退出 leaves the prefs), the page comes back without the last user's values
        SharePreUtil.putBoolean(app, "isLogin", false);
        // Pausing and resuming the host makes the tab read the cleared login flag.
        host.pause().resume();
        assertEquals("未登录", text(tab, R.id.nickname_tx));
        // The mobile number is blanked rather than left with the previous user's value.
        assertEquals("", text(tab, R.id.mobile_tx));
    }

    /** A WiFi token of the logged-in user, as the home tab stores it (132). */
    private String wifiToken() throws Exception {
        // Asks the stub for a token as the logged-in user by sending the session cookie stored in
        // the prefs.
        HttpURLConnection c = (HttpURLConnection) new URL("http://app.example/eshop-portal/uc/get_token").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Cookie", SharePreUtil.getString(app, "_cookie", ""));
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            // The reply's JSON object holds the token at data.token.
            return new JsonParser().parse(in).getAsJsonObject().getAsJsonObject("data").get("token").getAsString();
        }
    }

    @Test
    public void loggedOutShowsBlankValuesAndRowsOpenTheirScreensBehindTheLoginGate() throws Exception {
        open();
        assertEquals("未登录", text(tab, R.id.nickname_tx));
        // Logged out, the gold is blank and the expiry has only its prefix.
        assertEquals("", text(tab, R.id.uc_gold_tx));
        assertEquals("到期时间：", text(tab, R.id.time_tx));
        // Each pair is a view id and the screen its click opens. Rows behind the login gate open
        // LoginActivity while logged out; settings, recharge, integral and help open directly.
        Object[][] rows = {{R.id.iv_userphoto, LoginActivity.class}, {R.id.bt_sets, UserSetActivity.class},
                {R.id.recharge_bt, RechargeCenterActivity.class}, {R.id.ly_gold, LoginActivity.class},
                {R.id.ly_my_order, LoginActivity.class}, {R.id.ly_my_integral, MyIntegralListActivity.class},
                {R.id.ly_my_time, LoginActivity.class}, {R.id.ly_healper, HelperActivity.class},
                {R.id.ly_feedback, LoginActivity.class}};
        for (Object[] row : rows) assertOpens(row);

        // Only the login flag is set. The gate reads this pref, so the gated rows now open their
        // own screens.
        SharePreUtil.putBoolean(app, "isLogin", true);
        Object[][] gated = {{R.id.iv_userphoto, UpdateUserInfoActivity.class}, {R.id.ly_gold, GoldHistoryActivity.class},
                {R.id.ly_my_order, MOrderListActivity.class}, {R.id.ly_feedback, FeedBackActivity.class}};
        for (Object[] row : gated) assertOpens(row);
        Intent web = assertOpens(new Object[] {R.id.ly_my_time, CommonWebViewActivity.class});
        // The time row opens the shared web view screen with this title.
        assertEquals("时长消费记录", web.getStringExtra("title"));
    }

    private Intent assertOpens(Object[] row) {
        // getNextStartedActivity takes the intent off the queue, so each call checks only the
        // screen its own click opened.
        tab.findViewById((Integer) row[0]).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void anExpiredSessionLogsOutAndOpensLogin() throws Exception {
        login(stub, "13800138001");
        // A cookie the stub server does not know stands for an expired session.
        SharePreUtil.putString(app, "_cookie", "JSESSIONID=gone");
        open();
        pump(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Opening the tab then clears the login flag and starts the login screen.
        assertFalse(SharePreUtil.getBoolean(app, "isLogin", true));
    }

    @Test
    public void shareShowsThePopupAndItsCloseControlsAndBackCloseIt() throws Exception {
        open();
        PopupWindow popup = showShare();
        // The popup closes from the close image, from a touch on the close text and from the back
        // key.
        popup.getContentView().findViewById(R.id.close_img).performClick();
        assertFalse(popup.isShowing());

        // The first popup reference is kept, so these checks hold only if the tab shows the same
        // PopupWindow each time.
        showShare();
        View close = popup.getContentView().findViewById(R.id.close_tx);
        // A touch-down alone, with no touch-up, closes the popup.
        close.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse(popup.isShowing());

        showShare();
        // The back key is sent as a down and an up to the popup's root view.
        popup.getContentView().getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        popup.getContentView().getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(popup.isShowing());
    }

    private PopupWindow showShare() {
        tab.findViewById(R.id.ly_share).performClick();
        // Running the main looper lets any posted showing of the popup happen before it is looked
        // up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }
}
