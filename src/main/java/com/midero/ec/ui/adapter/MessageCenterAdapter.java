/*
 * Lists message-center entries in a list view, each row showing an icon, a name, a memo and a
 * date. Callers push entries through setData, which replaces or extends the list and redraws.
 * getView reuses rows through a HolderView kept in the row tag and picks one of two divider views
 * depending on whether the row is last. The layout and view ids use the app's R class written out
 * in full, while the placeholder drawable comes from the imported library R.
 */
package com.midero.ec.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midero.ec.bean.dto.MessageCenterDto;
import com.midero.ec.utils.SysCommonUtil;
import com.briteno.liaolib.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	List<MessageCenterDto.MessageCenter> list = new ArrayList<MessageCenterDto.MessageCenter>();
	private ImageLoader imageLoader;
	private DisplayImageOptions adOptions;
	Activity context;

	public MessageCenterAdapter(Activity context) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = ImageLoader.getInstance();
		adOptions = SysCommonUtil.initDisplayImageOptions(R.drawable.ic_launcher,
				R.drawable.ic_launcher, R.drawable.ic_launcher);
	}

	/**
	 * With isClear true the rows are replaced; with false they are appended. A null list adds
	 * nothing, but the redraw still happens.
	 */
	public void setData(List<MessageCenterDto.MessageCenter> obj, boolean isClear) {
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
		// Ids are plain positions and do not follow an entry when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		if (convertView == null) {
			convertView = inflater.inflate(
					com.taltevik.freewifi.R.layout.act_message_center_item, null);
			holderView = new HolderView();
			holderView.msg_title = (TextView) convertView.findViewById(com.taltevik.freewifi.R.id.msg_title);
			holderView.msg_description = (TextView) convertView.findViewById(com.taltevik.freewifi.R.id.msg_description);
			holderView.msg_date = (TextView) convertView.findViewById(com.taltevik.freewifi.R.id.msg_date);
			holderView.msg_image = (ImageView) convertView.findViewById(com.taltevik.freewifi.R.id.msg_image);
			holderView.line = (TextView) convertView.findViewById(com.taltevik.freewifi.R.id.line);
			holderView.lastLine = (TextView) convertView.findViewById(com.taltevik.freewifi.R.id.last_line);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		// Only the final row shows lastLine and hides line; with 4 entries, position 3 gets
		// lastLine and positions 0 to 2 get line. Both views are set in each branch because a
		// recycled row could otherwise keep another row's divider.
		if (position == list.size() - 1) {
			holderView.lastLine.setVisibility(View.VISIBLE);
			holderView.line.setVisibility(View.GONE);
		} else {
			holderView.lastLine.setVisibility(View.GONE);
			holderView.line.setVisibility(View.VISIBLE);
		}
		
		MessageCenterDto.MessageCenter message_center = list.get(position);
		imageLoader.displayImage(message_center.icon, holderView.msg_image, adOptions);
		holderView.msg_title.setText(message_center.name);
		holderView.msg_description.setText(message_center.memo);
		// create_date is shown exactly as received, with no formatting.
		holderView.msg_date.setText(message_center.create_date);
		return convertView;
	}

	public static class HolderView {
		ImageView msg_image;
		TextView msg_title;
		TextView msg_description;
		TextView msg_date;
		TextView line;
		TextView lastLine;
	}
}
