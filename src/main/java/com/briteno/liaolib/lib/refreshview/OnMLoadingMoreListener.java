package com.briteno.liaolib.lib.refreshview;

import android.view.View;

/**
 * desc:  列表滚动到底部触发加载更多事件
 */
public interface OnMLoadingMoreListener {

    /**
     * 加载更多的回调方法
     */
    public void onLoadingMore(View scrollView);
}
