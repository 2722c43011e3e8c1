/*
 * Feeds a feedback conversation into a list, one message per row, using the usual view-holder
 * reuse. Each row shows a sender label, the creation time and the message text. A message with a
 * non-empty systemUserId gets the customer-service label and colour; any other message gets the
 * user's own reply label and a grey colour.
 */
package com.midero.ec.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevik.freewifi.R;
import com.midero.ec.bean.dto.FeedBackHistoryDetailDto;
import com.midero.ec.utils.FormatUtil;

import java.util.ArrayList;
import java.util.List;

public class FeedBackHistoryDetailAdapter extends BaseAdapter {
	/**
	 * Starts empty so that getCount returns 0 before setData is called; setting a null list would
	 * make getCount throw.
	 */
	List<FeedBackHistoryDetailDto.FeedBackhistoryDetail> list = new ArrayList<FeedBackHistoryDetailDto.FeedBackhistoryDetail>();
	Context context;
	LayoutInflater inflater;

	public FeedBackHistoryDetailAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setData(List<FeedBackHistoryDetailDto.FeedBackhistoryDetail> list) {
		// Keeps the caller's list object itself, so later changes the caller makes to that list
		// show after the next notify.
		this.list = list;
		this.notifyDataSetChanged();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HolderView holder;
		// Inflated only when there is no view to reuse; the three TextViews are looked up once and
		// kept in the tag.
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.act_feedback_his_detail_item, null);
			holder = new HolderView();
			holder.wifi_kf = (TextView) convertView.findViewById(R.id.wifi_kf);
			holder.date_tx = (TextView) convertView
					.findViewById(R.id.date_txs);
			holder.content = (TextView) convertView
					.findViewById(R.id.content);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		final FeedBackHistoryDetailDto.FeedBackhistoryDetail entity = list.get(position);
		holder.content.setText(entity.content);
		holder.date_tx.setText(FormatUtil.formatDataTime(entity.createdTime,
				"yyyy-MM-dd HH:mm:ss"));
		// Null or empty systemUserId marks the user's own reply. Both branches set the label and
		// both colours, so a reused row never keeps the other sender's style.
		if (entity.systemUserId !=null && !"".equals(entity.systemUserId)) {
			holder.wifi_kf.setText("9WiFi客服：");
			holder.wifi_kf
					.setTextColor(context.getResources().getColor(R.color.feedback_detail_title));
			holder.content
					.setTextColor(context.getResources().getColor(R.color.feedback_detail_title));
		} else {
			holder.wifi_kf.setText("我回复：");
			holder.wifi_kf
					.setTextColor(context.getResources().getColor(R.color.app_text_deep_gray));
			holder.content
					.setTextColor(context.getResources().getColor(R.color.app_text_deep_gray));
		}
		return convertView;
	}

	static class HolderView {
		TextView wifi_kf;
		TextView date_tx;
		TextView content;
	}
}
