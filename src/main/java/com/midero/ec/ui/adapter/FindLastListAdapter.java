/*
 * Lists cover images at a fixed height, reusing rows through a view holder. Each image loads from
 * the entry's coverPicturePath with adv_default_long as its placeholder. Tapping an image opens
 * CommonWebViewActivity with that entry's title and url.
 */
package com.midero.ec.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taltevik.freewifi.R;
import com.midero.ec.bean.dto.FindListDto;
import com.midero.ec.ui.web.CommonWebViewActivity;
import com.midero.ec.utils.SysCommonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FindLastListAdapter extends BaseAdapter {
	List<FindListDto.FindEntity> list = new ArrayList<FindListDto.FindEntity>();
	Context context;
	LayoutInflater inflater;
	DisplayImageOptions options;
	/**
	 * Row image height in pixels, fixed when the adapter is built and applied to every inflated
	 * row.
	 */
	int imageHeight;

	public FindLastListAdapter(Context context, int imageHeight) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.imageHeight = imageHeight;
		this.options = SysCommonUtil.initDisplayImageOptions(
				R.drawable.adv_default_long, R.drawable.adv_default_long,
				R.drawable.adv_default_long);
	}

	public void setData(List<FindListDto.FindEntity> list) {
		// Keeps the caller's list object itself, and a null list would make getCount throw.
		this.list = list;
		this.notifyDataSetChanged();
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
		final HolderView holder;
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.act_find_item, null);
			holder = new HolderView();
			holder.advImage = (ImageView) convertView
					.findViewById(R.id.advImage);
			// 重新计算图片的高度
			LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) holder.advImage
					.getLayoutParams();
			// The height is set only when a row is first inflated; reused rows keep it. The cast
			// assumes the image's parent is a LinearLayout.
			lps.height = imageHeight;
			holder.advImage.setLayoutParams(lps);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		final FindListDto.FindEntity entity = list.get(position);
		ImageLoader.getInstance().displayImage(entity.coverPicturePath,
				holder.advImage, this.options);
		// A new listener is set on every bind and captures this position's entry, so a reused row
		// opens the item it now shows.
		holder.advImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CommonWebViewActivity.class);
				intent.putExtra("title", entity.title);
				intent.putExtra("url", entity.url);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	static class HolderView {
		ImageView advImage;
	}
}
