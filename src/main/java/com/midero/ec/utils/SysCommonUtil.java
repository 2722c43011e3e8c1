/*
 * Collects helpers used across screens: broadcasts, cart badge updates, image loader options,
 * installing and launching other apps, telling whether a web page is on the app's own servers,
 * login gating and pay button styling. The main piece is handlerNetData, which takes a request's
 * result Message, with arg1 as the result type, what as the request id and obj as the payload, and
 * turns it into a session logout, a toast or a call to the RespondDataHandler. It reads and writes
 * the login flag in SharePreUtil and the shared MyApplication.auth_http_error flag.
 */
package com.midero.ec.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.taltevik.freewifi.R;
import com.midero.ec.MyApplication;
import com.midero.ec.net.RespondDataHandler;
import com.midero.ec.net.VolleyRequest;
import com.midero.ec.net.config.JMessage;
import com.midero.ec.net.config.RequestConfig;
import com.midero.ec.ui.activitys.DefaultTabMenuManager;
import com.midero.ec.ui.activitys.user.LoginActivity;
import com.midero.ec.ui.dialog.DialogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.File;
import java.util.List;

public class SysCommonUtil {

	public static void sendBroadcast(Context mContext,
			String broadCastAction) {
		// The intent carries only the action and no extras, so only receivers registered for that
		// exact action string get it.
		Intent intent = new Intent(broadCastAction);
		mContext.sendBroadcast(intent);
	}
	
	/**
	 * 设置购物车数量
	 * @param mContext
	 */
	public static void setCartNumText(FragmentActivity mContext,int num) {
		// The count is saved before the badge is drawn, so other screens reading Key.CART_NUM see
		// the same number; tab index 2 is the one whose badge shows it.
		SharePreUtil.putInt(mContext, SharePreUtil.Key.CART_NUM, num);
		Logger.e("目前购物车数量", num+"");
		DefaultTabMenuManager.setTabMenuTextViewBorder(mContext, 2, num);
	}

	/** 判断IP地址是否有效*/
	public static boolean isValideIP(Context mContext) {
		String ip = NetUtil.getPrivateIP(mContext);
		// Only the first character is checked: a string beginning with "0" is invalid, and
		// anything else, including text that is not an IP, counts as valid.
		if(!ip.startsWith("0")){
			return true;
		}
		return false;
	}
	
	
	public static DisplayImageOptions initDisplayImageOptions(int loadingImg,int defalutImg,int failImg) {

		// Images are cached in memory and on disk, decoded as ARGB_8888, scaled exactly, and each
		// load starts after a 100 ms pause.
		DisplayImageOptions	AdOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(loadingImg) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(defalutImg) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(failImg) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.delayBeforeLoading(100)
				.imageScaleType(ImageScaleType.EXACTLY)
				// 设置图片的解码类型
				.bitmapConfig(Bitmap.Config.ARGB_8888).build(); // 创建配置过的DisplayImageOption对象
		return AdOptions;
	}
	
	
	public static void installApk(Context context, String mUrl) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(mUrl)),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// UpdateVersionService starts it outside an activity
		context.startActivity(intent);

	}
	
	
	public static boolean isInstalledApp(Context context, String packageName) {

		// A name that StringUtil.isEmpty rejects returns false without querying; otherwise
		// installed packages are scanned one by one and matched ignoring case.
		if (!StringUtil.isEmpty(packageName)) {
			PackageManager packageManager = context.getPackageManager();
			// 获取所有已安装程序的包信息
			List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
			for (int i = 0; i < pinfo.size(); i++) {
				if (pinfo.get(i).packageName.equalsIgnoreCase(packageName))
					return true;
			}
		}
		return false;
	}
	
	
    public static void openTheApp(Context context,String packageName){
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent();
            intent = packageManager.getLaunchIntentForPackage(packageName);
            // null when the package is not installed or has no launcher activity: nothing to open
            if (intent != null) context.startActivity(intent);
    }
    
    /**
     * 网页是否在本应用自己的服务器上（主机与BASE_URL、路由认证地址或本应用网页所在主机相同：
     * 常见问题、时长消费记录页在203.0.113.10，客服中心帮助页在help-site.example）。
     * 注入了JS桥JWAppJsObject的WebView只打开这些网页，其他地址交给系统打开（openBySystem）。
     */
    public static boolean isAppWebPage(String url) {
    	// Only hosts are compared, so scheme, port and path do not matter; a URL without a host,
    	// such as a tel: link, has a null host, matches nothing and returns false.
    	String host = Uri.parse(url).getHost();
    	for (String own : new String[] {RequestConfig.BASE_URL, RequestConfig.ROUTER_AUTH, RequestConfig.OLD_ROUTER_AUTH,
    			"http://203.0.113.10/", "http://help-site.example/"}) {
    		if (Uri.parse(own).getHost().equalsIgnoreCase(host)) return true;
    	}
    	return false;
    }
    
    /**
     * 交给系统打开（浏览器、拨号、邮件等），没有能打开它的应用时不做处理
     */
    public static void openBySystem(Context context, String url) {
    	try {
    		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    	} catch (ActivityNotFoundException e) {
    	}
    }
    
    public static void isNeedLogin(Context context,Class<?> enterClass){
    	// The flag defaults to false, so before any login has been recorded the login screen opens
    	// instead of enterClass, and enterClass is not passed on to it.
    	boolean isLogin = SharePreUtil.getBoolean(context, SharePreUtil.Key.ISLOGIN, false);
		if(isLogin){
			context.startActivity(new Intent(context, enterClass));
		}else {
			context.startActivity(new Intent(context, LoginActivity.class));
		}
    }
    
    /**
     * 设置用户账号余额/积分支付按钮的样式
     * @param isToPay 为true时置灰并禁用按钮
     * @param view
     * @param bt 可用时的背景资源
     */
    public static void setToPayBtEnable(boolean isToPay,View view,int bt) {
		if(isToPay){
			view.setBackgroundResource(R.drawable.gray_bt_selector);
			view.setEnabled(false);
		}else {
			view.setBackgroundResource(bt);
			view.setEnabled(true);
		}
	}
    
    
    public static void handlerNetData(Context mContext,Message msg,RespondDataHandler respondDataHandler) {
    	// arg1 picks the branch, while what goes unchanged to the handler so it can tell which
    	// request answered.
    	int msgType = msg.arg1;
		Object obj = msg.obj;
		
		String errMsg = "";
		switch (msgType) {
		// TRADE_SUCCESS is a data result. A null payload only shows a toast; the handler is not called.
		case VolleyRequest.TRADE_SUCCESS://数据处理
			if(obj==null){
				errMsg = mContext.getString(R.string.generic_server_data_error);
				DialogUtil.showToastMsg(mContext, errMsg,
						Toast.LENGTH_LONG);
			}
			else {
				if (obj instanceof JMessage) {
					JMessage jmessage = (JMessage) obj;
					// A JMessage with code 5001 triggers the logout broadcast, resets the stored
					// login flag to false and opens the login screen; the handler never sees this
					// response.
					if (jmessage.code == 5001) {
						mContext.sendBroadcast(new Intent("loginOut_Broadcast"));
						DialogUtil.showToastMsg(mContext,
								"登录已失效，请您从新登录！", Toast.LENGTH_LONG);
						SharePreUtil.putBoolean(
								mContext, SharePreUtil.Key.ISLOGIN, false);
						mContext.startActivity(new Intent(
								mContext, LoginActivity.class));
						return;
					}
				}
				// A router's answer clears the auth error flag before it is dispatched; other answers,
				// arriving while the router is still awaited, leave the flag set.
				if (RequestConfig.isRouterAuth(msg.what))
					MyApplication.auth_http_error = false;
				respondDataHandler.onRespondData(msg.what, obj);
			}
			break;
		case VolleyRequest.CONNECTION_FAIL:
		case VolleyRequest.CONNECTION_OUTTIME:
		case VolleyRequest.NO_INTERNET:
		case VolleyRequest.PARSEERROR:
		case VolleyRequest.AUTHFAILUREERROR:
			// While the auth error flag is set, any network failure shows the auth-server message
			// and sends a user_auth broadcast; otherwise the payload's text is shown as it is.
			if(MyApplication.auth_http_error){
				mContext.sendBroadcast(new Intent("user_auth"));
				errMsg = mContext.getString(R.string.generic_link_auth_server);
				DialogUtil.showToastMsg(mContext, errMsg,
						Toast.LENGTH_LONG);
			}
			else {
				DialogUtil.showToastMsg(mContext, msg.obj+"",
						Toast.LENGTH_LONG);
			}
			// Failures reach the handler through the same call as successes, with the error
			// payload in place of data.
			respondDataHandler.onRespondData(msg.what, msg.obj);
			// The flag is cleared after every failure, so the auth message appears at most once
			// each time the flag is set.
			MyApplication.auth_http_error = false;
			break;
		default:
			break;
		}
    }

    
    public static boolean isWXAppInstalled(Context context,IWXAPI api) {
    	boolean sIsWXAppInstalled = api.isWXAppInstalled();
		if (!sIsWXAppInstalled) {
			return false;
		}else {
			return true;
		}
	}
    
	public static boolean isWXAppSupported(Context context,IWXAPI api) {
		boolean isSupported = api.isWXAppSupportAPI();
		if (!isSupported) {
			return false;
		}else {
			return true;
		}
	}
}
