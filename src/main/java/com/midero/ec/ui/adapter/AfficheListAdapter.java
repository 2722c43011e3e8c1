/*
 * Feeds the notice list: setData replaces or extends the entries, and getView fills a recycled row
 * with each notice's title and formatted creation time. A holder kept in the row's tag saves
 * looking the two text views up again.
 */
package com.midero.ec.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevik.freewifi.R;
import com.midero.ec.bean.dto.AfficheListDto;
import com.midero.ec.utils.FormatUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告列表: one row a notice, its title and time.
 */
public class AfficheListAdapter extends BaseAdapter {

	/**
	 * Owned by the adapter; setData copies entries into it rather than keeping the caller's list.
	 */
	private List<AfficheListDto.AfficheEntity> list = new ArrayList<AfficheListDto.AfficheEntity>();
	private LayoutInflater inflater;

	public AfficheListAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	/** isClear true replaces the rows, false appends them. */
	public void setData(List<AfficheListDto.AfficheEntity> data, boolean isClear) {
		// With isClear set, even null data clears the rows.
		if (isClear)
			list.clear();
		if (data != null)
			list.addAll(data);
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
		// The row position is used as the id; rows have no stable id of their own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		// Rows are inflated only when there is none to reuse; a reused row gets its holder back
		// from its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.affiche_list_item, parent, false);
			holder = new HolderView();
			holder.title_tx = (TextView) convertView.findViewById(R.id.affiche_title);
			holder.time_tx = (TextView) convertView.findViewById(R.id.affiche_time);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		AfficheListDto.AfficheEntity entity = list.get(position);
		holder.title_tx.setText(entity.title);
		// createdTime is taken as milliseconds and shown to the minute.
		holder.time_tx.setText(FormatUtil.formatLongTime(entity.createdTime, "yyyy-MM-dd HH:mm"));
		return convertView;
	}

	static class HolderView {
		TextView title_tx;
		TextView time_tx;
	}
}
