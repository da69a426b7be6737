/*
 * Manual smoke test of both caches. It writes two messages and reads and searches them, then
 * writes four chufang entries and two more built from ModeChufangChild objects, printing each
 * count after "TestDb====". The calls go straight to the database, so the test has to run off the
 * main thread. The counts given below assume empty tables; nothing here deletes rows, so each
 * further run makes them grow.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.cache;

import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.ModeChufangChild;
import com.lanrazo.new_pedicure.mode.msg.ModeMsgBase;

import java.util.ArrayList;

public class TestDb {
    public static void test(){
        {
            ArrayList<ModeMsgBase> list = new ArrayList<>();

            {
                ModeMsgBase data = new ModeMsgBase();
                data.id = "1000000001";
                data.createTime = 10000000001L;
                data.msgType = "TEXT";
                data.fromUserid = "user_0001";
                data.toUserid = "user_0002";
                data.content = "cccc";
                data.sendState = 0;
                data.tempOtherFlag = 0;
                data.msgSaveType = 0;

                list.add(data);
            }
            {
                ModeMsgBase data = new ModeMsgBase();
                data.id = "1000000002";
                data.createTime = 10000000002L;
                data.msgType = "TEXT";
                data.fromUserid = "user_00011";
                data.toUserid = "user_00022";
                data.content = "dddddd";
                data.sendState = 0;
                data.tempOtherFlag = 0;
                data.msgSaveType = 0;

                list.add(data);
            }

            // Both messages are stored under user_0001, wen_0001 and msgType 1, whatever their own
            // fromUserid says, so the query below prints 2.
            MsgCacheHelp.saveCacheMsgList("user_0001", "wen_0001", 1, list);

            BackgroundThreadUtil.sleep(500);

            ArrayList<ModeMsgBase> queryList = MsgCacheHelp.getCacheMsgList("user_0001", "wen_0001", 1);
            System.out.println("TestDb====" + queryList.size());
        }


        {
            // 搜索
            BackgroundThreadUtil.sleep(500);

            // Only "cccc" contains "cc", so this prints 1.
            ArrayList<ModeMsgBase> soList = MsgCacheHelp.searchMsg("user_0001", "cc", 1);
            System.out.println("TestDb====" + soList.size());
        }


        {
            BackgroundThreadUtil.sleep(500);

            // Each call inserts a row with its own random mainKey, and all four rows share the
            // same user and conversation.
            MsgChufangHelp.saveChufang("user_0001", "wen_0001","chufang_00001","{json_data_1}", 1000000L);
            MsgChufangHelp.saveChufang("user_0001", "wen_0001","chufang_00002","{json_data_2}", 1000002L);
            MsgChufangHelp.saveChufang("user_0001", "wen_0001","chufang_00003","{json_data_3}", 1000003L);
            MsgChufangHelp.saveChufang("user_0001", "wen_0001","chufang_00004","{json_data_4}", 1000004L);

            BackgroundThreadUtil.sleep(500);
        }
        {
            // 搜索
            ArrayList<MsgChufangMode> soList = MsgChufangHelp.searchChufang("user_0001", "json_data");
            System.out.println("TestDb====" + soList.size());
        }
        {
            // 搜索
            BackgroundThreadUtil.sleep(500);

            // Of the four contents, only "{json_data_1}" contains data_1, so this prints 1.
            ArrayList<MsgChufangMode> soList = MsgChufangHelp.searchChufang("user_0001", "data_1");
            System.out.println("TestDb====" + soList.size());
        }
        {
            // 查询
            BackgroundThreadUtil.sleep(500);

            // Prints the row whose id is chufang_00001, or null if the lookup fails.
            MsgChufangMode mode = MsgChufangHelp.findChufang("user_0001", "wen_0001","chufang_00001");
            System.out.println("TestDb====" + mode);
        }

        {
            // 查询
            BackgroundThreadUtil.sleep(500);

            // This returns all four rows of wen_0001, so it prints 4.
            ArrayList<MsgChufangMode> soList = MsgChufangHelp.findChufang("user_0001", "wen_0001");
            System.out.println("TestDb====" + soList.size());
        }

        {
            // 保存
            BackgroundThreadUtil.sleep(500);

            ArrayList<ModeChufangChild> dataList = new ArrayList<>();
            ModeChufangChild tmp = new ModeChufangChild();
            tmp.id = "child_001";
            tmp.content = "狗";
            tmp.doctorId = "user_0001";
            tmp.createTime = 1000000002L;
            tmp.type = 1;

            dataList.add(tmp);

            ModeChufangChild tmp2 = new ModeChufangChild();
            tmp2.id = "child_002";
            tmp2.content = "狗";
            tmp2.doctorId = "user_0001";
            tmp2.createTime = 1000000002L;
            tmp2.type = 2;

            dataList.add(tmp2);

            // Adds two rows with ids child_001 and child_002, each holding that child's Gson JSON
            // as content.
            MsgChufangHelp.saveChufang("user_0001", "wen_0001" , dataList);
        }

        {
            // 查询
            BackgroundThreadUtil.sleep(500);

            // Four earlier rows plus two new ones, so this prints 6.
            ArrayList<MsgChufangMode> soList = MsgChufangHelp.findChufang("user_0001", "wen_0001");
            System.out.println("TestDb====" + soList.size());
        }

        BackgroundThreadUtil.sleep(500);
        System.out.println("TestDb====End");
    }
}
