/*
 * Drives the gold history, gold exchange and points screens under Robolectric against a per-test
 * stub server, checking what they bind, colour and open. Each test starts with a fresh process and
 * a logged-in user, seeds gold or points records through stub.server, builds the activity, then
 * waits with pump until the asynchronous loads have filled the lists. rows counts only data rows
 * by taking header and footer views off the adapter count. row scrolls a position into view before
 * reading its child. Pages of the points screen are reached by tapping a tab and then reading the
 * fragment at that index.
 */
package com.midero.ec.ui.activitys.user;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.briteno.liaolib.lib.views.LoadMoreListView;
import com.midero.ec.bean.dto.GoldHistoryDto;
import com.midero.stub.State;
import com.midero.stub.StubServerRule;
import com.taltevik.freewifi.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.midero.ec.HomeTestKit.freshProcess;
import static com.midero.ec.HomeTestKit.login;
import static com.midero.ec.GoldTestKit.pull;
import static com.midero.ec.HomeTestKit.pump;
import static com.midero.ec.GoldTestKit.text;
import static com.midero.ec.GoldTestKit.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Gold history with its pages, gold exchange, and the three pages of my points. */
@RunWith(RobolectricTestRunner.class)
public class GoldScreensTest {
    /**
     * Tests seed data through stub.server and read results back from it, such as a user's gold and
     * expiry.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();
    /**
     * The same object the stub server holds, so a screen's exchange shows up here as changed gold
     * and expiry.
     */
    private State.User u;

    @Before
    public void fresh() throws Exception {
        freshProcess();
        // Logging in after freshProcess makes this user the one every screen in the test loads
        // for.
        u = login(stub, "13800138000");
    }

    /** The rows the list has bound (header and footer views left out). */
    private static int rows(ListView list) {
        // For example, an adapter count of 16 with no header and one footer view gives 15 rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View row(ListView list, int position) {
        // A ListView keeps children only for visible rows, so the position is scrolled in and the
        // looper idled to lay it out first.
        list.setSelection(position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The child index is relative to the first visible row: position 15 with row 10 first
        // visible is child 5.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void historyLoadsOnOpenInPagesOf15WithIncomeGreenAndSpendingRed() throws Exception {
        u.gold = 100;
        // Nineteen income entries of 5 plus one spending entry of 10 make 20, one more than the
        // first page of 15 holds.
        for (int i = 0; i < 19; i++) stub.server.gold.record(u, "签到" + i, 5, 1);
        stub.server.gold.record(u, "兑换1小时", 10, 2);
        GoldHistoryActivity a = Robolectric.buildActivity(GoldHistoryActivity.class).setup().get();
        LoadMoreListView list = (LoadMoreListView) a.findViewById(R.id.auto_listView);
        pump(() -> rows(list) == 15);
        TextView spent = (TextView) row(list, 0).findViewById(R.id.gold_tx);
        // The spending entry was recorded last and is expected at row 0, so the list is newest
        // first.
        assertEquals("兑换1小时", text(row(list, 0), R.id.title_tx));
        // the server's "yyyy-MM-dd HH:mm:ss", its time of day kept
        assertEquals(((GoldHistoryDto.GoldHistoryEntity) list.getAdapter().getItem(0)).createdTime,
                text(row(list, 0), R.id.createTime_tx));
        assertEquals("-10", spent.getText().toString());
        assertEquals(a.getResources().getColor(R.color.red), spent.getCurrentTextColor());
        TextView earned = (TextView) row(list, 1).findViewById(R.id.gold_tx);
        assertEquals("+5", earned.getText().toString());
        assertEquals(a.getResources().getColor(R.color.green), earned.getCurrentTextColor());

        // scrolling to the end loads the next page, which is the last
        row(list, 15);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The second page brings the 5 remaining entries (15 + 5 = 20), and being short of 15 it
        // ends further loading.
        pump(() -> rows(list) == 20);
        assertEquals(false, list.isLoadMore());

        // back at the top, a pull starts again from page 1
        stub.server.gold.record(u, "每日签到", 5, 1);
        row(list, 0);
        pull(a.findViewById(R.id.mauto_view), 600);
        pump(() -> text(row(list, 0), R.id.title_tx).equals("每日签到"));
        // A pull restarts at page 1, so the list holds 15 rows with the new entry on top rather
        // than 21.
        assertEquals(15, rows(list));

        a.findViewById(R.id.header_right_bt).performClick();
        assertEquals(GoldExchangeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exchangeSpendsGoldAndExtendsTheTimeOrShowsTheServersRefusal() throws Exception {
        u.gold = 30;
        long expiry = u.expiry;
        GoldExchangeActivity a = Robolectric.buildActivity(GoldExchangeActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.list);
        pump(() -> rows(list) == 2);
        assertEquals("30个", text(a.getWindow().getDecorView(), R.id.tx_gold_value));
        assertEquals("1小时上网时长", text(row(list, 0), R.id.gold_title));
        assertEquals("10金币", text(row(list, 0), R.id.gold_tx));

        // Taking 10 from 30 leaves 20, and the label waited for shows the screen has redrawn the
        // balance.
        row(list, 0).findViewById(R.id.gold_bt).performClick();
        pump(() -> text(a.getWindow().getDecorView(), R.id.tx_gold_value).equals("20个"));
        assertEquals("兑换成功", toast());
        // The expiry grows by 3600_000 ms, which is one hour.
        assertEquals(expiry + 3600_000L, u.expiry);

        row(list, 1).findViewById(R.id.gold_bt).performClick();
        // The refusal comes as the server's toast, and the balance stays at 20.
        pump(() -> "金币不足，无法兑换".equals(toast()));
        assertEquals(20, u.gold);
    }

    @Test
    public void pointsPagesShowAllIncomeAndSpendingEachWithItsEmptyText() throws Exception {
        // The empty name is given first, so it lands at row 1, and row 1 is expected to show a
        // fixed name instead of blank text.
        stub.server.gold.addPoints(u, "", 8, 1);
        stub.server.gold.addPoints(u, "充值赠送", 20, 1);
        MyIntegralListActivity a = Robolectric.buildActivity(MyIntegralListActivity.class).setup().get();
        ListView all = pageList(a, R.id.all, 0);
        pump(() -> rows(all) == 2);
        assertEquals("+20", text(row(all, 0), R.id.tx_integral_state));
        assertEquals("商品扫描", text(row(all, 1), R.id.tx_name));
        ListView income = pageList(a, R.id.income, 1);
        pump(() -> rows(income) == 2);
        // No spending records exist, so the spending page shows its own empty text and its tab is
        // selected.
        pageList(a, R.id.disburse, 2);
        pump(() -> text(pageView(a, 2), R.id.tx_msg).equals("暂无支出"));
        assertTrue(a.findViewById(R.id.disburse).isSelected());

        State.User other = login(stub, "13800138001");
        stub.server.gold.addPoints(other, "兑换商品", 5, 2);
        // A new activity is built so that its pages load for the user who has just logged in.
        MyIntegralListActivity b = Robolectric.buildActivity(MyIntegralListActivity.class).setup().get();
        ListView spent = pageList(b, R.id.disburse, 2);
        pump(() -> rows(spent) == 1);
        TextView minus = (TextView) row(spent, 0).findViewById(R.id.tx_integral_state);
        assertEquals("-5", minus.getText().toString());
        // The spending colour is compared as a literal ARGB int, not as a colour resource.
        assertEquals(0xFFFF8739, minus.getCurrentTextColor());
        pageList(b, R.id.income, 1);
        pump(() -> text(pageView(b, 1), R.id.tx_msg).equals("暂无收入"));

        login(stub, "13800138002");
        MyIntegralListActivity c = Robolectric.buildActivity(MyIntegralListActivity.class).setup().get();
        // A user with no points sees the all page's own empty text on opening.
        pump(() -> text(pageView(c, 0), R.id.tx_msg).equals("暂无积分"));
    }

    /** Taps the tab and returns the list of its page. */
    private static ListView pageList(MyIntegralListActivity a, int tab, int page) {
        a.findViewById(tab).performClick();
        // Idling runs the work the tap posts, so the page's view exists before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return (ListView) pageView(a, page).findViewById(R.id.act_balance_view);
    }

    private static View pageView(MyIntegralListActivity a, int page) {
        // Fragments are taken by index in the order the tests use: 0 for all, 1 for income, 2 for
        // spending.
        return a.getSupportFragmentManager().getFragments().get(page).getView();
    }
}
