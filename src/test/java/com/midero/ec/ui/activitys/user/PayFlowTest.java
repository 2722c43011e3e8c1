/*
 * Drives the pay screens end to end: each pay tap sends an order to the server, and the static
 * paid flag on the SDK class of the chosen method decides whether the payment reports cancellation
 * or success. Cancellation only shows a toast; success leads to a server check of the order, and
 * whether markPaid was called for it decides between the success and the failure result screen.
 * Alipay, WeChat and UnionPay are covered, as is paying an existing unpaid order from
 * OrderNoPayActivity without creating another.
 */
package com.midero.ec.ui.activitys.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.midero.ec.bean.dto.OrderListDto;
import com.midero.stub.PayApi;
import com.taltevik.freewifi.R;
import com.taltevik.freewifi.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.uppay.PayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

/** 支付: the order (122 or 140), the pay SDK stand-ins, the check (128) and the result screen. */
public class PayFlowTest extends PayAreaTest {

    /**
     * The amount shown is total scaled by the discount out of 10: 20f with 9.5 shows ￥19.0, while
     * 2f with 10 stays 2.0.
     */
    private RechargePayActivity payScreen(String productId, float total, double discount) {
        return open(RechargePayActivity.class, new Intent().putExtra("type", "wificard").putExtra("productId", productId)
                .putExtra("mobile", user.mobile).putExtra("total", total).putExtra("recharge_titile", "WiFi会员卡充值")
                .putExtra("disount", discount));
    }

    @Test
    public void aliPayUnpaidKeepsTheOrderThenPaidShowsTheDiscountedAmount() throws Exception {
        login("13800138000");
        // This paid order is index 0, so the pay screen's first tap creates index 1 and the second
        // index 2.
        order("w30", true); // this month's 20.0: 9.5 折
        RechargePayActivity a = payScreen("w30", 20f, 9.5);
        assertEquals("WiFi会员卡充值", text(a.getWindow().getDecorView(), R.id.tx_order_title));
        assertEquals("￥19.0", text(a.getWindow().getDecorView(), R.id.tx_pay_money));

        a.findViewById(R.id.pay_btn).performClick();
        awaitToast("用户取消了支付");
        // The cancelled payment still leaves its order: price 19.0, the discounted amount, with
        // payment "ZFB" and status 1.
        PayApi.Order o = orders().get(1);
        assertEquals(19.0f, o.price, 0);
        assertEquals("ZFB", o.payment);
        assertEquals(1, o.status);

        PayTask.paid = true;
        a.findViewById(R.id.pay_btn).performClick();
        // The successful tap's order is the third entry; it must exist before markPaid can be
        // called for it.
        await(() -> orders().size() == 3);
        stub.server.pay.markPaid(orders().get(2).no); // the provider's notice
        // A 500 ms step advances the looper clock so the delayed order check runs and starts the
        // result screen.
        Intent result = started(a, 500);
        assertTrue(a.isFinishing());
        RechargeResultActivity r = open(RechargeResultActivity.class, result);
        assertEquals("订单充值成功", text(r.getWindow().getDecorView(), R.id.title_tx));
        assertEquals("支付方式:在线支付", text(r.getWindow().getDecorView(), R.id.tx_pay_type));
        assertEquals("支付金额:19.0", text(r.getWindow().getDecorView(), R.id.tx_pay_money));
        // The earlier cancelled order keeps status 1; only the order that was marked paid is
        // affected.
        assertEquals(1, orders().get(1).status);

        r.findViewById(R.id.bt_query_order).performClick();
        assertEquals(MyOrderListActivity.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
        assertTrue(r.isFinishing());
    }

    @Test
    public void unpaidCheckOpensTheFailurePageAndLeavesThePayScreen() throws Exception {
        login("13800138000");
        RechargePayActivity a = payScreen("w1", 2f, 10);
        PayTask.paid = true; // the SDK says paid, but no notice reached the server
        a.findViewById(R.id.pay_btn).performClick();
        // Without markPaid the check fails, so the failure page opens while the pay screen stays
        // open for another try.
        RechargeResultActivity r = open(RechargeResultActivity.class, started(a, 500));
        assertEquals("订单充值失败", text(r.getWindow().getDecorView(), R.id.title_tx));
        assertTrue(!a.isFinishing());
        assertEquals(1, orders().get(0).status);
    }

    @Test
    public void eachPayTapLeavesOneReceiverAndWeChatPaidOpensTheResult() throws Exception {
        login("13800138000");
        RechargePayActivity a = payScreen("w1", 2f, 10);
        // Selecting the WeChat row marks its radio, and the pay taps below then go through
        // WXPayEntryActivity.
        a.findViewById(R.id.wx_method_layout).performClick();
        assertTrue(a.findViewById(R.id.wx_method_radio).isSelected());
        a.findViewById(R.id.pay_btn).performClick();
        Intent cancelled = started(a, 0);
        // Opening WXPayEntryActivity with the started intent delivers the cancelled answer, which
        // shows the toast.
        open(WXPayEntryActivity.class, cancelled);
        awaitToast("用户取消支付");

        WXAPIFactory.paid = true;
        a.findViewById(R.id.pay_btn).performClick();
        Intent paid = started(a, 0);
        // Two pay taps have run, yet only one receiver for the order-check action is registered.
        assertEquals(1, receivers());
        stub.server.pay.markPaid(orders().get(1).no);
        // Delivering the paid answer triggers the order check; with the order marked paid, the
        // result screen opens with payMoney 2.0.
        open(WXPayEntryActivity.class, paid);
        Intent result = started(a, 500);
        assertEquals(RechargeResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(2.0f, result.getFloatExtra("payMoney", 0), 0);
    }

    @Test
    public void anUnpaidOrderIsPaidWithUnionPayWithoutANewOrder() throws Exception {
        login("13800138000");
        order("w1", false);
        // OrderListDto.Order is an inner class, so it is built through an OrderListDto instance.
        OrderListDto.Order unpaid = new OrderListDto().new Order();
        unpaid.orderNo = orders().get(0).no;
        unpaid.price = 2.0f;
        OrderNoPayActivity a = open(OrderNoPayActivity.class, new Intent().putExtra("order", unpaid));
        assertEquals(unpaid.orderNo, ((TextView) a.findViewById(R.id.tx_order_title)).getText().toString());
        assertEquals("￥2.0", ((TextView) a.findViewById(R.id.tx_pay_money)).getText().toString());
        a.findViewById(R.id.unionpay_method_layout).performClick();

        a.findViewById(R.id.pay_btn).performClick();
        unionPay(a);
        awaitToast("用户取消了支付！");

        PayActivity.paid = true;
        a.findViewById(R.id.pay_btn).performClick();
        unionPay(a);
        stub.server.pay.markPaid(unpaid.orderNo); // the provider's notice
        Intent result = started(a, 500);
        assertEquals(2.0f, result.getFloatExtra("payMoney", 0), 0);
        assertTrue(result.getBooleanExtra("payResult", false));
        // Paying the existing order adds no entry; the only order now carries payment "YL".
        assertEquals(1, orders().size());
        assertEquals("YL", orders().get(0).payment);
    }

    /** Runs the UnionPay plugin screen that the pay tap started and hands its answer back. */
    private void unionPay(Activity host) throws Exception {
        final ShadowActivity.IntentForResult[] req = new ShadowActivity.IntentForResult[1];
        // UnionPay is started for a result, so the test waits on the for-result list and expects
        // request code 10.
        await(() -> (req[0] = shadowOf(host).getNextStartedActivityForResult()) != null);
        assertEquals(10, req[0].requestCode);
        // Consuming the plain-start entry too keeps a later started(host, …) from returning this
        // plugin start instead of the result screen.
        shadowOf(host).getNextStartedActivity(); // the same start, also listed among plain starts
        // The plugin screen sets its result from PayActivity.paid, and that result is handed to
        // the host as its activity result.
        PayActivity plugin = Robolectric.buildActivity(PayActivity.class, req[0].intent).setup().get();
        shadowOf(host).receiveResult(req[0].intent, shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
    }

    private int receivers() {
        int n = 0;
        // Counts every registered receiver whose filter has the order-check action, whichever
        // component registered it.
        for (ShadowApplication.Wrapper w : shadowOf((android.app.Application) app).getRegisteredReceivers()) {
            if (w.getIntentFilter().hasAction("jw_order_check_broadcast")) n++;
        }
        return n;
    }
}
