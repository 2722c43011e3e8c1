/*
 * Shows the category page as a web page inside a pull-to-refresh WebView, loading the address
 * passed in the "url" argument. The view tree is inflated once and reused when the view is
 * recreated. MyWebViewClient switches between the loading layout, the no-network layout and the
 * web view as pages start, finish or fail. It keeps some app pages in place and sends outside http
 * links to CommonWebViewActivity through enterNextPage, while putting the category page back.
 * Pull-to-refresh and the retry button both reload the WebView.
 */
package com.midero.ec.ui.mian.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.taltevik.freewifi.R;
import com.midero.ec.net.RespondDataHandler;
import com.midero.ec.ui.web.CommonWebViewActivity;
import com.midero.ec.ui.web.MyWebChromeClient;
import com.midero.ec.ui.web.js.WebNativeJavascript;
import com.midero.ec.utils.FormatUtil;
import com.midero.ec.utils.SharePreUtil;
import com.midero.ec.utils.StringUtil;
import com.midero.ec.utils.SysCommonUtil;

/**
 * 分类界面
 */
public class GoodsCategoryFragment extends BaseFragment implements RespondDataHandler, PullToRefreshBase.OnRefreshListener<WebView>, View.OnClickListener {

    /**
     * Inflated on the first onCreateView and kept for the fragment's life, so the WebView and its
     * loaded page survive view recreation.
     */
    private View rootView;
    private PullToRefreshWebView pullToRefreshWebView;
    private WebView mWebView;
    private LinearLayout loading_layout;
    private LinearLayout ly_nonet;

    /**
     * Filled from the "url" argument in initWebView and loaded again whenever an outside link is
     * handed off.
     */
    private String web_url = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.act_goods_category_list, null);
            initViews(rootView);
        }

        // A View can have only one parent, and the cached root may still sit in the previous
        // container; returning it without detaching would make the framework's addView throw
        // IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    public void initViews(View mRootView) {
        initTitleBarViews(mRootView, this);
        titleBarViewShow(View.GONE, View.GONE);
        titleTx.setText("分类");

        initWebView(mRootView);
    }

    private void initWebView(View mRootView) {
        loading_layout = (LinearLayout) mRootView.findViewById(R.id.loading_layout);
        ly_nonet = (LinearLayout) mRootView.findViewById(R.id.ly_nonet);
        mRootView.findViewById(R.id.network_retry_btn).setOnClickListener(this);

        pullToRefreshWebView = (PullToRefreshWebView) mRootView.findViewById(R.id.act_web_view);
        pullToRefreshWebView.setOnRefreshListener(this);
        mWebView = pullToRefreshWebView.getRefreshableView();

        WebSettings webSet = mWebView.getSettings();
        webSet.setJavaScriptEnabled(true);
        // Page scripts can only reach the object exposed as JWAppJsObject because JavaScript is
        // enabled on the line above.
        mWebView.addJavascriptInterface(new WebNativeJavascript(getActivity()), "JWAppJsObject"); //向webview中注入Java对象
        int sdkInt = Build.VERSION.SDK_INT;
        // Wide viewport plus overview mode lets pages honour their viewport meta tag and open
        // zoomed out to the screen width.
        webSet.setUseWideViewPort(true);
        webSet.setLoadWithOverviewMode(true);
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new MyWebChromeClient(getActivity()));
        if (getArguments() != null) web_url = getArguments().getString("url"); // 分类页地址，与其他网页标签一样由参数"url"传入
        // Loading starts only after MyWebViewClient is installed, so onPageStarted already
        // switches the loading layout on for this first page.
        mWebView.loadUrl(web_url);
    }

    @Override
    public void onRespondData(int requestType, Object obj) {
        // Only closes the progress dialog; the reply object itself is not used.
        closeProgressDialog();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        SharePreUtil.getInt(getActivity(), "_ec_cart_num", 0);
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.network_retry_btn: {   //错误重试
                // Reloads the page that failed; onPageStarted then hides ly_nonet and shows the
                // loading layout again.
                mWebView.reload();
            }
            break;

            default:
                break;
        }
    }

    /**
     * Passes url, flag and title as intent extras under the same names; shouldOverrideUrlLoading
     * calls it with an empty flag and title.
     */
    public void enterNextPage(String url, String flag, String title) {
        Intent intent = new Intent(getActivity(), CommonWebViewActivity.class);
        intent.putExtra("flag", flag);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        getActivity().startActivity(intent);
    }

    @Override
    public void onRefresh(PullToRefreshBase<WebView> refreshView) {
        // Stamps the pull header with the refresh time, e.g. 上次更新 followed by the current time in
        // yyyy-MM-dd HH:mm:ss form; the header closes again through onRefreshComplete in
        // onPageFinished or onReceivedError.
        String label = FormatUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss");
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("上次更新 " + label);
        mWebView.reload();
    }

    public class MyWebViewClient extends WebViewClient {


        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // Ends any pull-to-refresh in progress so the header does not stay open, then leaves
            // only the no-network layout visible, whose retry button reloads.
            pullToRefreshWebView.onRefreshComplete();
            pullToRefreshWebView.setVisibility(View.GONE);
            loading_layout.setVisibility(View.GONE);
            ly_nonet.setVisibility(View.VISIBLE);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Returning true for every URL keeps the WebView from navigating on its own; a URL
            // loads in place when it contains firsturl and SysCommonUtil.isAppWebPage accepts it.
            if (url == null || (url.contains("firsturl") && SysCommonUtil.isAppWebPage(url))) {
                view.loadUrl(url);

            } else {
                // Other non-empty URLs starting with http (which covers https) put the category
                // page back and open in a separate CommonWebViewActivity; URLs with other schemes
                // are ignored.
                if (!StringUtil.isEmpty(url)) {
                    if (url.startsWith("http")) {
                        view.loadUrl(web_url);
                        enterNextPage(url, "", "");
                    }
                }
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The web view stays hidden while loading, so the loading layout shows alone until
            // onPageFinished reverses it.
            loading_layout.setVisibility(View.VISIBLE);
            ly_nonet.setVisibility(View.GONE);
            pullToRefreshWebView.setVisibility(View.GONE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            pullToRefreshWebView.setVisibility(View.VISIBLE);
            pullToRefreshWebView.onRefreshComplete();
            loading_layout.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }
    }


    //创建一个Handler实例
    @SuppressLint("HandlerLeak")
    private Handler pageBusinessHandler = new Handler() {
        // The dialog is closed before dispatching so it goes away for every reply; this fragment
        // is passed as the RespondDataHandler that requestRespondData reports to.
        public void handleMessage(Message msg) {
            closeProgressDialog();  //关闭对话框
            requestRespondData(msg, GoodsCategoryFragment.this);
        }
    };


}
