/*
 * Covers the order lists, the complaint screen and the one-yuan offer against the stub server,
 * using login, order, open, await, text and toast helpers from PayAreaTest. Orders made with order
 * are read back as PayApi.Order records, so a test checks what a screen did through their payment,
 * complaints or count. scrollToEnd drives a list's scroll listener by hand to trigger the next
 * page. bare builds an order with no product, used to check that reused row views drop the earlier
 * row's content.
 */
package com.midero.ec.ui.activitys.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.briteno.liaolib.lib.views.LoadMoreListView;
import com.midero.ec.GoldTestKit;
import com.midero.ec.bean.dto.OrderListDto;
import com.midero.ec.ui.activitys.OneYuanActivityDetail;
import com.midero.ec.ui.adapter.OrderListAdapter;
import com.midero.stub.PayApi;
import com.midero.stub.StubServer;
import com.taltevik.freewifi.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

/** 我的订单 (both lists), the complaint, and the one-yuan offer that makes an order. */
public class OrderListTest extends PayAreaTest {

    /** Stops a scroll at the list's last row (before the pull footer), as a fling that reaches the end does. */
    private static void scrollToEnd(ListView list, AbsListView.OnScrollListener listener) throws Exception {
        // count minus 2 is the last data row before the footer: with 10 rows and a footer the
        // count is 11 and the selection is 9.
        list.setSelection(list.getCount() - 2);
        await(20, () -> list.getLastVisiblePosition() >= list.getCount() - 2);
        // The listener first sees where the scroll stopped, then the idle state, the same order a
        // real fling ends in.
        listener.onScroll(list, list.getFirstVisiblePosition(), list.getChildCount(), list.getCount());
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void myOrdersLoadWhenOpenedAndOfferPayOrComplaint() throws Exception {
        login("13800138000");
        PayApi.Order unpaid = order("w1", false), paid = order("w30", true);
        MOrderListActivity a = open(MOrderListActivity.class, new Intent());
        LoadMoreListView list = a.findViewById(R.id.mlist);
        // An adapter count of 3 is the two orders plus the footer.
        await(20, () -> list.getChildCount() >= 2 && list.getAdapter().getCount() == 3); // two rows and the footer
        View first = list.getChildAt(0), second = list.getChildAt(1);
        // The paid order was made second and is listed first, and only its row shows the complaint
        // button.
        assertEquals("订单号: " + paid.no, text(first, R.id.tx_order_no));
        assertEquals(View.VISIBLE, first.findViewById(R.id.bt_ts_handle).getVisibility());
        assertEquals("待支付", text(second, R.id.tx_order_staue));
        assertEquals("金额: ¥2.00", text(second, R.id.tx_product_price));

        second.findViewById(R.id.tx_order_staue).performClick();
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderNoPayActivity.class.getName(), pay.getComponent().getClassName());
        // The unpaid order travels to the pay screen as a serializable extra.
        assertEquals(unpaid.no, ((OrderListDto.Order) pay.getSerializableExtra("order")).orderNo);
        first.findViewById(R.id.bt_ts_handle).performClick();
        Intent back = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderBackActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(paid.no, back.getStringExtra("order_no"));

        // the unpaid order's row reused for an order awaiting delivery: its status opens nothing
        a.list.add(bare(3));
        // Binds the new order into the unpaid row's view, so the status click that view had before
        // must not carry over.
        list.getAdapter().getView(2, second, list).findViewById(R.id.tx_order_staue).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** An order as the server may list it: no product attached. */
    private static OrderListDto.Order bare(int status) {
        // Order is an inner class, so it needs an enclosing OrderListDto instance.
        OrderListDto.Order o = new OrderListDto().new Order();
        // The order number ends in the status digit, so numbers made for different statuses
        // differ.
        o.orderNo = "20260101000000" + status;
        o.status = status;
        return o;
    }

    @Test
    public void myOrdersPageByTenAtTheEndAndReloadOnPull() throws Exception {
        login("13800138000");
        for (int i = 0; i < 12; i++) order("w1", false);
        MOrderListActivity a = open(MOrderListActivity.class, new Intent());
        // The first page holds 10 of the 12 orders, and the end scroll brings the remaining 2.
        await(20, () -> a.list.size() == 10);
        scrollToEnd(a.findViewById(R.id.mlist), a.findViewById(R.id.mlist));
        await(20, () -> a.list.size() == 12);

        PayApi.Order newest = order("w30", false);
        a.mRefreshView.autoRefresh();
        // After the reload the list starts again at page 1: 10 rows, with the order made last at
        // the top.
        await(100, () -> a.list.size() == 10 && a.list.get(0).orderNo.equals(newest.no));
    }

    @Test
    public void oldOrderListPagesUntilNoMoreAndShowsTheEmptyView() throws Exception {
        login("13800138000");
        MyOrderListActivity empty = open(MyOrderListActivity.class, new Intent());
        PullToRefreshListView ptr = empty.findViewById(R.id.act_list_view);
        await(() -> ptr.getRefreshableView().getEmptyView() != null);
        // An account with no orders shows the list's empty text.
        assertEquals("暂无数据", ((android.widget.TextView) ptr.getRefreshableView().getEmptyView()).getText().toString());

        for (int i = 0; i < 12; i++) order("w1", false);
        MyOrderListActivity a = open(MyOrderListActivity.class, new Intent());
        PullToRefreshListView view = a.findViewById(R.id.act_list_view);
        ListView list = view.getRefreshableView();
        // The count includes the pull header and footer: 10 rows plus 2 gives 12.
        await(20, () -> list.getAdapter() != null && list.getAdapter().getCount() >= 12); // ten rows between the pull header and footer
        scrollToEnd(list, view);
        await(20, () -> list.getAdapter().getCount() >= 14);
        scrollToEnd(list, view);
        // Once the 12 orders are all shown, another scroll to the end only brings the no-more
        // toast.
        assertEquals("没有更多数据了!", toast());

        // a pull that fails ends the refresh as one that succeeds does
        stub.server.on("/wifi-virtual/api/order/virtualOrders", true, r -> new StubServer.Raw(500, "text/plain", "down".getBytes()));
        GoldTestKit.pull(ptr, 700);
        // The refresh is running after the pull and has ended once the failure toast appears.
        assertTrue(ptr.isRefreshing());
        awaitToast("获取数据失败！");
        assertFalse(ptr.isRefreshing());

        // a row reused for an order without a product shows none of the earlier one's
        OrderListAdapter adapter = (OrderListAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        adapter.list.add(bare(3));
        // A view bound to row 0, which has a product, is reused for the productless order, and
        // both product fields must come out empty.
        View reused = adapter.getView(adapter.getCount() - 1, adapter.getView(0, null, list), list);
        assertEquals("", text(reused, R.id.tx_product_name));
        assertEquals("", text(reused, R.id.tx_product_type));
    }

    @Test
    public void complaintIsStoredForAPaidOrderOnly() throws Exception {
        login("13800138000");
        PayApi.Order unpaid = order("w1", false), paid = order("w30", true);
        OrderBackActivity a = open(OrderBackActivity.class, new Intent().putExtra("order_no", paid.no));
        assertEquals("待处理订单号:" + paid.no, text(a.getWindow().getDecorView(), R.id.tx_order_no));
        a.findViewById(R.id.bt_submit).performClick();
        // An empty complaint is refused before anything is sent.
        awaitToast("请填写投诉内容");
        ((EditText) a.findViewById(R.id.edt_feed_back)).setText("充值未到账");
        a.findViewById(R.id.bt_submit).performClick();
        awaitToast("投诉已提交，客服将尽快处理");
        assertTrue(a.isFinishing());
        // The text is stored on the paid order's complaints.
        assertEquals("[充值未到账]", paid.complaints.toString());

        OrderBackActivity b = open(OrderBackActivity.class, new Intent().putExtra("order_no", unpaid.no));
        ((EditText) b.findViewById(R.id.edt_feed_back)).setText("x");
        b.findViewById(R.id.bt_submit).performClick();
        awaitToast("该订单不能投诉");
        // An unpaid order refuses the complaint: nothing is stored and the screen stays open.
        assertTrue(!b.isFinishing() && unpaid.complaints.isEmpty());
    }

    @Test
    public void oneYuanOfferMakesOneOrderThatPaysOnce() throws Exception {
        login("13800138000");
        OneYuanActivityDetail a = open(OneYuanActivityDetail.class, new Intent());
        View page = a.getWindow().getDecorView();
        // The detail loads asynchronously, so its name is awaited before the prices are read.
        await(() -> text(page, R.id.tx_act_name).equals("新人专享30天WiFi"));
        assertEquals("¥1.00", text(page, R.id.tx_price));
        assertEquals("¥20.00", text(page, R.id.tx_src_price));
        a.findViewById(R.id.bt_submit).performClick();
        Intent pay = started(a, 0);
        assertEquals(RechargePayActivity.class.getName(), pay.getComponent().getClassName());
        // A single tap on submit makes exactly one order on the server.
        assertEquals(1, orders().size());
        PayApi.Order o = orders().get(0);
        assertEquals(o.no, pay.getStringExtra("productId"));
        assertEquals("activity", pay.getStringExtra("type"));
        // The pay screen gets the order number as productId, type activity and a total of 1.0.
        assertEquals(1.0f, pay.getFloatExtra("total", 0), 0);

        RechargePayActivity p = open(RechargePayActivity.class, pay);
        // The pay screen shows the float total as it was passed, 1.0.
        assertEquals("￥1.0", text(p.getWindow().getDecorView(), R.id.tx_pay_money));
        PayTask.paid = true;
        p.findViewById(R.id.pay_btn).performClick();
        // Tapping pay sets the order's payment field to the value awaited here.
        await(() -> "ZFB".equals(o.payment));
        stub.server.pay.markPaid(o.no);
        assertTrue(started(p, 500).getBooleanExtra("payResult", false));
        // After the server marks the order paid, the pay screen reports success and still only one
        // order exists.
        assertEquals(1, orders().size());

        a.findViewById(R.id.bt_submit).performClick();
        // A second submit is refused by the server, and no new order is made.
        awaitToast("您已参加过新人一元购");
    }
}
