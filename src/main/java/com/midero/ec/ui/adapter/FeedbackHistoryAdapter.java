/*
 * Binds each feedback history entry to a row of act_feedback_history_item: the memo as text, and
 * the new_msg marker visible only for status -1. A null entry is skipped entirely, so that row
 * keeps whatever an earlier bind left in it.
 */
package com.midero.ec.ui.adapter;

import android.content.Context;
import android.view.View;

import com.taltevik.freewifi.R;
import com.midero.ec.bean.dto.FeedBackHistoryDto;
import com.briteno.liaolib.lib.adapter.abslistview.ComListAdapter;
import com.briteno.liaolib.lib.adapter.abslistview.ViewHolder;

import java.util.List;

public class FeedbackHistoryAdapter extends ComListAdapter<FeedBackHistoryDto.FeedBackhistoryEntity> {
    public FeedbackHistoryAdapter(Context context, List<FeedBackHistoryDto.FeedBackhistoryEntity> datas) {
        super(context, R.layout.act_feedback_history_item, datas);
    }

    @Override
    protected void convert(ViewHolder viewHolder, FeedBackHistoryDto.FeedBackhistoryEntity item, int position) {
        // With a null item nothing is set, so a reused row still shows the previous entry's memo
        // and marker.
        if (item != null) {
            viewHolder.setText(R.id.content, item.memo);
            if (item.status == -1) {
                viewHolder.getView(R.id.new_msg).setVisibility(View.VISIBLE);
            } else {
                viewHolder.getView(R.id.new_msg).setVisibility(View.GONE);
            }
        }
    }
}
