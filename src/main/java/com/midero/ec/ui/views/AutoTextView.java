/*
 * Rolls notice titles upward one at a time inside a text switcher. setmTexts copies the notices,
 * shows the first title without animation, and restarts the timer. The posted runnable then moves
 * to the next title every INTERVAL ms and posts itself again. The timer runs only while attached
 * and only with two or more notices.
 */
package com.midero.ec.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.midero.ec.bean.dto.AfficheListDto;

import java.util.ArrayList;
import java.util.List;

/**
 * The rotating notice line: shows the titles of the notices one at a time, each rolling up into
 * the next every few seconds; a single notice stays put.
 */
public class AutoTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

	/**
	 * Time between title changes, in milliseconds.
	 */
	private static final long INTERVAL = 3000;
	private List<AfficheListDto.AfficheEntity> mTexts = new ArrayList<AfficheListDto.AfficheEntity>();
	/**
	 * Position of the title on screen, within mTexts.
	 */
	private int index;
	private int frontColor = Color.DKGRAY;

	/**
	 * Reposts itself after each change, so one post keeps the rotation going until its callbacks
	 * are removed.
	 */
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			// Wraps to the start: with 3 notices, index 2 goes to 0.
			index = (index + 1) % mTexts.size();
			setText(title(index));
			postDelayed(this, INTERVAL);
		}
	};

	public AutoTextView(Context context) {
		this(context, null);
	}

	public AutoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFactory(this);
		// New titles enter from one view height below, and the old one leaves upward over 400 ms.
		setInAnimation(slide(1f, 0f));
		setOutAnimation(slide(0f, -1f));
	}

	private Animation slide(float fromY, float toY) {
		Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		anim.setDuration(400);
		return anim;
	}

	@Override
	public View makeView() {
		TextView tx = new TextView(getContext());
		tx.setSingleLine();
		tx.setEllipsize(TextUtils.TruncateAt.END);
		tx.setGravity(Gravity.CENTER_VERTICAL);
		tx.setTextSize(14);
		tx.setTextColor(frontColor);
		return tx;
	}

	private String title(int i) {
		String title = mTexts.get(i).title;
		return title == null ? "" : title;
	}

	public void setmTexts(List<AfficheListDto.AfficheEntity> texts) {
		// A fresh list, so later changes to the caller's list do not reach this view.
		mTexts = new ArrayList<AfficheListDto.AfficheEntity>();
		if (texts != null)
			mTexts.addAll(texts);
		index = 0;
		// setCurrentText swaps the text without running the slide animations.
		setCurrentText(mTexts.isEmpty() ? "" : title(0));
		restart();
	}

	public void setFrontColor(int color) {
		frontColor = color;
		// Recolours the views already made, since makeView applies frontColor only to new ones.
		for (int i = 0; i < getChildCount(); i++)
			((TextView) getChildAt(i)).setTextColor(color);
	}

	private void restart() {
		// Removing first means repeated calls never leave two rotations running.
		removeCallbacks(next);
		// With one notice or none there is nothing to rotate, so no timer is posted.
		if (mTexts.size() > 1)
			postDelayed(next, INTERVAL);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts the rotation when the view returns to a window, after the detach removed it.
		restart();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the timer so no callbacks run while detached.
		removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
