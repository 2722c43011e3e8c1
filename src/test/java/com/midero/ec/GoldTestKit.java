package com.midero.ec;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.taltevik.freewifi.R;

import org.robolectric.shadows.ShadowToast;

/** Drives the gold area's tests: texts, toasts and gestures (HomeTestKit has the process, login and waiting). */
public class GoldTestKit {
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the latest DialogUtil toast, or null. */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : text(t.getView(), R.id.tv_info);
    }

    /** Drags a finger down the view by the distance in small steps, as a pull to refresh. */
    public static void pull(View view, float distance) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        for (int i = 1; i <= 20; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, MotionEvent.ACTION_MOVE, 10, 20 + distance * i / 20, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 210, MotionEvent.ACTION_UP, 10, 20 + distance, 0));
    }
}
