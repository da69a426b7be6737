/*
 * Room data-access interface for the chufang table: inserts, updates and deletes rows, reads them
 * by user and conversation, optionally narrowed to one id, and searches content by substring.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.cache;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface MsgChufangDao {
    @Insert
    void insert(MsgChufangMode... word);

    @Insert
    List<Long> insert(List<MsgChufangMode> list);

    @Update
    void update(MsgChufangMode... words);

    @Delete
    void delete(MsgChufangMode... words);

    @Query("SELECT * FROM MsgChufangMode ")
    List<MsgChufangMode> getAllData();

    /**
     * Returns one row, or null when none match; if several rows share the id, only the first row
     * the query yields comes back.
     */
    @Query("SELECT * FROM MsgChufangMode WHERE userid = :userid AND wenzhengid = :wenzhengid AND id = :id ")
    MsgChufangMode getCacheMsgList(String userid, String wenzhengid, String id);

    @Query("SELECT * FROM MsgChufangMode WHERE userid = :userid AND wenzhengid = :wenzhengid ")
    List<MsgChufangMode> getCacheMsgList(String userid, String wenzhengid);

    /**
     * Unlike the message search, this applies no type filter.
     */
    @Query("SELECT * FROM MsgChufangMode WHERE userid = :userid AND content like '%' || :keyword || '%'")
    List<MsgChufangMode> searchChufang(String userid, String keyword);

    @Query("DELETE FROM MsgChufangMode")
    void deleteAll();
}
