/*
 * Stores and reads two kinds of record through a single shared database helper, and also holds a
 * fixed sequence of raw statements against tab2. DataMode and SaveMode each copy their named
 * fields into inherited generic columns in getSimple and copy them back in setData, so every save
 * calls getSimple first and every read calls setData on a fresh object. init must run before any
 * other static method, because they all go through the static base.
 */
package com.lanrazo.new_pedicure;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class TestDataBase extends DatabaseUtil {

    /**
     * Set only by init; every static method dereferences it, so calling one before init throws
     * NullPointerException.
     */
    private static TestDataBase base;

    private TestDataBase(Context context) {
        super(context);
    }

    public static class DataMode extends ModeTab {
        public static final TableName tabName = TableName.tab1;
        public String uid;
        public String type;
        public String type2;
        public String name;
        public String head;
        public long lastTime;

        /**
         * Must run before an insert, since the inherited columns are what gets stored, not the
         * named fields.
         */
        public void getSimple() {
            cKey1 = uid;
            cKey2 = type;
            cKey3 = type2;
            cText1 = name;
            cText2 = head;
            cTime = lastTime;
        }

        public void setData(ModeTab tab) {
            uid = tab.cKey1;
            type = tab.cKey2;
            type2 = tab.cKey3;
            name = tab.cText1;
            head = tab.cText2;
            lastTime = tab.cTime;
        }

        public DataMode() {

        }

        public DataMode(String uid, String type, String type2) {
            this.uid = uid;
            this.type = type;
            this.type2 = type2;
        }
    }

    public static class SaveMode extends ModeSimple {
        public String key;
        public String data;
        public long time;

        /**
         * time is stored as a decimal string, for example 1700 becomes "1700", which setData
         * parses back to 1700.
         */
        public void getSimple() {
            ckey = key;
            cData1 = data;
            cData2 = String.valueOf(time);
        }

        public void setData(ModeSimple simple) {
            key = simple.ckey;
            data = simple.cData1;
            if (simple.cData2 != null) {
                // Throws NumberFormatException if the stored text is not a whole number.
                time = Long.parseLong(simple.cData2);
            } else {
                time = 0;
            }
        }
    }

    public static void init(Context context) {
        base = new TestDataBase(context);
    }

    /**
     * Returns the row id from SQLiteDatabase.insert, which is -1 if that insert fails; the earlier
     * inserts and deletes run first.
     */
    public static long exeTest() {
        SQLiteDatabase db = base.getWrite();
        db.execSQL("insert into tab2 (cKey1,cText1) values(1,1);");
        db.execSQL("insert into tab2 (cKey1,cText1) values(1,1);");
        db.execSQL("insert into tab2 (cKey1,cText1) values(1,1);");
        db.execSQL("insert into tab2 (cKey1,cText1) values(1,1);");
        db.execSQL("delete from tab2 where cId=6");
        db.execSQL("delete from tab2 where cId=7");
        db.execSQL("insert into tab2 (cKey1,cText1) values(1,1);");
        ContentValues values1 = new ContentValues();
        values1.put("cKey1", "222");
        values1.put("cText1", "223");
        long id = db.insert("tab2", "cId", values1);
        db.close();
        return id;
    }

    public static void save(DataMode mode) {
        mode.getSimple();
        base.insert(DataMode.tabName, mode, null);
    }

    /**
     * Opens one writable handle, reuses it for each row and closes it once after the loop.
     */
    public static void save(ArrayList<DataMode> list) {
        SQLiteDatabase db = base.getWrite();
        for (DataMode mode : list) {
            mode.getSimple();
            base.insert(DataMode.tabName, mode, db);
        }
        db.close();
    }

    /**
     * uid and type are paired with cKey1 and cKey2, the columns getSimple fills from those fields.
     * Returns null when the read gives null, otherwise a list that may be empty.
     */
    public static ArrayList<DataMode> readData(String uid, String type) {
        ArrayList<ModeTab> list = base.read(DataMode.tabName, new TableTab[]{TableTab.cKey1, TableTab.cKey2}, new String[]{uid, type}, null);
        ArrayList<DataMode> list2 = null;
        if (list != null) {
            list2 = new ArrayList<>();
            for (ModeTab tab : list) {
                DataMode mode = new DataMode();
                mode.setData(tab);
                list2.add(mode);
            }
        }
        return list2;
    }

    public static void saveCache(SaveMode mode) {
        mode.getSimple();
        base.save(mode);
    }

    public static SaveMode readCache(String uid) {
        ModeSimple simple = base.read(uid);
        // A missing entry yields null rather than a SaveMode with default values.
        if (simple == null) {
            return null;
        }
        SaveMode saveMode = new SaveMode();
        saveMode.setData(simple);
        return saveMode;
    }
}
