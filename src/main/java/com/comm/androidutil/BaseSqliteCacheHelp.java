/*
 * Stores string values, gzip-compressed on save, and Base64 serialized objects in one SQLite table
 * keyed by a text primary key, with an optional time column. Writes try an insert first and fall
 * back to an update when the key already exists. Reads go through readCache, which picks the
 * result shape from its flags. Strings saved by saveCacheData are compressed and must be read back
 * with readCacheString or readCacheDataAddTime, while saveObject stores uncompressed Base64 that
 * only readObj decodes. Public writes are synchronized on the single shared instance, and each
 * opens and closes its own database unless the caller passes one in.
 */
package com.comm.androidutil;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class BaseSqliteCacheHelp extends SQLiteOpenHelper {
	public static final String TABLE_NAME = "cache";
	public static final String Key = "key";
	public static final String Context = "context";
	public static final String Time = "time";
	
	private static BaseSqliteCacheHelp mBaseSqliteCacheUtil;
	
	private BaseSqliteCacheHelp(Context context, String name, int version) {
		super(context, name, null, version);
	}
	/**
	 * Only the first call's context, name and version are used; later calls return the same
	 * instance and ignore their arguments.
	 */
	public static BaseSqliteCacheHelp getInstance(Context context, String name, int version) {
        if (mBaseSqliteCacheUtil == null) {
        	mBaseSqliteCacheUtil = new BaseSqliteCacheHelp(context, name, version);
        }
        return mBaseSqliteCacheUtil;
    }
	private SQLiteDatabase getSQLiteDatabase(SQLiteDatabase mDb){
		// A caller-supplied database that is still open is reused as is; otherwise a new writable
		// one is opened, and an open failure becomes null.
		if (mDb!=null&&mDb.isOpen()) {
			return mDb;
		}
		try {
			return this.getWritableDatabase();
		} catch (Exception ex) {
			return null;
		}
	}
	private SQLiteDatabase getSQLiteDatabaseForRead() {
		try{
			return this.getReadableDatabase();
		}catch(Exception ex){
			return null;
		}
	}
	private static final String update_sql = "update "+TABLE_NAME+" set "+Context+"=? where "+Key+"=?";
	private static final String update_sql_time = "update "+TABLE_NAME+" set "+Context+"=?,"+Time+"=? where "+Key+"=?";
	private static final String ins_sql = "insert into "+TABLE_NAME+"("+Key+","+Context+") values(?,?)";
	private static final String ins_sql_time = "insert into "+TABLE_NAME+" values(?,?,?)";
	
	private synchronized <T> T readCache(String key,boolean isTime,boolean compress) {
		SQLiteDatabase mDb = getSQLiteDatabaseForRead();
		if (mDb == null) {
			return null;
		}
		String sql = "select * from "+TABLE_NAME+" where "+Key+"=?";
		// Default result is "" for a plain string read, so a missing key yields "" rather than
		// null. With isTime the result is an entity whose context stays null and time 0 when no
		// row matches.
		Object mLtem = "";
		BaseSqliteCacheUtil.SqliteCacheEntity va = null;
		if (isTime) {
			va = new BaseSqliteCacheUtil.SqliteCacheEntity();
			mLtem = va;
		}
		Cursor cursor = null;
		try {
			cursor = mDb.rawQuery(sql, new String[]{key});
			if (cursor.moveToNext()) {
				String context = cursor.getString(cursor.getColumnIndex(Context));
				if (compress) {
					// Reverses BaseZipUtil.compress; if the stored text is not gzip data,
					// uncompress returns it unchanged.
					context = BaseZipUtil.uncompress(context);
				}
				if (isTime) {
					va.context = context;
					va.time = cursor.getLong(cursor.getColumnIndex(Time));
				}else {
					mLtem = context;
				}
			}
			LogUtil.printLogE("sqlite", "读取缓存"+key);
		}catch (Exception e) {
		}
		// Runs after the try block so the cursor and database are closed even when the query or
		// decoding threw.
		BaseSqliteCacheUtil.closeDatabase(cursor,mDb);
		return (T)mLtem;
	}
	
	/**
	 * Sentinel for "no time": it selects the two-column insert and the update that leaves the
	 * stored time untouched.
	 */
	public static final long timeNULL = -9999999999999L;
	private void saveData(String key,String value,long time,boolean compress,SQLiteDatabase mDb){
		if (mDb!=null) {
			String sql = timeNULL==time?ins_sql:ins_sql_time;
			if (compress) {
				value = BaseZipUtil.compress(value);
			}
			try {
				// Inserting an existing key violates the primary key and throws, which routes to
				// the update branch below; any other insert failure also lands there.
				mDb.execSQL(sql,getInsertData(key, value, time));
				LogUtil.printLogE("sqlite", "保存缓存"+key);
			} catch (Exception ex) {
				String sql2 = timeNULL==time?update_sql:update_sql_time;
				try {
					mDb.execSQL(sql2, getUpdateData(key, value, time));
					LogUtil.printLogE("sqlite", "更新缓存"+key);
				} catch (Exception exx) {
					LogUtil.printLogE("sqlite", "缓存操作失败==>"+key+"----:>"+exx.getMessage());
				}
			}
		}
	}
	private Object[] getUpdateData(String key,String value,long time){
		if (time==timeNULL) {
			return new Object[]{value,key};
		}else {
			return new Object[]{value,time,key};
		}
	}
	private Object[] getInsertData(String key,String value,long time){
		if (time==timeNULL) {
			return new Object[]{key,value};
		}else {
			return new Object[]{key,value,time};
		}
	}
	public synchronized void saveCacheData(String key ,String value ,long time,SQLiteDatabase db){
		SQLiteDatabase mDb = getSQLiteDatabase(db);
		if (mDb==null) {
			return ;
		}
		saveData(key, value, time, true, mDb);
		if (db==null) {//只在方法内部创建的Db才由方法关闭
			BaseSqliteCacheUtil.closeDatabase(null, mDb);
		}
	}
	public synchronized void saveCacheDataAddTime(String key ,String value){
		saveCacheData(key, value,System.currentTimeMillis(),null);
	}
	public synchronized void saveCacheDataAddTime(String key ,String value,SQLiteDatabase db){
		saveCacheData(key, value,System.currentTimeMillis(),db);
	}
	public synchronized void saveCacheData(String key ,String value){
		saveCacheData(key, value,timeNULL,null);
	}
	public synchronized void saveCacheData(String key ,String value,SQLiteDatabase db){
		saveCacheData(key, value,timeNULL,db);
	}
	public synchronized void saveCacheData(String key ,String value,long time){
		saveCacheData(key, value,time,null);
	}
	
	public synchronized void saveObject(String key ,Object value,long time){
		SQLiteDatabase mDb = getSQLiteDatabase(null);
		if (mDb==null) {
			return ;
		}
		// Stored without the compress flag because serializeObject already gzips before Base64. A
		// failed serialization still writes "", so the key exists but readObj yields null.
		String serialized = BaseZipUtil.serializeObjectInBase64(value);
		if (serialized!=null) {
			saveData(key, serialized, time, false, mDb);
		}else {
			saveData(key, "", time, false, mDb);
		}
		BaseSqliteCacheUtil.closeDatabase(null, mDb);
	}
	public synchronized void saveObject(String key ,Object value){
		saveObject(key, value, timeNULL);
	}
	
	public <T> T readObj(String key){
		return readObj(key, -1);
	}
	
	public <T> T readObj(String key,long timeOut){
		String dataStr = null;
		if (timeOut>0) {
			BaseSqliteCacheUtil.SqliteCacheEntity entity = readCache(key, true, false);
			// Example: with timeOut 60000 and a row saved 30000 ms ago, 30000 < 60000, so the
			// value is returned. A missing row leaves time 0, so the age equals the current clock
			// and exceeds any timeout shorter than that, giving null.
			if (entity!=null&&(System.currentTimeMillis()-entity.time<timeOut)) {
				dataStr = entity.context;
			}else {
				return null;
			}
		}else {
			// Without a positive timeout the time column is ignored; a missing key gives "", which
			// decodes to null.
			dataStr = readCache(key, false, false);
		}
		return BaseZipUtil.deserializeObjectOnBase64(dataStr);
	}
	
	public synchronized void saveCacheData(String[] keyString ,String[] contendString){
		// Mismatched lengths write nothing at all.
		if (keyString.length!=contendString.length) {
			return ;
		}
		// One database is opened for the whole batch and passed down, so the inner saveCacheData
		// neither reopens nor closes it; it is closed once after the loop.
		SQLiteDatabase mDb = getSQLiteDatabase(null);
		if (mDb==null) {
			return ;
		}
		for (int i = 0; i < keyString.length; i++) {
			// The value is compressed once inside saveCacheData, so readCacheString yields the input.
			saveCacheData(keyString[i], contendString[i],mDb);
		}
		BaseSqliteCacheUtil.closeDatabase(null, mDb);
	}
	public synchronized void saveCacheData(ArrayList<String> keyString ,ArrayList<String> contendString){
		// Same batching as the array version: nothing is written when the sizes differ, and one
		// shared database is closed after the loop.
		if (keyString.size()!=contendString.size()) {
			return ;
		}
		SQLiteDatabase mDb = getSQLiteDatabase(null);
		if (mDb==null) {
			return ;
		}
		for (int i = 0; i < keyString.size(); i++) {
			saveCacheData(keyString.get(i), contendString.get(i),mDb);
		}
		BaseSqliteCacheUtil.closeDatabase(null, mDb);
	}
	public String readCacheString(String key){
		return readCache(key,false,true);
	}
	public BaseSqliteCacheUtil.SqliteCacheEntity readCacheDataAddTime(String key){
		return readCache(key,true,true);
	}
	/**
	 * Removes the row for the key whatever its time; errors, including open failures, are
	 * swallowed.
	 */
	public synchronized void deleteOutdate(String key){
		StringBuilder sb = new StringBuilder();
		sb.append(Key).append("=? ");
		try {
			SQLiteDatabase db = getWritableDatabase();
			db.delete(TABLE_NAME, sb.toString(), new String[]{key});
			BaseSqliteCacheUtil.closeDatabase(null, db);
		} catch (Exception e) {
		}
	}
	public synchronized void deleteAll(){
		StringBuilder sb = new StringBuilder();
		sb.append("delete from ").append(TABLE_NAME).append(" ;");
		try {
			SQLiteDatabase db = getWritableDatabase();
			db.execSQL(sb.toString());
			BaseSqliteCacheUtil.closeDatabase(null, db);
		} catch (Exception e) {}
	}
	public String getCreateSql(){
		StringBuilder sb = new StringBuilder();
		sb.append("Create table IF NOT EXISTS ").append(TABLE_NAME).append(" ( ");
		sb.append(Key).append(" Text PRIMARY KEY, ");
		sb.append(Context).append(" Text ,");
		// time is declared Text, while readCache reads it back with getLong.
		sb.append(Time).append(" Text );");
		return sb.toString();
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(getCreateSql());
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// On a version change the rows are emptied but the table is kept as it is, so changes to
		// getCreateSql do not reach an existing database.
		db.execSQL("delete from " + TABLE_NAME + " ;");
	}
	
}
