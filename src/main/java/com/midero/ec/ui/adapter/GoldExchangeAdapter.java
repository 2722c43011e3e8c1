/*
 * Feeds a list view with gold-coin exchange products and sends each row's exchange button back to
 * the GoldExchangeActivity that owns the adapter. The activity pushes products in through setData,
 * which replaces or extends the shared list and then asks the view to redraw. getView reuses row
 * views through a HolderView kept in each row's tag, fills the text fields and loads the product
 * image through the Universal Image Loader singleton.
 */
package com.midero.ec.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevik.freewifi.R;
import com.midero.ec.bean.dto.GoldExchangeListDto;
import com.midero.ec.ui.activitys.user.GoldExchangeActivity;
import com.midero.ec.utils.SysCommonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 金币兑换
 */
public class GoldExchangeAdapter extends BaseAdapter {

	/**
	 * Rows in display order. The field is public, so outside code can change it, but setData is
	 * the only method here that also triggers a redraw.
	 */
	public List<GoldExchangeListDto.GoldExchangeProduct> list = new ArrayList<GoldExchangeListDto.GoldExchangeProduct>();
	LayoutInflater inflater;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions AdOptions;
	GoldExchangeActivity context;

	public GoldExchangeAdapter(GoldExchangeActivity context) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// init must run before any getView call, because getView uses imageLoader and AdOptions.
		init();
	}

	public void init() {
		imageLoader = ImageLoader.getInstance();
		// The same sw_card drawable fills all three image slots that the helper takes.
		AdOptions = SysCommonUtil.initDisplayImageOptions(R.drawable.sw_card,
				R.drawable.sw_card, R.drawable.sw_card);
	}

	/**
	 * With isClear true the rows are replaced; with false the new rows are appended, as for a
	 * further page. A null list adds nothing, but clearing and the redraw still happen.
	 */
	public void setData(List<GoldExchangeListDto.GoldExchangeProduct> obj, boolean isClear) {
		if (isClear) {
			list.clear();
		}
		if (obj != null) {
			list.addAll(obj);
		}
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
		// Ids are plain positions, so a given id points at a different product after the list is
		// cleared or refilled.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if (convertView == null) {
			holder = new HolderView();
			convertView = inflater.inflate(R.layout.act_gold_exchange_item,
					null);
			holder.gold_bt = (Button) convertView.findViewById(R.id.gold_bt);
			holder.gold_content = (TextView) convertView
					.findViewById(R.id.gold_content);
			holder.gold_title = (TextView) convertView
					.findViewById(R.id.gold_title);
			holder.gold_tx = (TextView) convertView.findViewById(R.id.gold_tx);
			holder.gold_img = (ImageView) convertView
					.findViewById(R.id.gold_img);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		final GoldExchangeListDto.GoldExchangeProduct entity = list.get(position);
		if (entity != null) {
			holder.gold_title.setText(entity.title);
			holder.gold_content.setText(entity.description);
			// The balance is followed by the gold_str resource text; for example, balance 100
			// shows as "100" with that suffix.
			holder.gold_tx.setText(entity.balance
					+ context.getResources().getString(R.string.gold_str));
			imageLoader.displayImage(entity.imagePath, holder.gold_img,
					AdOptions);
			// A fresh listener is set on every bind, so a recycled row's button acts on the
			// product now shown and not on the one the row was first built for.
			holder.gold_bt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					context.doGoldExcharge(entity.id);
				}
			});
		}
		return convertView;
	}

	static class HolderView {
		Button gold_bt;
		TextView gold_title;
		TextView gold_content;
		TextView gold_tx;
		ImageView gold_img;
	}
}
