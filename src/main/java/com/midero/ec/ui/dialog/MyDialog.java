/*
 * Wraps an Android Dialog built from common_dialog_layout. It fills in a title and a scrollable
 * body, then shows either a single ok button or a sure/cancel pair. Both constructors run
 * initDialog, which creates the dialog and then binds its views, so every other method relies on
 * those view fields being set. Button clicks pass through onClick to the optional
 * MyDialogOnClicklistener, while show and hide only toggle the dialog after checking whether it is
 * already showing.
 */
package com.midero.ec.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevik.freewifi.R;
import com.midero.ec.utils.FormatUtil;
import com.midero.ec.utils.StringUtil;

public class MyDialog implements android.view.View.OnClickListener{

	private Context context;
	private Dialog dialog;
	private TextView tilteTx;
	private TextView commentTx;
	private TextView okBt;
	private LinearLayout buttomLayout;
	private TextView sureBt;
	private TextView cancelBt;
	/**
	 * Stays null until setOnDialogClickListener is called; clicks made before then are ignored.
	 */
	private MyDialogOnClicklistener onDialogClickListener;

	
	/**
	 * With a null title and comment and no cancel button, this gives the default title, an empty
	 * body and the single ok button.
	 */
	public MyDialog(Context mcontext){
		this.context = mcontext;
		initDialog(null,null,false);
	}
	
	public MyDialog(Context mcontext,String title,String comment,boolean isHaveCancelBt){
		this.context = mcontext;
		initDialog(title,comment,isHaveCancelBt);
	}
	
	public MyDialogOnClicklistener getOnDialogClickListener() {
		return onDialogClickListener;
	}

	public void setOnDialogClickListener(MyDialogOnClicklistener onDialogClickListener) {
		this.onDialogClickListener = onDialogClickListener;
	}
	
	private void initDialog(String title,String comment,boolean isHaveCancelBt) {
		if (dialog == null) {
			dialog = new Dialog(context, R.style.my_cornel_dialog_style);
			dialog.setContentView(R.layout.common_dialog_layout);
			// Touches outside are ignored, so the dialog closes only through the back key or a
			// listener that calls hide().
			dialog.setCanceledOnTouchOutside(false);
			// initViews must follow setContentView, because findViewById searches the content that
			// call just set.
			initViews(dialog,title,comment,isHaveCancelBt);
		}
	}  

	private void initViews(Dialog mDialog,String title,String comment,boolean isHaveCancelBt) {
		tilteTx = (TextView) mDialog.findViewById(R.id.title_tx);
		commentTx = (TextView) mDialog.findViewById(R.id.comment_tx);
		// Lets long body text scroll inside the TextView instead of being cut off.
		commentTx.setMovementMethod(ScrollingMovementMethod.getInstance());
		sureBt = (TextView) mDialog.findViewById(R.id.sure_bt);
		sureBt.setOnClickListener(this);
		cancelBt = (TextView) mDialog.findViewById(R.id.cancel_bt);
		cancelBt.setOnClickListener(this);
		okBt = (TextView) mDialog.findViewById(R.id.ok_bt);
		okBt.setOnClickListener(this);
		buttomLayout = (LinearLayout) mDialog.findViewById(R.id.buttom_layout);
		// A null or empty title falls back to a fixed default title text.
		if (!StringUtil.isEmpty(title)) {
			tilteTx.setText(title);
		}else {
			tilteTx.setText("温馨提示");
		}
		// An empty comment leaves the layout's own text in place.
		if (!StringUtil.isEmpty(comment)) {
			commentTx.setText(FormatUtil.fixTextViewShow(comment));
		}
		
		// Only one button set is visible: either okBt alone, or the bottom layout that holds sure
		// and cancel.
		if (isHaveCancelBt) {//带取消按钮
			okBt.setVisibility(View.GONE);
			buttomLayout.setVisibility(View.VISIBLE);
		}else {//没有取消按钮
			okBt.setVisibility(View.VISIBLE);
			buttomLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Unlike the constructor path, the text is set without FormatUtil.fixTextViewShow, and an
	 * empty message keeps the old text.
	 */
	public void setContentMessage(String messge){
		if (!StringUtil.isEmpty(messge)) {
			commentTx.setText(messge);
		}
	}
	
	/** 返回键关闭对话框时的回调 */
	public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
		dialog.setOnCancelListener(listener);
	}
	
	public void show() {
		// The isShowing checks make repeated show or hide calls harmless.
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	public void hide() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	/**对话框按钮点击回调*/
	public interface MyDialogOnClicklistener{
		/**确定按钮点击事件*/
		public void sureBtOnClick();
		/**取消按钮点击事件*/
		public void cancelBtClick();
	}

	@Override
	public void onClick(View v) {
		// Both sure_bt and ok_bt report sureBtOnClick, and no case dismisses the dialog, so the
		// listener must call hide() itself.
		int id = v.getId();
		switch (id) 
		{
			case R.id.sure_bt:
				if (onDialogClickListener != null) {
					onDialogClickListener.sureBtOnClick();
				}
				break;
			case R.id.ok_bt:
				if (onDialogClickListener != null) {
					onDialogClickListener.sureBtOnClick();
				}
				break;
			case R.id.cancel_bt:
				if (onDialogClickListener != null) {
					onDialogClickListener.cancelBtClick();
				}
				break;
		}
	}
}
