/*
 * Keeps a SQLite database file in the app's external files directory and offers helpers that each
 * open it, run one operation and close it again. The file is copied from the bundled asset "dfile"
 * the first time. The constructor runs init, which sets the static flag and file that getWrite and
 * getRead depend on. Key-value rows go to simTable through save and read(String). The other tables
 * share the TableTab columns: insert writes them, read(TableName...) queries them, and clear or
 * delete empties them. Errors inside the helpers are logged and turned into null, -1 or a no-op
 * instead of being thrown.
 */
package com.lanrazo.new_pedicure;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.comm.androidutil.BaseSqliteCacheUtil;
import com.comm.androidutil.FileUtil;
import com.comm.androidutil.LogUtil;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

public class DatabaseUtil {

    /**
     * Static, so once any instance sets it, later instances and both getters see true even when
     * their own init returns early. While it is false, getWrite and getRead return null.
     */
    private static boolean initSuccess;
    private static File dbFile;
    /**
     * Resolves "dfile" under getExternalFilesDir(""). If that file already exists it is used as is
     * and the asset is not copied again, so a changed asset only reaches devices that lack the
     * file. When getExternalFilesDir returns null nothing is set.
     */
    private void init(Context context){
        File file = context.getExternalFilesDir("");
        if(file != null) {
            if(!file.exists()){
                file.mkdirs();
            }
            File f = new File(file.getAbsolutePath() + File.separator + "dfile");
            if(f.exists()){
                initSuccess = true;
                dbFile = f;
                return;
            }
            try {
                // copy the bundled database from assets on first use
                InputStream is = context.getAssets().open("dfile");
                // If opening or copying throws, the error is logged and init returns without
                // setting the flag. The exists check below also covers a copy that finishes
                // without producing the file.
                FileUtil.createFile(is, f);
            }catch (Exception e){
                LogUtil.printLogE(DatabaseUtil.class.getSimpleName(), e.getMessage());
                return;
            }
            if(f.exists()){
                initSuccess = true;
                dbFile = f;
            }
        }
    }

    public DatabaseUtil(Context context) {
        init(context);
    }

    /**
     * Opens read-write without a create flag, so a missing file fails here and yields null after
     * logging. Each call returns a new connection that the caller has to close.
     */
    public SQLiteDatabase getWrite(){
        if(initSuccess){
            try {
                SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath()
                        , null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                return db;
            }catch (Exception e){
                LogUtil.printLogE(DatabaseUtil.class.getSimpleName()+":write", e.getMessage());
            }

        }
        return null;
    }

    /**
     * Same as getWrite but with OPEN_READONLY, so any write through the returned handle fails.
     */
    public SQLiteDatabase getRead(){
        if(initSuccess){
            try {
                SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath()
                        , null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);
                return db;
            }catch (Exception e){
                LogUtil.printLogE(DatabaseUtil.class.getSimpleName()+":read=>", e.getMessage());
            }

        }
        return null;
    }

    /**
     * Constant names are pasted into SQL as table names via name() or toString(), so they must
     * match the tables in the bundled file, and renaming one changes the SQL.
     */
    public enum TableName{
        simTable,
        tab1,
        tab2,
        tab3,
        tab4,
        tab5
    }

    /**
     * Names double as column names: insert uses them as ContentValues keys and getSlectSql appends
     * them to the WHERE clause. Their order matches the column indexes 0 to 9 that
     * read(TableName...) reads back.
     */
    public enum TableTab{
        cId,
        cKey1,
        cKey2,
        cKey3,
        cText1,
        cText2,
        cText3,
        cText4,
        cText5,
        cTime,
    }

    public static class ModeSimple{
        protected String ckey,cData1,cData2;
    }

    /**
     * A cId of -1 marks a new row for insert. Any value of 0 or more makes insert update the row
     * with that id instead.
     */
    public static class ModeTab {
        protected String cKey1,cKey2,cKey3,cText1,cText2,cText3,cText4,cText5;
        protected long cTime;
        public long cId = -1;
    }

    private static void closeDb(SQLiteDatabase db){
        BaseSqliteCacheUtil.closeDatabase(null, db);
    }

    /**
     * REPLACE removes a row that breaks a uniqueness constraint before inserting, so with a unique
     * ckey a second save of the same key overwrites the first.
     */
    private static final String instrtSimple = "replace into simTable( ckey , cData1 ,cData2 ) values (?,?,?);";
    /**
     * #tab# is swapped for the table name before running. The key columns are not in the SET list,
     * so an update keeps cKey1 to cKey3 as stored.
     */
    private static final String updateDataTab = "update #tab# set cText1=? ,cText2=? ,cText3=? ,cText4=? ,cText5=? ,cTime=? where cId=?;";
    /**
     * Both placeholders are filled by plain text replacement, so the caller's where text becomes
     * part of the statement verbatim and cannot use ? arguments.
     */
    private static final String deleteSql = "delete from #tab# where #where#;";
    /**
     * Rows are written one by one on a single connection, with no transaction around them. A
     * failing row, including a null element, is logged and skipped, and the remaining rows are
     * still written.
     */
    public void save(ModeSimple... msm){
        SQLiteDatabase db = getWrite();
        if(db != null && msm != null){
            for (ModeSimple m:msm){
                try {
                    db.execSQL(instrtSimple, new Object[]{m.ckey, m.cData1, m.cData2});
                }catch (Exception e){
                    LogUtil.printLogE(DatabaseUtil.class.getSimpleName()+":save",e.getMessage());
                }
            }
            closeDb(db);
        }
    }

    /**
     * Deletes every row of each given table. A null array does nothing, and a null element throws
     * inside the try and is only logged.
     */
    public void clear(TableName... tables){
        SQLiteDatabase db = getWrite();
        if(db != null && tables != null){
            for(TableName t : tables) {
                try {
                    db.execSQL("delete from " + t.name() + ";");
                } catch (Exception e) {
                    LogUtil.printLogE(DatabaseUtil.class.getSimpleName() + ":delete", e.getMessage());
                }
            }
            closeDb(db);
        }
    }

    /**
     * Example: delete(TableName.tab1, "cKey1='a'") runs "delete from tab1 where cKey1='a';".
     */
    public void delete(TableName table,String whereSql){
        SQLiteDatabase db = getWrite();
        if(db != null && whereSql != null && table != null) {
            try {
                String sql = deleteSql.replace("#tab#", table.name())
                        .replace("#where#", whereSql);
                db.execSQL(sql);
            } catch (Exception e) {
                LogUtil.printLogE(DatabaseUtil.class.getSimpleName() + ":delete", e.getMessage());
            }
            closeDb(db);
        }
    }

    /**
     * Returns null when the key is absent, the database cannot be opened or the query fails, and
     * only the first matching row is used. Positions 0 to 2 assume simTable lists ckey, cData1 and
     * cData2 in that order.
     */
    public ModeSimple read(String key){
        SQLiteDatabase db = getRead();
        ModeSimple msm = null;
        if(db != null){
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("select * from simTable where cKey=? ;",new String[]{key});
                if (cursor != null && cursor.moveToNext()){
                    msm = new ModeSimple();
                    int i = 0;
                    msm.ckey = cursor.getString(i++);
                    msm.cData1 = cursor.getString(i++);
                    msm.cData2 = cursor.getString(i++);
                    // The cursor is closed below whether or not a row was found.
                }
            }catch (Exception e){
                LogUtil.printLogE(DatabaseUtil.class.getSimpleName()+":read",e.getMessage());
            }finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            closeDb(db);
        }
        return msm;
    }

    /**
     * Builds one of three shapes. Null tabs gives "select * from T" and leaves whereSql out. An
     * empty array gives "select * from T where <whereSql> ;". Otherwise each column adds "col=?
     * AND " and the text ends with whereSql or the always-true 1==1. Example: {cKey1, cKey2} with
     * null whereSql gives "select * from tab1 where cKey1=? AND cKey2=? AND 1==1;", which needs
     * two whereArgs.
     */
    private static String getSlectSql(String tableName, TableTab[] tabs, String whereSql){
        if(tabs == null){
            return "select * from "+tableName;
        }
        if(tabs.length == 0){
            return "select * from "+tableName+" where "+whereSql+" ;";
        }
        StringBuilder builder = new StringBuilder("select * from ");
        builder.append(tableName);
        builder.append(" where ");
        for (TableTab t : tabs){
            builder.append(t);
            builder.append("=? ");
            builder.append("AND ");
        }
        if(whereSql != null){
            builder.append(whereSql);
            builder.append(";");
        }else{
            builder.append("1==1;");
        }
        return builder.toString();
    }

    /**
     * Passing an open db lets several inserts share one connection and leaves closing it to the
     * caller. With null, a connection is opened and closed here. The update path leaves result at
     * -1 even on success, so -1 alone does not show failure there.
     */
    public long insert(TableName table,ModeTab modeTab,SQLiteDatabase db){
        boolean close = false;
        if(db == null){
            db = getWrite();
            close = true;
        }
        long result = -1;
        if(db != null && modeTab != null){
            try {
                if(modeTab.cId >= 0){
                    db.execSQL(updateDataTab.replace("#tab#",table.name()), new Object[]{
                            modeTab.cText1,
                            modeTab.cText2,
                            modeTab.cText3,
                            modeTab.cText4,
                            modeTab.cText5,
                            modeTab.cTime,
                            modeTab.cId
                    });
                }else {
                    ContentValues values = new ContentValues();
                    values.put(TableTab.cKey1.name(), modeTab.cKey1);
                    values.put(TableTab.cKey2.name(), modeTab.cKey2);
                    values.put(TableTab.cKey3.name(), modeTab.cKey3);
                    values.put(TableTab.cText1.name(), modeTab.cText1);
                    values.put(TableTab.cText2.name(), modeTab.cText2);
                    values.put(TableTab.cText3.name(), modeTab.cText3);
                    values.put(TableTab.cText4.name(), modeTab.cText4);
                    values.put(TableTab.cText5.name(), modeTab.cText5);
                    values.put(TableTab.cTime.name(), modeTab.cTime);
                    // Returns the new rowid, or -1 if SQLite reports an error. cId is left out of
                    // the values, so its value comes from the table definition.
                    result = db.insert(table.name(), "cId", values);
                }
            }catch (Exception e){
                LogUtil.printLogE(DatabaseUtil.class.getSimpleName()+":insert",e.getMessage());
            }
            if(close)
                closeDb(db);
        }
        return result;
    }

    /**
     * Returns null when the database cannot be opened or the query throws before a cursor exists,
     * and an empty list when nothing matches. If reading a row throws, the rows already added are
     * still returned. whereArgs needs one value per entry in tabs plus one for each ? in whereSql.
     */
    public ArrayList<ModeTab> read(TableName table, TableTab[] tabs, String[] whereArgs,String whereSql){
        SQLiteDatabase db = getRead();
        ArrayList<ModeTab> result = null;
        if(db != null){
            Cursor cursor = null;
            try {
                // The enum does not override toString, so this equals name().
                String sql = getSlectSql(table.toString(),tabs,whereSql);
                cursor = db.rawQuery(sql,whereArgs);
                if (cursor != null){
                    result = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        ModeTab mt = new ModeTab();
                        result.add(mt);
                        // Reads by position because the query is select *, which relies on each
                        // table declaring its columns in TableTab order.
                        mt.cId = cursor.getLong(0);
                        mt.cKey1 = cursor.getString(1);
                        mt.cKey2 = cursor.getString(2);
                        mt.cKey3 = cursor.getString(3);
                        mt.cText1 = cursor.getString(4);
                        mt.cText2 = cursor.getString(5);
                        mt.cText3 = cursor.getString(6);
                        mt.cText4 = cursor.getString(7);
                        mt.cText5 = cursor.getString(8);
                        mt.cTime = cursor.getLong(9);
                    }
                }
            }catch (Exception e){
                LogUtil.printLogE(DatabaseUtil.class.getSimpleName()+":read",e.getMessage());
            }finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            closeDb(db);
        }
        return result;
    }
}
