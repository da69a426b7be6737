/*
 * Process-wide holder of the single Room database named "Wenzhengdb". getInstance stores the
 * Application it is given, and the database is built from that Application on first use and reused
 * afterwards.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.cache;

import android.app.Application;

import androidx.room.Room;

public class WenzhengDatabaseManager {
    private static final String TAG = "WenzhengDatabaseManager";
    private static final WenzhengDatabaseManager manager = new WenzhengDatabaseManager();
    private Application mApplication;
    private static final String DB_NAME = "Wenzhengdb";

    private WenzhengDatabase wenzhengDatabase;

    private WenzhengDatabaseManager() {
    }

    /**
     * Each call replaces the stored Application, but it only matters until the database is first
     * built.
     */
    public static WenzhengDatabaseManager getInstance(Application app) {
        manager.init(app);
        return manager;
    }

    public void init(Application app) {
        this.mApplication = app;
    }

    public WenzhengDatabase getWenzhengDatabase(){
        if(wenzhengDatabase == null){
            wenzhengDatabase = Room.databaseBuilder(mApplication, WenzhengDatabase.class, DB_NAME).build();
        }
        return wenzhengDatabase;
    }

    /**
     * Closes the database if one has been built; any error from close is ignored.
     */
    public void closeConnection() {
        if (wenzhengDatabase != null) {
            try {
                wenzhengDatabase.close();
            } catch (Exception e) {
            }
        }
    }
}
