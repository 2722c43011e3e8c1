package com.midero.ec.ui.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's pager; hands everything on to support-v4's ViewPager (ViewPager.OnPageChangeListener is its nested interface).
 */
public class ViewPager extends android.support.v4.view.ViewPager {

	public ViewPager(Context context) {
		super(context);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
