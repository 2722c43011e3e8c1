/*
 * Customer service screen: a WebView shows a help page while a server request fetches the service
 * phone number and hours. Tapping the phone row dials that number only within the hours checked by
 * FormatUtil.checkTime, and fetches the number again if it is still unknown. MyWebViewClient
 * switches between the loading, page and no-network layouts, keeps in-app links in the WebView and
 * hands other links and downloads to the system. The back key and the title bar's left button step
 * back through web history before finishing.
 */
package com.midero.ec.ui.activitys.home;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.taltevik.freewifi.R;
import com.midero.ec.ActivityStackManager;
import com.midero.ec.bean.dto.KeFuPhoneDto;
import com.midero.ec.net.RespondDataHandler;
import com.midero.ec.net.VolleyRequest;
import com.midero.ec.net.config.RequestConfig.RequestType;
import com.midero.ec.ui.activitys.BaseActivity;
import com.midero.ec.ui.dialog.DialogUtil;
import com.midero.ec.ui.web.MyWebChromeClient;
import com.midero.ec.ui.web.js.WebNativeJavascript;
import com.midero.ec.utils.FormatUtil;
import com.midero.ec.utils.Logger;
import com.midero.ec.utils.SharePreUtil;
import com.midero.ec.utils.StringUtil;
import com.midero.ec.utils.SysCommonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 客服中心
 */
public class KeFuActivity extends BaseActivity implements RespondDataHandler {

	WebView mWebView;
	ImageButton left_bt;
	LinearLayout kefu_phone_lay,kefu_lay;
	TextView kf_date;
	private LinearLayout ly_nonet;
	ProgressBar mLodingProgressBar;
	private LinearLayout loading_layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_kefu);
		
		initViews();
		ActivityStackManager.getManager().addActivity(this);
	}
	
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	private void initViews(){
		initTitleBarViews(this, this);
		titleBarViewShow(View.GONE, View.GONE);
		titleTx.setText("客服中心");
		
		mWebView = (WebView) findViewById(R.id.mWebView);
		kefu_phone_lay = (LinearLayout) findViewById(R.id.kefu_phone_lay);
		kefu_phone_lay.setOnClickListener(this);
		kefu_lay = (LinearLayout) findViewById(R.id.kefu_lay);
		kefu_lay.setOnClickListener(this);
		left_bt = (ImageButton) findViewById(R.id.left_bt);
		left_bt.setOnClickListener(this);
		kf_date = (TextView) findViewById(R.id.kf_date);
		
		findViewById(R.id.kefu_phone_tx).setOnClickListener(this);
		findViewById(R.id.kefu_tx).setOnClickListener(this);
		
		mLodingProgressBar = (ProgressBar)findViewById(R.id.web_loding_progressbar);
		mLodingProgressBar.setMax(100);

        loading_layout = (LinearLayout)findViewById(R.id.loading_layout);
        ly_nonet = (LinearLayout)findViewById(R.id.ly_nonet);
        findViewById(R.id.network_retry_btn).setOnClickListener(this);
		
		WebSettings webSet = mWebView.getSettings();  
        webSet.setJavaScriptEnabled(true);
        
        // Pages loaded here can call WebNativeJavascript methods through the JavaScript name
        // JWAppJsObject.
        mWebView.addJavascriptInterface(new WebNativeJavascript(this),"JWAppJsObject");
        // Display zoom controls are turned off on every SDK level except GINGERBREAD_MR1.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.GINGERBREAD_MR1) {
            webSet.setDisplayZoomControls(false);
        }
        // Together these lay pages out on a wide viewport and zoom out to fit the screen width.
        webSet.setUseWideViewPort(true);
        webSet.setLoadWithOverviewMode(true);

        mWebView.setWebViewClient(new MyWebViewClient());
        MyWebChromeClient webChromeClient = new MyWebChromeClient(this);
        // The chrome client drives this bar, whose max of 100 matches page load progress given as
        // a percentage.
        webChromeClient.setProgressBar(mLodingProgressBar);
        mWebView.setWebChromeClient(webChromeClient);

        mWebView.setDownloadListener(new MyWebViewDownLoadListener());
        // Loading starts only after the clients are attached, so the first page already triggers
        // onPageStarted.
        mWebView.loadUrl("http://help-site.example/app/help/help.html");
        
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here, so the default back handling never runs.
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                webViewBack();
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }
	
	private void webViewBack() {
	        // Goes back one page in web history if there is one; otherwise leaves the screen.
	        if (mWebView.canGoBack()) {
	            mWebView.goBack();
	        } else {
	            finish();
	        }
	    }
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.left_bt:
			webViewBack();
			break;
		case R.id.kefu_phone_lay:
		case R.id.kefu_phone_tx:
			// Dialing needs kefu_time to pass checkTime. If the number has not arrived yet, a tap
			// only requests it again, so the user must tap once more after the reply.
			if (FormatUtil.checkTime(kefu_time)) {
				if(!StringUtil.isEmpty(kefu_phone)){
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + kefu_phone));
					startActivity(intent);
				}else{
					getKFPhone();
				}
	        }else{
				DialogUtil.showToast(this, "亲，请在客服值班时间内联系客服！", Toast.LENGTH_SHORT);
			}
			break;
		case R.id.network_retry_btn:
			// Retry reloads the current page, and onPageStarted then hides the no-network layout.
			mWebView.reload();
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Fetches again on each resume until a number has been stored.
		if(StringUtil.isEmpty(kefu_phone))
			getKFPhone();
	}
	
	// 客服电话
	
	String kefu_phone = "",kefu_time = "";
	private void getKFPhone(){
		// The request always sends router as new, along with the gateway id saved under _gwid or
		// an empty string.
		String router = "new";
		String gwid = SharePreUtil.getString(this, "_gwid", "");
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("gwid", gwid);
		paramsMap.put("router", router);
		VolleyRequest.sendRequest(this, businessDataHandler, RequestType.GET_KF_PHONE, Request.Method.POST,
				paramsMap, KeFuPhoneDto.class);
	}
	
	/**
	 * No progress dialog is shown for this request, so the handler only forwards the reply to
	 * onRespondData.
	 */
	Handler businessDataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			requestRespondData(msg, KeFuActivity.this);
		}
	};

	@Override
	public void onRespondData(int requestType, Object obj) {
		if (obj instanceof KeFuPhoneDto) {
			KeFuPhoneDto dataDto = (KeFuPhoneDto) obj;
			if (dataDto.code == 0) {
				// Both values are stored even when null; only the hours text is checked before it
				// is displayed.
				kefu_phone = dataDto.data.kf_phone;
				kefu_time = dataDto.data.kf_datetime;
				if(dataDto.data.kf_datetime != null){
					kf_date.setText(dataDto.data.kf_datetime);
				}
			} else {
				DialogUtil.showToast(this, "" + dataDto.msg, Toast.LENGTH_SHORT);
			}
		} else {
			DialogUtil.showToast(this, getResources().getString(R.string.load_error), Toast.LENGTH_SHORT);
		}
	}

	public class MyWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // On a load error the page and loading views are hidden, and the no-network layout
            // with its retry button is shown.
            mWebView.setVisibility(View.GONE);
            loading_layout.setVisibility(View.GONE);
            ly_nonet.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.e("url= " , url + "");
            // Only http links that SysCommonUtil accepts as app pages load in this WebView;
            // returning true means the WebView never follows a link on its own.
            if(!StringUtil.isEmpty(url) && url.startsWith("http") && SysCommonUtil.isAppWebPage(url)){
                view.loadUrl(url);
            } else if (!StringUtil.isEmpty(url)) { // 外站网页及tel:、mailto:等交给系统打开
                SysCommonUtil.openBySystem(KeFuActivity.this, url);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The WebView stays hidden behind the loading layout until onPageFinished shows it.
            mLodingProgressBar.setVisibility(View.VISIBLE);
            loading_layout.setVisibility(View.VISIBLE);
            ly_nonet.setVisibility(View.GONE);
            mWebView.setVisibility(View.GONE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            loading_layout.setVisibility(View.GONE);
            mLodingProgressBar.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
            super.onPageFinished(view, url);
        }
    }

	private class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                String contentDisposition, String mimetype,
                long contentLength) {

            // Downloads are not saved here; the URL is offered to any app that can view it.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) { // 没有能处理此下载的应用
            }
        }

    }
}
