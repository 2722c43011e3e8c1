/*
 * Tests the app's web screens: the shared web view activity, its chrome client, the JavaScript
 * bridge, the customer service page and the discover tab's browser. Most checks drive the
 * WebView's clients through Robolectric's shadow WebView, standing in for page loads, errors,
 * links, history and alerts. Bridge calls run on a separate thread as a page's would, and the test
 * waits for their results. The stub server supplies the login state, duty hours and find-page
 * entries.
 */
package com.midero.ec.ui.web;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.midero.ec.GoldTestKit;
import com.midero.ec.ui.MsgTestBase;
import com.midero.ec.ui.activitys.DefaultTabMenuManager;
import com.midero.ec.ui.activitys.MainActivity;
import com.midero.ec.ui.activitys.TabMenuManager;
import com.midero.ec.ui.activitys.home.KeFuActivity;
import com.midero.ec.ui.activitys.user.LoginActivity;
import com.midero.ec.ui.mian.fragments.FindFragment;
import com.midero.ec.ui.web.js.WebNativeJavascript;
import com.midero.ec.utils.SharePreUtil;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.taltevik.freewifi.R;
import com.unionpay.uppay.PayActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Web pages: CommonWebViewActivity, MyWebChromeClient, the JS bridge JWAppJsObject, and the customer-service page KeFuActivity. */
public class WebPagesTest extends MsgTestBase {

    @After
    public void unpaid() {
        // Payment success is a static flag, so it is reset after each test to keep one test's
        // payment from leaking into the next.
        PayTask.paid = false;
    }

    private CommonWebViewActivity open(String title, String url) {
        // The screen takes its title and start address from the intent's extras.
        Intent i = new Intent(app, CommonWebViewActivity.class).putExtra("title", title).putExtra("url", url);
        return Robolectric.buildActivity(CommonWebViewActivity.class, i).setup().get();
    }

    private static WebView web(CommonWebViewActivity a) {
        // The WebView sits inside the pull-to-refresh wrapper.
        return ((PullToRefreshWebView) a.findViewById(R.id.act_web_view)).getRefreshableView();
    }

    @Test
    public void pageShowsTitleAndUrlWithNoNetworkViewRetryPullAndBack() throws Exception {
        CommonWebViewActivity a = open("常见问题", "http://app.example/help/faq.html");
        WebView web = web(a);
        ShadowWebView sw = shadowOf(web);
        assertEquals("常见问题", text(a.findViewById(android.R.id.content), R.id.title_tx));
        assertEquals("http://app.example/help/faq.html", sw.getLastLoadedUrl());

        // Error code -2 swaps the page for the no-network view.
        sw.getWebViewClient().onReceivedError(web, -2, "no network", "http://app.example/help/faq.html");
        assertTrue(a.findViewById(R.id.ly_nonet).isShown());
        assertFalse(a.findViewById(R.id.act_web_view).isShown());
        click(a.findViewById(R.id.network_retry_btn));
        // Retry reloads the page once; the page finishing then brings the web view back.
        assertEquals(1, sw.getReloadInvocations());
        sw.getWebViewClient().onPageStarted(web, "http://app.example/help/faq.html", null);
        sw.getWebViewClient().onPageFinished(web, "http://app.example/help/faq.html");
        assertTrue(a.findViewById(R.id.act_web_view).isShown());
        assertFalse(a.findViewById(R.id.ly_nonet).isShown());

        // a device's WebView takes the finger; Robolectric's has no size, so its frame takes it
        ((View) web.getParent()).setOnTouchListener((v, e) -> true);
        GoldTestKit.pull(a.findViewById(R.id.act_web_view), 700);
        // A 700 px pull reloads the page a second time.
        await(() -> sw.getReloadInvocations() == 2);
        // After the pull the header shows the last update time, which begins with the year.
        assertTrue(((TextView) a.findViewById(R.id.pull_to_refresh_sub_text)).getText().toString().startsWith("上次更新 20"));

        sw.getWebViewClient().shouldOverrideUrlLoading(web, "http://app.example/help/q1.html");
        // A link on the same site loads in the view.
        assertEquals("http://app.example/help/q1.html", sw.getLastLoadedUrl());
        // a link to another site goes to the system's browser, not into the view with the bridge
        sw.getWebViewClient().shouldOverrideUrlLoading(web, "http://news.example.com/wifi.html");
        assertEquals("http://app.example/help/q1.html", sw.getLastLoadedUrl());
        assertEquals("http://news.example.com/wifi.html", shadowOf(a).getNextStartedActivity().getDataString());
        // Keys other than back are not consumed.
        assertFalse(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        sw.pushEntryToHistory("http://app.example/help/faq.html");
        sw.pushEntryToHistory("http://app.example/help/q1.html");
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // With history to go back to, back goes back a page and the screen stays open.
        assertEquals(1, sw.getGoBackInvocations());
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // With no history left, back closes the screen.
        assertTrue(a.isFinishing());

        // a banner of another site opens in the system's browser; a download no app takes is let be
        CommonWebViewActivity ad = open("广告", "http://shop.example.com/sale.html");
        // The other site's address is never loaded in the view; the screen hands it on and
        // finishes.
        assertEquals(null, shadowOf(web(ad)).getLastLoadedUrl());
        assertEquals("http://shop.example.com/sale.html", shadowOf(ad).getNextStartedActivity().getDataString());
        assertTrue(ad.isFinishing());
        // Now starting an intent that no app takes throws, so the download call below passes only
        // if the listener copes with that.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        sw.getDownloadListener().onDownloadStart("http://app.example/help/guide.rar", "", "", "application/x-rar-compressed", 1024);
    }

    @Test
    public void chromeClientShowsAlertsInTheDialogAndTheTitleAndProgress() throws Exception {
        CommonWebViewActivity a = open(null, "http://app.example/a.html");
        WebView web = web(a);
        MyWebChromeClient chrome = (MyWebChromeClient) shadowOf(web).getWebChromeClient();
        JsResult result = new JsResult(null) { };
        // An alert is shown in the app's own dialog under the 温馨提示 title, and returning true tells
        // the WebView the client handled it.
        assertTrue(chrome.onJsAlert(web, "http://app.example/a.html", "请先登录", result));
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.comment_tx).getRootView();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("温馨提示", text(dialog, R.id.title_tx));
        assertEquals("请先登录", text(dialog, R.id.comment_tx));
        click(dialog.findViewById(R.id.ok_bt));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // a confirm waits for the user: 确定 answers true, the back key cancels
        List<Boolean> answers = new ArrayList<>();
        chrome.onJsConfirm(web, "http://app.example/a.html", "确定删除？", new JsResult(r -> answers.add(r.getResult())) { });
        // The click goes through the view found for the alert, so this relies on the confirm using
        // that same dialog.
        click(dialog.findViewById(R.id.ok_bt));
        assertEquals("[true]", answers.toString());
        JsResult back = new JsResult(null) { };
        chrome.onJsConfirm(web, "http://app.example/a.html", "确定删除？", back);
        assertFalse(shadowOf(back).wasCancelled());
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling the dialog cancels the result once the main looper has run.
        assertTrue(shadowOf(back).wasCancelled());

        chrome.onReceivedTitle(web, "一二三四五六七八九十十一");
        // Received titles are cut to their first 10 characters.
        assertEquals("一二三四五六七八九十", text(a.findViewById(android.R.id.content), R.id.title_tx));
        chrome.onProgressChanged(web, 40);
        // Page progress goes straight into the progress bar.
        assertEquals(40, ((ProgressBar) a.findViewById(R.id.web_loding_progressbar)).getProgress());
    }

    @Test
    public void bridgeAnswersLoginAndTokenOpensLoginBadgesTheCartAndHandsOnPayments() throws Exception {
        // The main screen is started first so the cart badge on its tab can be checked.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        CommonWebViewActivity a = open("商城", "http://app.example/shop.html");
        WebNativeJavascript js = (WebNativeJavascript) shadowOf(web(a)).getJavascriptInterface("JWAppJsObject");
        assertFalse(js.isLogin());
        // Logged out, the bridge answers false and an empty token.
        assertEquals("", js.getToken());
        SharePreUtil.putBoolean(a, "isLogin", true);
        SharePreUtil.putString(a, "_login_token", "tk1");
        // Both answers come from the prefs, so setting them changes the bridge's answers at once.
        assertTrue(js.isLogin());
        assertEquals("tk1", js.getToken());
        js.toLogin();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // pages call the bridge on WebView's own thread
        bridgeThread(() -> js.updateCartGoodsNum(3));
        // The cart count is stored in the prefs and shown as a badge beside the third tab's text.
        await(() -> SharePreUtil.getInt(a, "_ec_cart_num", 0) == 3);
        TextView tab = DefaultTabMenuManager.getMenuManagerInstance(main).getTabTextView(2);
        TextView badge = (TextView) ((ViewGroup) tab.getParent()).getChildAt(1);
        assertEquals("3", badge.getText().toString());
        assertTrue(badge.isShown());

        bridgeThread(() -> js.toNativePay(1, ""));
        // Empty order data fails before any payment starts.
        awaitToast("支付失败,请求支付数据出错！");
        bridgeThread(() -> js.toNativePay(1, "partner=\\\"2088\\\"&total_fee=\\\"1.00\\\""));
        // With PayTask.paid false the payment comes back as cancelled by the user.
        awaitToast("用户取消了支付！");
        PayTask.paid = true;
        bridgeThread(() -> js.toNativePay(1, "partner=\\\"2088\\\""));
        awaitToast("支付成功！");
        // Type 2 trims the surrounding spaces and passes the rest as the tn extra to the payment
        // plugin, started for a result.
        bridgeThread(() -> js.toNativePay(2, " tn-2024 "));
        await(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent pay = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("tn-2024", pay.getStringExtra("tn"));
        PayActivity plugin = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
        // The plugin's result is handed back to the web screen, which shows it as a cancellation.
        shadowOf(a).receiveResult(pay, shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
        assertEquals("用户取消了支付！", toast());
    }

    private static void bridgeThread(Runnable call) throws InterruptedException {
        // Toasts are cleared first so the wait that follows sees only the toast from this call.
        org.robolectric.shadows.ShadowToast.reset();
        Thread t = new Thread(call, "JavaBridge");
        t.start();
        // Joining makes the bridge call finish before the test goes on; anything it posts to the
        // main thread is awaited afterwards.
        t.join();
    }

    @Test
    public void customerServiceLoadsTheHelpPageAndDialsOnlyInDutyHours() throws Exception {
        int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // The duty window starts two hours from now and lasts an hour, wrapping past midnight: at
        // 23 h it reads 01:00-02:00.
        stub.server.msg.kfHours = String.format("%02d:00-%02d:00", (h + 2) % 24, (h + 3) % 24);
        KeFuActivity a = Robolectric.setupActivity(KeFuActivity.class);
        WebView web = (WebView) a.findViewById(R.id.mWebView);
        assertEquals("http://help-site.example/app/help/help.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getJavascriptInterface("JWAppJsObject") instanceof WebNativeJavascript);
        TextView hours = (TextView) a.findViewById(R.id.kf_date);
        await(() -> hours.getText().length() > 0);
        click(a.findViewById(R.id.kefu_phone_tx));
        assertEquals("亲，请在客服值班时间内联系客服！", toast());
        // Outside duty hours the phone button only shows a toast and starts nothing.
        assertEquals(null, shadowOf(a).getNextStartedActivity());

        // Now the window covers the current hour, e.g. 09:00-10:59 at 9 h.
        stub.server.msg.kfHours = String.format("%02d:00-%02d:59", h, (h + 1) % 24);
        stub.server.msg.kfPhone = "400-123-4567";
        KeFuActivity b = Robolectric.setupActivity(KeFuActivity.class);
        await(() -> ((TextView) b.findViewById(R.id.kf_date)).getText().toString().equals(stub.server.msg.kfHours));
        click(b.findViewById(R.id.kefu_phone_lay));
        Intent dial = shadowOf(b).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // In duty hours the phone row opens the dialler with the number from the server.
        assertEquals("tel:400-123-4567", dial.getDataString());

        WebView help = (WebView) b.findViewById(R.id.mWebView);
        shadowOf(help).getWebViewClient().shouldOverrideUrlLoading(help, "http://news.example.com/wifi.html");
        assertEquals("http://help-site.example/app/help/help.html", shadowOf(help).getLastLoadedUrl());
        // A link to another site leaves the help page loaded and opens the link outside the app; a
        // link on the help site loads in place.
        assertEquals("http://news.example.com/wifi.html", shadowOf(b).getNextStartedActivity().getDataString());
        shadowOf(help).getWebViewClient().shouldOverrideUrlLoading(help, "http://help-site.example/app/help/wifi.html");
        assertEquals("http://help-site.example/app/help/wifi.html", shadowOf(help).getLastLoadedUrl());

        click(b.findViewById(R.id.left_bt));
        // The left header button closes the page.
        assertTrue(b.isFinishing());
    }

    @Test
    public void discoverTabLoadsItsStartPageWithBackForwardRefreshNoNetworkAndPull() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        TabMenuManager.setCurrentTab(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        PullToRefreshWebView ptr = (PullToRefreshWebView) main.findViewById(R.id.act_web_view);
        WebView web = ptr.getRefreshableView();
        ShadowWebView sw = shadowOf(web);
        // The discover tab's browser starts on this page.
        assertEquals("http://hao.uc.cn", sw.getLastLoadedUrl());

        sw.pushEntryToHistory("http://hao.uc.cn");
        sw.pushEntryToHistory("http://hao.uc.cn/news");
        click(main.findViewById(R.id.go_back));
        assertEquals(1, sw.getGoBackInvocations());
        click(main.findViewById(R.id.go_right_back));
        assertEquals(1, sw.getGoForwardInvocations());
        click(main.findViewById(R.id.refresh_view));
        // The back, forward and refresh buttons each make one call on the WebView.
        assertEquals(1, sw.getReloadInvocations());
        web.loadUrl("http://p.example/prepare/_login.html");
        click(main.findViewById(R.id.refresh_view));
        // On this login page, refresh loads the start page instead of reloading.
        assertEquals("http://hao.uc.cn", sw.getLastLoadedUrl());

        sw.getWebViewClient().onReceivedError(web, -2, "no network", "http://hao.uc.cn");
        assertTrue(main.findViewById(R.id.ly_nonet).isShown());
        sw.getWebViewClient().onPageStarted(web, "http://hao.uc.cn", null);
        sw.getWebViewClient().onPageFinished(web, "http://hao.uc.cn");
        assertFalse(main.findViewById(R.id.ly_nonet).isShown());
        assertTrue(web.isShown());

        web.loadUrl("http://hao.uc.cn/news");
        ((View) web.getParent()).setOnTouchListener((v, e) -> true);
        GoldTestKit.pull(ptr, 700);
        // A pull from a subpage loads the start page again rather than reloading the subpage.
        await(() -> "http://hao.uc.cn".equals(sw.getLastLoadedUrl()));
        assertTrue(((TextView) ptr.findViewById(R.id.pull_to_refresh_sub_text)).getText().toString().startsWith("上次更新 20"));
    }

    @Test
    public void findPageListDropsTheRowsPastElevenThatARefreshNoLongerHas() throws Exception {
        JsonArray ads = stub.server.state.seed.getAsJsonArray("findAds");
        for (int i = 3; i <= 13; i++) {
            // Eleven entries, numbered 3 to 13, join the seeded find list.
            ads.add(new JsonParser().parse("{\"title\":\"发现" + i + "\",\"url\":\"http://app.example/eshop-portal/find/" + i + "\",\"coverPicturePath\":\"\"}"));
        }
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FindFragment f = new FindFragment();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
        a.getSupportFragmentManager().executePendingTransactions();
        ListView list = (ListView) f.getView().findViewById(R.id.listview);
        // The list counts 2 rows after loading.
        await(() -> list.getCount() == 2);

        while (ads.size() > 2) ads.remove(2);
        GoldTestKit.pull(f.getView().findViewById(R.id.find_framelayout), 600);
        // The refresh shows a progress dialog and closes it when done, and the list then counts no
        // rows.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, list.getCount());
    }
}
