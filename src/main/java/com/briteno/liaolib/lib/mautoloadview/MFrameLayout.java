/*
 * init runs in every constructor, right after the superclass is built. It inflates the classic
 * header, makes it the header view at child index 0 and registers it as a UI handler, so the
 * layout's status callbacks drive it. Because XML children are added after that index-0 header,
 * onFinishInflate finds a header already set and takes the first inflated child as content. The
 * header turns its arrow while the finger crosses the refresh line, shows a progress view during
 * LOADING, and on completion stores the current time under lastUpdateKey. The next prepare reads
 * that time back for its "last update" line.
 */
package com.briteno.liaolib.lib.mautoloadview;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.briteno.liaolib.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * MptrFrameLayout with the classic header (layout mauto_classic_default_header): a rotating
 * arrow, the state text and, once setLastUpdateTimeRelateObject has named a key, the time of the
 * last completed refresh under that key.
 */
public class MFrameLayout extends MptrFrameLayout {

    private ClassicHeader classicHeader;

    public MFrameLayout(Context context) {
        super(context);
        init(null);
    }

    public MFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        classicHeader = new ClassicHeader(attrs);
        setHeaderView(classicHeader.view);
        addPtrUIHandler(classicHeader);
    }

    /**
     * The last update time is kept under the class name of object.
     */
    public void setLastUpdateTimeRelateObject(Object object) {
        // object must not be null. Because the key is the class name, all objects of one class
        // share one stored time.
        classicHeader.lastUpdateKey = object.getClass().getName();
    }

    private class ClassicHeader implements MptrUIHandler {
        final View view;
        final View arrow;
        final View progress;
        final TextView text;
        final TextView lastUpdate;
        /**
         * How long the arrow takes to turn, read from ptr_rotate_ani_time; the default is 150 ms.
         */
        final int rotateTime;
        final SharedPreferences prefs;
        /**
         * Stays null until setLastUpdateTimeRelateObject is called; until then no time is read or
         * written.
         */
        String lastUpdateKey;
        /**
         * Whether the arrow currently points past the refresh line. onUIPositionChange compares it
         * with the new state, so the arrow animates only when the line is crossed, not on every
         * move.
         */
        boolean flipped;

        ClassicHeader(AttributeSet attrs) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.mauto_classic_default_header, MFrameLayout.this, false);
            arrow = view.findViewById(R.id.ptr_classic_header_rotate_view);
            progress = view.findViewById(R.id.ptr_classic_header_rotate_view_progressbar);
            text = (TextView) view.findViewById(R.id.ptr_classic_header_rotate_view_header_text);
            lastUpdate = (TextView) view.findViewById(R.id.ptr_classic_header_rotate_view_header_last_update);
            // With attrs null (the one-argument constructor), the defaults apply.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PtrClassicHeader);
            rotateTime = a.getInt(R.styleable.PtrClassicHeader_ptr_rotate_ani_time, 150);
            a.recycle();
            // One preferences file is shared by every MFrameLayout, with entries kept apart by
            // lastUpdateKey.
            prefs = getContext().getSharedPreferences("mptr_classic_header_last_update", Context.MODE_PRIVATE);
        }

        @Override
        public void onUIReset(MptrFrameLayout frame) {
            arrow.clearAnimation();
            // Clearing flipped lets the first crossing of the next pull animate from 0 to 180
            // degrees again.
            flipped = false;
            arrow.setVisibility(VISIBLE);
            progress.setVisibility(INVISIBLE);
        }

        @Override
        public void onUIRefreshPrepare(MptrFrameLayout frame) {
            // In pull-to-refresh mode the refresh starts as soon as the line is reached, so there
            // is never a "release" prompt.
            text.setText(isPullToRefresh() ? R.string.cube_ptr_pull_down_to_refresh : R.string.cube_ptr_pull_down);
            // A time of 0 means no key is set or nothing has been stored yet, so the line is
            // hidden.
            long time = lastUpdateKey == null ? 0 : prefs.getLong(lastUpdateKey, 0);
            lastUpdate.setVisibility(time == 0 ? GONE : VISIBLE);
            if (time != 0) {
                lastUpdate.setText(getContext().getString(R.string.cube_ptr_last_update) + ago(time));
            }
        }

        private String ago(long time) {
            // Worked example: 90 s gives the minutes text with 90/60 = 1, and 4000 s gives the
            // hours text with 1. From 86400 s on, the stored time is shown as month-day
            // hour:minute.
            long seconds = (System.currentTimeMillis() - time) / 1000;
            if (seconds < 60) {
                return getContext().getString(R.string.cube_ptr_seconds_ago, seconds);
            } else if (seconds < 3600) {
                return getContext().getString(R.string.cube_ptr_minutes_ago, seconds / 60);
            } else if (seconds < 24 * 3600) {
                return getContext().getString(R.string.cube_ptr_hours_ago, seconds / 3600);
            }
            return new SimpleDateFormat("MM-dd HH:mm").format(new Date(time));
        }

        @Override
        public void onUIRefreshBegin(MptrFrameLayout frame) {
            arrow.clearAnimation();
            arrow.setVisibility(INVISIBLE);
            progress.setVisibility(VISIBLE);
            text.setText(R.string.cube_ptr_refreshing);
        }

        @Override
        public void onUIRefreshComplete(MptrFrameLayout frame) {
            progress.setVisibility(INVISIBLE);
            text.setText(R.string.cube_ptr_refresh_complete);
            if (lastUpdateKey != null) {
                // The time of completion is stored here and read at the next onUIRefreshPrepare.
                prefs.edit().putLong(lastUpdateKey, System.currentTimeMillis()).apply();
            }
        }

        @Override
        public void onUIPositionChange(MptrFrameLayout frame, boolean isUnderTouch, byte status, MptrIndicator indicator) {
            boolean over = indicator.isOverOffsetToRefresh();
            // The arrow only turns while the finger is down in PREPARE. The release animation
            // (isUnderTouch false) and moves that stay on one side of the line leave it alone.
            if (status != PTR_STATUS_PREPARE || !isUnderTouch || over == flipped) {
                return;
            }
            flipped = over;
            // Crossing downward turns the arrow 0 to 180 degrees and crossing back turns it 180 to
            // 0, pivoting on its centre. fillAfter keeps the final angle after the animation ends.
            RotateAnimation rotate = new RotateAnimation(over ? 0 : 180, over ? 180 : 0,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(rotateTime);
            rotate.setFillAfter(true);
            arrow.startAnimation(rotate);
            // In pull-to-refresh mode, moveTo starts the refresh right after this callback, and
            // onUIRefreshBegin sets the text.
            if (!isPullToRefresh()) {
                text.setText(over ? R.string.cube_ptr_release_to_refresh : R.string.cube_ptr_pull_down);
            }
        }
    }
}
