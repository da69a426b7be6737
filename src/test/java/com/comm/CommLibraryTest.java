/*
 * Round-trip tests for the shared utility library. They cover preferences of several types and
 * stored objects, the memory cache, the date helpers, the JSON helpers with generic types and an
 * error hook, and a check that DatabaseUtil.read closes its cursor when a key has no row.
 */
package com.comm;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import com.comm.androidutil.ApplicationUtil;
import com.comm.androidutil.DatabaseUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidutil.SharedPreferencesUtil;
import com.comm.util.GsonUtil;
import com.comm.util.SimpleDateFormatUtil;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Preferences, the memory cache, the key-value database, dates and JSON keep and give back what they are given. */
@RunWith(com.lanrazo.new_pedicure.AppRunner.class)
public class CommLibraryTest {

    @Test
    public void preferencesKeepValuesAndObjects() {
        Application app = RuntimeEnvironment.getApplication();
        // The Application is registered first because saveObj, readObj and delete take no Context.
        ApplicationUtil.saveApplication(app);
        SharedPreferencesUtil.save(app, "name", "张三");
        SharedPreferencesUtil.save(app, "on", true);
        SharedPreferencesUtil.save(app, "time", 1234567890123L);
        assertEquals("张三", SharedPreferencesUtil.getString(app, "name", ""));
        assertTrue(SharedPreferencesUtil.getBoolean(app, "on", false));
        assertEquals(1234567890123L, SharedPreferencesUtil.getLong(app, "time", 0));
        // A key never saved returns the default passed in.
        assertEquals(7, SharedPreferencesUtil.getInt(app, "unset", 7));

        SharedPreferencesUtil.saveObj("list", new ArrayList<>(Arrays.asList("a", "b")));
        assertEquals(Arrays.asList("a", "b"), SharedPreferencesUtil.readObj("list"));
        SharedPreferencesUtil.delete("list");
        assertNull(SharedPreferencesUtil.readObj("list"));
    }

    @Test
    public void memCacheGivesBackAndForgets() {
        // removeData returns the value it removes, and afterwards getData gives null.
        MemCacheUtil.putData("k", 5);
        assertEquals(5, MemCacheUtil.getData("k"));
        assertEquals(5, MemCacheUtil.removeData("k"));
        assertNull(MemCacheUtil.getData("k"));
    }

    @Test
    public void datesUseMonthFromOneAndAddMonths() {
        // Passing 3 gives March, so getYMD counts months from 1, unlike Calendar's months from 0.
        // Adding 3 months then moves 7 March to 7 June.
        Date d = SimpleDateFormatUtil.getYMD(2024, 3, 7);
        assertEquals("2024-03-07", SimpleDateFormatUtil.sdf_yyyy_MM_dd.format(d));
        assertEquals("2024.03.07", SimpleDateFormatUtil.sdf_yyyydMMddd.format(d));
        assertEquals("2024年6月7日", SimpleDateFormatUtil.sdf_yyyyCMCdC.format(SimpleDateFormatUtil.getTimeByMonth(d.getTime(), 3)));
    }

    /**
     * A generic envelope that jsonToBean fills with the type argument built by typeListParam.
     */
    static class Res<T> {
        int errcode;
        T data;
    }

    static class Item {
        String name;
    }

    @Test
    public void jsonRoundTripsAndReportsBadInput() {
        // Alternating key-value arguments become one JSON object, with the keys in the order
        // given.
        assertEquals("{\"page\":2,\"ids\":[1,2]}", GsonUtil.getJson("page", 2, "ids", Arrays.asList(1, 2)));
        // Passing the raw class together with the list type parameter makes data come out as a
        // List of Item. Without that type, Gson would build maps.
        Res<List<Item>> res = GsonUtil.jsonToBean("{\"errcode\":0,\"data\":[{\"name\":\"x\"}]}", Res.class, GsonUtil.typeListParam(Item.class));
        assertEquals("x", res.data.get(0).name);

        final String[] error = {null};
        // Bad input reports a message to the hook and makes jsonToList return null instead of
        // throwing. The hook is static, so it is cleared at the end.
        GsonUtil.setGsomExIml(str -> error[0] = str);
        assertNull(GsonUtil.jsonToList("{not json", Item.class));
        assertFalse(error[0] == null);
        GsonUtil.setGsomExIml(null);
    }

    @Test
    public void readingAKeyWithNoRowLeavesNoCursorOpen() {
        // The test creates the file and table under the names it expects DatabaseUtil to read.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dfile");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("create table if not exists simTable (cKey text primary key, cData1 text, cData2 text)");
        db.close();
        List<Cursor> cursors = new ArrayList<>();
        DatabaseUtil util = new DatabaseUtil() {
            @Override
            public SQLiteDatabase getRead() { // opened as DatabaseUtil opens it, its cursors kept to be looked at
                // The cursor factory keeps every cursor the query creates, so the test can check
                // afterwards whether it was closed.
                return SQLiteDatabase.openDatabase(file.getPath(), (d, driver, table, query) -> {
                    Cursor cursor = new SQLiteCursor(driver, table, query);
                    cursors.add(cursor);
                    return cursor;
                }, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);
            }
        };
        // Exactly one query is made, and its cursor must be closed even though no row matched.
        assertNull(util.read("unset"));
        assertEquals(1, cursors.size());
        assertTrue(cursors.get(0).isClosed());
    }
}
