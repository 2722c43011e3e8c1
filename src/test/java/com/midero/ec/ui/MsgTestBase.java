package com.midero.ec.ui;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.midero.ec.HomeTestKit;
import com.midero.stub.State;
import com.midero.stub.StubServerRule;
import com.taltevik.freewifi.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the message, feedback, customer-service and web tests: the stand-in server, a logged-in user, waiting for replies. */
@RunWith(RobolectricTestRunner.class)
public abstract class MsgTestBase {
    @Rule
    public StubServerRule stub = new StubServerRule();
    protected final Context app = RuntimeEnvironment.getApplication();

    /** Robolectric keeps the app's static singletons between tests; a new process would not. */
    @Before
    public void freshProcess() throws Exception {
        HomeTestKit.freshProcess();
    }

    /** A user with a live session, stored in the app as its login would. */
    protected State.User login() {
        return HomeTestKit.login(stub, "13800000001");
    }

    /** Runs the main looper until the condition holds (replies arrive on Volley's threads), at most 10 s. */
    protected static void await(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) return;
        }
        assertTrue("timed out", done.call());
    }

    /** The text of the latest toast, plain or the app's own view. */
    protected static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        View v = t.getView();
        return v == null ? ShadowToast.getTextOfLatestToast() : ((TextView) v.findViewById(R.id.tv_info)).getText().toString();
    }

    protected static void awaitToast(String text) throws Exception {
        await(() -> text.equals(toast()));
    }

    /** A tap; earlier toasts are forgotten first. */
    protected static void click(View v) {
        ShadowToast.reset();
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
