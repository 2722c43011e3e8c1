package com.briteno.liaolib.lib.refreshview;

import android.view.View;

/**
 * desc:  自定义刷新布局、空布局,
 */
public interface MRefreshViewAble {

    /**
     * 设置列表使用滚动视图
     *
     * @param scrollView
     */
    public void setScrollView(View scrollView);

    /**
     * 空布局的使用
     * note: 空布局可以是任意视图;一般使用RelativeLayout表示
     *
     * @param view
     */
    public void setEmptyView(View view);

    /**
     * show 空布局
     */
    public void showEmptyView();

    /**
     * hide 空布局
     */
    public void hideEmptyView();

    /**
     * 设置列表刷新监听器
     *
     * @param loadingListener
     */
    public void setOnMRefreshListener(OnMRefreshViewListener loadingListener);

    /**
     * 是否使用自动加载更多视图
     *
     * @param mAutoLoadMoreViewAble
     */
    public void setMAutoLoadMoreViewAble(final MAutoLoadMoreViewAble mAutoLoadMoreViewAble);

    /**
     * 加载完成
     */
    public void refreshComplete();

    /**
     * 启动自动刷新
     */
    public void autoRefresh();

    /**
     * 是否正在刷新数据
     *
     * @return true 是，false否
     */
    public boolean isRefreshStatus();

    /**
     * 设置刷新状态
     *
     * @param refreshStatus true 是，false 否
     */
    public void setIsRefreshStatus(boolean refreshStatus);

    /**
     * @param enabled true-可用，false-禁用
     */
    public void setEnableRefresh(boolean enabled);

    /**
     * 返回刷新组件对象
     *
     * @return 组件对象
     */
    public Object getRefreshViewInstance();

}
