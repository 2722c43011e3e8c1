/*
 * Routes a WebView's JavaScript dialogs, load progress and page title into native UI. A single
 * MyDialog is created lazily on the first alert, confirm or prompt and then reused, with its
 * message replaced each time. Alerts and prompts are answered at once, while a confirm holds its
 * JsResult until the user presses a dialog button or the back key. The title view and progress bar
 * are optional and are attached through setters after construction.
 */
package com.midero.ec.ui.web;

import android.content.Context;
import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.midero.ec.ui.dialog.MyDialog;
import com.midero.ec.utils.StringUtil;

/**
* @描述：<p>WebView ChromeClient</p>
*/
public class MyWebChromeClient extends WebChromeClient  implements MyDialog.MyDialogOnClicklistener, DialogInterface.OnCancelListener{
	
	private Context mContext;
	private TextView titleView;
	/**
	 * Shared by all three dialog kinds and registered with this object as both the click listener
	 * and the cancel listener.
	 */
	private MyDialog dialog;
	/** 等待用户回答的确认框结果：确定为true，返回键取消为false */
	private JsResult confirmResult;
	
	private ProgressBar mLodingProgressBar;

	public MyWebChromeClient(Context context){
		this.mContext = context;
	}
	public void setTitleView(TextView titleView) {
		this.titleView = titleView;
	}
	
	public void setProgressBar(ProgressBar mLodingProgressBar) {
		this.mLodingProgressBar = mLodingProgressBar;
	}
	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {
		if (dialog == null) {
			dialog = new MyDialog(mContext, "温馨提示", message, false);
			dialog.setOnDialogClickListener(this);
			dialog.setOnCancelListener(this);
		}
		dialog.setContentMessage(message);
		dialog.show();
		// Cancelling right away lets the page's script continue without waiting for the dialog to
		// close.
		result.cancel();
		return true;
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message,
			JsResult result) {
		if (dialog == null) {
			dialog = new MyDialog(mContext, "温馨提示", message, false);
			dialog.setOnDialogClickListener(this);
			dialog.setOnCancelListener(this);
		}
		dialog.setContentMessage(message);
		dialog.show();
		// Kept so sureBtOnClick, cancelBtClick or onCancel can answer the page; the script stays
		// blocked until one of them does.
		confirmResult = result;
		return true;
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message,
			String defaultValue, JsPromptResult result) {
		if (dialog == null) {
			dialog = new MyDialog(mContext, "温馨提示", message, false);
			dialog.setOnDialogClickListener(this);
			dialog.setOnCancelListener(this);
		}
		dialog.setContentMessage(message);
		dialog.show();
		// A cancelled prompt gives the page no value back, whatever the user does in the dialog.
		result.cancel();
		return true;
	}
	public void onProgressChanged(WebView view, int newProgress) {
		// The bar's maximum is set to 100 by the activity, so newProgress (0 to 100) maps straight
		// onto it.
		if(mLodingProgressBar != null){
			mLodingProgressBar.setProgress(newProgress);
		}
		super.onProgressChanged(view, newProgress);
	}
	
	@Override
	public void onReceivedTitle(WebView view, String title) {
		if (titleView != null && !StringUtil.isEmpty(title)) {
			// Long titles are cut to 10 characters; for example, a 14-character title shows only
			// its first 10.
			if (title.length() > 10) {
				titleView.setText(title.substring(0, 10));
			} else {
				titleView.setText(title);
			}
		}
		super.onReceivedTitle(view, title);
	}
	@Override
	public void sureBtOnClick() {
		if (dialog != null) {
			dialog.hide();
		}
		if (confirmResult != null) {
			// Clearing the field after answering makes sure a later click, or an alert's buttons,
			// cannot answer the same confirm twice.
			confirmResult.confirm();
			confirmResult = null;
		}
	}
	@Override
	public void cancelBtClick() {
		if (dialog != null) {
			dialog.hide();
		}
		if (confirmResult != null) {
			confirmResult.cancel();
			confirmResult = null;
		}
	}
	/** 返回键关闭对话框，与取消相同 */
	@Override
	public void onCancel(DialogInterface d) {
		cancelBtClick();
	}
	

}
