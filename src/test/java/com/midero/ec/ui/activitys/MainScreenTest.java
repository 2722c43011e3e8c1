/*
 * Tests the main activity against a test server rule; freshProcess clears the app's statics before
 * each test. Helpers find the tab views by their msg_tx dot, read one tab's dot and send a back
 * key. The tests cover the tab labels and the double-back exit, and check that static tab managers
 * release a destroyed screen. They also cover the unread dot backed by the message database, and
 * requests that must not reach a destroyed screen. The last two exercise the update dialog and its
 * download service. Some tests hold the server state's monitor to delay replies until a chosen
 * moment.
 */
package com.midero.ec.ui.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briteno.lib.dialog.UpdateDialog;
import com.midero.ec.HomeTestKit;
import com.midero.ec.db.MessageLogDatabaseDao;
import com.midero.ec.net.RequestManager;
import com.midero.ec.net.config.RequestConfig;
import com.midero.ec.service.UpdateVersionService;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import static com.midero.ec.HomeTestKit.freshProcess;
import static com.midero.ec.HomeTestKit.login;
import static com.midero.ec.HomeTestKit.pump;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: its four tabs, the back-twice exit, the unread dot and the update check. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * A fresh test server for each test. Its state object also serves as the lock the tests below
     * hold to delay the server's answers.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();
    private final android.app.Application app = RuntimeEnvironment.getApplication();

    @Before
    public void fresh() throws Exception {
        freshProcess();
    }

    /** The tab indicators; Robolectric's TabHost keeps them in the host itself. */
    private static List<View> tabs(MainActivity a) {
        // Only children that contain a msg_tx view count as tabs, so any other child of the host
        // is skipped.
        ViewGroup host = (ViewGroup) a.findViewById(android.R.id.tabhost);
        List<View> tabs = new ArrayList<>();
        for (int i = 0; i < host.getChildCount(); i++) {
            if (host.getChildAt(i).findViewById(R.id.msg_tx) != null) tabs.add(host.getChildAt(i));
        }
        return tabs;
    }

    private static TextView dot(MainActivity a, int tab) {
        return (TextView) tabs(a).get(tab).findViewById(R.id.msg_tx);
    }

    private static boolean back(MainActivity a) {
        // Sends only ACTION_DOWN with no matching ACTION_UP. The result tells whether the activity
        // consumed the key.
        return a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void fourTabsHomeFirstBackTwiceExitsAndTheNextMainActivityGetsWorkingTabs() throws Exception {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        List<String> labels = new ArrayList<>();
        for (View tab : tabs(first.get())) {
            labels.add(((TextView) tab.findViewById(R.id.textview)).getText().toString());
        }
        // Labels in tab order. Index 2 is the tab whose dot the unread tests check.
        assertEquals(Arrays.asList("上网", "发现", "消息", "我的"), labels);
        assertNotNull(first.get().findViewById(R.id.bt_online_function));

        // The first back only shows the exit toast, and the activity stays alive.
        back(first.get());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(first.get().isFinishing());
        // A second consecutive back finishes the activity.
        back(first.get());
        assertTrue(first.get().isFinishing());
        // Runs the rest of the lifecycle so the destroy path executes before the statics are
        // checked.
        first.pause().stop().destroy();
        // nothing static keeps the destroyed screen, its tab host or its tab views
        assertNull(DefaultTabMenuManager.instance);
        assertNull(TabMenuManager.mTabHost);

        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // The recreated instance must rebuild all four tabs and show tab 0 again.
        c.recreate(); // as a rotation does
        MainActivity second = c.get();
        assertEquals(4, tabs(second).size());
        assertNotNull(second.findViewById(R.id.bt_online_function));
        assertEquals(0, TabMenuManager.getCurrentTab());
        // setTableMsgBorder is static, so it must reach whichever screen is currently live.
        DefaultTabMenuManager.setTableMsgBorder(2, View.VISIBLE);
        assertEquals(View.VISIBLE, dot(second, 2).getVisibility());

        // launched again over it: the older one's end leaves the newer one's tabs working
        MainActivity third = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The second screen is destroyed after the third is created. Its teardown must not clear
        // the statics the third screen now relies on.
        c.pause().stop().destroy();
        DefaultTabMenuManager.setTableMsgBorder(2, View.VISIBLE);
        assertEquals(View.VISIBLE, dot(third, 2).getVisibility());
    }

    @Test
    public void unreadDotShowsWhileUnreadMessagesAreStored() throws Exception {
        login(stub, "13800000001");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the welcome message (180) and the system notice (181)
        pump(() -> MessageLogDatabaseDao.getInstance(app).countUnRead() == 2);
        assertEquals(View.VISIBLE, dot(a, 2).getVisibility());

        // Marks the stored messages read, which brings the unread count to 0, as asserted at the
        // end.
        MessageLogDatabaseDao.getInstance(app).setIsReader(2);
        MainActivity next;
        synchronized (stub.server.state) { // holds the server's answers until the dot is set
            next = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Forces the dot visible while replies are held. After the lock is released, GONE can
            // only come from the new screen's own unread check.
            DefaultTabMenuManager.setTableMsgBorder(2, View.VISIBLE);
        }
        pump(() -> dot(next, 2).getVisibility() == View.GONE);
        assertEquals(0, MessageLogDatabaseDao.getInstance(app).countUnRead());
    }

    @Test
    public void repliesThatArriveAfterTheMainScreenIsDestroyedAreNotDelivered() throws Exception {
        login(stub, "13800000001");
        AtomicBoolean freeHoursDone = new AtomicBoolean();
        // The URL for request id 189. The finished listener matches on it by prefix because the
        // request adds parameters.
        String freeHours = RequestConfig.getRequstUrl(app, 189);
        // The result is unused; the call only makes sure the manager exists before its queue is
        // read.
        RequestManager.getInstance(app);
        HomeTestKit.queue().addRequestFinishedListener(
                r -> { if (r.getUrl().startsWith(freeHours)) freeHoursDone.set(true); });
        synchronized (stub.server.state) { // holds the home tab's requests, 189 among them
            ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
            // Two backs finish the screen, and it is destroyed while its home-tab requests are
            // still held by the lock.
            back(c.get());
            back(c.get());
            c.pause().stop().destroy();
        }
        // its reply now comes back to a destroyed screen: a delivery would crash in HomeFragment.setLingQu
        pump(freeHoursDone::get);
    }

    @Test
    public void aNewMainScreenSendsTheWiFiRequestsAsItsOwn() throws Exception {
        login(stub, "13800000002");
        // Stores the leased MAC under the _mac_mew key and joins the 9WIFI network. With both in
        // place the home tab's login to the network can complete.
        SharePreUtil.putString(app, "_mac_mew", HomeTestKit.LEASED_MAC);
        HomeTestKit.wifi("9WIFI");
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits for the online status text, which appears only after the full WiFi request chain
        // has succeeded.
        pump(() -> "已成功上网".equals(((TextView) first.get().findViewById(R.id.tx_wifi_statue)).getText().toString()));
        first.pause().stop().destroy();
        List<String> stale = new ArrayList<>();
        // (the first screen's own log thread, HomeFragment.synWiFiLog, may still send its log; a request
        // that was still under way when the first screen ended finishes here as cancelled)
        HomeTestKit.queue().addRequestFinishedListener(r -> { if (r.getTag() == first.get() && !r.isCanceled() && !r.getUrl().endsWith("send_auth_log")) stale.add(r.getUrl()); });
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The second screen repeats the whole chain; the listener above records any of its
        // requests still tagged with the first screen.
        pump(() -> "已成功上网".equals(((TextView) second.findViewById(R.id.tx_wifi_statue)).getText().toString()));
        // none of them belongs to the destroyed screen, whose end would not cancel them
        assertEquals("[]", stale.toString());
    }

    private static UpdateDialog updateDialog() throws InterruptedException {
        // The version check answers asynchronously, so this waits until the latest dialog is an
        // UpdateDialog that is showing.
        pump(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog && ShadowDialog.getLatestDialog().isShowing());
        return (UpdateDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void newerVersionOffersAnUpdateThatDownloadsFromTheServer() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog d = updateDialog();
        assertEquals("版本更新", ((TextView) d.findViewById(R.id.title)).getText().toString());
        assertEquals("修复已知问题", ((TextView) d.findViewById(R.id.content)).getText().toString());
        assertEquals(View.VISIBLE, d.findViewById(R.id.btn_cancel).getVisibility());

        // Confirming starts the download service, with the apk address in the url extra.
        d.findViewById(R.id.btn_confirm_ok).performClick();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(UpdateVersionService.class.getName(), service.getComponent().getClassName());
        assertEquals("http://app.example/eshop-portal/download/freewifi.apk", service.getStringExtra("url"));

        // Robolectric does not run started services, so the service is created and given
        // startCommand by hand, with flags 0 and start id 1.
        Robolectric.buildService(UpdateVersionService.class, service).create().startCommand(0, 1);
        // The download runs off the main thread; the install activity is started only once it
        // completes.
        pump(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        File apk = new File(install.getData().getPath());
        // The saved file must hold exactly the body the server sent for the apk.
        assertEquals("apk 1.1.0", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    @Test
    public void forcedUpdateHidesTheCancelButton() throws Exception {
        // The seed is changed before the screen is built, so the version check already sees
        // updateStatus 1, which makes the update forced.
        stub.server.state.seed.getAsJsonObject("latestVersion").addProperty("updateStatus", 1);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(View.GONE, updateDialog().findViewById(R.id.btn_cancel).getVisibility());
    }
}
