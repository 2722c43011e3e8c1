/*
 * Binds each feedback history entry to a row. The memo goes in the content text, and the new_msg
 * marker is shown only when the entry's status is -1. Otherwise the marker is hidden, so a reused
 * row loses an earlier entry's marker.
 */
package com.midero.ec.ui.adapter;

import android.content.Context;
import android.view.View;

import com.taltevik.freewifi.R;
import com.midero.ec.bean.dto.FeedBackHistoryDto;
import com.briteno.liaolib.lib.adapter.abslistview.ComListAdapter;
import com.briteno.liaolib.lib.adapter.abslistview.ViewHolder;

import java.util.List;

/**
 * Content:ListView的适配器
 */
public class FeedBackListAdapter extends ComListAdapter<FeedBackHistoryDto.FeedBackhistoryEntity> {

    public FeedBackListAdapter(Context context, List<FeedBackHistoryDto.FeedBackhistoryEntity> datas) {
        super(context, R.layout.act_feedback_list_item, datas);
    }

    @Override
    protected void convert(ViewHolder viewHolder, FeedBackHistoryDto.FeedBackhistoryEntity item, int position) {
        viewHolder.setText(R.id.content, item.memo);
        // Status -1 is the only value that shows the marker; both branches set the visibility so
        // the view never keeps a stale state.
        if (item.status == -1) {
            viewHolder.getView(R.id.new_msg).setVisibility(View.VISIBLE);
        } else {
            viewHolder.getView(R.id.new_msg).setVisibility(View.GONE);
        }
    }
}
