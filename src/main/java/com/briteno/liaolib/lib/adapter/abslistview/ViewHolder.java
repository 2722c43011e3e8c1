/*
 * Wraps one inflated row and tags the row with itself, so ComListAdapter can get the holder back
 * from a recycled convertView instead of building a new one. Child views are looked up by id once
 * per row and then served from a SparseArray. Each setter returns the holder, so calls can be
 * chained.
 */
package com.briteno.liaolib.lib.adapter.abslistview;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * desc:  一行视图的持有者, 缓存行内按id查找到的子视图
 */
public class ViewHolder {

    private final SparseArray<View> views = new SparseArray<View>();
    private final View convertView;

    public ViewHolder(View convertView) {
        this.convertView = convertView;
        // ComListAdapter.getView casts convertView.getTag() back to ViewHolder, so this tag must
        // stay the holder; any other tag on the row breaks that cast.
        convertView.setTag(this);
    }

    public View getConvertView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked, so asking for the wrong type fails at the caller. For example,
        // setText on an id that is not a TextView throws ClassCastException.
        return (V) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }

    /**
     * false hides the view with GONE.
     */
    public ViewHolder setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
