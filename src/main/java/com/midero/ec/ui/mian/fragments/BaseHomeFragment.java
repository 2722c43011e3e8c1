/*
 * Base Fragment for the home screen that binds a header text, a refresh icon and header_kf to a
 * caller's click listener. It manages two lazily created, reused dialogs: a LoadingDialog for
 * showProgressDialog and an AutoLoadimgDialog for showAutoProgressDialog. Each close method
 * dismisses only its own dialog, and requestRespondData closes the LoadingDialog before handing a
 * network message to SysCommonUtil. Its onClick is empty, so subclasses must supply the click
 * handling.
 */
package com.midero.ec.ui.mian.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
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

public class BaseHomeFragment extends Fragment implements View.OnClickListener ,MptrHandler
{
	protected TextView headerTx;
	protected ImageView headerRefresh;
	protected TextView header_kf;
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
		// mView must contain header_tx, header_refresh and header_kf, or the casts and listener
		// calls fail.
		headerTx=(TextView)mView.findViewById(R.id.header_tx);
		headerTx.setOnClickListener(clickListener);
		headerRefresh=(ImageView) mView.findViewById(R.id.header_refresh);
		headerRefresh.setOnClickListener(clickListener);
		header_kf=(TextView)mView.findViewById(R.id.header_kf);
		header_kf.setOnClickListener(clickListener);
	}
	
	
	@Override
	public void onClick(View v)
	{

	}
	/**
	 * The LoadingDialog is built once with a cancel listener that dismisses it; later calls only
	 * retitle it and set whether it can be cancelled.
	 */
	public void showProgressDialog(String message,boolean isCanCancel) {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(getActivity());
			loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					loadingDialog.dismiss();
				}
			});
		}
		if (!StringUtil.isEmpty(message)) {
			loadingDialog.setTitle(message);
		}
		loadingDialog.setCancelable(isCanCancel);
		// The dialog is hidden first and shown again only while the host activity is attached and
		// not finishing, so no window is shown for a finished activity.
		loadingDialog.hide();
		if (getActivity() != null && !getActivity().isFinishing()) {
			loadingDialog.show();
		}

	}
	/**
	 * This short form is always cancellable.
	 */
	public void showProgressDialog(String message) {
		showProgressDialog(message, true);
	}

	public void closeProgressDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}
	/**
	 * Shows the dialog only when it is not already visible; repeated calls just change the title.
	 */
	public void showAutoProgressDialog(String message) {
		if (autoLoadimgDialog == null) {
			autoLoadimgDialog = new AutoLoadimgDialog(getActivity());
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
		Intent intent=new Intent(getActivity(), enterClass);
		getActivity().startActivity(intent);
	}



	protected void requestRespondData(Message msg, RespondDataHandler repondDataHandler) {

		// Only the LoadingDialog is closed here; an AutoLoadimgDialog stays up until
		// closeAutoProgressDialog is called.
		closeProgressDialog();
		SysCommonUtil.handlerNetData(getActivity(), msg, repondDataHandler);

	}

	/**
	 * Empty here, so starting a pull-to-refresh does nothing unless a subclass overrides this
	 * method.
	 */
	@Override
	public void onRefreshBegin(MptrFrameLayout mptrFrameLayout) {

	}

	/**
	 * Returns MptrDefaultHandler's pull-down check for the given views unchanged.
	 */
	@Override
	public boolean checkCanDoRefresh(MptrFrameLayout mptrFrameLayout, View view, View view2) {
		return MptrDefaultHandler.checkContentCanBePulledDown(mptrFrameLayout, view, view2);
	}
}
