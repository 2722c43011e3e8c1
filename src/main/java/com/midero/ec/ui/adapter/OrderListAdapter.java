/*
 * Lists a user's orders, each row showing the order number, payment method, product details,
 * price, status and payment time. setData replaces or extends the orders and redraws. getView
 * reuses rows through a ProjectHolder kept in the tag and maps the order's payment, product-type
 * and status codes to fixed Chinese labels. For a paid order whose recharge field is 2, the status
 * text is replaced by a button that opens OrderBackActivity for that order number.
 */
package com.midero.ec.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevik.freewifi.R;
import com.midero.ec.bean.dto.OrderListDto;
import com.midero.ec.ui.activitys.user.OrderBackActivity;
import com.midero.ec.utils.FormatUtil;
import com.midero.ec.utils.SysCommonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表适配器
 */
public class OrderListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Orders in display order. The field is public, but setData is the only method here that also
	 * redraws.
	 */
	public List<OrderListDto.Order> list = new ArrayList<OrderListDto.Order>();
	protected ImageLoader imageLoader;
	protected DisplayImageOptions AdOptions;
	private Context mContext;

	public OrderListAdapter(Context context) {
		super();
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		init();
	}

	public void init() {
		imageLoader = ImageLoader.getInstance();
		// The defalut_loading drawable fills all three image slots that the helper takes.
		AdOptions = SysCommonUtil.initDisplayImageOptions(
				R.drawable.defalut_loading, R.drawable.defalut_loading,
				R.drawable.defalut_loading);
	}

	/**
	 * With isClear true the orders are replaced; with false they are appended. A null list adds
	 * nothing, but the redraw still happens.
	 */
	public void setData(List<OrderListDto.Order> obj, boolean isClear) {
		if (isClear) {
			list.clear();
		}
		if (obj != null) {
			list.addAll(obj);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions and do not follow an order when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProjectHolder holder;
		if (convertView == null) {
			holder = new ProjectHolder();
			convertView = inflater.inflate(R.layout.act_order_list_item, null);
			holder.tx_order_no = (TextView) convertView
					.findViewById(R.id.tx_order_no);
			holder.tx_order_staue = (TextView) convertView
					.findViewById(R.id.tx_order_staue);
			holder.tx_order_pay_type = (TextView) convertView
					.findViewById(R.id.tx_order_pay_type);
			holder.tx_product_type = (TextView) convertView
					.findViewById(R.id.tx_product_type);
			holder.tx_pay_time = (TextView) convertView
					.findViewById(R.id.tx_pay_time);
			holder.img_product = (ImageView) convertView
					.findViewById(R.id.img_product);
			holder.tx_product_name = (TextView) convertView
					.findViewById(R.id.tx_product_name);
			holder.tx_product_price = (TextView) convertView
					.findViewById(R.id.tx_product_price);
			holder.bt_ts_handle = (Button) convertView
					.findViewById(R.id.bt_ts_handle);

			convertView.setTag(holder);
		} else {
			holder = (ProjectHolder) convertView.getTag();
		}

		final OrderListDto.Order order = list.get(position);

		holder.tx_order_no.setText("订单号: " + order.orderNo);

		// Payment codes WX, ZFB, YL and XXZF map to the WeChat, Alipay, UnionPay and card labels.
		// Any other code, including null, leaves the label empty; calling equals on the constant
		// keeps a null payment from throwing.
		String payType = "";
		if ("WX".equals(order.payment)) {
			payType = "微信支付";
		} else if ("ZFB".equals(order.payment)) {
			payType = "支付宝支付";
		} else if ("YL".equals(order.payment)) {
			payType = "银联支付";
		} else if ("XXZF".equals(order.payment)) {
			payType = "卡支付";
		}
		holder.tx_order_pay_type.setText(payType);

		// Image, name and product type come from the order's wifiPorduct, and are emptied when it
		// has none, so a recycled row keeps nothing of an earlier order.
		if (order.wifiPorduct != null) {

			imageLoader.displayImage(order.wifiPorduct.images,
					holder.img_product, AdOptions);

			holder.tx_product_name.setText(order.wifiPorduct.name);

			// Product types wificard, huafei, card and low map to their top-up labels, and any
			// other type gives an empty label.
			String productType = "";
			if ("wificard".equals(order.wifiPorduct.type)) {
				productType = "会员卡充值";
			} else if ("huafei".equals(order.wifiPorduct.type)) {
				productType = "话费充值";
			} else if ("card".equals(order.wifiPorduct.type)) {
				productType = "线下卡充值";
			} else if ("low".equals(order.wifiPorduct.type)) {
				productType = "流量充值";
			}
			holder.tx_product_type.setText(productType);

		} else {
			imageLoader.displayImage(null, holder.img_product, AdOptions);
			holder.tx_product_name.setText("");
			holder.tx_product_type.setText("");
		}
		// The price goes through FormatUtil.formatFloat and follows the 金额: ¥ label.
		holder.tx_product_price.setText("金额: ¥"
				+ FormatUtil.formatFloat(order.price));

		// Visible status text and a hidden button are restored on every bind, because a recycled
		// row may have been switched by an earlier paid order.
		holder.tx_order_staue.setVisibility(View.VISIBLE);
		holder.bt_ts_handle.setVisibility(View.GONE);
		String status;
		// Status 1 means awaiting payment, 2 paid, 3 awaiting shipment, and anything else unknown.
		// Only status 2 together with recharge 2 brings in the button; for example, status 2 with
		// recharge 1 just shows the paid text.
		if (order.status == 1) {
			status = "待支付";
		} else if (order.status == 2) {
			status = "已支付";
			if (order.recharge == 2) {
				holder.tx_order_staue.setVisibility(View.GONE);
				holder.bt_ts_handle.setVisibility(View.VISIBLE);
				// The listener captures this row's order and is set again each time the button is
				// shown, so the button opens OrderBackActivity with the current order number in
				// the order_no extra.
				holder.bt_ts_handle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, OrderBackActivity.class);
						intent.putExtra("order_no", order.orderNo);
						mContext.startActivity(intent);
					}
				});
			}
		} else if (order.status == 3) {
			status = "待发货";
		} else {
			status = "未知";
		}

		holder.tx_order_staue.setText(status);

		// The payment time goes through FormatUtil.formatTime with the same yyyy-MM-dd HH:mm:ss
		// pattern in both pattern arguments, after the 支付时间 label.
		holder.tx_pay_time.setText("支付时间: "
				+ FormatUtil.formatTime(order.payTime, "yyyy-MM-dd HH:mm:ss",
						"yyyy-MM-dd HH:mm:ss"));

		return convertView;
	}

	public static class ProjectHolder {
		TextView tx_order_no;
		TextView tx_order_staue;
		TextView tx_order_pay_type;
		TextView tx_product_type;
		TextView tx_pay_time;
		ImageView img_product;
		TextView tx_product_name;
		TextView tx_product_price;
		Button bt_ts_handle;
	}

}
