/*
 * Runs a finger assessment session over a socket link. obtainAssessedData queues the items, builds
 * one result record per item and blocks in writeSingle, which sends AT+BAT, AT+READ and the first
 * item's signal, then polls finger state every 100 ms and posts changes as message 221. Each
 * message 226 counts a stored item and sends the next signal, pointing DataDriver at the next
 * record's sample list; once the queue is empty, 227 delivers all records to the ReadDataListener
 * and calls exit. Incoming bytes flow from the DeviceChangeListener through readPack into
 * dataDriver, and connection codes become handler messages for the lost-connection listener.
 */
package com.evranix.bluetooth;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.comm.androidutil.SocketReadHelp;
import com.comm.util.BackgroundThreadUtil;
import com.evranix.data.AssessItem;
import com.evranix.data.AssessedData;
import com.evranix.data.FingerSample;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * 获取Socket数据操作类
 */
public class SocketBlueDriver {

    /**
     * 退出线程的同步锁
     */
    static final Object syncObj = new Object();

    DataDriver dataDriver = null;

    private final BLEServerHelp.DeviceChangeListener deviceChangeListener;

    DeviceDriverNew.ReadPack readPack;

    /**
     * Socket读写工具类
     */
    private SocketReadHelp socketReadHelp = null;

    private Handler mainHandler = null;

    /**
     * 项目评估要监听的手指条件
     */
    private DataDriver.FingerEventListener fingerEventListener = null;

    /**
     * 连接状态监听
     */
    private DataDriver.LostBluetoothContectedListener lostBluetoothContectedListener = null;

    /**
     * 监听读取数据情况
     */
    private DataDriver.ReadDataListener readDataListener = null;

    /**
     * Frame buffer for sendCMD; commands go out in frames of at most 20 bytes.
     */
    byte[] dataTemp = new byte[20];

    /**
     * 记录当前的五根手指状态
     */
    private final boolean[] fingerStat = new boolean[5];

    /**
     * 项目评估列表
     */
    private final LinkedList<AssessItem> tempList;
    /**
     * 评估的数据列表
     */
    private final ArrayList<AssessedData> datas;

    /**
     * 当前要评估的项目编号
     */
    private int sendCount = 0;

    /**
     * 保存成功的项目个数
     */
    private int successCount = 0;

    /**
     * 上一个信号
     */
    private String saveSign = null;


    /**
     * 是否退出BLE接收数据驱动
     */
    private volatile boolean isExit = false;

    /**
     * 评估是否已经结束
     */
    private volatile boolean isEnd = false;

    public boolean isFirstConnect = true;

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public SocketBlueDriver(Context context) {
        // Must run before DataDriver is built, since DataDriver receives mainHandler and would
        // otherwise get null.
        initMainhandler(context);
        tempList = new LinkedList<>();
        datas = new ArrayList<>();
        dataDriver = new DataDriver(mainHandler);
        // Bytes from the link enter through deviceChangeListener.onReadData, go to readPack.read,
        // and reach dataDriver through this onData.
        readPack = new DeviceDriverNew.ReadPack() {
            @Override
            public void onData(byte[] data, int len) {
                dataDriver.onData(data, len);
            }
        };
        deviceChangeListener = new BLEServerHelp.DeviceChangeListener() {
            @Override
            public void onConnect(int code) {
                // Codes 1 and 2 both become message 224, 0 becomes 220 and 3 becomes 228; these
                // numbers all fall to the handler's default case and reach the lost-connection
                // listener, while any other code is passed through unchanged.
                if (code == 1) {
                    mainHandler.sendEmptyMessage(224);
                } else if (code == 0) {
                    mainHandler.sendEmptyMessage(220);
                } else if (code == 2) {
                    mainHandler.sendEmptyMessage(224);
                } else if (code == 3) {
                    mainHandler.sendEmptyMessage(228);
                } else {
                    mainHandler.sendEmptyMessage(code);
                }
            }

            @Override
            public void onReadData(byte[] data) {
                readPack.read(data);
            }

            @Override
            public void onWriteData(byte[] data) {
                super.onWriteData(data);
            }
        };
        readPack.deviceChangeListener = deviceChangeListener;
    }

    /**
     * 初始化主线程
     *
     * @param context 上下文
     */
    private void initMainhandler(Context context) {
        mainHandler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 221:
                        if (fingerEventListener != null) {
                            fingerEventListener.onFingerChange(fingerStat);
                        }
                        break;
                    case 226:
                        if (readDataListener != null) {
                            // successCount advances only while a ReadDataListener is set, and
                            // sendAssessItem indexes datas with it, so the listener must be set
                            // for each item to fill its own record.
                            successCount++;
                            readDataListener.readProgress(successCount);
                        }
                        sendAssessItem();
                        break;
                    case 227:
                        /*评估已经全部怕结束*/
                        /*监听回调*/
                        if (readDataListener != null) {
                            readDataListener.successData(datas);
                        }
                        // exit also sets isEnd and isExit, which ends the polling loop in
                        // writeSingle.
                        exit();
                        break;
                    default:
                        if (lostBluetoothContectedListener != null) {
                            lostBluetoothContectedListener.onContected(msg.what);
                        }
                        break;
                }
            }
        };
    }

    /**
     * 初始化评估的数据集合
     *
     * @param assessItems 评估的项目列表集合
     */
    private void initItemData(List<AssessItem> assessItems) {
        // Records are built in item order, so index n in datas matches the n-th signal sent; each
        // gets 25 empty samples for DataDriver to fill.
        datas.clear();
        /*评估数据*/
        for (int i = 0; i < assessItems.size(); i++) {
            AssessItem assessItem = assessItems.get(i);
            AssessedData data = new AssessedData();
            data.itemid = assessItem.itemid;
            data.itemtype = assessItem.itemType;
            datas.add(data);

            ArrayList<FingerSample> samples = new ArrayList<>(30);

            for (int j = 0; j < 25; j++) {
                samples.add(new FingerSample());
            }
            data.samples = samples;
        }
    }

    /**
     * 循环发送一个个的评估项目
     */
    private synchronized void sendAssessItem() {
        // Synchronized because it is called from the session thread for the first item and from
        // the main thread on each message 226.
        if (tempList.isEmpty()) {
            /*所有项目都评估完成*/
            mainHandler.sendEmptyMessage(227);
        } else {
            /*要评估的项目*/
            saveSign = tempList.get(0).signal;
            // The write runs on a background thread so the main-thread handler calling this is not
            // blocked; saveSign is read inside the lambda when it runs, not when it is queued.
            BackgroundThreadUtil.execute(() -> writeSignal(saveSign));
            /*移除该项目*/
            tempList.remove(0);
            /*通知数据驱动对象要存入的位置*/
            dataDriver.setFingerSampleList(datas.get(successCount).samples);
            sendCount++;
        }
    }

    /**
     * 发送一个命令
     *
     * @param cmd 命令字节数组
     * @return TRUE 发送成功 FALSE 发送失败
     */
    private boolean sendCMD(byte[] cmd) {
        // A command of 21 to 40 bytes goes out as two frames with a 20 ms gap, e.g. 27 bytes as 20
        // then 7; a tail over 20 bytes does not fit dataTemp and arraycopy throws. Only the second
        // frame's result is returned.
        if (cmd.length > 20) {
            System.arraycopy(cmd, 0, dataTemp, 0, 20);
            write(dataTemp);
            // The second frame reuses the 20-byte buffer and is cut to the length of the tail.
            System.arraycopy(cmd, 20, dataTemp, 0, cmd.length - 20);
            try {
                Thread.sleep(20);
            } catch (Exception e) {

            }
            return write(Arrays.copyOf(dataTemp, cmd.length - 20));
        }
        return write(cmd);
    }

    /**
     * state must hold at least five entries; only changed fingers are copied, and one 221 message
     * is posted per set of changes, with the listener receiving the live fingerStat array.
     */
    private void setFingerStat(boolean[] state) {
        boolean isSend = false;
        for (int i = 0; i < 5; i++) {
            if (fingerStat[i] != state[i]) {
                fingerStat[i] = state[i];
                isSend = true;
            }
        }

        if (isSend) {
            mainHandler.sendEmptyMessage(221);
        }
    }

    private void sleep(long time) {
        try {
            Thread.sleep(time);
        } catch (Exception e) {
        }
    }

    /**
     * Same as writeSignal but waits 200 ms first.
     */
    private boolean writeCMD(String signal) {
        sleep(200);
        byte[] cmd = ASCIIEncoding.getWrite("", signal);
        return sendCMD(cmd);
    }

    /**
     * 计次使用命令
     */
    private boolean writeSignal(String signal) {
        byte[] cmd = ASCIIEncoding.getWrite("", signal);
        return sendCMD(cmd);
    }

    /**
     * Polled by writeSingle, where 1 ends the battery wait early and 2 aborts the session; this
     * class only reads it.
     */
    public int batState = 0;

    /**
     * 单次开始
     */
    private void writeSingle() {
        // Blocks the calling thread for the whole session; it must run off the main thread, since
        // progress depends on messages 226 and 227 handled there.
        sleep(200);
        /* 先判断电量 再读取数据 */
        writeCMD("AT+BAT");

        // Waits up to about 500 ms, five 100 ms sleeps, for batState to become 1; only 2 aborts,
        // so if it stays 0 the reading still proceeds.
        for (int i = 0; i < 5; i++) {
            if (batState != 1) {
                sleep(100);
            } else {
                break;
            }
        }

        if (batState == 2) {
            return;
        }

        //发送读取信号
        sleep(200);
        writeCMD("AT+READ");
        sleep(250);
        //写入第一个项目
        sendAssessItem();

        while (!isExit && !isEnd) {
            sleep(100);
            long currentTime = System.currentTimeMillis();
            // If no data has arrived for 500 ms, all finger states are reset to false before being
            // published.
            if (currentTime - dataDriver.readDataTime >= 500) {
                dataDriver.initFingerState(false);
            }
            setFingerStat(dataDriver.getFingerState());
        }

        // A session ended by exit skips the closing commands, because exit sends its own AT+END.
        if (isExit) {
            return;
        }

        sleep(250);
        writeSignal("AT+CLEAR");
        sleep(500);
        writeSignal("AT+END");
        sleep(250);
    }

    /**
     * 连接蓝牙
     *
     * @param device   BLE写数据
     * @param password 密码
     * @return 返回结果
     */
    public boolean connectDevice(String device, String password) {
        // The frame is three fixed header bytes followed by the device string in the platform
        // default charset, e.g. "AB" gives 26, 42, 17, 'A', 'B'; socketReadHelp must be set first.
        byte[] devs = device.getBytes();
        byte[] data = new byte[devs.length + 3];
        data[0] = 26;
        data[1] = 42;
        data[2] = 17;
        System.arraycopy(devs, 0, data, 3, devs.length);
        return socketReadHelp.sendMsg(data);
    }

    /**
     * 停止评估
     */
    public void discon() {
        writeSignal("AT+END");
        disconnect();
    }

    /**
     * 退出连接
     */
    public void disconnect() {
        socketReadHelp.sendMsg(BleSocketCMD.data_dev_discon);
    }


    /**
     * 退出命令
     */
    public void exit() {
        // Flags are set first so the polling loop in writeSingle stops at its next check.
        isEnd = true;
        isExit = true;

        // The closing commands run on their own thread so exit can be called from the main-thread
        // handler; syncObj is static, so these threads run one at a time across all instances.
        new Thread(() -> {
            synchronized (syncObj) {
                writeSignal("AT+END");
                sleep(200);
                if (socketReadHelp != null) {
                    socketReadHelp.sendMsg(BleSocketCMD.data_exit);
                }
            }
        }).start();

        fingerEventListener = null;
        lostBluetoothContectedListener = null;
        readDataListener = null;
        if (tempList != null) {
            tempList.clear();
        }

        Log.e("app=>", "Socket Driver Exit New");
    }

    /**
     * 获取电池值
     *
     * @return 返回电池值
     */
    public int getBatValue() {
        return readPack.powerValue;
    }

    public BLEServerHelp.DeviceChangeListener getDeviceChangeListener() {
        return deviceChangeListener;
    }

    /**
     * 获取主线程
     *
     * @return 返回主线程
     */
    public Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * 评估是否结束
     *
     * @return TRUE 评估已结束 FALSE 评估没结束
     */
    public boolean isEnd() {
        return isEnd;
    }

    /**
     * 执行评估动作
     *
     * @param assessItems 评估动作
     */
    public void obtainAssessedData(List<AssessItem> assessItems) {
        // clearFingList runs even when the call then returns early for a null or empty list.
        DataDriver.clearFingList();

        if (assessItems == null || assessItems.size() == 0) {
            return;
        }

        // Flags and counters are reset so a driver can run another session after an earlier exit,
        // but the listeners exit cleared must be set again; the items are copied into the queue,
        // so later changes to the caller's list do not affect it.
        isEnd = false;
        isExit = false;
        sendCount = 0;
        successCount = 0;
        tempList.clear();
        tempList.addAll(assessItems);
        initItemData(assessItems);
        // Waits about one second before AT+CLEAR, then opens reading and runs the session on this
        // thread.
        sleep(1000);
        writeCMD("AT+CLEAR");
        dataDriver.openRead();
        writeSingle();
    }

    public void sendClear() {
        writeCMD("AT+CLEAR");
        sleep(250);
    }

    public void sendEnd() {
        writeCMD("AT+END");
        sleep(250);
    }

    public void sendRead() {
        writeCMD("AT+READ");
        sleep(250);
    }

    public void setFingerEventListener(DataDriver.FingerEventListener fingerEventListener) {
        this.fingerEventListener = fingerEventListener;
    }


    /*
     * 可以设置监听重新连接
     *
     * @param lostBluetoothContectedListener 监听重新连接蓝牙
     */
    public void setLostBluetoothContectedListener(DataDriver.LostBluetoothContectedListener lostBluetoothContectedListener) {
        this.lostBluetoothContectedListener = lostBluetoothContectedListener;
    }

    /**
     * 设置读取监听
     *
     * @param readDataListener 读取监听
     */
    public void setReadDataListener(DataDriver.ReadDataListener readDataListener) {
        this.readDataListener = readDataListener;
    }

    /**
     * 设置Socket读写工具
     *
     * @param socketReadHelp Socket读写工具
     */
    public void setSocketReadHelp(SocketReadHelp socketReadHelp) {
        this.socketReadHelp = socketReadHelp;
    }

    /**
     * Sends the bytes as one message without framing; the 20-byte split is added by sendCMD.
     */
    public boolean write(byte[] cmd) {
        return socketReadHelp.sendMsg(cmd);
    }

}
