package com.briteno.liaolib.lib.refreshview;

import android.view.View;

/**
 * desc:  刷新组件处理监听器接口
 */
public interface OnMRefreshViewListener {

    /**
     * 刷新数据回调
     *
     * @param refreshView    刷新组件实例
     */
    public void onRefresh(View refreshView);
}
