/*
 * Static helpers that save, update, query and delete WiFi authentication log records through the
 * WiFiAuthLogDatabaseDao singleton, always on table t_wifi_log. Each call gets the DAO with
 * getInstance(context) and passes its arguments straight through, except saveUpdateWiFiLog, which
 * builds the entity first.
 */
package com.midero.ec.utils;

import android.content.Context;

import com.midero.ec.db.WiFiAuthLogDatabaseDao;
import com.midero.ec.db.entity.WiFiLogEntity;

import java.util.List;

public class WiFiLogUtil {
	
	public static void saveUpdateWiFiLog(Context context,long start_time,long end_time,int authStatue,
			String auth_detail,String remark,int action){
		WiFiLogEntity entity = new WiFiLogEntity();
		// Mobile and project come from shared preferences and default to empty strings; the router
		// version is always 2.0.
		entity.setMobile(SharePreUtil.getString(context,"_mobile",""));
		entity.setProject(SharePreUtil.getString(context,"_companyname",""));
		entity.setStart_time(start_time);
		entity.setEnd_time(end_time);
		entity.setRouter_version("2.0");
		entity.setAuth_stute(authStatue);
		entity.setAuth_detail(auth_detail);
		entity.setRemark(remark);
		// Action 1 inserts and action 2 updates; any other value builds the entity but stores
		// nothing.
		if(action == 1){
			WiFiAuthLogDatabaseDao.getInstance(context).saveWiFiLog("t_wifi_log", entity);
		}else if(action == 2){
			WiFiAuthLogDatabaseDao.getInstance(context).updateWiFiLog("t_wifi_log", entity);
		}
		
	}
	
	public static void updateWiFiLogStatue(Context context,int send_statue,String id){
		WiFiAuthLogDatabaseDao.getInstance(context).updateWiFiLogSendStatue("t_wifi_log", send_statue, id);
	}
	
	public static List<WiFiLogEntity> findByWiFiLogStatue(Context context,int statue){
		return WiFiAuthLogDatabaseDao.getInstance(context).findByWiFiLogStatue("t_wifi_log", statue);
	}
	
	public static List<WiFiLogEntity> findAllWiFiLog(Context context){
		return WiFiAuthLogDatabaseDao.getInstance(context).findAllWiFiLogs("t_wifi_log");
	}
	
	public static void deleteWiFiLog(Context context,int id){
		WiFiAuthLogDatabaseDao.getInstance(context).deleteWiFiLog("t_wifi_log",id);
	}
	
}
