package com.briteno.liaolib.lib.refreshview;

/**
 * desc:  自动加载更多的状态
 */
public enum MAutoLoadMoreStatusEnum {
    /**
     * MRefreshViewUltraPtr ends a pull refresh at once while the status is LOADING.
     */
    LOADING, // 加载中
    MORE, // 显示更多，不包含空白页
    FINISH, // 加载完成,没有更多数据，不显示视图
    HIDE //  隐藏自动加载view，不包含空白页
}
