/*
 * Supplies the home banner list. Each row holds one image, loaded by the shared image loader from
 * the ad's image address with a long placeholder drawable. The list is public so the fragment can
 * look up the clicked ad by position.
 */
package com.midero.ec.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.taltevik.freewifi.R;
import com.midero.ec.bean.entity.BarnnerAd;
import com.midero.ec.utils.SysCommonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页广告: one row a banner ad, showing its image; HomeFragment reads the clicked ad from list.
 */
public class HomeAdsAdapter extends BaseAdapter {

	/**
	 * Public and mutable: changes made outside setData need notifyDataSetChanged to show.
	 */
	public List<BarnnerAd> list = new ArrayList<BarnnerAd>();
	private LayoutInflater inflater;
	private DisplayImageOptions adOptions;

	public HomeAdsAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		// The same long placeholder drawable is passed for all three arguments.
		adOptions = SysCommonUtil.initDisplayImageOptions(R.drawable.adv_default_long,
				R.drawable.adv_default_long, R.drawable.adv_default_long);
	}

	/** isClear true replaces the ads, false appends them; null adds none. */
	public void setData(List<BarnnerAd> data, boolean isClear) {
		if (isClear)
			list.clear();
		if (data != null)
			list.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its old picture until the loader replaces it.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.home_ads_item, parent, false);
		// The image view is looked up on each bind, since rows carry no holder.
		ImageLoader.getInstance().displayImage(list.get(position).image,
				(ImageView) convertView.findViewById(R.id.ad_img), adOptions);
		return convertView;
	}
}
