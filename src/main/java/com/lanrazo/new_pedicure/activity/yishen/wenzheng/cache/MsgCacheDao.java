/*
 * Room data-access interface for the cached-message table: inserts, updates and deletes rows,
 * reads them all or by user, conversation and type, and searches content by substring.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.cache;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface MsgCacheDao {
        @Insert
        void insertWords(MsgCacheMode... word);

        @Insert
        List<Long> insert(List<MsgCacheMode> list);

        @Update
        void updateWords(MsgCacheMode... words);

        @Delete
        void deleteWords(MsgCacheMode... words);

        @Query("SELECT * FROM MsgCacheMode ")
        List<MsgCacheMode> getAllData();

        @Query("SELECT * FROM MsgCacheMode WHERE userid = :userid AND wenzhengid = :wenzhengid AND msgType = :msgType ")
        List<MsgCacheMode> getCacheMsgList(String userid, String wenzhengid, int msgType);

        /**
         * The pattern is '%' + keyword + '%', so it matches anywhere in content; % or _ in the
         * keyword act as wildcards, and a null keyword makes the pattern null, so no row matches.
         */
        @Query("SELECT * FROM MsgCacheMode WHERE userid = :userid AND content like '%' || :keyword || '%'")
        List<MsgCacheMode> searchMsg(String userid, String keyword);

        @Query("SELECT * FROM MsgCacheMode WHERE userid = :userid AND msgType = :msgType AND content like '%' || :keyword || '%'")
        List<MsgCacheMode> searchMsg(String userid, String keyword, int msgType);

        @Query("DELETE FROM MsgCacheMode")
        void deleteAllWords();
}
