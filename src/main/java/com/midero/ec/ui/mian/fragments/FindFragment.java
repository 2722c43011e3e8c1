/*
 * Shows a grid of eleven fixed advertisement images plus a list for any further entries, filled
 * from one server request. onCreateView inflates the layout once, binds each image to this
 * fragment's click handler and sizes the images from the screen width. getData is called from
 * onResume while advlist is empty and from every pull-to-refresh; the reply comes back through
 * businessDataHandler to onRespondData, which replaces advlist and calls initImageViews. advlist
 * is the state shared by display and clicks: position i in the list feeds image i+1 and is opened
 * by imageClick(i).
 */
package com.midero.ec.ui.mian.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.taltevik.freewifi.R;
import com.midero.ec.bean.dto.FindListDto;
import com.midero.ec.net.RespondDataHandler;
import com.midero.ec.net.VolleyRequest;
import com.midero.ec.ui.adapter.FindLastListAdapter;
import com.midero.ec.ui.dialog.DialogUtil;
import com.midero.ec.ui.web.CommonWebViewActivity;
import com.midero.ec.utils.MobileUtil;
import com.midero.ec.utils.SharePreUtil;
import com.midero.ec.utils.SysCommonUtil;
import com.briteno.liaolib.lib.mautoloadview.MFrameLayout;
import com.briteno.liaolib.lib.mautoloadview.MptrFrameLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发现
 */
public class FindFragment extends BaseFragment implements RespondDataHandler {

	View rootView;

	ImageView adv_img1, adv_img2, adv_img3, adv_img4, adv_img5, adv_img10, adv_img6, adv_img7, adv_img9, adv_img8, adv_img11;

	/**
	 * Holds the last successful reply; it stays empty until one arrives, which is what makes
	 * onResume keep retrying.
	 */
	List<FindListDto.FindEntity> advlist = new ArrayList<FindListDto.FindEntity>();

	DisplayImageOptions options;

	ListView listview;

	int border = 10;

	FindLastListAdapter adapter;

	MFrameLayout mframeLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 为了避免每次创建都初始化。提高效率我在此做下判断。
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.act_find, null);
			initViews();
			setLayoutParams();
		}
		// rootView is kept across view recreation, so it may still sit in the old container; a
		// view that already has a parent cannot be added to another one, so it is detached before
		// being returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initViews() {
		// Must run before initImageViews, which passes these options to every displayImage call.
		options = SysCommonUtil.initDisplayImageOptions(0, 0, 0);
		initTitleBarViews(rootView, this);
		titleBarViewShow(View.GONE, View.GONE);
		titleTx.setText("发现惊喜");
		adv_img1 = (ImageView) rootView.findViewById(R.id.adv_img1);
		adv_img1.setOnClickListener(this);

		adv_img2 = (ImageView) rootView.findViewById(R.id.adv_img2);
		adv_img2.setOnClickListener(this);
		adv_img3 = (ImageView) rootView.findViewById(R.id.adv_img3);
		adv_img3.setOnClickListener(this);
		adv_img4 = (ImageView) rootView.findViewById(R.id.adv_img4);
		adv_img4.setOnClickListener(this);
		adv_img5 = (ImageView) rootView.findViewById(R.id.adv_img5);
		adv_img5.setOnClickListener(this);
		adv_img6 = (ImageView) rootView.findViewById(R.id.adv_img6);
		adv_img6.setOnClickListener(this);
		adv_img7 = (ImageView) rootView.findViewById(R.id.adv_img7);
		adv_img7.setOnClickListener(this);
		adv_img8 = (ImageView) rootView.findViewById(R.id.adv_img8);
		adv_img8.setOnClickListener(this);
		adv_img9 = (ImageView) rootView.findViewById(R.id.adv_img9);
		adv_img9.setOnClickListener(this);
		adv_img10 = (ImageView) rootView.findViewById(R.id.adv_img10);
		adv_img10.setOnClickListener(this);
		adv_img11 = (ImageView) rootView.findViewById(R.id.adv_img11);
		adv_img11.setOnClickListener(this);
		listview = (ListView) rootView.findViewById(R.id.listview);
		mframeLayout = (MFrameLayout) rootView.findViewById(R.id.find_framelayout);
		// Pull-down gestures on this layout end up in onRefreshBegin.
		mframeLayout.setPtrHandler(this);
	}

	@Override
	public void onRefreshBegin(MptrFrameLayout frame) {
		// 执行下拉刷新
		getData();
	}

	/**
	 * Runs after initViews, because it reads the layout params of views found there. For a 1080 px
	 * screen, if dip2px returns 45 for 15 dp and 75 for 25 dp, the large tiles get 540 - 45 = 495
	 * px a side and the small tiles (540 - 75) / 2 = 232 px, with integer division dropping the
	 * half pixel.
	 */
	private void setLayoutParams() {
		int screenWidth = MobileUtil.getScreenWidth(getActivity());
		// The casts must match each image's parent in the layout: images 1 to 8 sit in a
		// RelativeLayout, images 9 to 11 in a LinearLayout, or a ClassCastException is thrown.
		RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) adv_img1.getLayoutParams();
		lps.width = screenWidth / 2 - MobileUtil.dip2px(getActivity(), 15);
		lps.height = screenWidth / 2 - MobileUtil.dip2px(getActivity(), 15);
		adv_img1.setLayoutParams(lps);

		LinearLayout.LayoutParams mlps = (LinearLayout.LayoutParams) adv_img9.getLayoutParams();
		mlps.width = screenWidth / 2 - MobileUtil.dip2px(getActivity(), 15);
		mlps.height = screenWidth / 2 - MobileUtil.dip2px(getActivity(), 15);
		adv_img9.setLayoutParams(mlps);

		LinearLayout.LayoutParams mlps1 = (LinearLayout.LayoutParams) adv_img10.getLayoutParams();
		mlps1.width = screenWidth / 2 - MobileUtil.dip2px(getActivity(), 15);
		mlps1.height = screenWidth / 2 - MobileUtil.dip2px(getActivity(), 15);
		adv_img10.setLayoutParams(mlps1);

		int halfwidth = (screenWidth / 2 - MobileUtil.dip2px(getActivity(), 25)) / 2;
		RelativeLayout.LayoutParams lps1 = (RelativeLayout.LayoutParams) adv_img2.getLayoutParams();
		lps1.width = halfwidth;
		lps1.height = halfwidth;
		adv_img2.setLayoutParams(lps1);

		RelativeLayout.LayoutParams lps2 = (RelativeLayout.LayoutParams) adv_img3.getLayoutParams();
		lps2.width = halfwidth;
		lps2.height = halfwidth;
		adv_img3.setLayoutParams(lps2);

		RelativeLayout.LayoutParams lps3 = (RelativeLayout.LayoutParams) adv_img4.getLayoutParams();
		lps3.width = halfwidth;
		lps3.height = halfwidth;
		adv_img4.setLayoutParams(lps3);

		RelativeLayout.LayoutParams lps4 = (RelativeLayout.LayoutParams) adv_img5.getLayoutParams();
		lps4.width = halfwidth;
		lps4.height = halfwidth;
		adv_img5.setLayoutParams(lps4);

		RelativeLayout.LayoutParams lps5 = (RelativeLayout.LayoutParams) adv_img6.getLayoutParams();
		// Same value as halfwidth, computed again.
		int imgWidth6 = (screenWidth / 2 - MobileUtil.dip2px(getActivity(), 25)) / 2;
		lps5.width = imgWidth6;
		lps5.height = imgWidth6;
		adv_img6.setLayoutParams(lps5);

		RelativeLayout.LayoutParams lps6 = (RelativeLayout.LayoutParams) adv_img7.getLayoutParams();
		lps6.width = imgWidth6;
		lps6.height = imgWidth6;
		adv_img7.setLayoutParams(lps6);

		RelativeLayout.LayoutParams lps7 = (RelativeLayout.LayoutParams) adv_img8.getLayoutParams();
		// Wide banner: one small tile high and one large tile wide.
		lps7.height = imgWidth6;
		lps7.width = screenWidth / 2 - MobileUtil.dip2px(getActivity(), 15);
		adv_img8.setLayoutParams(lps7);

		LinearLayout.LayoutParams lastLps = (LinearLayout.LayoutParams) adv_img11.getLayoutParams();
		lastLps.height = imgWidth6;
		// The 20 is raw pixels, not dp, so the side margin does not scale with density.
		lastLps.width = screenWidth - 20;
		adv_img11.setLayoutParams(lastLps);
		// The adapter gets the small tile size, so overflow rows use the same height as the
		// banners above.
		adapter = new FindLastListAdapter(getActivity(), imgWidth6);
		listview.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only the first resume, or one after a failed load, fetches; later refreshes come from
		// pull-down.
		if (advlist.size() == 0) {
			getData();
		}
	}

	/**
	 * Shows progress dialogs, then sends the request with the gateway id stored under "_gwid"; the
	 * reply is delivered to businessDataHandler, not returned.
	 */
	private void getData() {
		showAutoProgressDialog(getActivity(), getResources().getString(com.briteno.liaolib.R.string.auto_loading));
		String gwid = SharePreUtil.getString(getActivity(), "_gwid", "");

		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("router", "new");
		paramsMap.put("type", "2");
		paramsMap.put("gwid", gwid);

		showProgressDialog(getActivity(), getResources().getString(R.string.loading));
		VolleyRequest.sendRequest(getActivity(), businessDataHandler, 160, 1, paramsMap,
				FindListDto.class);
	}

	/**
	 * The default Handler constructor binds to the looper of the thread that creates the fragment,
	 * which is where handleMessage then runs and touches views.
	 */
	Handler businessDataHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Stopping the dialog and the refresh spinner before dispatch means both end whether
			// the reply succeeds or fails.
			closeAutoProgressDialog();

			// 停止刷新
			mframeLayout.refreshComplete();

			// Passes this fragment as the RespondDataHandler, so the parsed result arrives in
			// onRespondData.
			requestRespondData(msg, FindFragment.this);
		}
	};

	/**
	 * A FindListDto with code 0 replaces advlist; if data or its advlist is null, nothing changes
	 * and the old images stay. A nonzero code toasts the server message, and any other object is
	 * treated as a network failure.
	 */
	@Override
	public void onRespondData(int requestType, Object obj) {
		if (obj instanceof FindListDto) {// 发现列表返回的信息
			FindListDto dataDto = (FindListDto) obj;
			if (dataDto.code == 0) {
				if (null != dataDto.data && null != dataDto.data.advlist) {
					advlist.clear();
					advlist.addAll(dataDto.data.advlist);
					initImageViews();
				}
			} else {
				// 请求错误，显示错误原因
				DialogUtil.showToast(getActivity(), "" + dataDto.msg, Toast.LENGTH_SHORT);
			}
		} else {
			// 获取网络时网络状况的错误信息
			DialogUtil.showToast(getActivity(), getResources().getString(R.string.load_error), Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Image tiles are filled by position: with 14 entries, entries 0 to 10 go to the eleven images
	 * and entries 11 to 13 become three list rows. With fewer than 11, the later images keep
	 * whatever they showed before.
	 */
	private void initImageViews() {
		if (advlist != null) {
			for (int i = 0; i < advlist.size(); i++) {
				if (i == 0) {
					ImageLoader.getInstance().displayImage(advlist.get(i).coverPicturePath, adv_img1, options);
				}
				if (i == 1) {
					ImageLoader.getInstance().displayImage(advlist.get(i).coverPicturePath, adv_img2, options);
				}
				if (i == 2) {
					ImageLoader.getInstance().displayImage(advlist.get(i).coverPicturePath, adv_img3, options);
				}
				if (i == 3) {
					ImageLoader.getInstance().displayImage(advlist.get(i).coverPicturePath, adv_img4, options);
				}
				if (i == 4) {
					ImageLoader.getInstance().displayImage(advlist.get(i).coverPicturePath, adv_img5, options);
				}
				if (i == 5) {
					ImageLoader.getInstance().displayImage(advlist.get(i).coverPicturePath, adv_img6, options);
				}
				if (i == 6) {
					ImageLoader.getInstance().displayImage(advlist.get(i).coverPicturePath, adv_img7, options);
				}
				if (i == 7) {
					ImageLoader.getInstance().displayImage(advlist.get(i).coverPicturePath, adv_img8, options);
				}
				if (i == 8) {
					ImageLoader.getInstance().displayImage(advlist.get(i).coverPicturePath, adv_img9, options);
				}
				if (i == 9) {
					ImageLoader.getInstance().displayImage(advlist.get(i).coverPicturePath, adv_img10, options);
				}
				if (i == 10) {
					ImageLoader.getInstance().displayImage(advlist.get(i).coverPicturePath, adv_img11, options);
				}
			}
			// 如果超出11个还有就是listview显示
			if (advlist.size() > 11) {
				List<FindListDto.FindEntity> advList = new ArrayList<FindListDto.FindEntity>();
				for (int i = 11; i < advlist.size(); i++) {
					advList.add(advlist.get(i));
				}
				adapter.setData(advList);
			} else {
				// 11个以内时列表里不能留上次的行
				adapter.setData(new ArrayList<FindListDto.FindEntity>());
			}
		}
	}

	/**
	 * Each case maps an image to its zero-based advlist position; the last case falls into
	 * default, which only breaks.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.adv_img1:// 第一个图片
				imageClick(0);
				break;
			case R.id.adv_img2:// 第二个图片
				imageClick(1);
				break;
			case R.id.adv_img3:// 第三个图片
				imageClick(2);
				break;
			case R.id.adv_img4:// 第4个图片
				imageClick(3);
				break;
			case R.id.adv_img5:// 第5个图片
				imageClick(4);
				break;
			case R.id.adv_img6:// 第6个图片
				imageClick(5);
				break;
			case R.id.adv_img7:// 第7个图片
				imageClick(6);
				break;
			case R.id.adv_img8:// 第8个图片
				imageClick(7);
				break;
			case R.id.adv_img9:// 第9个图片
				imageClick(8);
				break;
			case R.id.adv_img10:// 第10个图片
				imageClick(9);
				break;
			case R.id.adv_img11:// 第11个图片
				imageClick(10);
			default:
				break;
		}
	}

	/**
	 * The size check makes a tap on an image without an entry do nothing, and entries with a null
	 * or empty url open nothing.
	 */
	private void imageClick(int index) {
		if (advlist.size() > index) {
			FindListDto.FindEntity entity = advlist.get(index);
			if (entity != null && entity.url != null && !"".equals(entity.url)) {
				Intent intent = new Intent(getActivity(), CommonWebViewActivity.class);
				intent.putExtra("title", entity.title);
				intent.putExtra("url", entity.url);
				startActivity(intent);
			}
		}
	}

}
