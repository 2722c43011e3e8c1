/*
 * Base support-library Fragment that gives subclasses a shared title bar, progress dialogs,
 * activity launching and network-result handling. initTitleBarViews binds the header views and
 * must run before titleBarViewShow or setRightBtText, which use those fields. Progress dialogs are
 * created lazily and reused: both showProgressDialog forms and showAutoProgressDialog share one
 * AutoLoadimgDialog, and closeProgressDialog dismisses it along with loadingDialog when that is
 * set. requestRespondData closes the dialogs before passing a message to SysCommonUtil. The
 * MptrHandler methods give pull-to-refresh the default pull-down check and an empty refresh start.
 */
package com.midero.ec.ui.mian.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.taltevik.freewifi.R;
import com.midero.ec.net.RespondDataHandler;
import com.midero.ec.ui.views.LoadingDialog;
import com.midero.ec.utils.StringUtil;
import com.midero.ec.utils.SysCommonUtil;
import com.briteno.liaolib.lib.dialog.AutoLoadimgDialog;
import com.briteno.liaolib.lib.mautoloadview.MptrDefaultHandler;
import com.briteno.liaolib.lib.mautoloadview.MptrFrameLayout;
import com.briteno.liaolib.lib.mautoloadview.MptrHandler;

public class BaseFragment extends Fragment implements View.OnClickListener ,MptrHandler

{
	protected ImageButton headerLeftBt;
	protected Button headerRightBt;
	protected TextView titleTx;
	protected SharedPreferences config=null;
	protected LoadingDialog loadingDialog;
	AutoLoadimgDialog autoLoadimgDialog;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

	}
	/**
	 * 初始化标题栏控件
	 */
	protected void initTitleBarViews(View mView, View.OnClickListener clickListener) {
		headerLeftBt=(ImageButton)mView.findViewById(R.id.header_left_bt);
		headerLeftBt.setOnClickListener(clickListener);
		headerRightBt=(Button)mView.findViewById(R.id.header_right_bt);
		headerRightBt.setOnClickListener(clickListener);
		titleTx=(TextView)mView.findViewById(R.id.title_tx);
	}

	/**
	 * Both arguments are View visibility constants such as View.VISIBLE or View.GONE.
	 */
	public void titleBarViewShow(int leftVisivie,int rightVisible){

		headerLeftBt.setVisibility(leftVisivie);
		headerRightBt.setVisibility(rightVisible);
	}
	public void setRightBtText(String txt){
		headerRightBt.setText(txt);
	}
	
	@Override
	public void onClick(View v)
	{
		int id=v.getId();
		switch (id)
		{
			// The left header button finishes the host activity; every other id is left unhandled.
			case R.id.header_left_bt:
				getActivity().finish();
				break;
		}
	}

	/**
	 * The dialog is created once with a cancel listener that dismisses it, so later calls only
	 * retitle it and change whether it can be cancelled.
	 */
	public void showProgressDialog(Activity mContext,String message,boolean isCanCancel) {
		if (autoLoadimgDialog == null) {
			autoLoadimgDialog = new AutoLoadimgDialog(getActivity());
			autoLoadimgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					autoLoadimgDialog.dismiss();
				}
			});
		}
		if (!StringUtil.isEmpty(message)) {
			autoLoadimgDialog.setTitle(message);
		}
		autoLoadimgDialog.setCancelable(isCanCancel);
		// Hiding first, then showing only while mContext exists and is not finishing, keeps a
		// window from being shown for a finished activity.
		autoLoadimgDialog.hide();
		if (mContext != null && !mContext.isFinishing()) {
			autoLoadimgDialog.show();
		}

	}
	/**
	 * Delegates to showAutoProgressDialog, which sets the title even when message is empty and
	 * leaves cancelability unchanged.
	 */
	public void showProgressDialog(Activity mContext,String message) {
		showAutoProgressDialog(mContext, message);
	}

	public void closeProgressDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		closeAutoProgressDialog();
	}
	/**
	 * Shows the dialog only if it is not already visible, so repeated calls just update the title.
	 */
	public void showAutoProgressDialog(Context context, String message) {
		if (autoLoadimgDialog == null) {
			autoLoadimgDialog = new AutoLoadimgDialog(context);
			autoLoadimgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					autoLoadimgDialog.dismiss();
				}
			});
		}
		autoLoadimgDialog.setTitle(message);
		if (!autoLoadimgDialog.isShowing())
			autoLoadimgDialog.show();
	}

	public void closeAutoProgressDialog() {
		if (autoLoadimgDialog != null)
			autoLoadimgDialog.dismiss();
	}




	protected void startActivity(Class<?> enterClass)
	{
		// Starts the class with a plain Intent and no extras; getActivity() must be non-null, so
		// call this only while the fragment is attached.
		Intent intent=new Intent(getActivity(), enterClass);
		getActivity().startActivity(intent);
	}



	protected void requestRespondData(Message msg, RespondDataHandler repondDataHandler) {

		// Closing the dialogs first means the spinner is gone whatever handlerNetData then does
		// with the result.
		closeProgressDialog();
		SysCommonUtil.handlerNetData(getActivity(), msg, repondDataHandler);

	}

	@Override
	public void onRefreshBegin(MptrFrameLayout mptrFrameLayout) {

	}

	@Override
	public boolean checkCanDoRefresh(MptrFrameLayout mptrFrameLayout, View view, View view2) {
		return MptrDefaultHandler.checkContentCanBePulledDown(mptrFrameLayout, view, view2);
	}
}
