/*
 * Drives a stream-based device link to collect finger samples for a list of assessment items, one
 * item at a time. obtainAssessedData writes each item's signal, points DataDriver at that item's
 * sample list and blocks in readData. readData feeds bytes to DataDriver until the main-looper
 * handler sees data_success_single and sets isSuccessOne. A second background thread polls finger
 * state every 250 ms and posts Fig_change when it changes. The handler delivers results to the
 * three listeners, and exit sets isExit, which ends both loops and releases the link.
 */
package com.evranix.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.evranix.data.AssessItem;
import com.evranix.data.AssessedData;
import com.evranix.data.FingerSample;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DeviceDriverOld {


    private final SocketHelpIml testHelp;
    private ArrayList<AssessedData> datas;
    /**
     * Size of readBuff; each stream read fills at most this many bytes.
     */
    public final static int buffsize=1024;
    private final byte[] readBuff;
    DataDriver dataDriver;
    private LinkedList<AssessItem> tempList;

    private DataDriver.FingerEventListener fingerEventListener = null;
    private DataDriver.LostBluetoothContectedListener lostBluetoothContectedListener = null;
    private DataDriver.ReadDataListener readDataListener = null;

    private Handler mainHandler;

    public DeviceDriverOld(Context context){
        this(context,false);
    }
    /**
     * mainHandler is built first because both socket helpers and DataDriver take it in their
     * constructors. isPrint picks the serial helper; otherwise the Bluetooth one is used.
     */
    public DeviceDriverOld(Context context,boolean isPrint) {
        initMainhandler(context);
        if(isPrint){
            testHelp=new SerialSocketHelp(mainHandler);
        }else {
            testHelp=new BluetoothSocketHelp(mainHandler);
        }
        readBuff = new byte[buffsize];
        dataDriver = new DataDriver(mainHandler);
    }

    public DeviceDriverOld(Context context,SocketHelpIml testHelp){
        initMainhandler(context);
        this.testHelp=testHelp;
        readBuff = new byte[buffsize];
        dataDriver = new DataDriver(mainHandler);
    }


    /**
     * Same value as DeviceDriverMessage.Fig_change (221).
     */
    private final static int Fig_change=221;
    /**
     * One flag per finger. This same array is handed to onFingerChange, so listeners see later
     * updates made by the polling thread.
     */
    private final boolean[] fingerStat = new boolean[]{false, false, false, false, false};

    /**
     * These fields are shared between the collecting thread, the polling thread and the
     * main-looper handler, hence volatile.
     */
    private volatile int sendCount = 0;
    private volatile int successCount = 0;
    private volatile boolean isObtainAssessedData=false;
    private volatile boolean isRunCheckNullDataThread = false;
    private volatile boolean isSuccessOne=false;
    private volatile boolean isExit = false;

    //更新手指状态,有变化时通知
    private void setFingerStat(boolean[] fingerStats) {
        // Copies only the flags that differ and posts at most one Fig_change per call, so
        // listeners hear nothing while the state is stable.
        boolean isChange = false;
        for (int i = 0; i < 5; i++) {
            if (fingerStat[i] != fingerStats[i]) {
                fingerStat[i] = fingerStats[i];
                isChange = true;
            }
        }
        if (isChange) {
            mainHandler.sendEmptyMessage(Fig_change);
        }
    }
    //延时 250ms 查询手指状态
    private void runCheckNullDataThread() {
        // The flag is set only after start(). The loop stops only when isExit becomes true; the
        // thread then clears the flag so that a later call can start a new one.
        if (isRunCheckNullDataThread) return;
        Thread thread = new Thread() {
            @Override
            public void run() {
                while (!isExit) {
                    try {
                        Thread.sleep(250);
                    } catch (Exception e) {
                    }

                    long nowTime = System.currentTimeMillis();
                    // If DataDriver has not recorded a read within the last 250 ms, all fingers
                    // are reset to not pressed before the state is pushed, so a silent device
                    // shows as released.
                    if ((nowTime - dataDriver.readDataTime) > 250) {
                        dataDriver.initFingerState(false);
                    }
                    setFingerStat(dataDriver.getFingerState());
                }
                isRunCheckNullDataThread = false;
            }
        };
        thread.start();
        isRunCheckNullDataThread = true;
    }
    //初始化部分数据
    private void initItemData(List<AssessItem>listItem){
        // Needs datas to be non-null; obtainAssessedData creates it just before this call.
        datas.clear();
        for (int i = 0; i <listItem.size(); i++) {
            AssessItem item=listItem.get(i);
            AssessedData data=new AssessedData();
            data.itemid=item.itemid;
            data.itemtype=item.itemType;
            datas.add(data);
            // Each item gets 25 blank samples, in list order, matching the index that
            // obtainAssessedData later selects through successCount.
            ArrayList<FingerSample> fingerSamples=new ArrayList<FingerSample>(30);
            for (int j = 0; j <25; j++) {
                fingerSamples.add(new FingerSample());
            }
            data.samples=fingerSamples;
        }
    }
    //读取数据
    private boolean readData(Thread thread){
        InputStream mmInStream = testHelp.getInputStream();
        // Blocks the calling thread. Returns true once the handler sets isSuccessOne or once
        // isExit is set. Returns false after posting device_fail when a read throws.
        while(!isExit){
            if (isSuccessOne) {
                return true;
            }
            int readLen = 0;
            try {
                Thread.sleep(10);
                readLen = mmInStream.read(readBuff, 0, buffsize);
                // A read returning -1 becomes an IOException, so end of stream takes the same
                // device_fail path as a broken stream.
                if (readLen < 0)
                    throw new IOException();
                dataDriver.onData(readBuff, readLen);
            }catch (Exception e){
                mainHandler.sendEmptyMessage(DeviceDriverMessage.device_fail);
                return false;
            }
        }
        return true;
    }
    private void msgDeviceLos() {
        exit();
    }
    //初始化主线程消息处理
    private void initMainhandler(Context context){
        mainHandler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case Fig_change:
                        if (fingerEventListener != null) {
                            fingerEventListener.onFingerChange(fingerStat);
                        }
                        break;
                    // Failure and loss both notify the listener first and then call exit, which
                    // nulls every listener, so no further callbacks follow.
                    case DeviceDriverMessage.device_fail:
                        if (lostBluetoothContectedListener != null) {
                            lostBluetoothContectedListener.onContected(DeviceDriverMessage.device_fail);
                        }
                        msgDeviceLos();
                        break;
                    case DeviceDriverMessage.device_los:
                        if (lostBluetoothContectedListener != null) {
                            lostBluetoothContectedListener.onContected(DeviceDriverMessage.device_los);
                        }
                        msgDeviceLos();
                        break;
                    case DeviceDriverMessage.data_success_single:
                        // Runs on the main looper. Setting isSuccessOne is what lets the blocked
                        // readData on the collecting thread return, so the next item can be sent.
                        successCount += 1;
                        isSuccessOne = true;
                        if (readDataListener != null) {
                            readDataListener.readProgress(successCount);
                        }
                        break;
                    case DeviceDriverMessage.data_success_all:
                        // successData receives the live datas list; exit then clears the listeners
                        // and the link.
                        if (readDataListener != null) {
                            readDataListener.successData(datas);
                        }
                        exit();
                        break;
                }
            }
        };
    }
    public boolean connectionDevice(BluetoothDevice device) {
        return testHelp.connectionDevice(device);
    }
    // 断开连接
    public void disconnection() {
        //关闭监听
        fingerEventListener = null;
        lostBluetoothContectedListener = null;
        readDataListener = null;

        // Unlike exit, this leaves isExit unchanged and does not clear tempList.
        if (testHelp != null) {
            testHelp.exit();
        }
    }
    //退出并释放资源
    public void exit() {
        // Setting isExit stops readData, the obtainAssessedData loop and the polling thread at
        // their next check.
        isExit = true;
        //关闭监听
        fingerEventListener = null;
        lostBluetoothContectedListener = null;
        readDataListener = null;

        if (testHelp != null) {
            testHelp.exit();
        }
        if (tempList != null) {
            tempList.clear();
        }
        Log.e("app=>", "Driver Exit Old");
    }

    public ArrayList<AssessedData> getDatas() {
        return datas;
    }
    /*获取单项脉诊数据,单项获取完毕回调ReadDataListener监听 **/
    public void obtainAssessedData(List<AssessItem> assessItemList) {
        // DataDriver.clearFingList runs before the reentry guard, so even an ignored second call
        // performs it.
        DataDriver.clearFingList();
       // Only one collection runs at a time. A null or empty list returns without starting
       // anything.
       if(isObtainAssessedData)
           return;
        if(assessItemList==null||assessItemList.size()==0)
            return;
        isObtainAssessedData=true;
        isExit = false;
        sendCount = 0;
        successCount = 0;

        tempList=new LinkedList<>();
        tempList.addAll(assessItemList);
        datas = new ArrayList<>();
        initItemData(assessItemList);
        // Must be called off the main thread. readData waits for isSuccessOne, which only the
        // main-looper handler sets, so calling this on the main thread would block the handler
        // that has to set it.
        Thread thread=Thread.currentThread();
        runCheckNullDataThread();
        dataDriver.openRead();
        // Each pass writes the head item's signal, directs DataDriver at
        // datas[successCount].samples, removes the head and waits. successCount, not sendCount,
        // picks the target list, so the target advances only after a data_success_single.
        while (tempList.size()>0&&!isExit){
            /*发送信号**/
            writeString(tempList.get(0).signal);
           /*设置写入列表 datas**/
            dataDriver.setFingerSampleList(datas.get(successCount).samples);
            tempList.remove(0);
            sendCount += 1;
            isSuccessOne = false;
            if(!readData(thread)){
                isObtainAssessedData=false;
                return;
            }
            // With three items, the third data_success_single makes successCount 3, which reaches
            // datas.size() and posts data_success_all.
            if(successCount>=datas.size()){
                mainHandler.sendEmptyMessage(DeviceDriverMessage.data_success_all);
                isObtainAssessedData=false;
                return;
            }
        }
        // Reached when isExit ended the loop or the list ran out before successCount caught up; no
        // completion message is posted.
        isObtainAssessedData=false;
    }

    public void setFingerEventListener(DataDriver.FingerEventListener fingerEventListener) {
        this.fingerEventListener = fingerEventListener;
    }

    public void setLostBluetoothContectedListener(DataDriver.LostBluetoothContectedListener lostBluetoothContectedListener) {
        this.lostBluetoothContectedListener = lostBluetoothContectedListener;
    }

    public void setReadDataListener(DataDriver.ReadDataListener readDataListener) {
        this.readDataListener = readDataListener;
    }
    /*发送数据**/
    public void writeString(String cmd){
        // The command is encoded by ASCIIEncoding and written as one buffer; the write result is
        // not checked.
        byte[]buffer= ASCIIEncoding.getBytes(cmd);
        testHelp.write(buffer);
    }

}
