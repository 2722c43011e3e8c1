/*
 * Shows the page named by the launching intent's "url" extra in a pull-to-refresh WebView that has
 * JavaScript enabled and a WebNativeJavascript bridge exposed to the page as JWAppJsObject. App
 * pages load inside the WebView, while other addresses go to the system and this activity
 * finishes. MyWebViewClient switches the screen between the loading layout, the no-network layout
 * and the web view. MyWebChromeClient fills the progress bar and the title. The back key steps
 * through web history before closing, and UnionPay results arriving in onActivityResult are passed
 * to a fresh bridge instance.
 */
package com.midero.ec.ui.web;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.taltevik.freewifi.R;
import com.midero.ec.ActivityStackManager;
import com.midero.ec.ui.activitys.BaseActivity;
import com.midero.ec.ui.web.js.WebNativeJavascript;
import com.midero.ec.utils.FormatUtil;
import com.midero.ec.utils.Logger;
import com.midero.ec.utils.StringUtil;
import com.midero.ec.utils.SysCommonUtil;

/**
* @描述：<p>WebView显示网页</p>
*/
public class CommonWebViewActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<WebView> {

	private WebView mWebView;
	private PullToRefreshWebView pullToRefreshWebView;
	
	private ProgressBar mLodingProgressBar;
	
	private LinearLayout loading_layout;//等待页面
	private LinearLayout ly_nonet; //断网页面
	
	/**
	 * Replaced by the intent extra in initPageViews, so it can become null when the extra is
	 * absent.
	 */
	private String web_url = ""; //请求的地址 包含参数
	private String title = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_common_web_view);
		initPageViews();
		ActivityStackManager.getManager().addActivity(this);
	}

	@SuppressLint("NewApi")
	private void initPageViews() {
		initTitleBarViews(this, this);
		titleBarViewShow(View.VISIBLE,View.GONE);
		
		loading_layout = (LinearLayout)findViewById(R.id.loading_layout);
		ly_nonet = (LinearLayout)findViewById(R.id.ly_nonet);
		findViewById(R.id.network_retry_btn).setOnClickListener(this);
		
		mLodingProgressBar = (ProgressBar) findViewById(R.id.web_loding_progressbar);
		mLodingProgressBar.setMax(100);
		
		pullToRefreshWebView = (PullToRefreshWebView) findViewById(R.id.act_web_view);
		pullToRefreshWebView.setOnRefreshListener(this);
		
		mWebView = pullToRefreshWebView.getRefreshableView();
		WebSettings webSet = mWebView.getSettings();
		webSet.setJavaScriptEnabled(true);
		
        mWebView.addJavascriptInterface(new WebNativeJavascript(this), "JWAppJsObject");//这个是关键点
        
		// setDisplayZoomControls exists from API level 11, so the call is skipped on API level 10.
		if (Build.VERSION.SDK_INT !=10) {
			webSet.setDisplayZoomControls(false);
		}
		webSet.setUseWideViewPort(true); //将图片调整到适合webview的大小
		webSet.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
		mWebView.setWebViewClient(new MyWebViewClient()); //设置Web视图
		
		//设置WebChromeClient对象
		MyWebChromeClient webChromeClient = new MyWebChromeClient(this);
		// titleTx belongs to the title bar set up by initTitleBarViews, so this must run after
		// that call.
		webChromeClient.setTitleView(titleTx);
		webChromeClient.setProgressBar(mLodingProgressBar);
		mWebView.setWebChromeClient(webChromeClient);
		
		mWebView.setDownloadListener(new MyWebViewDownLoadListener()); //webView内下载
		
		//获取详情地址的url
		title = getIntent().getStringExtra("title");
		if (title != null) {
			titleTx.setText(title);
		}
		web_url = getIntent().getStringExtra("url");
		loadUrl(web_url);
	}

	/**
	* @描述：<p>访问网页地址</p>
	*/
	private void loadUrl(String url) {
		// Only the parameter is logged; the check and the load both read the field web_url, which
		// the single caller has just set to the same value.
		Logger.e("URL=", url);
		// An empty URL is still handed to the WebView. Any non-app address opens in the system,
		// and finish() closes this screen so that page never runs with the JS bridge attached.
		if (StringUtil.isEmpty(web_url) || SysCommonUtil.isAppWebPage(web_url)) {
			mWebView.loadUrl(web_url);
		} else { // 外站网页交给系统打开，不在注入了JS桥的WebView中加载
			SysCommonUtil.openBySystem(this, web_url);
			finish();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	protected void onDestroy() {
		// Cache and history are cleared before destroy(), because the WebView cannot be used
		// afterwards. super.onDestroy() runs last.
		mWebView.clearCache(true);
		mWebView.clearHistory();
		mWebView.destroy();
		super.onDestroy();
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A new bridge is enough here, since handling the result needs only this activity;
		// resultCode is not checked.
		if (requestCode == WebNativeJavascript.UNIONPAY_REQUEST_CODE) new WebNativeJavascript(this).handleUnionPayResult(data); // 银联支付结果
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key first walks back through the WebView's history and closes the activity
			// only when there is no earlier page.
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				finish();
			}
		}
		// Returning true for the back key stops the base class from finishing the activity a
		// second time; every other key goes to super.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.network_retry_btn: // 重试
			// Reloading fires onPageStarted, which hides the no-network layout again.
			mWebView.reload();
			break;
		}

		super.onClick(v);
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<WebView> pRefreshView) {
		// The pull-to-refresh header shows the time of this refresh in the given format, prefixed
		// with "上次更新".
		String label = FormatUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss");
		pRefreshView.getLoadingLayoutProxy().setLastUpdatedLabel("上次更新 " + label);
		mWebView.reload();
	}
	

	/**
	* @描述：<p>Webview客户端</p>
	*/
	public class MyWebViewClient extends WebViewClient {

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {  
			// Ends any running pull refresh and replaces both the page and the loading layout with
			// the no-network layout; its retry button reloads the page.
			pullToRefreshWebView.onRefreshComplete();
			pullToRefreshWebView.setVisibility(View.GONE);
			loading_layout.setVisibility(View.GONE);
        	ly_nonet.setVisibility(View.VISIBLE); 
        }
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logger.e("url= ", url+"");
			
			if (!StringUtil.isEmpty(url)) {
				// Only http/https pages that SysCommonUtil accepts as app pages stay in this
				// WebView. Returning true below means the WebView never loads a URL on its own,
				// and an empty URL is simply dropped.
				if (url.startsWith("http") && SysCommonUtil.isAppWebPage(url)) view.loadUrl(url);
				else SysCommonUtil.openBySystem(CommonWebViewActivity.this, url); // 外站网页及tel:、mailto:等交给系统打开
			}
			
			return true;	
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The whole web view stays hidden while any page loads, including after a pull
			// refresh, until onPageFinished shows it again.
			mLodingProgressBar.setVisibility(View.VISIBLE);
			loading_layout.setVisibility(View.VISIBLE);//显示加载
			ly_nonet.setVisibility(View.GONE);
			pullToRefreshWebView.setVisibility(View.GONE);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			loading_layout.setVisibility(View.GONE);//隐藏加载
			mLodingProgressBar.setVisibility(View.GONE);
			pullToRefreshWebView.setVisibility(View.VISIBLE);
			pullToRefreshWebView.onRefreshComplete();
			super.onPageFinished(view, url);
		}
	
	}
	
	/**
	* @描述：<p>WebView下载监听</p>
	*/
	private class MyWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// Downloads are not handled in-app; the URL goes to whatever external app handles
			// ACTION_VIEW, and nothing happens if no such app exists.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) { // 没有能处理此下载的应用
			}
		}
	}
	
}
