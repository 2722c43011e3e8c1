package com.midero.ec.ui.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's tab host (act_main's @android:id/tabhost); hands everything on to support-v4's FragmentTabHost.
 */
public class FragmentTabHost extends android.support.v4.app.FragmentTabHost {

	public FragmentTabHost(Context context) {
		super(context);
	}

	public FragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
