/*
 * Displays one message: either a push notification passed in from JPush (state 2) or a stored
 * message opened inside the app (state 1, the default). Push content comes from the JPush alert
 * extra, uses the app name as the title and hides the time. A local message arrives as a
 * MessageDto; it is updated in the message log database before its title, text and time are shown.
 * The header button and the back key both leave through goBack.
 */
package com.midero.ec.ui.activitys.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.taltevik.freewifi.R;
import com.midero.ec.ActivityStackManager;
import com.midero.ec.bean.dto.MessageListDto;
import com.midero.ec.db.MessageLogDatabaseDao;
import com.midero.ec.ui.activitys.BaseActivity;
import com.midero.ec.ui.activitys.NewWelcomeActivity;
import com.midero.ec.utils.FormatUtil;
import com.midero.ec.utils.StringUtil;

/**
 * @Description 消息界面
 */
public class JPushTextActivity extends BaseActivity{
	TextView push_content;
	TextView timeTx;
	int state=1;//1->本地，2->服务器
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jpush_text_activity);
		init();
		ActivityStackManager.getManager().addActivity(this);
	}
	private void init(){
		this.initTitleBarViews(this, this);
		this.titleBarViewShow(View.VISIBLE, View.GONE);
		push_content=(TextView)this.findViewById(R.id.push_content);
		timeTx=(TextView)this.findViewById(R.id.timeTx);
		Intent intent=getIntent();
		if(intent!=null){
			Bundle bundle=this.getIntent().getExtras();
			// A missing "state" extra counts as a local message.
			state=bundle.getInt("state",1);
			//接收服务器推送过来的消息
			if(state==2){
				String content = bundle.getString(JPushInterface.EXTRA_ALERT);
				if(content!=null){
					push_content.setText(StringUtil.clearHtml(content));
				}
				titleTx.setText(this.getResources().getString(R.string.app_name));
				timeTx.setVisibility(View.GONE);
			}else{//本地的消息
				MessageListDto.MessageDto msgDto=(MessageListDto.MessageDto)bundle.getSerializable("MessageDto");
				if(msgDto!=null){
					// This update runs whenever a MessageDto is present, even if its content is
					// empty and nothing is displayed.
					MessageLogDatabaseDao.getInstance(this).updateMessageLogIsReader(2, msgDto.id, msgDto.messageType);
				}
				if(msgDto!=null && !StringUtil.isEmpty(msgDto.content)){
					push_content.setText(StringUtil.clearHtml(msgDto.content));
					titleTx.setText(msgDto.title);
					timeTx.setVisibility(View.VISIBLE);
					timeTx.setText(FormatUtil.formatLongTime(msgDto.createdTime, "yyyy-MM-dd HH:mm"));
				}
			}
		}
		
	}
	
	@Override
	public void onClick(View v) {
		int viewId=v.getId();
		switch (viewId) {
			case R.id.header_left_bt:
				this.goBack();
				break;
			default:
				break;
		}
		
	}

	private void goBack(){
		if(state==2){
			Intent intent=new Intent(this,NewWelcomeActivity.class);
			// For a pushed message, leaving starts NewWelcomeActivity instead of just finishing.
			// CLEAR_TOP removes any activities above an existing instance of it.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity(intent);
		}else{
			this.finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode,  KeyEvent event) {
		boolean result=false;
		// The back key is consumed here so that it goes through goBack instead of the default
		// finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.goBack();
			result=true;
        }else{  
			result=super.onKeyDown(keyCode, event);  
		 }
        return result;
	 }
}
