/*
 * Moves a header and one content view down together while the user drags, keeping the offset in
 * MptrIndicator. dispatchTouchEvent decides when a drag becomes a pull. moveTo shifts both views
 * and advances status INIT→PREPARE, notifying each MptrUIHandler, and animateTo replays moveTo
 * frame by frame. onRelease or a pull-to-refresh crossing starts LOADING. refreshComplete switches
 * to COMPLETE and closes the header. tryReset returns to INIT once the offset is 0 and no finger
 * is down. onLayout places both views at the stored offset, so a relayout keeps the current pull
 * position.
 */
package com.briteno.liaolib.lib.mautoloadview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.briteno.liaolib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A header above one content view. Pulling the content down while the MptrHandler says it can be
 * pulled moves both; releasing past ratio x header height (or reaching it, with pullToRefresh)
 * calls MptrHandler.onRefreshBegin. refreshComplete closes the header. The header and content are
 * the views named by ptr_header / ptr_content, else the first of two children is the header and
 * the other child the content.
 */
public class MptrFrameLayout extends FrameLayout {

    public final static byte PTR_STATUS_INIT = 1;
    public final static byte PTR_STATUS_PREPARE = 2;
    public final static byte PTR_STATUS_LOADING = 3;
    public final static byte PTR_STATUS_COMPLETE = 4;

    private final MptrIndicator indicator = new MptrIndicator();
    private final List<MptrUIHandler> uiHandlers = new ArrayList<MptrUIHandler>();
    private MptrHandler ptrHandler;
    private View header;
    private View content;
    private int headerId;
    private int contentId;
    /**
     * Moves INIT → PREPARE → LOADING → COMPLETE and back to INIT. refreshComplete only acts in
     * LOADING, and autoRefresh only in INIT.
     */
    private byte status = PTR_STATUS_INIT;

    /**
     * The finger's distance is divided by this: with the default 1.7, a 170 px drag moves the
     * views 100 px.
     */
    private float resistance;
    private int durationToClose;
    /**
     * Used for the close after a refresh has completed (default 1000 ms); durationToClose (default
     * 200 ms) covers every other animation.
     */
    private int durationToCloseHeader;
    private boolean pullToRefresh;
    private boolean keepHeaderWhenRefresh;
    private boolean disableWhenHorizontalMove;

    private final int touchSlop;
    private float downX;
    private float downY;
    private float pullStartY;
    /**
     * A pull is anchored at the finger's Y and the offset at the moment it began. Grabbing a
     * header that is already shown therefore continues from its offset instead of jumping.
     */
    private int pullStartOffset;
    private boolean underTouch;
    private boolean pulling;
    /**
     * Once set, this stays true until the next ACTION_DOWN, so the rest of that gesture goes to
     * the children.
     */
    private boolean horizontalMove;
    private ValueAnimator animator;

    public MptrFrameLayout(Context context) {
        this(context, null);
    }

    public MptrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MptrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PtrFrameLayout, 0, 0);
        headerId = a.getResourceId(R.styleable.PtrFrameLayout_ptr_header, 0);
        contentId = a.getResourceId(R.styleable.PtrFrameLayout_ptr_content, 0);
        resistance = a.getFloat(R.styleable.PtrFrameLayout_ptr_resistance, 1.7f);
        indicator.setRatioOfHeaderHeightToRefresh(a.getFloat(R.styleable.PtrFrameLayout_ptr_ratio_of_header_height_to_refresh, 1.2f));
        durationToClose = a.getInt(R.styleable.PtrFrameLayout_ptr_duration_to_close, 200);
        durationToCloseHeader = a.getInt(R.styleable.PtrFrameLayout_ptr_duration_to_close_header, 1000);
        pullToRefresh = a.getBoolean(R.styleable.PtrFrameLayout_ptr_pull_to_fresh, false);
        keepHeaderWhenRefresh = a.getBoolean(R.styleable.PtrFrameLayout_ptr_keep_header_when_refresh, true);
        a.recycle();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Explicit ids win. Otherwise the first child becomes the header only when there are at
        // least two children, and the content is the first child that is not the header. A lone
        // child with no ids becomes the content and the header stays null, so touches pass
        // straight through.
        if (headerId != 0) {
            header = findViewById(headerId);
        }
        if (contentId != 0) {
            content = findViewById(contentId);
        }
        if (header == null && getChildCount() > 1) {
            header = getChildAt(0);
        }
        for (int i = 0; content == null && i < getChildCount(); i++) {
            if (getChildAt(i) != header) {
                content = getChildAt(i);
            }
        }
    }

    protected void setHeaderView(View view) {
        if (header != null) {
            removeView(header);
        }
        header = view;
        // Index 0 puts the header before the content in drawing order.
        addView(view, 0);
    }

    protected void addPtrUIHandler(MptrUIHandler handler) {
        uiHandlers.add(handler);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The header's bottom edge sits on the content's top. With a header 120 px tall at offset
        // 0, it spans -120 to 0 above the padding and stays hidden.
        int offset = indicator.getCurrentPosY();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        if (header != null) {
            int h = header.getMeasuredHeight();
            indicator.setHeaderHeight(h);
            header.layout(x, y + offset - h, x + header.getMeasuredWidth(), y + offset);
        }
        if (content != null) {
            // FrameLayout children carry FrameLayout.LayoutParams, which are MarginLayoutParams.
            // Only the left and top margins are applied here.
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            int cl = x + lp.leftMargin;
            int ct = y + lp.topMargin + offset;
            content.layout(cl, ct, cl + content.getMeasuredWidth(), ct + content.getMeasuredHeight());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Without a header or content view, or when disabled, the layout behaves like a plain
        // FrameLayout.
        if (!isEnabled() || header == null || content == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                underTouch = true;
                pulling = false;
                horizontalMove = false;
                // Stops a running close animation, so the finger takes over from the current
                // offset.
                if (animator != null) {
                    animator.cancel();
                }
                // DOWN is still passed to the children, but returning true keeps the rest of the
                // gesture coming here even if no child takes it.
                super.dispatchTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!pulling) {
                    float dx = Math.abs(ev.getX() - downX);
                    float dy = ev.getY() - downY;
                    if (disableWhenHorizontalMove && dx > touchSlop && dx > Math.abs(dy)) {
                        horizontalMove = true;
                    }
                    // When the header is already showing, a vertical move past the slop in either
                    // direction starts a pull. At offset 0, only a downward move past the slop
                    // starts one, and only when the handler reports that the content can be
                    // pulled.
                    boolean start = indicator.getCurrentPosY() > 0 ? Math.abs(dy) > touchSlop
                            : dy > touchSlop && ptrHandler != null && ptrHandler.checkCanDoRefresh(this, content, header);
                    if (horizontalMove || !start) {
                        return super.dispatchTouchEvent(ev);
                    }
                    pulling = true;
                    pullStartY = ev.getY();
                    pullStartOffset = indicator.getCurrentPosY();
                    // The children get ACTION_CANCEL, so a list stops its own scroll or press once
                    // the pull takes over.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                // Offset = start offset + finger travel / resistance, never below 0. For example,
                // a start of 0, a 170 px drag and resistance 1.7 give 100. Dragging up past the
                // start stops at 0.
                moveTo(Math.max(0, pullStartOffset + Math.round((ev.getY() - pullStartY) / resistance)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                underTouch = false;
                // During a pull the children were already cancelled, so UP is not forwarded to
                // them.
                boolean handled = pulling || super.dispatchTouchEvent(ev);
                pulling = false;
                onRelease();
                return handled;
            default:
                return super.dispatchTouchEvent(ev);
        }
    }

    private void onRelease() {
        // A release at or past the refresh line (ratio × header height) starts the refresh.
        if (status == PTR_STATUS_PREPARE && indicator.isOverOffsetToRefresh()) {
            startRefresh();
        }
        // While loading with the header kept, an offset above the header height shrinks back to
        // it, and a smaller offset stays where it is. In every other case the header closes to 0,
        // slowly if the refresh has already completed.
        if (status == PTR_STATUS_LOADING && keepHeaderWhenRefresh) {
            if (indicator.getCurrentPosY() > indicator.getHeaderHeight()) {
                animateTo(indicator.getHeaderHeight(), durationToClose);
            }
        } else {
            animateTo(0, status == PTR_STATUS_COMPLETE ? durationToCloseHeader : durationToClose);
        }
        tryReset();
    }

    private void startRefresh() {
        status = PTR_STATUS_LOADING;
        for (MptrUIHandler handler : uiHandlers) {
            handler.onUIRefreshBegin(this);
        }
        if (ptrHandler != null) {
            ptrHandler.onRefreshBegin(this);
        }
    }

    /**
     * A status of LOADING never resets here; it has to pass through refreshComplete first.
     */
    private void tryReset() {
        if (indicator.getCurrentPosY() == 0 && !underTouch
                && (status == PTR_STATUS_PREPARE || status == PTR_STATUS_COMPLETE)) {
            status = PTR_STATUS_INIT;
            for (MptrUIHandler handler : uiHandlers) {
                handler.onUIReset(this);
            }
        }
    }

    private void moveTo(int posY) {
        int delta = posY - indicator.getCurrentPosY();
        // An unchanged position returns early, so repeated events fire no callbacks.
        if (delta == 0) {
            return;
        }
        indicator.setCurrentPos(posY);
        // The first move out of INIT fires onUIRefreshPrepare before any position change.
        if (status == PTR_STATUS_INIT) {
            status = PTR_STATUS_PREPARE;
            for (MptrUIHandler handler : uiHandlers) {
                handler.onUIRefreshPrepare(this);
            }
        }
        // offsetTopAndBottom shifts the views without a relayout. onLayout reads the same
        // indicator offset, so both agree.
        header.offsetTopAndBottom(delta);
        content.offsetTopAndBottom(delta);
        invalidate();
        for (MptrUIHandler handler : uiHandlers) {
            handler.onUIPositionChange(this, underTouch, status, indicator);
        }
        // In pull-to-refresh mode, reaching the line with the finger down starts the refresh.
        // Status then leaves PREPARE, so this fires once per pull.
        if (pullToRefresh && underTouch && status == PTR_STATUS_PREPARE && indicator.isOverOffsetToRefresh()) {
            startRefresh();
        }
        // Checked after every step, so an animation that arrives at 0 returns the layout to INIT.
        tryReset();
    }

    private void animateTo(int posY, int duration) {
        if (animator != null) {
            animator.cancel();
        }
        // The old animation is cancelled before this check, so a stale close stops even when the
        // target equals the current offset.
        if (posY == indicator.getCurrentPosY()) {
            return;
        }
        animator = ValueAnimator.ofInt(indicator.getCurrentPosY(), posY).setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Every frame goes through moveTo with underTouch false, so handlers see each step
                // and tryReset runs when the animation reaches 0.
                moveTo((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /**
     * Ends a running refresh and closes the header; does nothing when no refresh runs.
     */
    public void refreshComplete() {
        if (status != PTR_STATUS_LOADING) {
            return;
        }
        status = PTR_STATUS_COMPLETE;
        for (MptrUIHandler handler : uiHandlers) {
            handler.onUIRefreshComplete(this);
        }
        // While a finger is down the header stays; the release then closes it through onRelease,
        // which uses durationToCloseHeader because status is COMPLETE.
        if (!underTouch) {
            animateTo(0, durationToCloseHeader);
        }
        tryReset();
    }

    /**
     * Starts a refresh without a pull, showing the header when it is kept during refreshes.
     */
    public void autoRefresh() {
        if (status != PTR_STATUS_INIT || header == null || content == null) {
            return;
        }
        status = PTR_STATUS_PREPARE;
        for (MptrUIHandler handler : uiHandlers) {
            handler.onUIRefreshPrepare(this);
        }
        startRefresh();
        if (keepHeaderWhenRefresh) {
            // The header height comes from the last layout. Before the first layout it is 0, so
            // the header does not open.
            animateTo(indicator.getHeaderHeight(), durationToClose);
        }
    }

    public void setPtrHandler(MptrHandler ptrHandler) {
        this.ptrHandler = ptrHandler;
    }

    public void disableWhenHorizontalMove(boolean disable) {
        disableWhenHorizontalMove = disable;
    }

    public void setResistance(float resistance) {
        this.resistance = resistance;
    }

    public void setRatioOfHeaderHeightToRefresh(float ratio) {
        indicator.setRatioOfHeaderHeightToRefresh(ratio);
    }

    public void setDurationToClose(int duration) {
        durationToClose = duration;
    }

    public void setDurationToCloseHeader(int duration) {
        durationToCloseHeader = duration;
    }

    public void setPullToRefresh(boolean pullToRefresh) {
        this.pullToRefresh = pullToRefresh;
    }

    public boolean isPullToRefresh() {
        return pullToRefresh;
    }

    public void setKeepHeaderWhenRefresh(boolean keep) {
        keepHeaderWhenRefresh = keep;
    }
}
