/*
 * Base for the Robolectric tests of the payment screens: a JUnit rule supplies a server whose
 * in-memory State and pay orders the tests read and change directly. Each test starts from a fresh
 * process state and ends with the static paid flags on PayTask, PayActivity and WXAPIFactory set
 * back to false. login registers a user with a new session in the server state and writes the
 * preference keys the app reads, and order() then sends that session's cookie with its purchase
 * request. await drives the main looper until a condition holds, and started, toast and awaitToast
 * are built on it.
 */
package com.midero.ec.ui.activitys.user;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.midero.ec.HomeTestKit;
import com.midero.ec.utils.SharePreUtil;
import com.midero.stub.PayApi;
import com.midero.stub.State;
import com.midero.stub.StubServerRule;
import com.taltevik.freewifi.R;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.uppay.PayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;

/** Shared steps of the recharge, pay and order tests: the stand-in server, a logged-in user, waiting. */
@RunWith(RobolectricTestRunner.class)
public abstract class PayAreaTest {
    /**
     * Each test gets the server from this rule; login and order write into its state, and orders()
     * reads its pay records.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();
    protected final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by login; orders() and order() read its mobile, so calling them before login throws a
     * NullPointerException.
     */
    protected State.User user;

    @Before
    public void fresh() throws Exception {
        HomeTestKit.freshProcess();
    }

    @After
    public void unpaid() {
        // These flags are static and outlive a test in the same JVM, so a test that sets one to
        // true would otherwise carry that into later tests.
        PayTask.paid = false;
        PayActivity.paid = false;
        WXAPIFactory.paid = false;
    }

    /** A registered user with a session, stored as the login screen stores it. */
    protected State.User login(String mobile) {
        State s = stub.server.state;
        user = s.addUser(mobile, "d1");
        String sid = s.newToken();
        // The session is added while holding the State object's lock, so any code that reads
        // sessions under the same lock sees the entry whole.
        synchronized (s) {
            s.sessions.put(sid, user);
        }
        SharePreUtil.putBoolean(app, "isLogin", true);
        SharePreUtil.putString(app, "_userid", String.valueOf(user.id));
        SharePreUtil.putString(app, "_username", mobile);
        SharePreUtil.putString(app, "_mobile", mobile);
        // The cookie carries the session id just registered, so requests sent with it, such as
        // order()'s, are tied to this user on the server.
        SharePreUtil.putString(app, "_cookie", "JSESSIONID=" + sid);
        return user;
    }

    protected List<PayApi.Order> orders() {
        return stub.server.pay.orders(user.mobile);
    }

    /** A WiFi card order of the user made through 122 as the pay screen makes it; paid if asked. */
    protected PayApi.Order order(String productId, boolean paid) throws Exception {
        // setDoOutput(true) turns the request into a POST; the Cookie header is empty if login has
        // not run.
        HttpURLConnection c = (HttpURLConnection) new URL("http://app.example/wifi-virtual/api/virtual_pay").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Cookie", SharePreUtil.getString(app, "_cookie", ""));
        try (OutputStream out = c.getOutputStream()) {
            out.write(("productId=" + productId + "&paytype=1&type=wificard&mobile=" + user.mobile).getBytes(StandardCharsets.UTF_8));
        }
        // The "\A" delimiter makes next() read the whole response, so the server has finished
        // handling the request before the order list is read; an empty body would throw
        // NoSuchElementException.
        new Scanner(c.getInputStream()).useDelimiter("\\A").next();
        // The last entry is taken as the order just made, which holds only if nothing else adds an
        // order in between.
        PayApi.Order o = orders().get(orders().size() - 1);
        if (paid) stub.server.pay.markPaid(o.no);
        return o;
    }

    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views exist on
        // return.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Runs the main looper, and its clock by step ms, until the condition holds (10 s at most). */
    protected static void await(long step, Check check) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            // With a paused looper, idleFor moves its clock forward by step ms and runs every task
            // due by then; step 0 runs only what is already due, so delayed posts need a step,
            // e.g. 500 in started(a, 500).
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            // The real-time sleep gives background threads, such as HTTP calls to the server, time
            // to progress between looper rounds.
            Thread.sleep(10);
        }
    }

    protected static void await(Check check) throws Exception {
        await(0, check);
    }

    /** Waits until the activity starts another one, and returns its intent. */
    protected static Intent started(Activity a, long step) throws Exception {
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the one found is kept in
        // next[0] instead of being asked for again.
        await(step, () -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The text of the latest toast, plain or in the app's toast view. */
    protected static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        View v = t.getView();
        // The app may show its own toast layout with a tv_info text view; without it the plain
        // toast text is used.
        TextView info = v == null ? null : (TextView) v.findViewById(R.id.tv_info);
        return info != null ? info.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    protected static void awaitToast(String text) throws Exception {
        // Written as text.equals(toast()) so that a null toast counts as not yet shown rather than
        // throwing.
        await(() -> text.equals(toast()));
    }

    protected static String text(View root, int id) {
        TextView v = root.findViewById(id);
        // Fails with an assertion, not a NullPointerException, when the id is not in the given
        // view tree.
        assertNotNull(v);
        return v.getText().toString();
    }

    protected interface Check {
        boolean ok() throws Exception;
    }
}
