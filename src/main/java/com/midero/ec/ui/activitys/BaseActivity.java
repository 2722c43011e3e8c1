/*
 * Base screen for the app's activities: it wires the shared title bar, shows and hides a loading
 * dialog around network work, builds two-button confirm dialogs, and gives the pull-to-refresh
 * callbacks default bodies. Subclasses must call initTitleBarViews before any title-bar setter,
 * because those setters use the fields it fills. Network replies go through requestRespondData,
 * which closes the loader before the reply is handled.
 */
package com.midero.ec.ui.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.taltevik.freewifi.R;
import com.midero.ec.net.RespondDataHandler;
import com.midero.ec.ui.views.LoadingDialog;
import com.midero.ec.utils.SysCommonUtil;
import com.briteno.liaolib.lib.dialog.AutoLoadimgDialog;
import com.briteno.liaolib.lib.mautoloadview.MptrDefaultHandler;
import com.briteno.liaolib.lib.mautoloadview.MptrFrameLayout;
import com.briteno.liaolib.lib.mautoloadview.MptrHandler;
import com.briteno.liaolib.lib.refreshview.OnMRefreshViewListener;

/**
 * 基类Activity
 *
 */
public class BaseActivity extends FragmentActivity implements
		View.OnClickListener, MptrHandler, OnMRefreshViewListener {
	/**
	 * title左侧返回键
	 */
	protected ImageButton headerLeftBt;

	/**
	 * title右侧按钮
	 */
	protected Button headerRightBt;
	/**
	 * title上的文本框
	 */
	protected TextView titleTx;
	/**
	 * 加载框
	 */
	protected LoadingDialog loadingDialog;
	protected AlertDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 初始化标题栏上的按钮和文本
	 * 
	 * @param theAct
	 * @param listener
	 *            事件监听
	 * */
	protected void initTitleBarViews(Activity theAct,View.OnClickListener listener) {
		// The layout set by the caller must contain header_left_bt, header_right_bt and title_tx.
		// One listener serves both buttons, and when this activity is the listener, the left
		// button finishes it through onClick.
		headerLeftBt = (ImageButton) theAct.findViewById(R.id.header_left_bt);
		headerLeftBt.setOnClickListener(listener);
		headerRightBt = (Button) theAct.findViewById(R.id.header_right_bt);
		headerRightBt.setOnClickListener(listener);
		titleTx = (TextView) theAct.findViewById(R.id.title_tx);
	}

	/**
	 * 设置title上的元素的显示与隐藏
	 * 
	 * @param isLeftButtonShow
	 *            返回键
	 * @param isRightButtonShow
	 *            右侧按钮
	 * */
	public void titleBarViewShow(int isLeftButtonShow,
			int isRightButtonShow) {
		// Takes View visibility constants such as View.VISIBLE or View.GONE and applies them
		// directly.
		headerLeftBt.setVisibility(isLeftButtonShow);
		headerRightBt.setVisibility(isRightButtonShow);
	}

	/**
	 * 设置右侧按钮的文本内容
	 * 
	 * @param titleTx
	 *            按钮内容
	 * */
	public void setRightBtText(String titleTx) {
		headerRightBt.setText(titleTx);
	}

	public void showProgressDialog(String info, boolean progress) {
		showAutoProgressDialog(info);

	}
	AutoLoadimgDialog autoLoadimgDialog;

	public void showAutoProgressDialog(String info) {

		// The dialog is built once and then reused, so later calls only change its title. The
		// isShowing check keeps a second show from being issued while the dialog is already up.
		if (autoLoadimgDialog == null) {

			autoLoadimgDialog = new AutoLoadimgDialog(this);
		
			autoLoadimgDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							autoLoadimgDialog.dismiss();
						}
					});
		}
		autoLoadimgDialog.setTitle(info);
		if (!autoLoadimgDialog.isShowing())
			autoLoadimgDialog.show();
	}
	public void closeAutoProgressDialog() {
		if (autoLoadimgDialog != null) {
			autoLoadimgDialog.dismiss();
		}
	}
	
	
	public void showProgressDialog(String info) {
		showAutoProgressDialog(info);
		
	}

	/**
	 * Dismisses loadingDialog if a subclass has set it, then the shared auto dialog, so either
	 * kind of loader gets closed.
	 */
	public void closeProgressDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		closeAutoProgressDialog();
		
	}


	@Override
	public void onClick(View v) {
		// Only the title bar's left button is handled here. Subclasses such as
		// DeveloperModeActivity call super first so that back navigation keeps working.
		int _id = v.getId();
		switch (_id) {
		// 左按钮点击事件
		case R.id.header_left_bt:
			finish();
			break;
		default:
			break;
		}

	}
	/**
	 * 确认弹出对话框
	 * 
	 * @param title
	 *            标题
	 * @param msg
	 *            提示信息
	 * @param okstr
	 *            确认按钮内容
	 * @param canstr
	 *            取消按钮内容
	 * @param onDialogBtLisner
	 *            监听事件
	 */
	protected void showConfirm(String title, String msg, String okstr,
			String canstr, final OnDialogBtClicklister onDialogBtLisner) {

	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle(title);
	    builder.setMessage(msg);
	    builder.setPositiveButton(okstr, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Each button dismisses the dialog before calling the listener, so the dialog is
				// gone by the time the callback runs. A null listener fails only when a button is
				// pressed.
				dialog.dismiss();
				onDialogBtLisner.onOkClick();
			}
		});
	    builder.setNegativeButton(canstr, new DialogInterface.OnClickListener() {
			
	    	@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				onDialogBtLisner.onCancel();
			}
		});
	
	    builder.create().show();
	}

	/**
	 * 关闭加载框并处理网络返回数据
	 * 
	 * @param msg
	 * @param respondDataHandler
	 *            数据处理回调
	 */
	protected void requestRespondData(Message msg,
			RespondDataHandler respondDataHandler) {
		// The loader is closed before the message is handed to SysCommonUtil.handlerNetData, so it
		// is already closed whatever the handler then does with the reply.
		closeProgressDialog();
		SysCommonUtil.handlerNetData(this, msg, respondDataHandler);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void startActivity(Class<?> enterClass) {
		// Opens enterClass with no extras.
		Intent intent = new Intent(this, enterClass);
		startActivity(intent);
	}

	// 下拉刷新监听
	@Override
	public boolean checkCanDoRefresh(MptrFrameLayout frame, View content,
			View header) {
		// Delegates to the library's default test of whether the content can be pulled down.
		return MptrDefaultHandler.checkContentCanBePulledDown(frame, content,
				header);
	}

	/**
	 * Empty here, so a refresh does nothing unless a subclass overrides this.
	 */
	@Override
	public void onRefreshBegin(MptrFrameLayout frame) {
	}

	/**
	 * 确定对话框接口
	 *
	 */
	public interface OnDialogBtClicklister {
		void onOkClick();
		void onCancel();
	}

	@Override
	public void onRefresh(View view) {
		
	}


}
