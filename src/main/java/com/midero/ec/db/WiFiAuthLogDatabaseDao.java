/*
 * Stores WiFi authentication log rows in a SQLite table whose name each caller passes in, through
 * one DataBaseHelper held by a process-wide singleton. Writers bind the entity's fields as SQL
 * arguments, and readers map every column of each row back into a WiFiLogEntity, newest start_time
 * first. Each method opens the database, runs one statement, closes any cursor and then closes the
 * helper, so no call depends on state left by another.
 */
package com.midero.ec.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.midero.ec.db.entity.WiFiLogEntity;

import java.util.ArrayList;
import java.util.List;

public class WiFiAuthLogDatabaseDao {
	
	private DataBaseHelper dbOpenHelper;
	private static WiFiAuthLogDatabaseDao instance = null;
	
	private WiFiAuthLogDatabaseDao(Context context) {
		dbOpenHelper = new DataBaseHelper(context);
	}

	/**
	 * The first call decides the Context the helper uses; later calls return the same instance and
	 * ignore the Context they pass.
	 */
	public static WiFiAuthLogDatabaseDao getInstance(Context context) {
		if (instance == null) {
			instance = new WiFiAuthLogDatabaseDao(context);
		} 
		return instance;
	}

	/**
	 * Every other method calls this last, after its cursor is closed, so a returned list or entity
	 * holds plain values and no open cursor.
	 */
	public void close() {
		dbOpenHelper.close();
	}

	/**
	 * 向数据库中插入WiFi认证日志记录
	 * @param tableName WiFi认证日志表名
	 * @param wiFiLog 认证日志对象 
	 */
	public synchronized void saveWiFiLog(String tableName,WiFiLogEntity wiFiLog) {
		// Every method closes the helper when it is done, so each call opens the database again;
		// they are synchronized because HomeFragment reads unsent logs on a thread of its own.
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// The id column is not listed, so the table supplies it. The nine values are bound in the
		// same order as the column list.
		db.execSQL("insert into "+tableName+"(mobile,project,start_time,end_time,auth_stute,auth_detail,router_version,send_statue,remark) values(?,?,?,?,?,?,?,?,?)", new Object[] {
						wiFiLog.getMobile(), wiFiLog.getProject(), wiFiLog.getStart_time(), wiFiLog.getEnd_time(),wiFiLog.getAuth_stute(), wiFiLog.getAuth_detail(), 
						wiFiLog.getRouter_version(), wiFiLog.getSend_statue(), wiFiLog.getRemark() });
		close();
	}

	/**
	 * 更新指定条WiFi认证日志记录
	 * @param tableName WiFi认证日志表名
	 * @param wiFiLog 认证日志对象 
	 */
	public synchronized void updateWiFiLog(String tableName,WiFiLogEntity wiFiLog) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// Overwrites all nine columns, so the entity must carry every field, not just the changed
		// ones. The row is picked by getId(), which is bound last to match where id=?. If no row
		// has that id, nothing changes and no error is raised.
		db.execSQL("update "+tableName+" set mobile=?, project=?,start_time=?,end_time=?,auth_stute=?,auth_detail=?,router_version=?,send_statue=?,remark=? where id=?",
				new Object[] { 
				wiFiLog.getMobile(), wiFiLog.getProject(),wiFiLog.getStart_time(), wiFiLog.getEnd_time(),
				wiFiLog.getAuth_stute(),wiFiLog.getAuth_detail(), wiFiLog.getRouter_version(),wiFiLog.getSend_statue(),wiFiLog.getRemark(),wiFiLog.getId() });
		close();
	}
	
	/**
	 * 更新WiFI日志记录的发送状态
	 * @param tableName WiFi认证日志表名
	 * @param send_statue 日志发送状态
	 * @param id 记录ID
	 */
	public synchronized void updateWiFiLogSendStatue(String tableName,int send_statue,String id) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// Changes only send_statue and leaves the other columns as they are. The id arrives as a
		// String and is bound as an argument.
		db.execSQL("update "+tableName+" set send_statue=? where id=?", new Object[] { send_statue, id });
		close();
	}
	
	/**
	 * 删除指定ID的WiFi认证日志
	 * @param tableName WiFi认证日志表名
	 * @param id 记录ID
	 */
	public synchronized void deleteWiFiLog(String tableName,int id) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// Deleting an id that does not exist removes nothing and raises no error.
		db.execSQL("delete from "+tableName+" where id=?", new Object[] { id });
		close();
	}

	/**
	 * 查询所有WiFi认证日志
	 * @param tableName WiFi认证日志表名
	 */
	public synchronized List<WiFiLogEntity> findAllWiFiLogs(String tableName) {
		// Stays null only if query gives no cursor. With a cursor but no rows, the caller gets an
		// empty list.
		List<WiFiLogEntity> wiFiLogEntitys = null;
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		// Null columns, selection and grouping select every column of every row, and start_time
		// DESC puts the latest attempt first.
		Cursor cursor = db.query(tableName, null, null, null, null, null,
				"start_time DESC", null);
		if (cursor != null) {
			wiFiLogEntitys = new ArrayList<WiFiLogEntity>();
			while (cursor.moveToNext()) {
				WiFiLogEntity wiFi = new WiFiLogEntity();
				// Column indexes are looked up by name for each row, so the column order in the
				// table does not matter. The id is read as text, while deleteWiFiLog and findById
				// take an int.
				String id = cursor.getString(cursor.getColumnIndex("id"));
				String mobile = cursor.getString(cursor.getColumnIndex("mobile"));
				String project = cursor.getString(cursor.getColumnIndex("project"));
				long start_time = cursor.getLong(cursor.getColumnIndex("start_time"));
				long end_time = cursor.getLong(cursor.getColumnIndex("end_time"));
				int auth_stute = cursor.getInt(cursor.getColumnIndex("auth_stute"));
				String auth_detail = cursor.getString(cursor.getColumnIndex("auth_detail"));
				String router_version = cursor.getString(cursor.getColumnIndex("router_version"));
				int send_statue = cursor.getInt(cursor.getColumnIndex("send_statue"));
				String remark = cursor.getString(cursor.getColumnIndex("remark"));
				
				wiFi.setId(id);
				wiFi.setMobile(mobile);
				wiFi.setProject(project);
				wiFi.setStart_time(start_time);
				wiFi.setEnd_time(end_time);
				wiFi.setAuth_stute(auth_stute);
				wiFi.setAuth_detail(auth_detail);
				wiFi.setRouter_version(router_version);
				wiFi.setSend_statue(send_statue);
				wiFi.setRemark(remark);
				wiFiLogEntitys.add(wiFi);
			}
			// Closed before close() so that no cursor is left open on the database the helper is
			// about to close.
			cursor.close();
		}
		close();
		return wiFiLogEntitys;
	}
	
	/**
	 * 根据记录ID查询WiFi认证日志
	 * @param tableName WiFi认证日志表名
	 * @param id 记录ID
	 */
	public synchronized WiFiLogEntity findById(String tableName,int id){
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		// The int id is bound as its decimal string, for example 42 becomes "42"; only the first
		// matching row is read.
		Cursor cursor = db.query(tableName, null, "id=?", new String[] { String.valueOf(id) }, null, null,
				"start_time DESC", null);
		WiFiLogEntity wiFi = null;
		// moveToFirst is false when no row matches, which leaves wiFi null for the caller to
		// check.
		if (cursor != null && cursor.moveToFirst()) {
			wiFi = new WiFiLogEntity();
			String wifi_id = cursor.getString(cursor.getColumnIndex("id"));
			String mobile = cursor.getString(cursor.getColumnIndex("mobile"));
			String project = cursor.getString(cursor.getColumnIndex("project"));
			long start_time = cursor.getLong(cursor.getColumnIndex("start_time"));
			long end_time = cursor.getLong(cursor.getColumnIndex("end_time"));
			int auth_stute = cursor.getInt(cursor.getColumnIndex("auth_stute"));
			String auth_detail = cursor.getString(cursor.getColumnIndex("auth_detail"));
			String router_version = cursor.getString(cursor.getColumnIndex("router_version"));
			int send_statue = cursor.getInt(cursor.getColumnIndex("send_statue"));
			String remark = cursor.getString(cursor.getColumnIndex("remark"));
		
			wiFi.setId(wifi_id);
			wiFi.setMobile(mobile);
			wiFi.setProject(project);
			wiFi.setStart_time(start_time);
			wiFi.setEnd_time(end_time);
			wiFi.setAuth_stute(auth_stute);
			wiFi.setAuth_detail(auth_detail);
			wiFi.setRouter_version(router_version);
			wiFi.setSend_statue(send_statue);
			wiFi.setRemark(remark);
		}
		// A cursor can exist with zero rows, so it is closed outside the if above.
		if (cursor != null) cursor.close();
		close();
		return wiFi;
	}
	
	/**
	 * 根据WiFi认证日志的发送状态查询WiFi认证日志
	 * @param tableName WiFi认证日志表名
	 * @param send_statue 日志发送状态
	 */
	public synchronized List<WiFiLogEntity> findByWiFiLogStatue(String tableName,int send_statue) {
		List<WiFiLogEntity> wiFiLogEntitys = null;
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		// Selects every log with the given send status, newest first. With no matching rows, the
		// list is empty rather than null.
		Cursor cursor = db.query(tableName, null, "send_statue=?", new String[] { String.valueOf(send_statue) },
				null, null, "start_time DESC", null);
		if (cursor != null) {
			wiFiLogEntitys = new ArrayList<WiFiLogEntity>();
			while (cursor.moveToNext()) {
				WiFiLogEntity wiFi = new WiFiLogEntity();
				String id = cursor.getString(cursor.getColumnIndex("id"));
				String mobile = cursor.getString(cursor.getColumnIndex("mobile"));
				String project = cursor.getString(cursor.getColumnIndex("project"));
				long start_time = cursor.getLong(cursor.getColumnIndex("start_time"));
				long end_time = cursor.getLong(cursor.getColumnIndex("end_time"));
				int auth_stute = cursor.getInt(cursor.getColumnIndex("auth_stute"));
				String auth_detail = cursor.getString(cursor.getColumnIndex("auth_detail"));
				String router_version = cursor.getString(cursor.getColumnIndex("router_version"));
				// The underscore keeps this apart from the send_statue parameter; because of the
				// where clause, the value read always equals that parameter.
				int _send_statue = cursor.getInt(cursor.getColumnIndex("send_statue"));
				String remark = cursor.getString(cursor.getColumnIndex("remark"));
			
				wiFi.setId(id);
				wiFi.setMobile(mobile);
				wiFi.setProject(project);
				wiFi.setStart_time(start_time);
				wiFi.setEnd_time(end_time);
				wiFi.setAuth_stute(auth_stute);
				wiFi.setAuth_detail(auth_detail);
				wiFi.setRouter_version(router_version);
				wiFi.setSend_statue(_send_statue);
				wiFi.setRemark(remark);
				wiFiLogEntitys.add(wiFi);
			}
			cursor.close();
		}
		close();
		return wiFiLogEntitys;
	}
}
