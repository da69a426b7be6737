/*
 * Room database over the two cache tables at schema version 1, providing the DAOs that both helper
 * classes use.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.cache;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = {
        MsgCacheMode.class,
        MsgChufangMode.class,
}, version = 1 , exportSchema = false)

public abstract class WenzhengDatabase extends RoomDatabase {
    public abstract MsgCacheDao getMsgCacheDao();
    public abstract MsgChufangDao getMsgChufangDao();
}
