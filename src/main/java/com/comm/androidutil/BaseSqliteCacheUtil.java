/*
 * Static facade over one BaseSqliteCacheHelp, built lazily on first use from the Application held
 * by ApplicationUtil and a fixed database name and version. Every save, read and delete forwards
 * to that helper, so ApplicationUtil.saveApplication has to run before the first call.
 * closeDatabase and SqliteCacheEntity are shared with the helper, which uses them to release
 * cursors and databases and to return a value together with its save time.
 */
package com.comm.androidutil;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * SQLite缓存+/-存在时间处理
 * 
 */
public class BaseSqliteCacheUtil {
	private static BaseSqliteCacheHelp baseHelp;
	
	private static BaseSqliteCacheHelp getHelp(){
		// The Application is captured only once; if it is null at this point, the helper keeps
		// that null context for good.
		if (baseHelp==null) {
			baseHelp = BaseSqliteCacheHelp.getInstance(ApplicationUtil.getApplication(),DATABASE_NAME, DATABASE_VERSION);
		}
		return baseHelp;
	}
	
	public static final String Key = BaseSqliteCacheHelp.Key;
	private static final String DATABASE_NAME = "BaseSqliteCache";
	private static final int DATABASE_VERSION = 1;
	
	public static void saveObject(String key ,Object value,long time){
		getHelp().saveObject(key, value, time);
	}
	public static void saveObject(String key ,Object value){
		getHelp().saveObject(key, value);
	}
	public static <T> T readObj(String key){
		// A timeout of -1 means the stored time is not checked.
		return readObj(key,-1);
	}
	public static <T> T readObj(String key,long timeOut){
		return getHelp().readObj(key,timeOut);
	}
	
	public static void saveCacheData(String key ,String value ,long time,SQLiteDatabase db){
		getHelp().saveCacheData(key, value, time, db);
	}
	public static void saveCacheDataAddTime(String key ,String value){
		getHelp().saveCacheDataAddTime(key,value);
	}
	public static void saveCacheDataAddTime(String key ,String value,SQLiteDatabase db){
		getHelp().saveCacheDataAddTime(key,value,db);
	}
	public static void saveCacheData(String key ,String value){
		getHelp().saveCacheData(key,value);
	}
	public static void saveCacheData(String key ,String value,SQLiteDatabase db){
		getHelp().saveCacheData(key,value,db);
	}
	public static void saveCacheData(String key ,String value,long time){
		getHelp().saveCacheData(key,value,time);
	}
	public static void saveCacheData(String[] keyString ,String[] contendString){
		getHelp().saveCacheData(keyString,contendString);
	}
	public static void saveCacheData(ArrayList<String> keyString ,ArrayList<String> contendString){
		getHelp().saveCacheData(keyString,contendString);
	}
	public static String readCacheString(String key){
		return getHelp().readCacheString(key);
	}
	public static SqliteCacheEntity readCacheDataAddTime(String key){
		return getHelp().readCacheDataAddTime(key);
	}
	public static void deleteOutdate(String key){
		getHelp().deleteOutdate(key);
	}
	public static void deleteAll(){
		getHelp().deleteAll();
	}
	public static void closeDatabase(Cursor cursor, SQLiteDatabase db){
        // Each close is wrapped separately, so a failing cursor close still lets the database
        // close; either argument may be null.
        if (cursor != null) {
        	try {
        		cursor.close();
			} catch (Exception e) {
			}
        }
        if (db != null) {
        	try {
        		db.close();
			} catch (Exception e) {
			}
        }
    } 
	/**
	 * readCache fills only context and time; key is left null.
	 */
	public static class SqliteCacheEntity implements Serializable {
		public String key;
		public String context;
		public long time;
	}
}
