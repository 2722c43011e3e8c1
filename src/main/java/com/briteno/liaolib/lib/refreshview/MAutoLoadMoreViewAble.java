package com.briteno.liaolib.lib.refreshview;

/**
 * desc:  自动加载更多的视图, 向刷新组件报告当前的加载状态
 */
public interface MAutoLoadMoreViewAble {

    /**
     * 当前自动加载更多的状态
     */
    public MAutoLoadMoreStatusEnum getAutoLoadMoreStatus();
}
