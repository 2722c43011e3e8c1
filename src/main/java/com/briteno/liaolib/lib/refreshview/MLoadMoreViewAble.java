package com.briteno.liaolib.lib.refreshview;

import android.view.View;

/**
 * desc:  列表滚动到底部控制加载更多的视图
 */
public interface MLoadMoreViewAble {

    /**
     * 获取显示实例
     */
    public View getInstanceView();

    /**
     * 返回原始对象
     */
    public MLoadMoreViewAble getInstance();

    /**
     * 显示加载中界面
     */
    public void showMoreViewStatusLoading();

    /**
     * 显示更多界面
     */
    public void showMoreViewStatusMore();

    /**
     * 显示完成界面
     */
    public void showMoreViewStatusFinish();

}
