/*
 * Checks that LoadMoreListView calls its load-more callback only when scrolling stops with the
 * last item on screen. It shows load_layout while a load runs, hides it on loadComplete, and makes
 * no further calls after setIsLoadMore(false). The scroll positions are passed to onScroll by hand
 * instead of coming from a real layout.
 */
package com.briteno.liaolib.lib.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import com.briteno.liaolib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadMoreListViewTest {

    @Test
    public void loadsMoreOnlyWhenScrollStopsAtTheEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadMoreListView list = new LoadMoreListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b", "c"}));
        final int[] loads = {0};
        list.setInterface(() -> loads[0]++);
        View loading = list.findViewById(R.id.load_layout);

        // First visible 0 plus 2 visible reaches only 2 of 4 items, so stopping here is not the
        // end.
        list.onScroll(list, 0, 2, 4);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(0, loads[0]);
        assertEquals(View.GONE, loading.getVisibility());

        // 2 + 2 = 4 reaches the last item, so the next idle state loads once.
        list.onScroll(list, 2, 2, 4);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, loads[0]);
        assertEquals(View.VISIBLE, loading.getVisibility());

        list.loadComplete();
        assertEquals(View.GONE, loading.getVisibility());
        // With loading switched off, stopping at the end again leaves the count at 1.
        list.setIsLoadMore(false);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, loads[0]);
    }
}
