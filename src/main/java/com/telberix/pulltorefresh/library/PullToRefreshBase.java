package com.telberix.pulltorefresh.library;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout around one scrolling view (T) with a loading header. Pulling down while the
 * view shows its top reveals the header; releasing once the whole header shows calls
 * OnRefreshListener.onRefresh and keeps the header open until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * DISABLED turns pulling off; PULL_FROM_START and BOTH pull from the start. The end of a list
     * is served by OnLastItemVisibleListener in every mode.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, BOTH
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private static final float FRICTION = 2f;

    private final T refreshableView;
    private final LoadingLayout loadingLayout;
    private final int touchSlop;
    private OnRefreshListener<T> onRefreshListener;
    private Mode mode = Mode.PULL_FROM_START;
    private boolean pulling;
    private boolean refreshing;
    private float downX;
    private float downY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        loadingLayout = new LoadingLayout(LayoutInflater.from(context).inflate(R.layout.mauto_classic_default_header, this, false));
        refreshableView = createRefreshableView(context, attrs);
        addRefreshableView(loadingLayout.view, refreshableView);
        loadingLayout.setOffset(0);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * True when the refreshable view shows its top.
     */
    protected abstract boolean isReadyForPull();

    /**
     * Puts the header above the view.
     */
    protected void addRefreshableView(View header, T view) {
        addView(header, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return loadingLayout;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void onRefreshComplete() {
        refreshing = false;
        loadingLayout.setOffset(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            pulling = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !pulling) {
            pulling = startsPull(ev);
        }
        return pulling;
    }

    private boolean startsPull(MotionEvent ev) {
        float dy = ev.getY() - downY;
        return dy > touchSlop && dy > Math.abs(ev.getX() - downX) && isReadyForPull();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                pulling = false;
                return isReadyForPull();
            case MotionEvent.ACTION_MOVE:
                if (!pulling) {
                    pulling = startsPull(ev);
                }
                if (pulling) {
                    loadingLayout.setOffset(Math.max(0, Math.round((ev.getY() - downY) / FRICTION)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    if (loadingLayout.offset >= loadingLayout.height) {
                        refreshing = true;
                        loadingLayout.setOffset(loadingLayout.height);
                        if (onRefreshListener != null) {
                            onRefreshListener.onRefresh(this);
                        }
                    } else {
                        loadingLayout.setOffset(0);
                    }
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * The header: shown by its top padding, whole while refreshing; the arrow turns up once a
     * release would refresh.
     */
    private class LoadingLayout implements ILoadingLayout {
        final View view;
        final ImageView arrow;
        final View progress;
        final TextView text;
        final TextView lastUpdated;
        int height;
        CharSequence pullLabel;
        CharSequence releaseLabel;
        CharSequence refreshingLabel;
        int offset;

        LoadingLayout(View view) {
            this.view = view;
            arrow = (ImageView) view.findViewById(R.id.ptr_classic_header_rotate_view);
            progress = view.findViewById(R.id.ptr_classic_header_rotate_view_progressbar);
            text = (TextView) view.findViewById(R.id.ptr_classic_header_rotate_view_header_text);
            lastUpdated = (TextView) view.findViewById(R.id.ptr_classic_header_rotate_view_header_last_update);
            pullLabel = getContext().getString(R.string.cube_ptr_pull_down_to_refresh);
            releaseLabel = getContext().getString(R.string.cube_ptr_release_to_refresh);
            refreshingLabel = getContext().getString(R.string.cube_ptr_refreshing);
        }

        void setOffset(int offset) {
            view.setPadding(0, 0, 0, 0);
            view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = view.getMeasuredHeight();
            this.offset = refreshing ? height : offset;
            view.setPadding(0, this.offset - height, 0, 0);
            text.setText(refreshing ? refreshingLabel : offset >= height ? releaseLabel : pullLabel);
            arrow.setRotation(offset >= height ? 180 : 0);
            arrow.setVisibility(refreshing ? INVISIBLE : VISIBLE);
            progress.setVisibility(refreshing ? VISIBLE : INVISIBLE);
        }

        @Override
        public void setLastUpdatedLabel(CharSequence label) {
            lastUpdated.setText(label);
            lastUpdated.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
            setOffset(offset);
        }

        @Override
        public void setLoadingDrawable(Drawable drawable) {
            arrow.setImageDrawable(drawable);
        }

        @Override
        public void setPullLabel(CharSequence label) {
            pullLabel = label;
        }

        @Override
        public void setRefreshingLabel(CharSequence label) {
            refreshingLabel = label;
        }

        @Override
        public void setReleaseLabel(CharSequence label) {
            releaseLabel = label;
        }

        @Override
        public void setTextTypeface(Typeface tf) {
            text.setTypeface(tf);
            lastUpdated.setTypeface(tf);
        }
    }
}
