/*
 * Checks for and installs app updates through the Umeng update agent. checkIsForceUpdate reads a
 * flag from the online config, and update runs the agent's default check. forceUpdate turns off
 * the agent's own popup and registers listeners, so that a found update opens
 * showForceUpdateDialog. Its button starts the download and shows a progress dialog. The download
 * listener updates that dialog with the percentage, dismisses it at the end and installs the file.
 * The progressDialog field is the state the button and the download listener share.
 */
package com.midero.ec.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taltevik.freewifi.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;

public class UpdateAppManager {
	private Activity mContext;
	private LayoutInflater mInflater;
	AlertDialog alertDialog;
	private ProgressDialog progressDialog;
	
	public  UpdateAppManager(Activity context){
		this.mContext = context;
		mInflater = context.getLayoutInflater();
		UmengUpdateAgent.setUpdateOnlyWifi(false);
	}
	
	public static boolean checkIsForceUpdate(Context context) {
		boolean isForceUpdate = false;
		MobclickAgent.updateOnlineConfig(context);
		String isForce = MobclickAgent.getConfigParams(context, "isForceUndate");
		Logger.e("是否强制更新", isForce);
		// Only the exact string "true" counts; null, blank and values with surrounding spaces all
		// give false.
		if(isForce != null){
			if(!"".equals(isForce.trim())){
				if("true".equals(isForce)){
					isForceUpdate = true;
				}
			}
		}
		return isForceUpdate;
	}
	public void update(){
		UmengUpdateAgent.update(mContext);
	}
	
	public void forceUpdate(){
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			
			@Override
			public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
				switch (updateStatus) {
				// Only status 0 is handled; with the auto popup off, other statuses show nothing.
				case 0: // has update
	                showForceUpdateDialog(mContext,updateInfo);
	                break;
				}
			}
		});
		UmengUpdateAgent.setDownloadListener(new UmengDownloadListener() {
			
			@Override
			public void OnDownloadStart() {
			}
			
			@Override
			public void OnDownloadUpdate(int progress) {
				if(progressDialog != null){
					progressDialog.setMessage("正在更新下载："+progress+"%");
				}
			}
			
			@Override
			public void OnDownloadEnd(int result, String file) {
				if(progressDialog != null){
					progressDialog.dismiss();
					progressDialog = null;
				}
				// The result code is not checked; installation happens whenever the reported file
				// exists.
				File apkFile = new File(file);
				if(apkFile.exists())
					UmengUpdateAgent.startInstall(mContext, apkFile);
			}
		});
		UmengUpdateAgent.update(mContext);
	}
	public void createProgressDialog(String message,boolean canCancel){
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(canCancel);
	}
	
	protected void showForceUpdateDialog(final Activity context, final UpdateResponse  response) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View contentView = mInflater.inflate(R.layout.update_text_layout, null);
		((TextView)contentView.findViewById(R.id.title_tx)).setText("更新下载");
		TextView txView = (TextView)contentView.findViewById(R.id.update_log_tx);
		txView.setText(response.updateLog);
		Button updateBt = (Button)contentView.findViewById(R.id.update_bt);
		updateBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(alertDialog != null)
					alertDialog.dismiss();
				UmengUpdateAgent.startDownload(context, response);
				UmengUpdateAgent.showUpdateNotification(context, response);
				// Not cancelable, so the progress dialog stays until the download listener
				// dismisses it.
				createProgressDialog("正在更新下载：0%",false);
				// Showing a dialog for an Activity that is finishing fails with a window token
				// error, which is why both shows are guarded.
				if(!context.isFinishing())
					progressDialog.show();
			}
		});
		alertDialog = builder.create();
		// Zero spacing lets the custom layout fill the dialog without the default padding.
		alertDialog.setView(contentView,0,0,0,0);
		alertDialog.setCancelable(false);
		alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Consuming the search key stops it from acting on the dialog; back is already
				// blocked by setCancelable(false).
				if(keyCode == KeyEvent.KEYCODE_SEARCH){
					return true;
				}else{
					return false;
				}
			}
		});
		if(!context.isFinishing())
			alertDialog.show();
		
	}
	
}
