/*
 * Shows a points history in which each row has a name, a date and a signed amount coloured by
 * direction. setData replaces or extends the rows and redraws, and getView reuses row views
 * through a ProjectHolder kept in the row tag.
 */
package com.midero.ec.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevik.freewifi.R;
import com.midero.ec.bean.dto.MyIntegralDto;
import com.midero.ec.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MyIntegralListAdapter extends BaseAdapter {
	public List<MyIntegralDto.MyIntegral> list = new ArrayList<MyIntegralDto.MyIntegral>();
	private LayoutInflater inflater;

	public MyIntegralListAdapter(Context context) {
		super();
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * With isClear true the rows are replaced; with false they are appended. A null list adds
	 * nothing, but the redraw still happens.
	 */
	public void setData(List<MyIntegralDto.MyIntegral> obj,  boolean isClear){
		if(isClear){
			list.clear();
		}
		if(obj != null){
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
		ProjectHolder myKeyWordHolder;
		if (convertView == null) {
			myKeyWordHolder = new ProjectHolder();
			convertView = inflater.inflate(
					R.layout.act_my_integral_list_item, null);
			myKeyWordHolder.tx_name = (TextView) convertView
					.findViewById(R.id.tx_name);
			myKeyWordHolder.tx_time = (TextView) convertView
					.findViewById(R.id.tx_time);
			myKeyWordHolder.tx_integral_state = (TextView) convertView
					.findViewById(R.id.tx_integral_state);
			convertView.setTag(myKeyWordHolder);
		} else {
			myKeyWordHolder = (ProjectHolder) convertView.getTag();
		}
		MyIntegralDto.MyIntegral myIntegral = list.get(position);
		// An empty name falls back to the fixed label 商品扫描. The label is set explicitly so a
		// recycled row never keeps an earlier name.
		if (!StringUtil.isEmpty(myIntegral.name)) {
			myKeyWordHolder.tx_name.setText(myIntegral.name);
		} else {
			myKeyWordHolder.tx_name.setText("商品扫描");
		}
		// createdate is shown exactly as received.
		myKeyWordHolder.tx_time.setText(myIntegral.createdate);
		// Type 2 counts as spent: amount 20 shows as "-20" in orange (#FF8739), and any other type
		// shows "+20" in green (#36C015). Colour and text are set in both branches so they
		// overwrite whatever the recycled row held.
		if (myIntegral.type == 2) {
			myKeyWordHolder.tx_integral_state.setTextColor(Color
					.parseColor("#FF8739"));
			myKeyWordHolder.tx_integral_state.setText("-" + myIntegral.amount);
		} else {
			myKeyWordHolder.tx_integral_state.setTextColor(Color
					.parseColor("#36C015"));
			myKeyWordHolder.tx_integral_state.setText("+" + myIntegral.amount);
		}
		return convertView;
	}

	public static class ProjectHolder {
		TextView tx_name;
		TextView tx_time;
		TextView tx_integral_state;
	}

}
