/*
 * A Robolectric test that builds the refresh view, the load-more list, a ComListAdapter and
 * MTurnPage in code, then drives them with made-up touch and scroll events and the main looper's
 * clock. It checks four things. A pull short of the release line does nothing. A pull past it
 * calls the refresh listener once and holds the header open until answer delivers a page. Stopping
 * at the list's end loads a second page of 15 rows. Once paging has ended, a refresh that finds no
 * rows empties the list and shows mEmptyVEiew.
 */
package com.briteno.liaolib.lib.refreshview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.briteno.liaolib.lib.adapter.abslistview.ComListAdapter;
import com.briteno.liaolib.lib.adapter.abslistview.ViewHolder;
import com.briteno.liaolib.lib.views.LoadMoreListView;
import com.briteno.liaolib.util.MTurnPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MRefreshViewUltraPtrTest {

    /** The screen as GoldHistoryActivity builds it: refresh view, load-more list, MTurnPage, ComListAdapter. */
    @Test
    public void pullPastTheLineRefreshesAndTheListPagesAtItsEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MRefreshViewUltraPtr refreshView = new MRefreshViewUltraPtr(activity);
        LoadMoreListView listView = new LoadMoreListView(activity);
        refreshView.addView(listView);
        // Android calls onFinishInflate only for inflated layouts, so a view tree built in code
        // has to call it by hand.
        refreshView.onFinishInflate();
        List<String> rows = new ArrayList<>();
        ComListAdapter<String> adapter = new ComListAdapter<String>(activity, android.R.layout.simple_list_item_1, rows) {
            @Override
            protected void convert(ViewHolder holder, String item, int position) {
                holder.setText(android.R.id.text1, item);
            }
        };
        listView.setAdapter(adapter);
        MTurnPage turnPage = new MTurnPage(rows, listView, refreshView, 15);
        // A one-element array lets the lambda change the count.
        int[] refreshes = {0};
        refreshView.setOnMRefreshListener(v -> { refreshes[0]++; turnPage.init(); });
        // The load-more callback answers at once with the next page of rows.
        listView.setInterface(() -> answer(turnPage, adapter));
        activity.setContentView(refreshView);
        // Running the pending layout gives the header a measured height before it is read.
        idle(0);

        ViewGroup frame = (ViewGroup) refreshView.getRefreshViewInstance();
        // The test treats child 0 as the header and child 1 as the content it moves.
        View content = frame.getChildAt(1);
        int header = frame.getChildAt(0).getHeight();
        assertTrue(header > 0);
        // With a 100 px header the line is 204 px, so the two pulls below travel about 184 px and
        // 224 px.
        float line = 1.2f * header * 1.7f; // ratio x header height, times the resistance
        pull(frame, line * 0.9f);
        idle(1000);
        assertEquals(0, refreshes[0]);
        // Released short of the line, the content springs back to top 0.
        assertEquals(0, content.getTop());

        pull(frame, line * 1.1f);
        idle(1000);
        assertEquals(1, refreshes[0]);
        assertTrue(refreshView.isRefreshStatus());
        assertEquals(header, content.getTop()); // kept open while refreshing

        answer(turnPage, adapter); // the reply: first page, then refreshComplete
        // Two seconds lets the closing animation finish before the positions are checked.
        idle(2000);
        assertEquals(0, content.getTop());
        assertFalse(refreshView.isRefreshStatus());
        assertEquals("row 0", text(listView, 0));

        // rows.size() is one past the last row, so the list scrolls to its end before the idle
        // scroll state is fed in.
        listView.setSelection(rows.size());
        idle(0);
        listView.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Thirty rows means two pages of 15.
        assertEquals(30, adapter.getCount());
        listView.setSelection(29);
        idle(0);
        assertEquals("row 29", text(listView, 29));

        // no third page: paging ends; a refresh that finds no rows empties the list and shows the empty view
        turnPage.setList(new ArrayList<String>());
        listView.setSelection(rows.size());
        idle(0);
        listView.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Still 30: the empty page from setList stops any further loading.
        assertEquals(30, adapter.getCount());
        turnPage.init();
        turnPage.setList(new ArrayList<String>());
        // After init, the empty answer leaves the list with no rows.
        turnPage.loadListViewDataFinish();
        assertEquals(0, rows.size());
        assertEquals(View.VISIBLE, refreshView.findViewById(com.briteno.liaolib.R.id.mEmptyVEiew).getVisibility());
    }

    private static void answer(MTurnPage turnPage, ComListAdapter<String> adapter) {
        List<String> page = new ArrayList<>();
        for (int i = 0; i < 15; i++) {
            // Row labels run on across pages, so page 2 gives "row 15" to "row 29".
            page.add("row " + ((turnPage.getPageNo() - 1) * 15 + i));
        }
        turnPage.setList(page);
        adapter.notifyDataSetChanged();
        turnPage.loadListViewDataFinish();
    }

    private static String text(LoadMoreListView list, int position) {
        // getChildAt counts only on-screen children, so the first visible position is subtracted,
        // and the row must be on screen.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        return ((android.widget.TextView) row.findViewById(android.R.id.text1)).getText().toString();
    }

    static void pull(View view, float distance) {
        // The first move goes one pixel past the touch slop so that it starts a drag. The second
        // move then adds exactly distance, so with a slop of 8, y is 29.
        float y = 20 + ViewConfiguration.get(view.getContext()).getScaledTouchSlop() + 1;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 10, y + distance, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 10, y + distance, 0));
    }

    static void idle(long millis) {
        // idleFor advances the clock and runs the tasks that come due. idle then runs whatever
        // those tasks posted for the new time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
