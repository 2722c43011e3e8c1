package com.midero.ec;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.midero.ec.db.MessageLogDatabaseDao;
import com.midero.ec.db.WiFiAuthLogDatabaseDao;
import com.midero.ec.utils.SharePreUtil;
import com.midero.stub.State;
import com.midero.stub.StubServerRule;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Drives the home area's tests: a fresh process, the device's WiFi, a logged-in user, waiting. */
public class HomeTestKit {
    /** The MAC the stand-in router leases to this machine (stub-data.json). */
    public static final String LEASED_MAC = "02:1a:2b:3c:4d:5e";

    /**
     * Robolectric keeps the app's static singletons between tests; a new process would not. The
     * last test's requests are cancelled, so that no late answer reaches this one.
     */
    public static void freshProcess() throws Exception {
        RequestQueue queue = queue();
        if (queue != null) {
            queue.cancelAll(r -> true);
            queue.stop();
        }
        clear("com.midero.ec.ui.activity.wifi.LatestWiFiBusinessHelper", "mainHelper");
        clear("com.midero.ec.db.MessageLogDatabaseDao", "instance");
        clear("com.midero.ec.db.WiFiAuthLogDatabaseDao", "instance");
        clear("com.midero.ec.net.RequestManager", "mRequestManager");
        clear("com.midero.ec.ui.dialog.DialogUtil", "contentView");
        clear("com.midero.ec.ui.activitys.DefaultTabMenuManager", "instance");
        clear("com.midero.ec.ui.activitys.TabMenuManager", "mTabHost");
        MyApplication.auth_http_error = false;
        // on this test's database before any late answer of an earlier test can open an old one
        MessageLogDatabaseDao.getInstance(RuntimeEnvironment.getApplication());
        WiFiAuthLogDatabaseDao.getInstance(RuntimeEnvironment.getApplication());
    }

    /** The app's Volley queue as RequestManager holds it; null before RequestManager is made. */
    public static RequestQueue queue() throws Exception {
        Object requests = field("com.midero.ec.net.RequestManager", "mRequestManager").get(null);
        return requests == null ? null : (RequestQueue) field("com.midero.ec.net.RequestManager", "mRequestQueue").get(requests);
    }

    private static void clear(String cls, String name) throws Exception {
        field(cls, name).set(null, null);
    }

    private static Field field(String cls, String name) throws Exception {
        Field f = Class.forName(cls).getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Runs the main looper until the condition holds, for at most 20 s. */
    public static void pump(BooleanSupplier until) throws InterruptedException {
        pump(until, () -> "");
    }

    /** The same, naming what was seen when it times out. */
    public static void pump(BooleanSupplier until, Supplier<String> seen) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!until.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out; seen: " + seen.get());
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A registered user, logged in on the device as LoginActivity leaves it. */
    public static State.User login(StubServerRule stub, String mobile) {
        State.User u = stub.server.state.addUser(mobile, "pw");
        String sid = stub.server.state.newToken();
        stub.server.state.sessions.put(sid, u);
        Context c = RuntimeEnvironment.getApplication();
        SharePreUtil.putBoolean(c, "isLogin", true);
        SharePreUtil.putString(c, "_userid", String.valueOf(u.id));
        SharePreUtil.putString(c, "_username", mobile);
        SharePreUtil.putString(c, "_mobile", mobile);
        SharePreUtil.putString(c, "_cookie", "JSESSIONID=" + sid);
        return u;
    }

    /** WiFi on and connected to the named network (null: WiFi on, not connected). */
    public static void wifi(String ssid) throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        WifiManager wm = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        if (ssid != null) {
            shadowOf(info).setSSID("\"" + ssid + "\"");
            shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
            shadowOf(info).setRssi(-60);
        }
        shadowOf(wm).setConnectionInfo(info);
        NetworkInfo net = ShadowNetworkInfo.newInstance(ssid != null ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, ssid != null);
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ssid != null ? net : null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, net);
    }
}
