/*
 * A ListView that adds a footer and asks a listener for more rows when the user stops scrolling at
 * the very end. onScroll records the end position and the total count. Once scrolling goes idle,
 * onScrollStateChanged compares them, shows the footer's loading layout and calls
 * ILoadListener.onLoad. The isLoadMore flag gates both steps: callers such as MTurnPage turn it
 * off when no pages remain and hide the footer with loadComplete.
 */
package com.briteno.liaolib.lib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.briteno.liaolib.R;

/**
 * 可以实现上拉加载数据
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {


    /**
     * 底部加载提示文件布局
     */
    View footer;
    /**
     * 最后可见条目的索引
     */
    int lastVisiableItem;

    /**
     * 总条目
     */
    int totalItemCount;



    /**
     * 加载更多的监听接口
     */
    ILoadListener iLoadListener;

    /**
     * 是否是加载更多
     */
    boolean isLoadMore = true;

    public LoadMoreListView(Context context) {
        super(context);
        initView(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }


    /**
     * 初始化布局
     * 
     * @param context
     */
    public void initView(Context context) {


        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // The footer is inflated without a parent and stays in the list for its lifetime; only its
        // inner load_layout is shown or hidden.
        footer = layoutInflater.inflate(R.layout.m_list_footer, null);
        // 初始化隐藏这个布局
        footer.findViewById(R.id.load_layout).setVisibility(View.GONE);
        this.addFooterView(footer);

        // 添加listView滚动的监听
        this.setOnScrollListener(this);
    }




    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loading fires only when the flag is on, the end position equals the total (footer
        // included) and scrolling is idle, so it starts after a fling settles rather than during
        // it. setInterface must have been called first.
        if (isLoadMore && totalItemCount == lastVisiableItem
                && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            footer.findViewById(R.id.load_layout).setVisibility(View.VISIBLE);
            iLoadListener.onLoad();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // While the flag is off the positions are not updated and keep their last values.
        if (isLoadMore) {
            // This is one past the last visible position. With first 15 and 6 visible it is 21,
            // which matches a total of 21 (20 rows plus the footer) once the footer is on screen.
            lastVisiableItem = firstVisibleItem + visibleItemCount;
            this.totalItemCount = totalItemCount;
        }
    }

    /**
     * 设置是否是加载更多
     * 
     * @param isLoadMore
     */
    public void setIsLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }
    
    public boolean isLoadMore(){
        return this.isLoadMore;
    }

    /**
     * 影藏底部的加载更多布局
     */
    public void loadComplete() {

        footer.findViewById(R.id.load_layout).setVisibility(View.GONE);
    }

    /**
     * 显示底部加载更多布局
     */
    public void showFooterView() {
        footer.findViewById(R.id.load_layout).setVisibility(View.VISIBLE);
    }

    /**
     * 接口回调
     * 
     * @param listener
     */
    public void setInterface(ILoadListener listener) {
        this.iLoadListener = listener;
    }

    /**
     * 加载更多接口
     */
    public interface ILoadListener {
        public void onLoad();

    }

   
}
