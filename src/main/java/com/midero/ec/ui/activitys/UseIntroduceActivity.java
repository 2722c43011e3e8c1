/*
 * Shows a full-screen, swipeable introduction of images from useDrawables, then opens MainActivity
 * and finishes. The adapter decodes each image into an ImageView once, at construction, and reuses
 * those views. The page listener tracks the current page and a flag that is armed on the last
 * page.
 */
package com.midero.ec.ui.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.midero.ec.ui.views.SrcPagerAdapter;
import com.midero.ec.ui.views.ViewPager;
import com.briteno.liaolib.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class UseIntroduceActivity extends FragmentActivity{

	private ViewPager mPager;
    private ImagePagerAdapter mAdapter;
    /**
     * Set by onPageSelected and compared with the last index whenever scrolling settles.
     */
    private int mCurrentPagerNo;
    /**
     * Armed by the first settle on the last page; any settle on another page clears it.
     */
    private boolean mNextDrop = false;
    /**
     * Its length sets both the page count and the last page index that the listener checks.
     */
    public static int[] useDrawables = {
        R.drawable.ic_launcher,
        R.drawable.ic_launcher,
        R.drawable.ic_launcher
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.taltevik.freewifi.R.layout.act_use_introduce);
        mAdapter = new ImagePagerAdapter(this);
        mPager = (ViewPager)findViewById(com.taltevik.freewifi.R.id.pager);
        mPager.setAdapter(mAdapter);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int pageNo) {
                mCurrentPagerNo = pageNo;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Last page index: with three drawables this is 2, so settling on page 2 arms
                // mNextDrop, and a further settle there, such as after a drag that cannot go past
                // the end, launches the main screen.
                int totalCount = useDrawables.length - 1;
                // A second idle on the last page opens the main screen
                if( state == ViewPager.SCROLL_STATE_IDLE && 
                        mCurrentPagerNo == totalCount && 
                        mNextDrop ) {
                	startActivity(new Intent(UseIntroduceActivity.this, MainActivity.class));
                    finish();
                } else if( state == ViewPager.SCROLL_STATE_IDLE &&
                        mCurrentPagerNo == totalCount ) {
                    mNextDrop = true;
                } else if( state == ViewPager.SCROLL_STATE_IDLE ) {
                    // Leaving the last page resets the flag, so a return there must settle twice
                    // again.
                    mNextDrop = false;
                }
            }
        });
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		// Reports this screen's resume and pause to MobclickAgent so analytics counts each visit.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
    
    private class ImagePagerAdapter extends SrcPagerAdapter{

        /**
         * One decoded bitmap per drawable, all held in memory for as long as the adapter lives.
         */
        private Bitmap[] bitmaps = new Bitmap[useDrawables.length];
        private ArrayList<View> viewList = new ArrayList<View>();
        
        @SuppressWarnings("unused")
		public ImagePagerAdapter(Activity mActivity){
            initPageItemViews();
        }

        @SuppressLint("InflateParams")
		private void initPageItemViews(){
            for(int i = 0; i < useDrawables.length; i++ ){
                bitmaps[i] = BitmapFactory.decodeResource(getResources(), useDrawables[i]);
                if (i < useDrawables.length) {
                	ImageView imageView = new ImageView(UseIntroduceActivity.this);
                	imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                	imageView.setImageBitmap(bitmaps[i]);
                	viewList.add(imageView);
                }
            }
        }
        
        @Override
        public int getCount() {
            return useDrawables.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the prebuilt view for this position rather than creating a new one; destroyItem
            // removes that same view, so each view sits in the container at most once.
            container.addView(viewList.get(position));
            return viewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup view, int position, Object object) {
            view.removeView(viewList.get(position));
        }

        @Override
        public boolean isViewFromObject(View v, Object object) {
            // The identity check works because instantiateItem returns the view itself as the page
            // key.
            return v == object;
        }

    }

}
