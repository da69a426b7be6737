/*
 * Caches user id, name and head values in a single-table SQLite database through one lazily
 * created helper. Writes use "replace into" on a table keyed by userid, so saving an existing id
 * overwrites its row. The batch saveCacheData opens one writable database, writes each Mode
 * through the single-row saveCacheData and closes the database once. readCache returns every row
 * as Mode objects. Database errors are swallowed: writes become no-ops and reads return whatever
 * was collected.
 */
package com.lanrazo.new_pedicure.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.comm.androidutil.ApplicationUtil;
import com.comm.androidutil.BaseSqliteCacheUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class UserInfoCacheUtil extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "UserInfoCache";
    private static final int DATABASE_VERSION = 1;
    public static final String TABLE_NAME = "cache";
    /**
     * The three placeholders are filled by position, so getInsertData must keep the table's column
     * order: userid, name, head.
     */
    private static final String ins_sql = "replace into " + TABLE_NAME + " values(?,?,?)";
    public static final String USERID = "userid";
    public static final String NAME = "name";
    public static final String HEAD = "head";

    private UserInfoCacheUtil(Context context) {
        super(context, DATABASE_NAME, null,
                DATABASE_VERSION);

    }

    /**
     * Declaring userid as PRIMARY KEY is what makes ins_sql's "replace into" overwrite the old row
     * instead of adding a duplicate.
     */
    public String getCreateSql() {
        StringBuilder sb = new StringBuilder();
        sb.append("Create table IF NOT EXISTS ")
                .append(TABLE_NAME)
                .append(" ( ")
                .append(USERID)
                .append(" Text PRIMARY KEY, ")
                .append(NAME).append(" Text ,")
                .append(HEAD).append(" Text )")
                .append(";")
        ;

        return sb.toString();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(getCreateSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        deleteAll();
    }

    private static UserInfoCacheUtil mBaseSqliteCacheUtil;

    /**
     * Built on the application context, so the helper is not tied to any activity. All static
     * methods share this instance.
     */
    public static UserInfoCacheUtil getBaseSqliteCacheUtil() {
        if (mBaseSqliteCacheUtil == null)
            mBaseSqliteCacheUtil = new UserInfoCacheUtil(ApplicationUtil.getApplication());
        return mBaseSqliteCacheUtil;
    }

    /**
     * Empties the table and keeps its structure. Failures to open or execute are ignored.
     */
    public static void deleteAll() {
        StringBuilder sql = new StringBuilder();

        sql
                .append("delete from ")
                .append(TABLE_NAME)
                .append(" ")
                .append(";")
        ;
        try {
            SQLiteDatabase database = getBaseSqliteCacheUtil().getWritableDatabase();
            database.execSQL(sql.toString());
            BaseSqliteCacheUtil.closeDatabase(null, database);
        } catch (Exception e) {

        }
    }

    /**
     * Removes only the row whose userid equals fromId, which is passed as a bound argument. An
     * unknown id deletes nothing.
     */
    public static void deleteOutdate(String fromId) {
        StringBuilder sql = new StringBuilder();
        sql
                .append(USERID)
                .append("=? ")
        ;
        String tab = TABLE_NAME;
        try {
            SQLiteDatabase database = getBaseSqliteCacheUtil().getWritableDatabase();
            database.delete(tab, sql.toString(),
                    new String[]{fromId});
            BaseSqliteCacheUtil.closeDatabase(null, database);
        } catch (Exception e) {

        }
    }

    /**
     * Synchronized on the class together with the single-row overload. Because the opened database
     * is passed down, the inner calls do not close it, and one close ends the batch. The logged
     * count is the list size, not the number of rows written.
     */
    public static synchronized void saveCacheData(ArrayList<Mode> modes) {
        if (modes == null || modes.size() == 0) {
            return;
        }
        SQLiteDatabase database = getSQLiteDatabase(null);
        if (database == null) {
            return;
        }
        for (Mode mode : modes) {
            saveCacheData(mode.userid, mode.name, mode.head, database);
        }
        BaseSqliteCacheUtil.closeDatabase(null, database);
        LogUtil.printLogE("userinfo_save", "" + modes.size());
    }

    /**
     * If the database cannot be opened the list is empty. If an error happens partway, the rows
     * read so far are kept, and the cursor and database are closed either way.
     */
    public static ArrayList<Mode> readCache() {
        SQLiteDatabase database = getSQLiteDatabaseForRead();
        ArrayList<Mode> modes = new ArrayList<>();
        if (database == null) {
            return modes;
        }
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select * from " + TABLE_NAME, null);

            while (cursor.moveToNext()) {
                // Columns are looked up by name, so "select *" column order does not matter here.
                String userid = cursor.getString(cursor.getColumnIndex(USERID));
                String name = cursor.getString(cursor.getColumnIndex(NAME));
                String head = cursor.getString(cursor.getColumnIndex(HEAD));

                modes.add(new Mode(userid, name, head));
            }
        } catch (Exception e) {

        }
        BaseSqliteCacheUtil.closeDatabase(cursor, database);
        return modes;
    }

    //写入或更新数据
    private static Object[] getInsertData(String userid, String name, String head) {
        Object[] oa = {userid, name, head};
        return oa;
    }

    //写入或更新数据
    private static void saveData(String userid, String name, String head, SQLiteDatabase writableDatabase) {
        // A null database or any SQL error leaves the row unwritten and raises nothing.
        try {
            if (writableDatabase != null)
                writableDatabase.execSQL(ins_sql, getInsertData(userid, name, head));
        } catch (Exception e) {
        }
    }

    private static Object[] getUpdateData(String userid, String name, String head) {
        Object[] oa = {userid, name, head};
        return oa;
    }

    //返回数据库对象
    private static SQLiteDatabase getSQLiteDatabase(SQLiteDatabase sqLiteDatabase) {
        if (sqLiteDatabase != null && sqLiteDatabase.isOpen()) {
            return sqLiteDatabase;
        }
        SQLiteOpenHelper sqLiteOpenHelper = getBaseSqliteCacheUtil();
        try {
            return sqLiteOpenHelper.getWritableDatabase();
        } catch (Exception e) {
            return null;
        }
    }

    //返回数据库对象
    private static SQLiteDatabase getSQLiteDatabaseForRead() {
        SQLiteOpenHelper sqLiteOpenHelper = getBaseSqliteCacheUtil();
        try {
            return sqLiteOpenHelper.getReadableDatabase();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Passing null opens and closes its own connection for one row. Passing an open database lets
     * a caller batch many rows.
     */
    public static synchronized void saveCacheData(final String userid, final String name, final String head, SQLiteDatabase sqLiteDatabase) {
        SQLiteDatabase database = getSQLiteDatabase(sqLiteDatabase);
        if (database == null) {
            return;
        }
        saveData(userid, name, head, database);
        // only close a database that was opened here
        if (sqLiteDatabase == null)
            BaseSqliteCacheUtil.closeDatabase(null, database);
    }

    /**
     * One cached row. Serializable lets it be put into Intents or Bundles.
     */
    public static class Mode implements Serializable {
        public String userid;

        public String name;
        public String head;

        /**
         * Two Modes with the same userid are equal even when name or head differ. A non-Mode
         * argument falls back to identity comparison.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof Mode) {
                return ((Mode) obj).userid.equals(userid);
            }

            return super.equals(obj);
        }

        public Mode(String userid, String name, String head) {
            this.userid = userid;
            this.name = name;
            this.head = head;
        }

        public Mode() {
        }

        /**
         * Unlike equals, this compares all three fields, so a changed name or head counts as a
         * change.
         */
        public boolean isNotChange(Mode mode) {
            return StringUtil.isEquals(userid,mode.userid) && StringUtil.isEquals(name,mode.name)
                    && StringUtil.isEquals(head,mode.head);
        }
    }

}
