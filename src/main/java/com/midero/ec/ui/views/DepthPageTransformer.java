/*
 * Serves as a ViewPager page transformer whose transformPage leaves the given page view unchanged
 * at every position.
 */
package com.midero.ec.ui.views;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager.PageTransformer;
import android.view.View;

public class DepthPageTransformer implements PageTransformer {
	
	private static float MIN_SCALE = 0.75f;
	    
	@Override
	@SuppressLint("NewApi")
	public void transformPage(View view, float position) {
	}

}
