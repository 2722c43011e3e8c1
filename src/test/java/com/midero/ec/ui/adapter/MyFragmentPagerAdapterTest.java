/*
 * Checks that MyFragmentPagerAdapter serves the given fragments in list order. A ViewPager inside
 * a real activity gets the adapter, the main looper is idled so that fragment transactions run,
 * and then the test checks which pages are added, before and after the pager moves to the last
 * page.
 */
package com.midero.ec.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyFragmentPagerAdapterTest {

    @Test
    public void pagesAreTheGivenFragmentsInListOrder() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        // A FragmentPagerAdapter adds its pages into the pager's container by that container's id,
        // so the pager needs an id before the adapter is set.
        pager.setId(0x7f0bfff0);
        activity.setContentView(pager);
        ArrayList<Fragment> pages = new ArrayList<>();
        pages.add(new Fragment());
        pages.add(new Fragment());
        pages.add(new Fragment());
        pager.setAdapter(new MyFragmentPagerAdapter(activity.getSupportFragmentManager(), pages));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pager.getAdapter().getCount());
        // With ViewPager's default offscreen limit of one, the current page 0 and its neighbour
        // page 1 are added first.
        assertTrue(pages.get(0).isAdded() && pages.get(1).isAdded());

        // Passing false jumps without smooth scrolling, so one idle is enough for page 2 to be
        // added.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pages.get(2).isAdded());
    }
}
