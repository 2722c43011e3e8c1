/*
 * Backs a message list with optional multi-select. Each row's checked state lives in isSelected,
 * keyed by row position, not in the message objects. setData and clear manage the rows,
 * isCheckAll(boolean) resets every flag, and setEdit controls whether the checkboxes show.
 * Checkbox clicks update isSelected and report through ItemCheclListener whether every row is now
 * checked. checkedCount and getSelectCheck read the selection back, the latter as a JSON array of
 * ids.
 */
package com.midero.ec.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.taltevik.freewifi.R;
import com.midero.ec.bean.dto.MessageListDto;
import com.midero.ec.utils.FormatUtil;
import com.midero.ec.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息列表
 */
public class MessageListAdapter extends BaseAdapter {
	LayoutInflater inflater;
	Context context;
	List<MessageListDto.MessageDto> list = new ArrayList<MessageListDto.MessageDto>();
	/**
	 * Maps row position to checked flag. isCheckAll(boolean) gives every position from 0 to size-1
	 * an entry, and the counting loops below depend on those keys being continuous.
	 */
	private HashMap<Integer, Boolean> isSelected;
	boolean isEdit;
	/**
	 * Checkboxes are shown only when this is 1 and edit mode is on.
	 */
	int statue;
	ItemCheclListener listener;

	@SuppressLint("UseSparseArrays")
	public MessageListAdapter(Context context, int statue) {
		super();
		this.context = context;
		this.statue = statue;
		this.inflater = LayoutInflater.from(context);
		isSelected = new HashMap<Integer, Boolean>();
	}

	/**
	 * The listener is told whether every row is checked after each checkbox click and each load.
	 */
	public void setItemCheckListener(ItemCheclListener listener) {
		this.listener = listener;
	}

	/**
	 * A null list changes nothing and does not redraw. Otherwise the rows are replaced or
	 * appended, every row starts unchecked, and the listener is told so.
	 */
	public void setData(List<MessageListDto.MessageDto> list, boolean isClear) {
		if (list != null) {
			if (isClear) {
				this.list.clear();
			}
			this.list.addAll(list);
			isCheckAll(false);
			if (listener != null) {
				listener.isAllCheck(false);
			}
		}
	}

	/**
	 * Rows and flags are emptied together so that no flag is left for a position that no longer
	 * exists.
	 */
	public void clear() {
		this.list.clear();
		isSelected.clear();
		notifyDataSetChanged();
	}

	/**
	 * Rebuilds the map with one entry per current row, all set to isCheck, then redraws. setData
	 * relies on this call for its own redraw.
	 */
	public void isCheckAll(boolean isCheck) {
		isSelected.clear();
		for (int i = 0; i < list.size(); i++) {
			isSelected.put(i, isCheck);
		}
		notifyDataSetChanged();
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.act_f_message_center_item,
					null);
			holder = new HolderView();
			holder.m_content = (TextView) convertView
					.findViewById(R.id.m_content);
			holder.m_time = (TextView) convertView.findViewById(R.id.m_time);
			holder.m_title = (TextView) convertView.findViewById(R.id.m_title);
			holder.bottom_line = convertView
					.findViewById(R.id.bottom_line);
			holder.msg_checked = (CheckBox) convertView
					.findViewById(R.id.msg_checkeds);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}

		// Only the last row shows bottom_line, and it is set either way on every bind because rows
		// are recycled.
		if (position == getCount() - 1) {
			holder.bottom_line.setVisibility(View.VISIBLE);
		} else {
			holder.bottom_line.setVisibility(View.GONE);
		}

		Boolean icheck = isSelected.get(position);
		holder.msg_checked.setChecked(icheck);

		// Both visibility states are set on each bind so a recycled row follows the current edit
		// mode.
		if (isEdit && statue == 1) {
			holder.msg_checked.setVisibility(View.VISIBLE);
		} else
			holder.msg_checked.setVisibility(View.GONE);

		MessageListDto.MessageDto msg = list.get(position);
		holder.m_time.setText(FormatUtil.formatLongTime(msg.createdTime,
				"yyyy-MM-dd HH:mm"));
		holder.m_content.setText(msg.content);
		holder.m_content.setText(StringUtil.clearHtml(msg.content));
		holder.m_title.setText(msg.title);
		// The click flips the flag for the position this row was bound to. The CheckBox draws its
		// own new state, so no redraw is requested; only the all-checked result is passed to the
		// listener.
		holder.msg_checked.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isSelected.get(position)) {
					isSelected.put(position, false);
				} else
					isSelected.put(position, true);
				if (listener != null) {
					listener.isAllCheck(isCheckAll());
				}
			}
		});

		return convertView;
	}

	/**
	 * Walks positions from 0 up and stops at the first unchecked one; with no entries it returns
	 * true. For flags true, false, true it returns false after checking two entries.
	 */
	public boolean isCheckAll() {
		boolean flag = true;
		for (int i = 0; i < isSelected.size(); i++) {
			if (!isSelected.get(i)) {
				flag = false;
				break;
			}
		}
		return flag;
	}

	/**
	 * Counts the true flags; for flags true, false, true the result is 2.
	 */
	public int checkedCount() {
		int ids = 0;
		for (int i = 0; i < isSelected.size(); i++) {
			if (isSelected.get(i)) {
				ids++;
			}
		}
		return ids;
	}

	/**
	 * Builds one {"id": "<id>"} object for each checked row, in row order, with the id turned into
	 * a string; rows 0 and 2 checked give two objects. If building fails, the error is printed and
	 * the objects added so far are returned.
	 */
	public JSONArray getSelectCheck() {
		JSONArray params = new JSONArray();
		try {
			for (int i = 0; i < isSelected.size(); i++) {
				if (isSelected.get(i)) {
					JSONObject obj = new JSONObject();
					obj.put("id", list.get(i).id + "");
					params.put(obj);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}

	static class HolderView {
		TextView m_title;
		TextView m_content;
		TextView m_time;
		View bottom_line;
		CheckBox msg_checked;
	}

	public interface ItemCheclListener {
		public void isAllCheck(boolean isAllChecked);
	}
}
