package com.midero.ec;

import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.midero.ec.utils.SharePreUtil;
import com.midero.stub.State;
import com.midero.stub.StubServerRule;
import com.taltevik.freewifi.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Drives the gold area's tests: a fresh process, a logged-in user, waiting for replies, gestures. */
public class GoldTestKit {
    /** Robolectric keeps the app's static singletons between tests; a new process would not. */
    public static void freshProcess() throws Exception {
        for (String[] f : new String[][] {{"com.midero.ec.ui.activity.wifi.LatestWiFiBusinessHelper", "mainHelper"},
                {"com.midero.ec.net.RequestManager", "mRequestManager"}, {"com.midero.ec.ui.dialog.DialogUtil", "contentView"}}) {
            java.lang.reflect.Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        MyApplication.auth_http_error = false;
    }

    /** Runs the main looper until the condition holds, for at most 20 s. */
    public static void pump(BooleanSupplier until) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!until.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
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
        SharePreUtil.putString(c, "_mobile", mobile);
        SharePreUtil.putString(c, "_cookie", "JSESSIONID=" + sid);
        return u;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the latest DialogUtil toast, or null. */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : text(t.getView(), R.id.tv_info);
    }

    /** Drags a finger down the view by the distance, as a pull to refresh. */
    public static void pull(View view, float distance) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, MotionEvent.ACTION_MOVE, 10, 20 + distance * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, 10, 20 + distance, 0));
    }
}
