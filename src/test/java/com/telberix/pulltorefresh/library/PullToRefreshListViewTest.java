package com.telberix.pulltorefresh.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshListViewTest {

    /** As MyOrderListActivity / AfficheListActivity use it. */
    @Test
    public void pullPastTheHeaderRefreshesAndTheListEndAsksForMore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshListView view = new PullToRefreshListView(activity);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < 40; i++) {
            items.add("item " + i);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items);
        view.setAdapter(adapter);
        int[] refreshes = {0};
        int[] ends = {0};
        view.setOnRefreshListener(v -> {
            refreshes[0]++;
            v.getLoadingLayoutProxy().setLastUpdatedLabel("上次更新 12:00:00");
        });
        view.setOnLastItemVisibleListener(() -> ends[0]++);
        view.setMode(PullToRefreshBase.Mode.BOTH);
        activity.setContentView(view);
        idle();

        ListView list = view.getRefreshableView();
        View header = list.getChildAt(0);
        int h = -header.getPaddingTop();
        assertTrue(h > 0);
        assertEquals(0, header.getHeight());
        assertEquals("item 0", list.getItemAtPosition(1)); // the header is row 0

        pull(view, 1.8f * h); // the finger moves twice the header's offset
        assertEquals(0, refreshes[0]);
        assertEquals(0, header.getHeight());
        pull(view, 2.2f * h);
        assertEquals(1, refreshes[0]);
        assertEquals(0, header.getPaddingTop()); // wholly open, with the label the listener set
        view.onRefreshComplete();
        idle();
        assertEquals(0, header.getHeight());

        view.setMode(PullToRefreshBase.Mode.DISABLED);
        pull(view, 2.2f * h);
        assertEquals(1, refreshes[0]);

        view.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(0, ends[0]);
        list.setSelection(items.size());
        idle();
        view.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, ends[0]);

        items.clear();
        adapter.notifyDataSetChanged();
        TextView empty = new TextView(activity);
        view.setEmptyView(empty);
        idle();
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    private static void pull(View view, float distance) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 20 + distance / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 10, 20 + distance, 0));
        idle();
        view.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 10, 20 + distance, 0));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
