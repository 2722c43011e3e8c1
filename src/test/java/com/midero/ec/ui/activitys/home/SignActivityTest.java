/*
 * Tests the daily sign-in screen for a logged-in user on the test server. open waits until the
 * server reply has filled the gold field. marks lays out the SignCalendar and draws it onto a
 * Canvas that only counts filled circles, the days shown as marked. The first test signs in and
 * checks the gold rises from 20 to 25 and the day is marked. It then shows that a screen opened
 * earlier is refused by the server, that a pull refreshes the gold, and that the header button
 * opens gold exchange. The second test checks that a leftward swipe on the calendar shows the next
 * month.
 */
package com.midero.ec.ui.activitys.home;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.midero.ec.ui.activitys.user.GoldExchangeActivity;
import com.midero.ec.ui.views.SignCalendar;
import com.midero.stub.State;
import com.midero.stub.StubServerRule;
import com.taltevik.freewifi.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static com.midero.ec.HomeTestKit.freshProcess;
import static com.midero.ec.HomeTestKit.login;
import static com.midero.ec.GoldTestKit.pull;
import static com.midero.ec.HomeTestKit.pump;
import static com.midero.ec.GoldTestKit.text;
import static com.midero.ec.GoldTestKit.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Daily sign-in: the month's state on open and on pull, signing once a day, turning the month. */
@RunWith(RobolectricTestRunner.class)
public class SignActivityTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void fresh() throws Exception {
        freshProcess();
    }

    private SignActivity open() throws Exception {
        SignActivity a = Robolectric.buildActivity(SignActivity.class).setup().get();
        // The gold text stays empty until the server's reply has been applied, so a non-empty
        // value means the screen is loaded.
        pump(() -> !text(a.getWindow().getDecorView(), R.id.gold).isEmpty());
        return a;
    }

    /** Days drawn as marked (filled circles). */
    private static int marks(SignCalendar calendar) {
        // A one-element array lets the anonymous Canvas subclass increment the count.
        int[] n = {0};
        // The calendar needs a size before drawing, so 700 by 700 is used. Only FILL circles are
        // counted; stroked ones are ignored.
        calendar.layout(0, 0, 700, 700);
        calendar.draw(new Canvas() {
            @Override public void drawCircle(float cx, float cy, float r, Paint p) {
                if (p.getStyle() == Paint.Style.FILL) n[0]++;
            }
        });
        return n[0];
    }

    @Test
    public void signsOnceADayAddingGoldAndMarkingTheDay() throws Exception {
        State.User u = login(stub, "13800138000");
        // Set on the server user before the screens open, so their first load shows 20.
        u.gold = 20;
        // stale is opened before the sign, so it still offers the button after a is signed.
        SignActivity a = open(), stale = open();
        View screen = a.getWindow().getDecorView();
        SignCalendar calendar = (SignCalendar) a.findViewById(R.id.popupwindow_calendar);
        assertEquals("20", text(screen, R.id.gold));
        assertEquals("已签到0天", text(screen, R.id.tx_signed_day));
        assertTrue(a.findViewById(R.id.btn_signIn).isEnabled());
        assertEquals(0, marks(calendar));

        a.findViewById(R.id.btn_signIn).performClick();
        // One sign adds 5 gold: 20 + 5 = 25.
        pump(() -> text(screen, R.id.gold).equals("25"));
        assertEquals("签到成功！", toast());
        assertEquals("已签到", text(screen, R.id.btn_signIn));
        assertFalse(a.findViewById(R.id.btn_signIn).isEnabled());
        assertEquals("已签到1天", text(screen, R.id.tx_signed_day));
        assertEquals(1, marks(calendar));

        // a screen opened before the sign still offers it: the server refuses the second one
        stale.findViewById(R.id.btn_signIn).performClick();
        pump(() -> "今天已经签到过了".equals(toast()));
        // The refused second sign leaves the server's gold at 25.
        assertEquals(25, u.gold);

        // Changed on the server only; the screen shows 31 only after the 600-pixel pull has
        // reloaded.
        u.gold = 31;
        pull(a.findViewById(R.id.auto_sign), 600);
        pump(() -> text(screen, R.id.gold).equals("31"));

        a.findViewById(R.id.header_right_bt).performClick();
        assertEquals(GoldExchangeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void turningTheCalendarMonthUpdatesTheHeader() throws Exception {
        login(stub, "13800138001");
        SignActivity a = open();
        SignCalendar calendar = (SignCalendar) a.findViewById(R.id.popupwindow_calendar);
        long t = SystemClock.uptimeMillis();
        // A down at x 500 and an up at x 100, 100 ms later, with no moves between, is a 400-pixel
        // swipe to the left.
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 100, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
        // Computes the next month. Calendar months are 0-based, hence the + 1 in the expected
        // header.
        Calendar next = Calendar.getInstance();
        next.set(Calendar.DAY_OF_MONTH, 1);
        next.add(Calendar.MONTH, 1);
        assertEquals(next.get(Calendar.YEAR) + "年" + (next.get(Calendar.MONTH) + 1) + "月",
                text(a.getWindow().getDecorView(), R.id.popupwindow_calendar_month));
    }
}
