/*
 * Makes a pill-shaped count badge and places it over a target's top right corner. The constructor
 * swaps the target in its parent for a FrameLayout at the same index with the same layout params,
 * then adds the target to fill it and the badge at its top right. show and hide switch visibility,
 * fading when asked. setBadgeMargin works only once the badge sits in that frame.
 */
package com.midero.ec.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taltevik.freewifi.R;

/**
 * A small red count shown over the top right corner of a target view. The target is wrapped,
 * in its place, by a FrameLayout that holds the target and the badge. Hidden until show.
 */
public class BadgeView extends TextView {

	public BadgeView(Context context, View target) {
		super(context);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(getResources().getColor(R.color.red));
		// A 9dp radius on an 18dp-high badge rounds its ends fully.
		bg.setCornerRadius(dip(9));
		setBackgroundDrawable(bg);
		setTextColor(Color.WHITE);
		setTextSize(11);
		setGravity(Gravity.CENTER);
		// The 18dp minimum width makes a single digit a circle; longer text stretches it into a
		// pill.
		setMinWidth(dip(18));
		setPadding(dip(4), 0, dip(4), 0);
		setVisibility(View.GONE);
		// With no target, or one without a parent group, nothing is wrapped and the badge is not
		// added to any layout.
		if (target != null && target.getParent() instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) target.getParent();
			// The index and layout params are taken before removal so the wrapper takes the
			// target's exact place and size.
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams lp = target.getLayoutParams();
			parent.removeView(target);
			FrameLayout container = new FrameLayout(context);
			parent.addView(container, index, lp);
			container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// The badge is a fixed 18dp high, matching its 9dp corner radius.
			container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dip(18), Gravity.TOP | Gravity.RIGHT));
		}
	}

	private int dip(int dp) {
		// Adds 0.5 to round to the nearest pixel: at density 1.5, 9dp is 13.5 + 0.5, which
		// truncates to 14.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Distance in pixels from the target's top and right edges. */
	public void setBadgeMargin(int margin) {
		// Only true after the constructor wrapped the target; otherwise the call does nothing.
		if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
			((FrameLayout.LayoutParams) getLayoutParams()).setMargins(0, margin, margin, 0);
			requestLayout();
		}
	}

	public void show(boolean animate) {
		toggle(View.VISIBLE, animate, 0f, 1f);
	}

	public void hide(boolean animate) {
		toggle(View.GONE, animate, 1f, 0f);
	}

	private void toggle(int visibility, boolean animate, float from, float to) {
		// Asking for the state already shown does nothing, so no fade is started.
		if (getVisibility() == visibility)
			return;
		if (animate) {
			AlphaAnimation anim = new AlphaAnimation(from, to);
			anim.setDuration(200);
			startAnimation(anim);
		}
		setVisibility(visibility);
	}
}
