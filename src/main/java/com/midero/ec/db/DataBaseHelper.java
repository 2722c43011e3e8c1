/*
 * SQLite open helper for the app database, which holds a WiFi log table and a message log table.
 * Each public constructor fills in a default and passes the call down to the private one, ending
 * with DB_NAME, DB_VERSION and a null cursor factory. onCreate builds both tables if they are
 * absent. Any version change runs onUpgrade, which drops both tables and rebuilds them empty.
 */
package com.midero.ec.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.midero.ec.utils.Logger;

public class DataBaseHelper extends SQLiteOpenHelper {

	/**
	 * Raising this number makes an existing database run onUpgrade the next time it is opened. For
	 * example, a stored version 3 opened with 4 runs onUpgrade(db, 3, 4), and all saved rows are
	 * lost.
	 */
	public static final int DB_VERSION = 4;
	public static final String DB_NAME = "9wifi_db.db";
	public static final String TBALE_WIFI_LOG = "t_wifi_log";
	public static final String TABLE_MESSAGE_LOG = "t_message_log";


	private DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	public DataBaseHelper(Context context, String dbName, int dbVersion) {
		this(context, dbName, null, dbVersion);
	}

	public DataBaseHelper(Context context, String dbName) {
		this(context, dbName, DB_VERSION);
	}

	public DataBaseHelper(Context context) {
		this(context, DB_NAME);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// send_statue defaults to 0, so rows that are inserted without it start at 0.
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ TBALE_WIFI_LOG
				+ "(id integer primary key autoincrement, mobile varchar(20),project varchar(60),start_time varchar(30),end_time varchar(30),auth_stute integer,auth_detail text,router_version varchar(20),send_statue integer default 0,remark varchar(30) )");

		// isReader is a plain integer flag, and MessageLogDatabaseDao.countUnRead counts the rows
		// where it equals 1.
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ TABLE_MESSAGE_LOG
				+ "(id integer primary key autoincrement, msgid integer,title text,content text,effectiveLength text,createdTime text,isReader integer,messageType integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// This drops all data whatever the old and new versions are, then recreates the schema
		// through the same path as a first install.
		dropTable(db);
		onCreate(db);
	}

	public void dropTable(SQLiteDatabase db) {
		Logger.e("DBOpenHelper", "onUpgradeon");
		db.execSQL("DROP TABLE IF EXISTS " + TBALE_WIFI_LOG);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MESSAGE_LOG);

	}
}
