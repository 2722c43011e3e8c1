/*
 * Shows a bottom popup of share targets and sends a fixed title, text and download link to WeChat
 * chat, WeChat Moments, QQ or Qzone. The constructor registers with both SDKs and hides the
 * share_fill overlay; showPopupWindow shows the overlay and the popup, which is built once and
 * reused. A tap in the popup reaches onClick, which calls the matching send method and then
 * closePopup, while a touch on the overlay only hides the overlay. QQ and Qzone sends are posted
 * through ThreadManager's main handler, the Qzone one only after an AsyncTask has found or copied
 * an icon file.
 */
package com.midero.ec.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taltevik.freewifi.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;

/**
 * 微信、QQ分享弹窗
 * 
 */
public class SharesUtil implements View.OnClickListener,View.OnTouchListener{
	private PopupWindow popupWindow;
	private final String WX_APPID ="YOUR_WX_APP_ID"; 
	private final String QQ_APPID ="YOUR_QQ_APP_ID"; 
	public TextView share_fill;
	Activity activity;
	private IWXAPI api;
	private Tencent mTencent;
	private String share_title="我在用优品商城手机客户端";
	private String share_text="优品商城，新鲜果蔬、特色卤味、即食海鲜、健康乳制品，闪电送达！";
	private String share_image="http://shop.example/images/logo.png";
	private String share_link_url="http://download.example:8082/eshop/uc/get_download";
	/**
	 * Extra flags passed to QQ as cflag; qq() ORs in 2, so once set the bit stays set for every
	 * later QQ share from this instance.
	 */
	private int mExtarFlag = 0x00;
	
	  
	
	public SharesUtil(Activity activity,TextView share_fill) {
		this.share_fill=share_fill;
		this.activity=activity;
		share_fill.setVisibility(View.GONE);
		share_fill.setOnTouchListener(this);
		
		api=WXAPIFactory.createWXAPI(activity, WX_APPID,false);
		api.registerApp(WX_APPID);
		
		//注册到qq
		mTencent = Tencent.createInstance(QQ_APPID, activity);
	}
	
	public void showPopupWindow(){
		share_fill.setVisibility(View.VISIBLE);
		// The popup and its click listeners are built on the first call only; later calls reuse
		// them, so changes to this wiring take effect only for a new SharesUtil.
		if (popupWindow == null ) {
			View view = View.inflate(activity, R.layout.share_pop_menu, null);
			TextView wx = (TextView) view.findViewById(R.id.wx);
			wx.setOnClickListener(this);
			
			TextView wxmoment = (TextView) view.findViewById(R.id.wxmoment);
			wxmoment.setOnClickListener(this);
			
			TextView sina = (TextView) view.findViewById(R.id.sina);
			sina.setOnClickListener(this);
			
			TextView qzone = (TextView) view.findViewById(R.id.qzone);
			qzone.setOnClickListener(this);
			
			TextView qq = (TextView) view.findViewById(R.id.qq);
			qq.setOnClickListener(this);
			
			TextView cancel = (TextView) view.findViewById(R.id.cancel);
			cancel.setOnClickListener(this);
			
			popupWindow = new PopupWindow(activity);
			// A background drawable is set so that, together with outside touchability, a touch
			// outside the popup can dismiss it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(true);

			popupWindow.setContentView(view);
			popupWindow.setWidth(LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
			popupWindow.setAnimationStyle(R.style.sharePopStyle);
		}
		
		// share_fill is passed only to supply the window; Gravity.BOTTOM with zero offsets places
		// the popup along the bottom edge of the screen.
		popupWindow.showAtLocation(share_fill, Gravity.BOTTOM, 0, 0);
		popupWindow.update();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wx:
			wechat();
			closePopup();
			break;
		case R.id.wxmoment:
			wechatMoments();
			closePopup();
			break;
		case R.id.sina:
			closePopup();
			break;
		case R.id.qq:
			qq();
			closePopup();
			break;
		case R.id.qzone:
			qzone();
			closePopup();
			break;
		case R.id.cancel:
			closePopup();
			break;
		
		default:
			break;
		}
	}

	/**
	 * 发送到微信
	 */
	private void wechat() {
		WXTextObject textObj = new WXTextObject();
		 // Plain text built from the title, the text and the download link on separate lines, so
		 // the link reaches the chat as part of the text.
		 textObj.text =share_title+"\n"+ share_text+"\n下载地址："+share_link_url;
		
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description =share_text;


		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;
		
		// 调用api接口发送数据到微信
		api.sendReq(req);
	}
	
	/**
	 *  构造一个用于唯一标识一个微信请求的Transaction字段
	 */
	private String buildTransaction(final String type) {
		// Appends the current time in milliseconds to the type, e.g. "webpage" at time 1234 gives
		// "webpage1234"; a null type yields only the digits, and two calls with the same type in
		// the same millisecond give the same value.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	/**
	 * 分享到微信朋友圈(纯网页)
	 */
	private void wechatMoments() {
		try {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = share_link_url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title =share_title+"\n"+share_text;
			msg.description =share_text ;
			// The thumbnail is the launcher icon from another module's resources, scaled to 120 by
			// 120 pixels; the full-size original is recycled only after the scaled copy exists.
			Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), com.briteno.liaolib.R.drawable.ic_launcher);
			Bitmap sbitmap = Bitmap.createScaledBitmap(bitmap, 120, 120, true);
			bitmap.recycle();
			msg.thumbData = WXUtil.bmpToByteArray(sbitmap, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			api.sendReq(req);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 发送到qq
	 */
	private void qq() {
		mExtarFlag |= 2;

		final Bundle params = new Bundle();
		params.putString("title", share_title);
		params.putString("targetUrl", share_link_url);
		params.putString("summary", share_text);
		params.putString("imageUrl", share_image);
		params.putString("appName",activity.getResources().getString(R.string.app_name));
		params.putInt("req_type", 1);
		params.putInt("cflag", mExtarFlag);
		
		doShareToQQ(params);
		
	}
	
	private void doShareToQQ(final Bundle params) {
		// Posting returns at once, before the share screen opens; the null check skips the share
		// if the QQ instance was not created.
		ThreadManager.getMainHandler().post(new Runnable() {
			public void run() {
				if (null != mTencent) {
					mTencent.shareToQQ(activity, params, qZoneShareListener);
				}
			}
		});
	}
	
	/**
	 * Shared by QQ and Qzone shares; every callback is empty, so completion, cancel and errors are
	 * all ignored.
	 */
	IUiListener qZoneShareListener = new IUiListener() {
		@Override
		public void onCancel() {
		}

		@Override
		public void onError(UiError e) {
		}

		@Override
		public void onComplete(Object response) {
		}
	};
	

	/**
	 * qq空间
	 */
	private void qzone() {
		new AsyncTask<String, Object, String>() {
			@Override
			protected String doInBackground(String... params) {
				// The icon is copied from assets into the app's files directory only when no copy
				// is there yet; if an exception is thrown, fileName stays null and that null is
				// what onPostExecute receives.
				String fileName = null;
				try {
					String cacheDir = activity.getFilesDir().getAbsolutePath();
					File f = new File(cacheDir + "/" + "ic_launcher.png");
					if (f.exists()) {
						fileName = cacheDir + "/" + "ic_launcher.png";
					} else {
						fileName = CopyFileForAssets.copy(activity, "ic_launcher.png", cacheDir, "ic_launcher.png");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return fileName;
			}

			// Runs on the UI thread after the background lookup; Qzone takes a list of image
			// paths, here the single local icon file, and the title is used as the summary too.
			protected void onPostExecute(String result) {
				final Bundle params = new Bundle();
				params.putInt("req_type", 1);
				params.putString("title", share_title);// 标题
				params.putString("summary", share_title);// 摘要
				params.putString("targetUrl", share_link_url);// 内容地址
				ArrayList<String> imageUrls = new ArrayList<String>();
				imageUrls.add(result);
				params.putStringArrayList("imageUrl", imageUrls);
				doShareToQQzone(params);
			};
		}.execute();
	}
	
	private void doShareToQQzone(final Bundle params) {
		ThreadManager.getMainHandler().post(new Runnable() {
			public void run() {
				if (null != mTencent) {
					mTencent.shareToQzone(activity, params, qZoneShareListener);
				}
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		share_fill.setVisibility(View.GONE);
		// Returning false leaves the touch unconsumed, so other handlers still receive it after
		// the overlay is hidden.
		return false;
	}
	
	/**
	 * 关闭popup窗口
	 */
	private void closePopup() {
		// Needs popupWindow to exist; it is called only from onClick, which fires only from views
		// inside the already built popup.
		share_fill.setVisibility(View.GONE);
		popupWindow.dismiss();
	}

}
