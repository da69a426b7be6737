/*
 * Runs a measuring session over a socket opened through BluetoothSocketHelp. obtainAssessedData
 * blocks its calling thread: for each item it sends the signal, then reads the input stream into
 * DataDriver until a 226 message on the main handler sets isSuccessOne, and then moves on. A
 * separate thread polls finger state every 250 ms and posts 221 when it changes. After the last
 * item is answered the loop posts 227, and the handler delivers the data and calls exit. 224 and
 * 225 messages also lead to exit through msgDeviceLos.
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

public class BluetoothDriverOld {

    private DataDriver.FingerEventListener fingerEventListener;
    private DataDriver.LostBluetoothContectedListener lostBluetoothContectedListener;
    private DataDriver.ReadDataListener readDataListener;

    DataDriver dataDriver; // 数据处理类

    private BluetoothSocketHelp testHelp;
    private Handler mainHandler;
    private LinkedList<AssessItem> tempList; // 临时的 测试列表 每发送一条指令 则会从 tempList 中移除一个
    private ArrayList<AssessedData> datas; // 临时的 数据列表
    private boolean[] fingerStat= new boolean[]{false, false, false, false, false}; // 五个手指的 放入状态
    private int sendCount = 0; // 发送了多少条 指令
    private int successCount = 0; // 接收了多少条 指令
    private volatile boolean isObtainAssessedData = false; // 是否正在接收
    private volatile boolean isRunCheckNullDataThread = false; // 检测手指是否拿开的线程是否在运行
    private volatile boolean isSuccessOne = false; // 当成功收到一包数据时 代表满足一次 应力测试
    private volatile boolean isExit = false;

    private byte[] readBuff;

    /**
     * Upper bound on the bytes taken from the stream per read call into readBuff.
     */
    public static final int buffsize = 1024;
    public void setFingerEventListener(DataDriver.FingerEventListener fingerEventListener) {
        this.fingerEventListener = fingerEventListener;
    }

    public void setLostBluetoothContectedListener(DataDriver.LostBluetoothContectedListener l) {
        lostBluetoothContectedListener = l;
    }

    public void setReadDataListener(DataDriver.ReadDataListener readDataListener) {
        this.readDataListener = readDataListener;
    }

    private void msgDeviceLos(){ // 设备未连接
        exit();
    }

    // 处理通知主UI的操作
    private void initMainhandler(Context context) {
        mainHandler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Case 226 sets isSuccessOne, which readData polls on the session thread to stop
                // reading and send the next signal; codes not listed are ignored.
                switch (msg.what) {
                    case 221: // 用户手指 放入 状态改变时
                        if (fingerEventListener != null)
                            fingerEventListener.onFingerChange(fingerStat);
                        break;
                    case 224: // 丢失连接 调用接口
                        if (lostBluetoothContectedListener != null)
                            lostBluetoothContectedListener.onContected(224);
                        msgDeviceLos();
                        break;
                    case 225: // 读取失败 调用接口
                        if (lostBluetoothContectedListener != null)
                            lostBluetoothContectedListener.onContected(225);
                        msgDeviceLos();
                        break;
                    case 227: // 数据接收结束 调用接口
                        if (readDataListener != null)
                            readDataListener.successData(datas);
                        exit();
                        break;
                    case 226: // 每接收到 一组数据 就回调接口
                        successCount++;
                        isSuccessOne = true;
                        if (readDataListener != null)
                            readDataListener.readProgress(successCount);
                        break;
                }
            }
        };
    }

    /**
     * The handler is created first because BluetoothSocketHelp and DataDriver both receive it.
     */
    public BluetoothDriverOld(Context context){
        initMainhandler(context); // 用于通知方法回调主线程

        testHelp = new BluetoothSocketHelp(mainHandler);
        readBuff = new byte[buffsize];
        dataDriver = new DataDriver(mainHandler); // 数据处理类 >>> AssessedData
    }

    // 五个手指状态有更新 则发送通知
    private void setFingerStat(boolean[] fs){
        boolean isDifferent = false;
        for(int i = 0 ; i < 5 ; i++) {
            if(fingerStat[i] != fs[i]) {
                fingerStat[i] = fs[i];
                isDifferent = true;
            }
        }
        if(isDifferent)
            mainHandler.sendEmptyMessage(221);
    }

    public boolean connectionDevice(BluetoothDevice device){
        return testHelp.connectionDevice(device);
    }

    public ArrayList<AssessedData> getDatas() {
        return datas;
    }

    /**
     * Returns at once if a session is already running or the list is null or empty; resetting
     * isExit lets the driver run again after a previous exit.
     */
    public void obtainAssessedData(List<AssessItem> list){ // 重新开始接收数据时 要 重新 清空两个量
        if(isObtainAssessedData) {
            return;
        }
        if(list == null || list.size() == 0){
            return;
        }
        isObtainAssessedData = true;
        isExit = false;
        sendCount = 0;
        successCount = 0;
        tempList = new LinkedList<>();
        tempList.addAll(list); // 将测试列表填充到 tempList 之内
        datas = new ArrayList<>();
        initItemData(list);// 创建一个用于存放数据的空白集合

        Thread currt = Thread.currentThread();

        runCheckNullDataThread(); // 开启线程 检测手指放入状态
        dataDriver.openRead();
        while (tempList.size() > 0) {
            if(isExit)// 如果销毁了 退出当前方法
                break;
            writeString(tempList.get(0).signal); // 向上位机发送信号 获取数据

            // successCount equals the number of items answered so far, so the samples list matches
            // the signal just sent.
            dataDriver.setFingerSampleList(datas.get(successCount).samples); // 五个手指传递过去

            tempList.remove(0);
            sendCount++;
            isSuccessOne = false; // 标记未收到数据
            // A failed read leaves the loop without posting 227; readData has already posted 225.
            if (!readData(currt)) { // 数据接收失败
                break;
            }
            // With three items, the third 226 brings successCount to 3, which equals datas.size(),
            // so 227 is posted and the loop ends.
            if(successCount >= datas.size()){ // 数据分组已经全部处理 退出
                mainHandler.sendEmptyMessage(227);
                break;
            }
        }
        isObtainAssessedData = false;
    }

    private void initItemData(List<AssessItem> list) { // 清空用于存放信号数据的集合
        datas.clear();
        for(int i =0;i<list.size();i++){
            AssessItem assessItem = list.get(i);
            AssessedData assessedData = new AssessedData();
            assessedData.itemid = assessItem.itemid;
            assessedData.itemtype = assessItem.itemType;
            datas.add(assessedData);
            ArrayList<FingerSample> samplist = new ArrayList<FingerSample>(30);
            for(int j= 0;j<25;j++){
                samplist.add(new FingerSample());
            }
            assessedData.samples = samplist;

        }
    }

    public void writeString(String s) { // 往上位机发送信号
        byte[] bytes = ASCIIEncoding.getBytes(s);
        testHelp.write(bytes);


    }

    /**
     * Only one poller runs at a time. It stops once isExit is set and then clears the flag so a
     * later session can start another.
     */
    private void runCheckNullDataThread() {

        if(isRunCheckNullDataThread)
            return;
        new Thread(){
            @Override
            public void run() {
                while (true) {
                    if(isExit) // 销毁了
                        break;
                    try {
                        sleep(250L);
                    } catch (Exception e) {
                    }
                    // More than 250 ms without data resets every finger state to false before it
                    // is published.
                    if(System.currentTimeMillis() - dataDriver.readDataTime > 250) { // 超过 250 毫秒没有接收到数据 重置手指放入状态
                        dataDriver.initFingerState(false);
                    }
                    setFingerStat(dataDriver.getFingerState()); // 通知显示手指状态
                }
                isRunCheckNullDataThread = false;
            }
        }.start();
        isRunCheckNullDataThread = true;
    }

    /**
     * Reads block on the stream and sleep 10 ms between calls, so isSuccessOne is only noticed
     * between reads. A negative count or any exception posts 225 and returns false, while isExit
     * returns true.
     */
    private boolean readData(Thread currt){ // true 为继续接收数据 false 则为出现错误
        final InputStream is = testHelp.getInputStream();
        while (true) {
            if(isExit)// 如果销毁了 退出当前方法
                break;
            if(isSuccessOne) { // 当成功收到一包数据时 代表满足一次 应力测试
                return true;
            }
            try {
                Thread.sleep(10L);
                int readd = is.read(readBuff, 0, buffsize);
                if (readd < 0)
                    throw new IOException();
                dataDriver.onData(readBuff, readd);
            } catch (Exception e) {
                mainHandler.sendEmptyMessage(225);
                // 读取失败 退出该方法
                return false;
            }
        }
        return true;
    }

    /**
     * Sets isExit so the session loop, readData and the poller all stop at their next check;
     * clearing tempList also ends the item loop.
     */
    public void exit() {
        isExit = true;

        fingerEventListener = null;
        lostBluetoothContectedListener = null;
        readDataListener = null;

        if(testHelp != null)
            testHelp.exit();

        if(tempList!=null)
            tempList.clear();
        Log.e("app=>","Driver Exit Old");
    }

    /**
     * Clears listeners and closes the socket like exit but leaves isExit unset, so the poller
     * thread and the session loop are not told to stop.
     */
    public void disconnection(){
        fingerEventListener = null;
        lostBluetoothContectedListener = null;
        readDataListener = null;
        if(testHelp != null)
            testHelp.exit();
    }

}
