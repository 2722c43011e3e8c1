/*
 * Renders gold-coin usage history on top of ComListAdapter, which inflates act_gold_history_item
 * and passes each item with its ViewHolder to convert.
 */
package com.midero.ec.ui.adapter;

import android.content.Context;

import com.taltevik.freewifi.R;
import com.midero.ec.bean.dto.GoldHistoryDto;
import com.midero.ec.utils.FormatUtil;
import com.briteno.liaolib.lib.adapter.abslistview.ComListAdapter;
import com.briteno.liaolib.lib.adapter.abslistview.ViewHolder;

import java.util.List;

/**
 * 金币使用记录
 */
public class GoldHistoryAdapter extends ComListAdapter<GoldHistoryDto.GoldHistoryEntity> {
	Context context;

	public GoldHistoryAdapter(Context context, List<GoldHistoryDto.GoldHistoryEntity> datas) {
		super(context, R.layout.act_gold_history_item, datas);
		this.context = context;
	}

	@Override
	protected void convert(ViewHolder viewHolder, GoldHistoryDto.GoldHistoryEntity item,
			final int position) {
		if (item != null) {
			viewHolder.setText(R.id.title_tx, item.memo);
			viewHolder.setText(
					R.id.createTime_tx,
					FormatUtil.formatDataTime(item.createdTime,
							"yyyy-MM-dd HH:mm:ss"));
			// incomeType 1 marks income: goldcoinNumber 30 shows as "+30" in green, and any other
			// type shows "-30" in red. Text and colour are set in both branches so a recycled row
			// never keeps the other direction's look.
			if (item.incomeType.intValue() == 1) {
				viewHolder.setText(R.id.gold_tx, "+" + item.goldcoinNumber);
				viewHolder.setTextColor(R.id.gold_tx, context.getResources()
						.getColor(R.color.green));
			} else {
				viewHolder.setText(R.id.gold_tx, "-" + item.goldcoinNumber);
				viewHolder
						.setTextColor(R.id.gold_tx, context.getResources()
								.getColor(R.color.red));
			}
		}
	}
}
