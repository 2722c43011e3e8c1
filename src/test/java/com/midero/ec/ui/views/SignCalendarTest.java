/*
 * Tests the sign-in calendar view without a screen. The view is sized to 700 by 700 px so each
 * cell is 100 px, and its drawing goes to a canvas that records filled circles, one for each mark.
 * A host context doubles as the listener and records each month change the calendar reports.
 * Swipes are single down and up events.
 */
package com.midero.ec.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.taltevik.freewifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignCalendarTest {

    /** A host like SignActivity: a context that listens for month changes. */
    static class Host extends ContextWrapper implements SignCalendar.OnCalendarDateChangedListener {
        /**
         * Each month change the calendar reports, as year-month.
         */
        final List<String> changes = new ArrayList<>();
        Host() { super(RuntimeEnvironment.getApplication()); }
        @Override public void onCalendarDateChanged(int year, int month) { changes.add(year + "-" + month); }
    }

    /** Filled circles drawn, as "x,y,colour". */
    private static List<String> filledCircles(SignCalendar calendar) {
        final List<String> circles = new ArrayList<>();
        // The canvas records only filled circles, as the marks are drawn; outlined circles and
        // text are ignored.
        calendar.onDraw(new Canvas() {
            @Override public void drawCircle(float cx, float cy, float r, Paint p) {
                if (p.getStyle() == Paint.Style.FILL) circles.add((int) cx + "," + (int) cy + "," + p.getColor());
            }
            @Override public void drawText(String text, float x, float y, Paint p) { }
        });
        return circles;
    }

    @Test
    public void marksDaysOfTheShownMonthAndTellsTheHostOfMonthChanges() {
        Host host = new Host();
        SignCalendar calendar = new SignCalendar(host);
        calendar.setOnCalendarDateChangedListener(host);
        calendar.layout(0, 0, 700, 700);
        calendar.showCalendar(2024, 2);
        // Showing the same month again reports no second change.
        calendar.showCalendar(2024, 2);
        assertEquals(Arrays.asList("2024-2"), host.changes);
        assertEquals(2, calendar.getCalendarMonth());

        // February 2024 starts on a Thursday: the 15th is in column 4 of the third week (cells of 100 px).
        calendar.addMarks(Arrays.asList("2024-02-15", "2024-03-01"), 0);
        // Marks of type 0 are filled with the app's green.
        int green = host.getResources().getColor(R.color.green);
        assertEquals(Arrays.asList("450,350," + green), filledCircles(calendar));
        // A mark of type 1 adds a second filled circle.
        calendar.addMark("2024-02-16", 1);
        assertEquals(2, filledCircles(calendar).size());
        calendar.removeAllMarks();
        assertTrue(filledCircles(calendar).isEmpty());

        calendar.showCalendar(2024, 12);
        // A right-to-left swipe moves to the next month, and December wraps to January of the next
        // year.
        swipe(calendar, 500, 100);
        assertEquals(2025, calendar.getCalendarYear());
        assertEquals(1, calendar.getCalendarMonth());
        // A left-to-right swipe goes back to December, and a 20 px swipe is too short to change
        // the month, so it adds no entry to the list.
        swipe(calendar, 100, 500);
        swipe(calendar, 300, 320);
        assertEquals(Arrays.asList("2024-2", "2024-12", "2025-1", "2024-12"), host.changes);
        calendar.addMark("2024-12-01", 0);
        // Marks are still drawn after the month has changed back and forth.
        assertFalse(filledCircles(calendar).isEmpty());
    }

    private static void swipe(SignCalendar calendar, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // Down and up come 100 ms apart at the same height, with no move events between them.
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 300, 0));
    }
}
