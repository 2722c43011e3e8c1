/*
 * Shows a web page named by the fragment's "url" and "title" arguments in a pull-to-refresh
 * WebView with a load progress bar, inflating its view tree once and reusing it. The chrome client
 * receives the title view and progress bar. MyWebViewClient toggles the loading, no-network and
 * page layouts, keeps app pages in the WebView and sends other links to the system. Downloads are
 * offered to any activity that can view the URL. onDestroy tears the WebView down and nulls it, so
 * no WebView call may follow it.
 */
package com.midero.ec.ui.mian.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.taltevik.freewifi.R;
import com.midero.ec.ui.activitys.user.UserCenterActivity;
import com.midero.ec.ui.web.MyWebChromeClient;
import com.midero.ec.ui.web.js.WebNativeJavascript;
import com.midero.ec.utils.Logger;
import com.midero.ec.utils.StringUtil;
import com.midero.ec.utils.SysCommonUtil;

/**
 * 9wifi 动态Fragment
 */
public class MenuDynamicFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<WebView> {

    /**
     * Inflated once and kept, so the page and its WebView survive the fragment's view being
     * recreated.
     */
    private View rootView;
    private PullToRefreshWebView pullToRefreshWebView;
    private WebView mWebView;
    private LinearLayout loading_layout;
    private LinearLayout ly_nonet;
    /**
     * setMax(100) below matches the 0 to 100 range WebView reports load progress in.
     */
    private ProgressBar mLodingProgressBar;
    private String web_url = "";
    private String title = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.act_common_web_view, null);
            initViews(rootView);
        }

        // The cached root may still be attached to the old container; a View can have only one
        // parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    public void initViews(View mRootView) {

        initTitleBarViews(mRootView, this);
        titleBarViewShow(View.GONE, View.GONE);
        titleTx.setText("9WiFi");
        titleTx.setOnClickListener(this);
        initWebView(mRootView);
    }

    private void initWebView(View rootView) {
        loading_layout = (LinearLayout) rootView.findViewById(R.id.loading_layout);
        ly_nonet = (LinearLayout) rootView.findViewById(R.id.ly_nonet);
        rootView.findViewById(R.id.network_retry_btn).setOnClickListener(this);

        mLodingProgressBar = (ProgressBar) rootView.findViewById(R.id.web_loding_progressbar);
        mLodingProgressBar.setMax(100);

        pullToRefreshWebView = (PullToRefreshWebView) rootView.findViewById(R.id.act_web_view);
        pullToRefreshWebView.setOnRefreshListener(this);
        mWebView =  pullToRefreshWebView.getRefreshableView();

        WebSettings webSet = mWebView.getSettings();
        webSet.setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(new WebNativeJavascript(getActivity()), "JWAppJsObject"); //向webview中注入Java对象

        int sdkInt = Build.VERSION.SDK_INT;
        // setDisplayZoomControls exists only from API 11, so calling it on API 10 would throw
        // NoSuchMethodError.
        if (sdkInt != 10) {   //2.3系统上无效
            webSet.setDisplayZoomControls(false); //webView 自带缩放功能关闭
        }

        webSet.setUseWideViewPort(true);
        webSet.setLoadWithOverviewMode(true);
        mWebView.setWebViewClient(new MyWebViewClient());
        MyWebChromeClient webChromeClient = new MyWebChromeClient(getActivity());
        // The title view and progress bar are handed over before setWebChromeClient, so they are
        // in place before the first page loads.
        webChromeClient.setTitleView(titleTx);
        webChromeClient.setProgressBar(mLodingProgressBar);
        mWebView.setWebChromeClient(webChromeClient);
        mWebView.setDownloadListener(new MyWebViewDownLoadListener());

        // getArguments() is used without a null check, so this fragment must be created with
        // arguments; a null title keeps the 9WiFi text set in initViews.
        title = getArguments().getString("title");
        if(title !=null)titleTx.setText(title);
        web_url = getArguments().getString("url");
        loadUrl(web_url);
    }


    /**
     * Logs the address at error level, then starts loading the stored web_url.
     */
    private void loadUrl(String url) {
        Logger.e("URL=", url);
        mWebView.loadUrl(web_url);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Cache (true also clears disk files) and history are cleared before destroy(), since a
        // destroyed WebView must not be called; after mWebView is nulled, onRefresh or the retry
        // button would throw.
        mWebView.clearCache(true);
        mWebView.clearHistory();
        mWebView.destroy();
        mWebView = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    //Web视图
    public class MyWebViewClient extends WebViewClient {


        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // Ends a running pull-to-refresh so its header closes, and leaves only the no-network
            // layout visible for the retry button.
            pullToRefreshWebView.onRefreshComplete();
            pullToRefreshWebView.setVisibility(View.GONE);
            loading_layout.setVisibility(View.GONE);
            ly_nonet.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.e("url= " , "" + url);
                // Every URL returns true, so the WebView never navigates on its own: empty URLs
                // are dropped, http or https pages accepted by SysCommonUtil.isAppWebPage load
                // here, and all others go to openBySystem.
                if (!StringUtil.isEmpty(url)) {
                    if (url.startsWith("http") && SysCommonUtil.isAppWebPage(url)) {
                        view.loadUrl(url);
                    } else { // 外站网页及tel:、mailto:等交给系统打开
                        SysCommonUtil.openBySystem(getActivity(), url);
                    }
                }
            return true;
       }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Progress bar and loading layout are shown and the page hidden; onPageFinished
            // reverses all three and closes the pull header.
            loading_layout.setVisibility(View.VISIBLE);
            mLodingProgressBar.setVisibility(View.VISIBLE);
            ly_nonet.setVisibility(View.GONE);
            pullToRefreshWebView.setVisibility(View.GONE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            loading_layout.setVisibility(View.GONE);
            mLodingProgressBar.setVisibility(View.GONE);
            pullToRefreshWebView.setVisibility(View.VISIBLE);
            pullToRefreshWebView.onRefreshComplete();
            super.onPageFinished(view, url);
        }
    }

    private class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            // Downloads are not fetched in the WebView; the URL is offered to the system as an
            // ACTION_VIEW intent instead.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) { // 没有能处理此下载的应用
            }
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.header_right_bt: {  //跳用户中心
                // This startActivity takes a Class, not an Intent, so it is the helper inherited
                // through BaseFragment rather than the framework method.
                startActivity(UserCenterActivity.class);
            }
            break;

            case R.id.network_retry_btn: {   //错误刷新
                mWebView.reload();
            }
            break;



            default:
                break;
        }
        // super.onClick runs after the local cases for every view, including ids this switch
        // ignores, such as a title click.
        super.onClick(view);
    }

    @Override
    public void onRefresh(PullToRefreshBase<WebView> refreshView) {
        // Reload only; unlike the category page, no last-updated label is set, and the header
        // closes through onPageFinished or onReceivedError.
        mWebView.reload();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
