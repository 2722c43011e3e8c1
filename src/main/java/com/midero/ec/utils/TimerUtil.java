/*
 * Counts down a number of seconds in a TextView, one step per second. Each start method calls
 * clearData and then starts a Timer whose background task posts a message to handler every second.
 * handler runs on the Looper of the thread that built this object, decrements the shared leftTime
 * and shows it through getFormatGrouponLeftTime. At zero it calls the listener once and clears all
 * state. Because clearData drops the listener, setPageDataCallBackListener must be called after a
 * countdown is started.
 */
package com.midero.ec.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class TimerUtil {

	private Timer timer;
	private TextView showView;
	private long leftTime;
	private Context context;
	private PageDataCallBackListner mCallBackListner;
	public TimerUtil(Context context){
		this.context = context;
	}
	public void setPageDataCallBackListener(PageDataCallBackListner pageDataCallBackLister){
		mCallBackListner = pageDataCallBackLister;
	}
	
	/**
	 * Stops the timer and resets the shared state; after clearData alone, a tick already queued in
	 * handler finds showView null and is ignored.
	 */
	public void clearData(){
		showView = null;
		leftTime = 0;
		mCallBackListner = null;
		if(timer != null){
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}
	
	/**
	 * The first tick runs at once because the delay is zero. For wifiTime 3 the view shows
	 * 00:00:02, 00:00:01, 00:00:00, and then 00:00:00 again on the fourth tick, when the listener
	 * fires.
	 */
	public void setViewTimer(TextView view,int wifiTime){
		clearData();
		leftTime = wifiTime;
		showView = view;
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(1);
			}
		}, 0,1000);
	}
	
	/**
	 * Uses message 2, so every displayed time gets a fixed suffix.
	 */
	public void setGrouponTimer(TextView view,long time){
		clearData();
		leftTime = time;
		showView = view;
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(2);
			}
		}, 0,1000);
	}
	
	/**
	 * Same as setViewTimer but takes a long.
	 */
	public void setGrouponViewTimer(TextView view,long wifiTime){
		clearData();
		leftTime = wifiTime;
		showView = view;
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(1);
			}
		}, 0,1000);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if(showView != null && context != null){
					// Zero is checked before decrementing, so leftTime never goes negative.
					if(leftTime == 0){
						showView.setText(getFormatGrouponLeftTime(leftTime));
						if(mCallBackListner != null){
							mCallBackListner.pageBusinessHandler();
						}
						clearData();
					}else{
						leftTime --;
						showView.setText(getFormatGrouponLeftTime(leftTime));
					}
				}
				break;
			case 2:
				if(showView != null && context != null){
					if(leftTime == 0){
						showView.setText(getFormatGrouponLeftTime(leftTime)+"后开抢");
						if(mCallBackListner != null){
							mCallBackListner.pageBusinessHandler();
						}
						clearData();
					}else{
						leftTime --;
						showView.setText(getFormatGrouponLeftTime(leftTime)+"后开抢");
					}
				}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Formats seconds as (m分s秒); for example, 125 gives (2分5秒) and 45 gives (0分45秒).
	 */
	public String getTime(int time) {
		StringBuilder sb = new StringBuilder();
		sb.append("(");
		if(time>=60){
			int minute = time/60;
			int second = time%60;
			sb.append(minute+"分"+second+"秒)");
		}else{
			sb.append("0分"+time+"秒)");
		}
		return sb.toString();
	}
	/**
	 * Removes whole days, then hours, then minutes: 90061 is 1 day plus 3661, which gives
	 * 1天01:01:01. Days are omitted when zero and not padded; the other fields are padded to two
	 * digits.
	 */
	public String getFormatGrouponLeftTime(long duration){
		long day = duration/60/60/24;
		long hours = (duration-day*24*60*60)/60/60;
		long minute = (duration-day*24*60*60-hours*60*60)/60;
		long second = duration-day*24*60*60-hours*60*60-minute*60;
		StringBuffer sbf = new StringBuffer();
		if(day>0){
			sbf.append(day+"天");
		}
		if(hours<10){
			sbf.append("0"+hours+":");
		}else{
			sbf.append(hours+":");
		}
		if(minute<10){
			sbf.append("0"+minute+":");
		}else{
			sbf.append(minute+":");
		}
		if(second<10){
			sbf.append("0"+second);
		}else{
			sbf.append(second);
		}
		return sbf.toString();
	}
	
	public long getLeftTime(){
		return leftTime;
	}
	public interface PageDataCallBackListner{
		void pageBusinessHandler();
	}
}
