/*
 * Binds one order to a list row: order number, payment label, product picture, product name and
 * mobile, price, status and pay time. A status of 1 makes the status text open OrderNoPayActivity
 * with the whole order. A status of 2 with recharge 2 hides the status text and shows
 * bt_ts_handle, which opens OrderBackActivity with the order number. The row's views and click
 * handlers are reset at the start of their steps, so rows reused by the list do not keep an
 * earlier order's state.
 */
package com.midero.ec.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.taltevik.freewifi.R;
import com.midero.ec.bean.dto.OrderListDto;
import com.midero.ec.ui.activitys.user.OrderBackActivity;
import com.midero.ec.ui.activitys.user.OrderNoPayActivity;
import com.midero.ec.utils.FormatUtil;
import com.midero.ec.utils.SysCommonUtil;
import com.briteno.liaolib.lib.adapter.abslistview.ComListAdapter;
import com.briteno.liaolib.lib.adapter.abslistview.ViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AOrderListAdapter extends ComListAdapter<OrderListDto.Order> {
    Context context;
    /**
     * Built once in the constructor, with defalut_loading passed for all three image states, and
     * shared by every row.
     */
    protected DisplayImageOptions AdOptions;

    public AOrderListAdapter(Context context, int layoutId, List<OrderListDto.Order> datas) {
        super(context, layoutId, datas);
        this.context = context;
        this.AdOptions = SysCommonUtil.initDisplayImageOptions(
                R.drawable.defalut_loading, R.drawable.defalut_loading,
                R.drawable.defalut_loading);
    }

    @Override
    protected void convert(ViewHolder holder, final OrderListDto.Order order, int position) {
        holder.setText(R.id.tx_order_no, "订单号: " + order.orderNo);
        // Unknown payment codes leave this label empty; WX, ZFB, YL and XXZF map to the WeChat,
        // Alipay, UnionPay and card labels.
        String payTypeStr = "";
        if ("WX".equals(order.payment)) {
            payTypeStr = "微信支付";
        } else if ("ZFB".equals(order.payment)) {
            payTypeStr = "支付宝支付";
        } else if ("YL".equals(order.payment)) {
            payTypeStr = "银联支付";
        } else if ("XXZF".equals(order.payment)) {
            payTypeStr = "卡支付";
        }
        holder.setText(R.id.tx_order_pay_type, payTypeStr);
        // When a product is present, tx_order_pay_type is overwritten with the product type label.
        // The payment label therefore only shows for orders without wifiPorduct; the product views
        // and tx_mobile are emptied then, so a recycled row shows nothing of an earlier order.
        if (order.wifiPorduct != null) {
            ImageLoader.getInstance().displayImage(order.wifiPorduct.images,
                    (ImageView) (holder.getView(R.id.img_product)),
                    this.AdOptions);
            holder.setText(R.id.tx_product_name, order.wifiPorduct.name);
            holder.setText(R.id.tx_mobile, order.mobile);
            // An unknown product type gives an empty string, which still overwrites the payment
            // label and leaves the field blank.
            String pTypeStr = "";
            if ("wificard".equals(order.wifiPorduct.type)) {
                pTypeStr = "会员卡充值";
            } else if ("huafei".equals(order.wifiPorduct.type)) {
                pTypeStr = "话费充值";
            } else if ("card".equals(order.wifiPorduct.type)) {
                pTypeStr = "线下卡充值";
            } else if ("low".equals(order.wifiPorduct.type)) {
                pTypeStr = "流量充值";
            }
            holder.setText(R.id.tx_order_pay_type, pTypeStr);
        } else {
            // A null image address makes the image loader show the placeholder from AdOptions
            // instead of an earlier order's picture.
            ImageLoader.getInstance().displayImage(null,
                    (ImageView) (holder.getView(R.id.img_product)),
                    this.AdOptions);
            holder.setText(R.id.tx_product_name, "");
            holder.setText(R.id.tx_mobile, "");
        }

        holder.setText(R.id.tx_product_price,
                "金额: ¥" + FormatUtil.formatFloat(order.price));
        // Both views and the status text's click are reset on every bind, so a status button,
        // hidden label or pay click from an earlier order never carries over.
        holder.setVisible(R.id.tx_order_staue, true);
        holder.setVisible(R.id.bt_ts_handle, false);
        holder.setOnClickListener(R.id.tx_order_staue, null);
        String statueStr = "";
        // Status 1 means unpaid; the order itself is put in the Intent, so the pay screen receives
        // the full object rather than only its number.
        if (order.status == 1) {
            statueStr = "待支付";
            holder.setOnClickListener(R.id.tx_order_staue,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context,
                                    OrderNoPayActivity.class);
                            intent.putExtra("order", order);
                            context.startActivity(intent);
                        }
                    });
        } else if (order.status == 2) {
            statueStr = "已支付";
            // A paid order with recharge 2 shows the handling button in place of the status text;
            // other paid orders only show the text.
            if (order.recharge == 2) {
                holder.setVisible(R.id.tx_order_staue, false);
                holder.setVisible(R.id.bt_ts_handle, true);
                holder.setOnClickListener(R.id.bt_ts_handle,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context,
                                        OrderBackActivity.class);
                                intent.putExtra("order_no", order.orderNo);
                                context.startActivity(intent);
                            }
                        });
            }
        } else if (order.status == 3) {
            statueStr = "待发货";
        } else {
            statueStr = "未知";
        }
        holder.setText(R.id.tx_order_staue, statueStr);
        // The pay time is parsed and formatted with the same pattern on both sides.
        holder.setText(
                R.id.tx_pay_time,
                "支付时间: "
                        + FormatUtil.formatTime(order.payTime,
                        "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss"));
    }
}
