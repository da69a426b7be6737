/*
 * Gives access to one SQLite file named "dfile" in the app's external files directory, which
 * init() copies from assets when it does not yet exist. init() must succeed first. Until then
 * getRead and getWrite return null, and every operation quietly does nothing, returns null or
 * returns -1. Each operation opens its own connection and closes it through closeDb. insert and
 * delete are the exception: they can use a database the caller passes in and leave it open.
 * Generic rows of any TableName map to ModeTab in the fixed column order cId, cKey1–3, cText1–5,
 * cTime. simTable holds key/value rows read and written as ModeSimple.
 */
package com.comm.androidutil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;

public class DatabaseUtil {

    /**
     * Set only by init() once the file exists; it stays false, with dbFile null, if storage is
     * unavailable or the asset copy fails.
     */
    private static boolean initSuccess;//是否初始化成功

    private static File dbFile;


    //表字段定义
    public enum TableTab {
        cId, cKey1, cKey2, cKey3, cText1, cText2, cText3, cText4, cText5, cTime
    }

    //可自定义的表名,可定义多个表格，最简单情况是定义一个表进行自己的管理
    public enum TableName {
        simTable, tab1, tab2, tab3, tab4, tab5
    }

    //表头字段定义
    public static class ModeTab {
        public String cKey1;
        public String cKey2;
        public String cKey3;
        public String cText1;
        public String cText2;
        public String cText3;
        public String cText4;
        public String cText5;
        public long cTime;
        public long cId = -1;
    }

    //简单键值对的定义
    public static class ModeSimple {
        public String ckey;
        public String cData1;
        public String cData2;
    }


    /**
     * SQLite "replace into" deletes any row that conflicts with the new one under the table's
     * constraints before inserting, so save() acts as insert-or-overwrite.
     */
    private static final String instrtSimple = "replace into simTable( ckey , cData1 ,cData2 ) values (?,?,?) ;";

    /**
     * delete() swaps in the table name and the caller's where text as plain strings; the condition
     * is not bound as a parameter.
     */
    private static final String deleteSql = "delete from #tab# where #where# ;";


    /**
     * 初始化，数据库文件不存在时从 assets 复制
     */
    public static void init(Context cont) {
        // getExternalFilesDir can return null when external storage is unavailable; init() then
        // does nothing and the class stays unusable.
        File tem = cont.getExternalFilesDir("");
        if (tem != null) {
            if (!tem.exists()) {
                tem.mkdirs();
            }
            tem = new File(tem.getAbsolutePath() + File.separator + "dfile");
            // An existing file is reused as it is; the asset copy happens only when the file is
            // absent.
            if (tem.exists()) {
                initSuccess = true;
                dbFile = tem;
                return;
            }
            try {
                FileUtil.createFile(cont.getAssets().open("dfile"), tem);
            } catch (Exception e) {
                LogUtil.printLogE("DatabaseUtil", e.getMessage());
                return;
            }
            // Success is judged only by the file existing after the copy.
            if (tem.exists()) {
                initSuccess = true;
                dbFile = tem;
            }
        }
    }


    /**
     * 清空数据表，可传入多个表名
     */
    public synchronized void clear(TableName... names) {
        SQLiteDatabase mTable = getWrite();
        if (mTable == null || names == null) {
            return;
        }
        for (TableName name : names) {
            try {
                // Table names come from the enum, so only those fixed names are ever concatenated
                // here.
                mTable.execSQL("delete from " + name.name() + ";");
            } catch (Exception e) {
                LogUtil.printLogE("DatabaseUtil:delete", e.getMessage());
            }
        }
        closeDb(mTable);
    }

    /**
     * 可传入已打开的数据库在同一事务中使用，此时不会关闭该数据库
     *
     * @param tableName 更新表
     * @param moudle    其中cid=-1时，添加数据，cid>=0时更新cid的数据
     * @return 插入成功返回新行ID，更新或失败返回-1
     */
    public synchronized long insert(TableName tableName, ModeTab moudle, SQLiteDatabase mTable) {
        // Only a connection opened by this method is closed by it, so a caller can run several
        // inserts on one open database inside its own transaction.
        boolean closeAfter = mTable == null;
        if (mTable == null) {
            mTable = getWrite();
        }
        long result = -1;
        if (mTable != null && moudle != null) {
            ContentValues values = new ContentValues();
            values.put(TableTab.cKey1.name(), moudle.cKey1);
            values.put(TableTab.cKey2.name(), moudle.cKey2);
            values.put(TableTab.cKey3.name(), moudle.cKey3);
            values.put(TableTab.cText1.name(), moudle.cText1);
            values.put(TableTab.cText2.name(), moudle.cText2);
            values.put(TableTab.cText3.name(), moudle.cText3);
            values.put(TableTab.cText4.name(), moudle.cText4);
            values.put(TableTab.cText5.name(), moudle.cText5);
            values.put(TableTab.cTime.name(), moudle.cTime);
            try {
                // With cId >= 0 the row is updated by "cId=<id>", e.g. cId 5 gives "cId=5". result
                // stays -1 even when the update succeeds, so -1 does not mean failure here.
                if (moudle.cId >= 0) {
                    mTable.update(tableName.name(), values, TableTab.cId.name() + "=" + moudle.cId, null);
                } else {
                    // SQLiteDatabase.insert returns the new row id, or -1 on error. cId is passed
                    // as the column that may be filled with NULL when values is empty.
                    result = mTable.insert(tableName.name(), TableTab.cId.name(), values);
                }
            } catch (Exception e) {
                LogUtil.printLogE("DatabaseUtil:insert", e.getMessage());
            }
            if (closeAfter) {
                closeDb(mTable);
            }
        }
        return result;
    }

    /**
     * 按条件删除表中数据，传入的数据库不会被关闭
     */
    public synchronized void delete(TableName tableName, String where, SQLiteDatabase mTable) {
        boolean closeAfter = mTable == null;
        if (mTable == null) {
            mTable = getWrite();
        }
        // A null where or table skips the delete; e.g. tab1 with "cKey1='a'" runs "delete from
        // tab1 where cKey1='a' ;".
        if (mTable != null && where != null && tableName != null) {
            String sql = deleteSql;
            sql = sql.replace("#tab#", tableName.name()).replace("#where#", where);
            try {
                mTable.execSQL(sql);
            } catch (Exception e) {
                LogUtil.printLogE("DatabaseUtil:delete", e.getMessage());
            }
            if (closeAfter) {
                closeDb(mTable);
            }
        }

    }


    /**
     * @return 简单键值对的读取
     */
    public synchronized ModeSimple read(String key) {
        SQLiteDatabase mTable = getRead();
        ModeSimple moudle = null;
        if (mTable != null) {
            try {
                Cursor cur;
                // Only the first matching row is read, and columns 0–2 are taken as key, data1 and
                // data2 in table order. The result is null when nothing matches or the query
                // fails.
                cur = mTable.rawQuery("select * from simTable where cKey=? ;", new String[]{key});
                if (cur != null) {
                    if (cur.moveToNext()) {
                        moudle = new ModeSimple();
                        moudle.ckey = cur.getString(0);
                        moudle.cData1 = cur.getString(1);
                        moudle.cData2 = cur.getString(2);
                    }
                    cur.close();
                }
            } catch (Exception e) {
                LogUtil.printLogE("DatabaseUtil:read", e.getMessage());
            }
            if (mTable != null) {
                closeDb(mTable);
            }
        }
        return moudle;
    }

    /**
     * 保存简单键值对
     */
    public synchronized void save(ModeSimple... Owners) {
        SQLiteDatabase mTable = getWrite();
        if (mTable == null || Owners == null) {
            return;
        }
        for (ModeSimple Owner : Owners) {
            try {
                // A null element makes the field access throw inside the try, so it is logged and
                // the remaining elements are still saved.
                mTable.execSQL(instrtSimple, new Object[]{Owner.ckey, Owner.cData1, Owner.cData2});
            } catch (Exception e) {
                LogUtil.printLogE("DatabaseUtil:save", e.getMessage());
            }
        }
        closeDb(mTable);
    }

    /**
     * Builds the select. Null tabs read the whole table and ignore tail. Empty tabs use tail as
     * the entire where clause. Otherwise each column adds "=? AND ", ended by tail or the
     * always-true "1==1". E.g. {cKey1, cKey2} with null tail gives "select * from t where cKey1=?
     * AND cKey2=? AND 1==1;".
     */
    private static String getSlectSql(String tableName, TableTab[] tabs, String tail) {
        if (tabs == null) {
            return "select * from " + tableName;
        } else if (tabs.length == 0) {
            return "select * from " + tableName + " where " + tail + " ;";
        } else {
            StringBuilder sb = new StringBuilder("select * from ").append(tableName).append(" where ");
            for (TableTab tab : tabs) {
                sb.append(tab).append("=? ").append("AND ");
            }
            if (tail != null) {
                sb.append(tail).append(";");
            } else {
                sb.append("1==1;");//条件恒为真
            }
            return sb.toString();
        }
    }

    /**
     * @param tableName    tableName 要读的表名
     * @param tabs         tabs    作为查询条件的列，为null时读取全部
     * @param values       values  与tabs一一对应的参数值
     * @param finallyOrder finallyOrder  对查询条件的补充处理，如Groupby  orderBy,sum(),count()等，一般传null
     * @return 查询结果列表，失败返回null
     */
    public synchronized ArrayList<ModeTab> read(
            TableName tableName, TableTab[] tabs, String[] values, String finallyOrder) {
        SQLiteDatabase mTable = getRead();
        ArrayList<ModeTab> modes = null;
        if (mTable != null) {
            try {
                // values are bound in order to the "?" markers, so they must line up one-to-one
                // with tabs plus any markers in finallyOrder.
                Cursor cur = mTable
                        .rawQuery(getSlectSql(tableName.toString(), tabs, finallyOrder), values);
                if (cur != null) {
                    // An empty list means the query ran and matched nothing; null means the
                    // database could not be opened or the query threw.
                    modes = new ArrayList<>();
                    while (cur.moveToNext()) {
                        ModeTab mode = new ModeTab();
                        modes.add(mode);
                        // Reads by position, so it relies on each table's columns being in the
                        // TableTab order.
                        mode.cId = cur.getLong(0);
                        mode.cKey1 = cur.getString(1);
                        mode.cKey2 = cur.getString(2);
                        mode.cKey3 = cur.getString(3);
                        mode.cText1 = cur.getString(4);
                        mode.cText2 = cur.getString(5);
                        mode.cText3 = cur.getString(6);
                        mode.cText4 = cur.getString(7);
                        mode.cText5 = cur.getString(8);
                        mode.cTime = cur.getLong(9);
                    }
                    cur.close();
                }
            } catch (Exception e) {
                LogUtil.printLogE("DatabaseUtil:read", e.getMessage());
            }
            if (mTable != null) {
                closeDb(mTable);
            }
        }
        return modes;
    }


    /**
     * @return 读入模式
     */
    public SQLiteDatabase getRead() {
        // Opens a new connection on every call; whoever receives it must close it.
        // NO_LOCALIZED_COLLATORS opens without setting up localized collators.
        if (initSuccess) {
            try {
                return SQLiteDatabase
                        .openDatabase(dbFile.getAbsolutePath(), null,
                                SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);
            } catch (Exception e) {
                LogUtil.printLogE("DatabaseUtil:read=>", e.getMessage());
                return null;
            }
        }
        return null;
    }


    /**
     * @return 写入模式
     */
    public SQLiteDatabase getWrite() {
        if (initSuccess) {
            try {
                return SQLiteDatabase
                        .openDatabase(dbFile.getAbsolutePath(), null,
                                SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READWRITE);
            } catch (Exception e) {
                LogUtil.printLogE("DatabaseUtil:write", e.getMessage());
                return null;
            }
        }
        return null;
    }


    /**
     * 关闭数据库
     *
     * @param db
     */
    private static void closeDb(SQLiteDatabase db) {
        // Every close goes through this shared helper, with null as its first argument.
        BaseSqliteCacheUtil.closeDatabase(null, db);
    }
}
