package com.midero.ec.ui.views;

import android.support.v4.view.PagerAdapter;

/**
 * Adapter type of the app's ViewPager; support-v4's PagerAdapter does the work.
 */
public abstract class SrcPagerAdapter extends PagerAdapter {
}
