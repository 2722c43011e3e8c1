/*
 * Wraps one Baidu LocationClient for the whole process. Registering a listener also configures the
 * client and starts it; startLocation then asks for a fix, and stopLocation unregisters that
 * listener and stops the client.
 */
package com.midero.ec.map;

import android.app.Activity;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * @Description 百度定位客户端管理类
 *
 */
public class LocationManager {
	private static LocationManager instance = null;
	public LocationClient mLocationClient;
	private BDLocationListener mLocationListener;

	private LocationManager(Activity mContext) {
		mLocationClient = new LocationClient(mContext);
	}

	/**
	 * Keeps the Activity from the first call; later callers get the same client whatever Activity
	 * they pass.
	 */
	public static LocationManager getInstance(Activity mContext) {
		if (instance == null) {
			instance = new LocationManager(mContext);
		}
		return instance;
	}

	public void registerLocationListener(BDLocationListener mLocationListener) {
		this.mLocationListener=mLocationListener;
		mLocationClient.registerLocationListener(mLocationListener);
		// The client is configured and started only here, so startLocation's request relies on
		// this having run first.
		initLocationOption(mLocationClient);
	}

	private void initLocationOption(LocationClient mLocClient) {
		LocationClientOption option = new LocationClientOption();
		//设置定位模式 高精度模式 ，GPS定位，网络定位
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		//设置定位优先级
		option.setPriority(1);
		//设置返回的坐标类型
		option.setCoorType("bd09ll");
		//打开GPS
		option.setOpenGps(true);
		//设置扫描时间间隔为0
		option.setScanSpan(0);
		//设置返回地址信息
		option.setIsNeedAddress(true);
		//设置是否需要提供位置描述信息
		option.setIsNeedLocationDescribe(true); 
		//设置是否需要提供可供POI标注的信息
		option.setIsNeedLocationPoiList(true); 
		//设置禁用缓存
		option.disableCache(true); 
		//设置超时时间 
		option.setTimeOut(10*1000);
		
		mLocClient.setLocOption(option);
		//开启定位功能
		mLocClient.start();
	}

	public void startLocation() {
		if (mLocationClient != null) {
			mLocationClient.requestLocation();
		}
	}

	public void stopLocation() {
		// Does nothing until a listener has been registered. The listener stays in the field after
		// it is unregistered.
		if (mLocationClient != null&&mLocationListener!=null) {
			mLocationClient.unRegisterLocationListener(mLocationListener);
			mLocationClient.stop();
		}
	}
}
