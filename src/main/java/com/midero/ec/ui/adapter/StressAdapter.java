/*
 * Shows one row per StressAuthTokenDto through the library ComListAdapter base class, which
 * inflates stress_item and calls convert for each position. Each row shows the item's data and
 * message text, the message colored by success, and a running row number.
 */
package com.midero.ec.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.taltevik.freewifi.R;
import com.midero.ec.bean.dto.StressAuthTokenDto;
import com.briteno.liaolib.lib.adapter.abslistview.ComListAdapter;
import com.briteno.liaolib.lib.adapter.abslistview.ViewHolder;

import java.util.List;

public class StressAdapter extends ComListAdapter<StressAuthTokenDto> {
Context  context;
	public StressAdapter(Context context, List<StressAuthTokenDto> datas) {
		super(context, R.layout.stress_item, datas);
		this.context=context;
	}

	@Override
	protected void convert(ViewHolder viewHolder, StressAuthTokenDto item,int position) {
		viewHolder.setText(R.id.time, item.data);
		TextView msg =(TextView) viewHolder.getView(R.id.msg);
		// Green for a successful item, red otherwise; the color is set on every bind, so a reused
		// row never keeps the previous item's color.
		if(item.isSuccess){
			msg.setTextColor(context.getResources().getColor(R.color.green));
		}else{
			msg.setTextColor(context.getResources().getColor(R.color.red));
		}
		msg.setText(item.msg);
		// Shows a 1-based counter: position 0 shows "1", position 4 shows "5".
		viewHolder.setText(R.id.count, position + 1 +"");
	}
	
	

}
