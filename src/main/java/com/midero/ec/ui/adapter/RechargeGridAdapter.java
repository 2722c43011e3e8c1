/*
 * Fills the recharge product grid. Each cell shows a product's name and, when it has one, its
 * memo. setSelectPostition marks one cell and redraws, and getView sets selected and activated on
 * that cell only.
 */
package com.midero.ec.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevik.freewifi.R;
import com.midero.ec.bean.dto.Costs;

import java.util.ArrayList;

/**
 * 充值产品表格: one cell a product; only the cell at the selected position shows as selected.
 */
public class RechargeGridAdapter extends BaseAdapter {

	private ArrayList<Costs> list = new ArrayList<Costs>();
	private LayoutInflater inflater;
	/**
	 * -1 means no cell is selected; any value outside the grid selects none.
	 */
	private int selectPostition = -1;

	public RechargeGridAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	/** Replaces the products; a null list empties the grid. */
	public void setData(ArrayList<Costs> data) {
		// Clears first, so a null list leaves the grid empty.
		list.clear();
		if (data != null)
			list.addAll(data);
		notifyDataSetChanged();
	}

	/**
	 * The position is not checked against the list, and it is kept when setData replaces the
	 * products.
	 */
	public void setSelectPostition(int position) {
		selectPostition = position;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.recharge_grid_item, parent, false);
			holder = new HolderView();
			holder.name_tx = (TextView) convertView.findViewById(R.id.name_tx);
			holder.memo_tx = (TextView) convertView.findViewById(R.id.memo_tx);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		Costs costs = list.get(position);
		holder.name_tx.setText(costs.name);
		holder.memo_tx.setText(costs.memo);
		// Empty or null memos are removed from the layout rather than left as blank space.
		holder.memo_tx.setVisibility(costs.memo == null || costs.memo.length() == 0 ? View.GONE : View.VISIBLE);
		// Set on every bind, because a recycled cell may still carry another position's state.
		convertView.setSelected(position == selectPostition);
		// GridView resets a child's selected state when it lays it out; activated is left alone.
		convertView.setActivated(position == selectPostition);
		return convertView;
	}

	static class HolderView {
		TextView name_tx;
		TextView memo_tx;
	}
}
