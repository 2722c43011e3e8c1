/*
 * Wraps the children declared for it in XML inside an inflated pull-to-refresh frame. Each
 * constructor inflates the frame and looks up its content and empty containers; onFinishInflate
 * then moves every XML child into the content container and leaves the frame as the only child.
 * The frame's handler decides whether a pull may start from scrollView, falling back to the
 * frame's content view. On refresh it sets isRefreshStatus and calls the listener, unless the auto
 * load-more view reports LOADING. refreshComplete and autoRefresh post delayed work, so their
 * effects land later on the UI thread.
 */
package com.briteno.liaolib.lib.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.briteno.liaolib.R;
import com.briteno.liaolib.lib.mautoloadview.MFrameLayout;
import com.briteno.liaolib.lib.mautoloadview.MptrDefaultHandler;
import com.briteno.liaolib.lib.mautoloadview.MptrFrameLayout;
import com.briteno.liaolib.lib.mautoloadview.MptrHandler;
import com.briteno.liaolib.util.MLogUtil;

/**
 * desc: ultra pull to refresh 组件刷新视图实现
 */
public class MRefreshViewUltraPtr extends RelativeLayout implements MRefreshViewAble {

    private static final String TAG = MRefreshViewUltraPtr.class.getSimpleName();

    private View scrollView;// 滚动视图
    private MFrameLayout ptrClassicFrameLayout;// 视图刷新组件
    private RelativeLayout contentView;// 列表数据视图
    private RelativeLayout emptyView;// 空数据视图
    private OnMRefreshViewListener onMRefreshViewListener;// 刷新监听器

    // 是否正在刷新数据
    private boolean isRefreshStatus = false;

    private MAutoLoadMoreViewAble mAutoLoadMoreViewAble;

    public MRefreshViewUltraPtr(Context context) {
        super(context);
        init();
    }

    public MRefreshViewUltraPtr(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MRefreshViewUltraPtr(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the XML children have been added, which init() in the constructor is too
        // early to see, so the move into the content container happens here.
        moveChildViewToContentView();
    }


    private void init() {
        initPtr();
    }

    /**
     * 将子视图移入内容视图
     */
    private void moveChildViewToContentView() {
        // Index 0 is read each pass because removeView shifts the remaining children down, and the
        // loop ends once none are left. If several children are list, scroll, grid or web views,
        // the last one wins, replacing any view given earlier through setScrollView.
        while (getChildCount() > 0) {
            View child = getChildAt(0);
            removeView(child);

            if (child instanceof ListView || child instanceof ScrollView || child instanceof GridView || child instanceof WebView) {
                scrollView = child;
            }

            contentView.addView(child);
        }

        removeAllViews();
        // The inflated frame becomes the sole direct child and carries the moved views inside its
        // content container.
        addView(ptrClassicFrameLayout);
    }

    private void initPtr() {

        // Inflated with no parent so it can be attached later in moveChildViewToContentView.
        // contentView and emptyView are looked up here because hideEmptyView and the setters
        // depend on them.
        ptrClassicFrameLayout = (MFrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.m_refresh_view_ultra_ptr, null, false);
        contentView = (RelativeLayout) ptrClassicFrameLayout.findViewById(R.id.mContentView);
        emptyView = (RelativeLayout) ptrClassicFrameLayout.findViewById(R.id.mEmptyVEiew);
        hideEmptyView(); // 默认不显示空视图


        // ultra-pull-to Refresh库参数配置
        ptrClassicFrameLayout.disableWhenHorizontalMove(true);
        ptrClassicFrameLayout.setLastUpdateTimeRelateObject(getContext());
        ptrClassicFrameLayout.setResistance(1.7f);
        ptrClassicFrameLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrClassicFrameLayout.setDurationToClose(500);
        ptrClassicFrameLayout.setDurationToCloseHeader(1000);
        ptrClassicFrameLayout.setPullToRefresh(false);
        ptrClassicFrameLayout.setKeepHeaderWhenRefresh(true);

        ptrClassicFrameLayout.setPtrHandler(new MptrHandler() {
            @Override
            public boolean checkCanDoRefresh(MptrFrameLayout frame, View content, View header) {
                // With no scroll view found among the children or set by the caller, the frame's
                // content view is cached on the first check and reused on later checks.
                if (null == MRefreshViewUltraPtr.this.scrollView) {
                    MRefreshViewUltraPtr.this.scrollView = content;
                }
                return MptrDefaultHandler.checkContentCanBePulledDown(frame, scrollView, header);
            }

            @Override
            public void onRefreshBegin(MptrFrameLayout frame) {
                setIsRefreshStatus(true);
                if (null != onMRefreshViewListener) {
                    // While the load-more view is LOADING, the pull is closed through
                    // refreshComplete and the listener is not called, so a page load and a refresh
                    // don't overlap. With no listener set, the status stays true until
                    // refreshComplete is called elsewhere.
                    if (null != mAutoLoadMoreViewAble && mAutoLoadMoreViewAble.getAutoLoadMoreStatus().equals(MAutoLoadMoreStatusEnum.LOADING)) {
                        MLogUtil.w(TAG, "正在自动加载下一页，刷新回调取消");
                        refreshComplete();
                    } else {
                        onMRefreshViewListener.onRefresh(frame);
                    }
                }
            }
        });
    }

    /**
     * Returns true when the list has no attached children, or when its first attached child sits
     * flush at the top (getTop() == 0).
     */
    private boolean checkCanDoRefresh(final ListView listView) {
        final int childCount = listView.getChildCount();
        if (childCount == 0) {
            return true;
        }

        final View firstVisibleChild = listView.getChildAt(0);
        return firstVisibleChild.getTop() == 0;
    }

    @Override
    public void refreshComplete() {
        // Both the frame's completion and the status reset run 150 ms later, so isRefreshStatus()
        // still returns true right after this call returns.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.refreshComplete();
                setIsRefreshStatus(false);
            }
        }, 150);
    }

    @Override
    public void autoRefresh() {
        // The frame's autoRefresh runs 500 ms after this call, not right away.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh();
            }
        }, 500);
    }

    @Override
    public void setEmptyView(View emptyView) {
        // Only one custom empty view is kept, and any previous one is removed first. show and hide
        // change the visibility of the container, not of the view passed in.
        this.emptyView.removeAllViews();
        this.emptyView.addView(emptyView);
    }

    @Override
    public void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void setOnMRefreshListener(OnMRefreshViewListener loadingListener) {
        this.onMRefreshViewListener = loadingListener;
    }

    @Override
    public void setScrollView(View scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public boolean isRefreshStatus() {
        return isRefreshStatus;
    }

    @Override
    public void setIsRefreshStatus(boolean refreshStatus) {
        this.isRefreshStatus = refreshStatus;
    }

    @Override
    public void setEnableRefresh(boolean enabled) {
        ptrClassicFrameLayout.setEnabled(enabled);
    }

    @Override
    public Object getRefreshViewInstance() {
        // Returns the inner frame rather than this wrapper, so callers reach the pull-to-refresh
        // widget itself.
        return this.ptrClassicFrameLayout;
    }


    @Override
    public void setMAutoLoadMoreViewAble(MAutoLoadMoreViewAble mAutoLoadMoreViewAble) {
        this.mAutoLoadMoreViewAble = mAutoLoadMoreViewAble;
    }
}
