/*
 * Shows a fixed start page in a pull-to-refresh WebView with back, forward and reload buttons.
 * onCreateView builds the view once; init configures the WebView, its clients and listeners and
 * starts the first load, and webBack routes the hardware back key into page history.
 * MyWebViewClient toggles the loading, error and page layouts as loads start, finish or fail, and
 * keeps link navigation inside this WebView.
 */
package com.midero.ec.ui.mian.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.taltevik.freewifi.R;
import com.midero.ec.ui.web.MyWebChromeClient;
import com.midero.ec.utils.FileUtil;
import com.midero.ec.utils.FormatUtil;
import com.midero.ec.utils.Logger;
import com.midero.ec.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告页面webview
 * 
 * @Description: 广告页面
 */
public class FindWebFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<WebView> {
	private PullToRefreshWebView pullToRefreshWebView;
	WebView mWebView;
	View rootView;
	ImageButton go_back, go_right_back, refresh_view;
	LinearLayout loading_layout, ly_nonet;
	List<String> urls = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.act_find_web, null);
			init();
			webBack();
		}
		// The cached rootView has to leave its previous container before it can be returned for a
		// new one.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	private void init() {
		loading_layout = (LinearLayout) rootView.findViewById(R.id.loading_layout);
		ly_nonet = (LinearLayout) rootView.findViewById(R.id.ly_nonet);
		pullToRefreshWebView = (PullToRefreshWebView) rootView.findViewById(R.id.act_web_view);
		pullToRefreshWebView.setOnRefreshListener(this);

		mWebView = pullToRefreshWebView.getRefreshableView();
		go_back = (ImageButton) rootView.findViewById(R.id.go_back);
		go_back.setOnClickListener(this);
		go_right_back = (ImageButton) rootView.findViewById(R.id.go_right_back);
		go_right_back.setOnClickListener(this);
		refresh_view = (ImageButton) rootView.findViewById(R.id.refresh_view);
		refresh_view.setOnClickListener(this);

		WebSettings webSet = mWebView.getSettings();
		webSet.setJavaScriptEnabled(true);// 可用JS
		// setDisplayZoomControls is API 11 and later, so it is skipped on API 10.
		if (Build.VERSION.SDK_INT != 10) {
			webSet.setDisplayZoomControls(false);
		}
		webSet.setUseWideViewPort(true);// 设置此属性，可任意比例缩放。大视图模式
		webSet.setLoadWithOverviewMode(true);// 和setUseWideViewPort(true)一起解决网页自适应问题
		webSet.setAllowFileAccess(true); // 允许访问文件
		webSet.setAppCacheEnabled(true);// 设置是否使用缓存
		webSet.setCacheMode(WebSettings.LOAD_DEFAULT);// 加载缓存否则网络
		// WebView开启h5(local storage)功能
		webSet.setDomStorageEnabled(true);// 开启DOM形式存储
		webSet.setDatabaseEnabled(true);

		String cacheDirPath = FileUtil.getLogCachePath(getActivity());
		webSet.setDatabasePath(cacheDirPath);

		mWebView.getSettings().setAppCachePath(cacheDirPath);
		mWebView.getSettings().setAppCacheEnabled(true);

		mWebView.setWebViewClient(new MyWebViewClient());
		MyWebChromeClient webChromeClient = new MyWebChromeClient(getActivity());
		mWebView.setWebChromeClient(webChromeClient);

		// 设置下载
		mWebView.setDownloadListener(new MyWebViewDownLoadListener());
		mWebView.requestFocusFromTouch();// 支持获取手势焦点
		webSet.setBlockNetworkImage(false);// 解决图片不显示
		// Returning false lets the WebView still handle the touch; the listener only requests
		// focus so page inputs can take it.
		mWebView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_UP:
						v.requestFocusFromTouch();
						break;
				}
				return false;
			}
		});

		// 加载需要显示的网页
		mWebView.loadUrl("http://hao.uc.cn");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.go_back:// 返回
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				}
				break;
			case R.id.go_right_back:// 向右
				mWebView.goForward();
				break;
			case R.id.refresh_view:
				refreshOption();
				break;
			default:
				break;
		}
	}

	/**
	 * If the current page's URL contains "_login.html", the start page is loaded instead of
	 * reloading that page; a null or empty URL falls to reload.
	 */
	private void refreshOption() {
		String url = mWebView.getUrl();
		if (url != null && !"".equals(url) && url.indexOf("_login.html") != -1) {
			mWebView.loadUrl("http://hao.uc.cn");
		} else {
			mWebView.reload();
		}
	}

	public class MyWebViewClient extends WebViewClient {

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// The error layout stays until the next load begins, since onPageStarted hides it
			// again.
			mWebView.setVisibility(View.GONE);
			loading_layout.setVisibility(View.GONE);
			ly_nonet.setVisibility(View.VISIBLE);
		}

		/**
		 * Always returns true, so the WebView never navigates on its own: http and https links are
		 * loaded here, and empty or other-scheme links are dropped.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logger.e("url= ", url + "");
			// 所有的连接跳转都回调到此方法中，只在当前WebView中加载http链接
			if (StringUtil.isEmpty(url)) {
				return true;
			} else {
				if (url.startsWith("http")) {
					view.loadUrl(url);
				}
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			loading_layout.setVisibility(View.VISIBLE);
			ly_nonet.setVisibility(View.GONE);
			mWebView.setVisibility(View.GONE);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			loading_layout.setVisibility(View.GONE);
			mWebView.setVisibility(View.VISIBLE);
			super.onPageFinished(view, url);
		}
	}

	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

			// The download is handed to whatever app handles an ACTION_VIEW intent for this URL;
			// nothing is saved here.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}

	}

	/** 捕获返回键的处理 **/
	private void webBack() {
		RelativeLayout popup = (RelativeLayout) rootView.findViewById(R.id.bg);
		// The layout must be focusable to receive key events at all.
		popup.setFocusable(true);
		popup.setFocusableInTouchMode(true);
		popup.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back is consumed only when the WebView has history; otherwise false lets the key
				// reach the activity.
				boolean flg = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (mWebView.canGoBack()) {
							mWebView.goBack();
							flg = true;
						}
					}
				}
				return flg;
			}
		});
	}

	@Override
	public void onRefresh(PullToRefreshBase<WebView> refreshView) {
		// Each pull reloads the start page rather than the current one, and the indicator is
		// closed at once, before that load finishes.
		String label = FormatUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss");
		// 修改标签项的刷新时间
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("上次更新 " + label);
		mWebView.loadUrl("http://hao.uc.cn");
		refreshView.onRefreshComplete();// 刷新完成
	}

}
