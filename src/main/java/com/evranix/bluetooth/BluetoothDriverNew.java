/*
 * Runs a measuring session over BLE through BluetoothLeUtil. AT text commands go out through
 * sendCMD, and incoming notifications pass through the nested ReadPack parser into DataDriver,
 * which fills the AssessedData list. obtainAssessedData blocks its calling thread while it clears
 * the device, queries the battery, starts reading and sends the first item's signal. Each 226
 * message on the main handler then calls sendAssessItem for the next item until tempList is empty
 * and isEnd is set. Meanwhile the polling loop in writeSingle refreshes finger state, and it
 * finally posts 227 so the handler delivers the data and calls exit. ReadPack also routes
 * firmware-update replies to UpdateUtil and reports battery and charging status back through the
 * same listener.
 */
package com.evranix.bluetooth;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.comm.androidutil.LogUtil;
import com.comm.util.BackgroundThreadUtil;
import com.evranix.data.AssessItem;
import com.evranix.data.AssessedData;
import com.evranix.data.FingerSample;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class BluetoothDriverNew {

    private DataDriver.FingerEventListener fingerEventListener;
    private DataDriver.LostBluetoothContectedListener lostBluetoothContectedListener;
    private DataDriver.ReadDataListener readDataListener;
    public boolean sendOb = true;
    /**
     * Only read in this class, in writeSingle after AT+BAT: a value of 1 ends the battery wait
     * early and a value of 2 skips measuring entirely; it is public and not assigned here.
     */
    public int batState = 0;

    BLEServerHelp.DeviceChangeListener deviceChangeListener;
    ReadPack readPack;
    DataDriver dataDriver; // 数据处理类

    /**
     * Scratch buffer reused by sendCMD for each split command, so its contents only hold the most
     * recent packet.
     */
    byte[] dataTemp = new byte[20]; // 发送缓存 20个byte 超过长度的数据分包发送

    private BluetoothLeUtil bluetoothLeUtil;
    private Handler mainHandler;
    private LinkedList<AssessItem> tempList; // 临时的 测试列表 每发送一条指令 则会从 tempList 中移除一个
    private ArrayList<AssessedData> datas; // 临时的 数据列表
    /**
     * The handler passes this same array to onFingerChange, so the listener sees the live array
     * rather than a snapshot.
     */
    private boolean[] fingerStat = new boolean[]{false, false, false, false, false}; // 五个手指的 放入状态
    private int sendCount = 0; // 发送了多少条 指令
    private int successCount = 0; // 接收了多少条 指令
    private UpdateUtil updateUtil;
    /**
     * Holds the signal most recently sent by sendAssessItem.
     */
    private String saveSign = null;
    /**
     * The handler is built first because DataDriver and both anonymous callbacks post to it;
     * readPack forwards parsed payloads to dataDriver, and deviceChangeListener turns connection
     * states into handler codes and hands raw notifications to readPack.
     */
    public BluetoothDriverNew(Context context) {
        initMainhandler(context); // 用于通知方法回调主线程
        tempList = new LinkedList<>();
        datas = new ArrayList<>();
        bluetoothLeUtil = BluetoothLeUtil.getBluetoothLeUtil(context); // BLE 工具类
        dataDriver = new DataDriver(mainHandler);// 数据处理类 >>> AssessedData

        readPack = new ReadPack() {
            @Override
            public void onData(byte[] data, int len) { // 将 BLE 拿到的数据转给 DataDriver 去处理
                dataDriver.onData(data, len);
            }
        };

        deviceChangeListener = new BLEServerHelp.DeviceChangeListener() {

            @Override
            public void onConnect(int state) {
                // States 1 and 2, and a failed GATT service setup after state 0, all post 224; a
                // successful setup posts 220 and state 3 posts 228. Any other state, such as 240,
                // 231 or 232 raised by ReadPack, is posted unchanged and so reaches the handler's
                // default branch.
                if (state == 1) {
                    mainHandler.sendEmptyMessage(224);
                } else if (state == 0) {
                    if (bluetoothLeUtil.ininGattService()) {
                        mainHandler.sendEmptyMessage(220);
                    } else {
                        mainHandler.sendEmptyMessage(224);
                    }
                } else if (state == 2) {
                    mainHandler.sendEmptyMessage(224);
                } else if (state == 3) {
                    mainHandler.sendEmptyMessage(228);
                } else {
                    mainHandler.sendEmptyMessage(state);
                }
            }

            @Override
            public void onReadData(byte[] buff) { // 读取到的数据流
                readPack.read(buff);
            }

            @Override
            public void onWriteData(byte[] data) {
                super.onWriteData(data);
            }
        };

        // Set after both objects exist so ReadPack can report battery and charging status through
        // the same state-to-message mapping above.
        readPack.deviceChangeListener = deviceChangeListener;
    }

    /**
     * Stays -1 until a BAT= reply is parsed, and becomes 6 when that reply's number cannot be
     * parsed.
     */
    public int getBatValue(){
        return  readPack.powerValue;
    }

    public void setFingerEventListener(DataDriver.FingerEventListener l) {
        fingerEventListener = l;
    }

    public void setLostBluetoothContectedListener(DataDriver.LostBluetoothContectedListener l) {
        lostBluetoothContectedListener = l;
    }

    public void setReadDataListener(DataDriver.ReadDataListener l) {
        readDataListener = l;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    // 处理通知主UI的操作
    private void initMainhandler(Context context) {
        mainHandler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Case 226 increments successCount before sendAssessItem, which indexes datas with
                // it; after the first reply successCount is 1, so the second item's samples list
                // is handed to DataDriver together with the second signal.
                switch (msg.what) {
                    case 221: // 用户手指 放入 状态改变时
                        if (fingerEventListener != null)
                            fingerEventListener.onFingerChange(fingerStat);
                        break;
                    case 227: // 数据接收结束 调用接口
                        if (readDataListener != null)
                            readDataListener.successData(datas);
                        // exit runs after successData, so the listener gets the list before all
                        // listeners are cleared.
                        exit();
                        break;
                    case 226: // 每接收到 一组数据 就回调接口
                        successCount++;
                        if (readDataListener != null) {
                            readDataListener.readProgress(successCount);
                        }
                        sendAssessItem();
                        break;
                    // Every other code, including 220, 224, 228, 231, 232 and 240, is reported to
                    // lostBluetoothContectedListener.
                    default:
                        if (lostBluetoothContectedListener != null)
                            lostBluetoothContectedListener.onContected(msg.what);
                        break;
                }
            }
        };
    }

    // 五个手指状态有更新 则发送通知
    private void setFingerStat(boolean[] fs) {
        // Copies only the changed entries and posts 221 only when at least one of the five
        // differs, so the 100 ms polling loop does not post a message on every pass; fs must have
        // at least five entries.
        boolean isDifferent = false;
        for (int i = 0; i < 5; i++) {
            if (fingerStat[i] != fs[i]) {
                fingerStat[i] = fs[i];
                isDifferent = true;
            }
        }
        if (isDifferent)
            mainHandler.sendEmptyMessage(221);
    }

    public BluetoothLeUtil getBluetoothLeUtil() {
        return bluetoothLeUtil;
    }

    public void checkVersionUpdate(Context context, File file) {
        // An existing UpdateUtil is reused, so the file argument only takes effect on the first
        // call; later files go through setUpdateFile.
        if (updateUtil == null)
            updateUtil = new UpdateUtil(file, bluetoothLeUtil);
        readPack.setUpdateUtil(updateUtil);
        // Runs on a new thread because writeCMD sleeps 200 ms; ReadPack.exeUpdateByte stores the
        // reply in verStr.
        new Thread(new Runnable() {
            @Override
            public void run() {
                writeCMD("AT+VERSIONS");
            }
        }).start();
    }

    public void checkVersionUpdate(Context context) {
        if (updateUtil == null)
            updateUtil = new UpdateUtil(bluetoothLeUtil);
        readPack.setUpdateUtil(updateUtil);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Adds 500 ms on top of the 200 ms wait inside writeCMD.
                BackgroundThreadUtil.sleep(500L);
                writeCMD("AT+VERSIONS");
            }
        }).start();
    }

    public void setUpdateFile(File newFile) {
        if (updateUtil != null)
            updateUtil.setUpdateFile(newFile);
    }

    /**
     * Does nothing unless a checkVersionUpdate call has created UpdateUtil; updateIml is stored on
     * readPack so exeUpdateByte can report a finished transfer.
     */
    public void versionUpdate(UpdateUtil.UpdateIml updateIml) {
        if (updateUtil == null)
            return;
        readPack.updateIml = updateIml;
        // 正式开始升级
        updateUtil.sendFile();
    }

    /**
     * Clearing verStr makes getVerString return an empty string until a version reply arrives on
     * the new link; the listener is set before connect so the first state change is caught.
     */
    public boolean connectDevice(String mac) {
        if(readPack != null)
            readPack.verStr = null;
        if (bluetoothLeUtil != null) {
            bluetoothLeUtil.setDeviceChangeListener(deviceChangeListener);
            boolean isSuccess = bluetoothLeUtil.connect(mac, BluetoothLeUtil.serveruuid, BluetoothLeUtil.writeuuid, BluetoothLeUtil.noticeuuid);
            return isSuccess;
        }
        return false;
    }

    private void scan(BluetoothLeUtil.OnScanResult res) {
        bluetoothLeUtil.scanLeDevice(true, res);
    }

    public void discon() {
        // AT+END is written while the link is still up, before disconnecting.
        writeSignal("AT+END");
        if (bluetoothLeUtil != null)
            bluetoothLeUtil.disconnect();
    }

    /**
     * Blocks the calling thread for the whole session: over a second of fixed sleeps before
     * measuring, then the polling loop until isEnd or isExit. A null or empty list returns at once
     * without touching the previous data.
     */
    public void obtainAssessedData(List<AssessItem> list) { // 重新开始接收数据时 要 重新 清空两个量
        if (list == null || list.size() == 0) {
            return;
        }
        isEnd = false;
        sendCount = 0;
        successCount = 0;

        tempList.clear();
        tempList.addAll(list);

        // Builds one AssessedData per item in list order, each with 25 empty FingerSample slots
        // for DataDriver to fill.
        initItemData(list);// 创建一个用于存放数据的空白集合

        sleep(1000L);
        writeCMD("AT+CLEAR"); // 停止测量 并重置盒体内存
        // Reading is opened before the first signal so the first reply is not dropped.
        dataDriver.openRead();
        writeSingle(); // 靠 sendAssessItem() 向后流转
    }

    private void initItemData(List<AssessItem> list) { // 清空用于存放信号数据的集合
        datas.clear();
        for (int i = 0; i < list.size(); i++) {
            AssessItem assessItem = list.get(i);
            AssessedData assessedData = new AssessedData();
            assessedData.itemid = assessItem.itemid;
            assessedData.itemtype = assessItem.itemType;
            datas.add(assessedData);
            ArrayList<FingerSample> samplist = new ArrayList<FingerSample>(30);
            for (int j = 0; j < 25; j++) {
                samplist.add(new FingerSample());
            }
            assessedData.samples = samplist;

        }
    }

    private void writeSingle() {
        sleep(200L);
        writeCMD("AT+BAT"); // 发送指令 查看电池状态
        // Waits up to 5 × 100 ms for batState to become 1; if it is 2 afterwards, nothing is
        // measured and 227 is never posted from here.
        for (int i = 0; i < 5; i++) {
            if (batState == 1)
                break;
            sleep(100L);
        }
        if(batState != 2) {
            sleep(200L);
            writeCMD("AT+READ"); // 开启测量
            sleep(250L);
            sendAssessItem(); // 向下一个item传递指令
            // Polls every 100 ms; if the last data arrived at t and the check runs at t + 520 ms,
            // all finger states are reset to false before being published.
            while (!isExit && !isEnd) {
                sleep(100L); // 500 毫秒无数据返回 重置手指放入状态
                if (System.currentTimeMillis() - dataDriver.readDataTime >= 500L) {
                    dataDriver.initFingerState(false);
                }
                setFingerStat(dataDriver.getFingerState()); // 通知显示手指状态
            }
            // The clear-and-end sequence is only sent when the session ended normally, before the
            // handler is told to finish; exit() sends its own AT+END.
            if (!isExit) {
                sleep(250L);
                writeSignal("AT+CLEAR");
                sleep(500L);
                writeSignal("AT+END"); // 结束停止
                sleep(250L);
                mainHandler.sendEmptyMessage(227); // 通知结束数据接收
            }
        }
    }

    public boolean isEnd(){
        return  isEnd;
    }

    /**
     * Written by sendAssessItem, on either the caller's or the main thread, and read by the
     * polling loop, hence volatile.
     */
    private volatile boolean isEnd = false;

    /**
     * Synchronized because writeSingle calls it once on the caller's thread and the handler calls
     * it on the main thread for every 226. The head item is read, sent and only then removed; the
     * empty check sets isEnd rather than sending anything.
     */
    private synchronized void sendAssessItem() {
    // 向下一个item传递指令
        if (tempList.size() <= 0) {
            // Marks the session as ended normally; writeSingle then sends the clear/end sequence
            // and tells the handler to finish.
            isEnd = true;
            return;
        }
        saveSign = tempList.get(0).signal;
        writeSignal(saveSign); // 向上位机发送指令 获取数据
        tempList.remove(0);
        dataDriver.setFingerSampleList(datas.get(successCount).samples); // 五个手指传递过去
        sendCount++;
    }

    private boolean writeSignal(String sign) { // 往上位机发送信号
        // writeSignal sends at once, while writeCMD below waits 200 ms first.
        byte[] bytes = ASCIIEncoding.getWrite("", sign);
        return sendCMD(bytes);
    }

    private boolean writeCMD(String sign) { // 等待 200 毫秒后 往上位机发送信号
        sleep(200L);
        byte[] bytes = ASCIIEncoding.getWrite("", sign);
        return sendCMD(bytes);
    }

    private void msgDeviceLos() { // 设备未连接
    }

    /**
     * Interruptions are swallowed, so callers keep looping after an interrupt.
     */
    private void sleep(long t) {
        try {
            Thread.sleep(t);
        } catch (Exception e) {
        }
    }

    // 发送指令 若信号长度超过 20 分解成两个包
    private boolean sendCMD(byte[] cmd) {
        // A 26-byte command is written as the first 20 bytes, then after a 20 ms pause as a 6-byte
        // packet copied out of dataTemp; commands of 20 bytes or fewer go out as one write.
        if(bluetoothLeUtil == null)
            return false;
        if (cmd.length > 20) {
            System.arraycopy(cmd, 0, dataTemp, 0, 20);
            bluetoothLeUtil.write(dataTemp);
            System.arraycopy(cmd, 20, dataTemp, 0, cmd.length - 20);
            try {
                Thread.sleep(20);
            } catch (Exception e) {
            }
            return bluetoothLeUtil.write(Arrays.copyOf(dataTemp, cmd.length - 20));
        } else {
            return bluetoothLeUtil.write(cmd);
        }
    }

    public void reRead() {
        // Runs on a background thread because writeCMD sleeps before writing.
        BackgroundThreadUtil.execute(() -> {
            writeCMD("AT+READ"); // 开启测量
        });
    }

    public void sendPause() {
        BackgroundThreadUtil.execute(() -> {
            writeCMD("AT+END"); // 停止测量
        });
    }

    public String getVerString() {
        // Returns an empty string, never null, when no version has been read.
        if (readPack != null && readPack.verStr != null)
            return readPack.verStr;
        return "";
    }

    public int getVerUpdatePro() {
        if (updateUtil != null)
            return updateUtil.getPro();
        return 0;
    }

    /**
     * Parses raw notification arrays: a two-byte OK reply is dropped, arrays whose first two bytes
     * match the shared packet head are dispatched on their third byte, and anything else goes
     * straight to onData.
     */
    public abstract static class ReadPack {

        private static final boolean isTest = true;
        private static final byte[] OK = ASCIIEncoding.getBytes("OK");
        private static final byte[] deviceHead = ASCIIEncoding.hexStringToBytes("01FC43");
        private static final byte[] packHead = ASCIIEncoding.hexStringToBytes("01FC41");
        private static final byte[] updateHead = ASCIIEncoding.hexStringToBytes("01FC40");


        /**
         * Data-packet payloads are copied here after the 4-byte header and handed to onData; the
         * next packet overwrites it, so the receiver must consume it within the call.
         */
        public final byte[] cache = new byte[512];
        private int headLen = 4;
        private UpdateUtil updateUtil;
        private BLEServerHelp.DeviceChangeListener deviceChangeListener;
        private UpdateUtil.UpdateIml updateIml;
        private boolean isInPowerPlug = false; // 是否在充电
        public int powerValue = -1;
        private int dataLen = 0;
        public String verStr = "";

        public void setUpdateUtil(UpdateUtil updateUtil) {
            this.updateUtil = updateUtil;
        }

        public abstract void onData(byte[] data, int len); // 数据回调

        public void read(byte[] in) {
            System.out.println(ASCIIEncoding.bytesToHexString(in));
            if (in.length == 2 && OK[0] == in[0] && OK[1] == in[1]) { // 回复的是 OK
                return;
            }

            // The length check guarantees at least one byte past the header before any index is
            // read; a 24-byte data packet yields 20 payload bytes at cache[0..19].
            if (in.length > headLen && in[0] == packHead[0] && in[1] == packHead[1]) { // 判断数据包头
                if (in[2] == packHead[2]) {
                    dataLen = in.length - headLen; // 实际数据长度
                    System.arraycopy(in, headLen, cache, 0, dataLen);

                    onData(cache, dataLen); // 数据有效 发送数据
                } else if (in[2] == updateHead[2]) { // 判断 盒版 升级指令
                    exeUpdateByte(in);
                } else if (in[2] == deviceHead[2]) { // 设备状态
                    // 电量 BAT=xxx 以及充电状态
                    String instr = new String(in).substring(4);
                    if (instr.startsWith("BAT=")) {
                        try {
                            powerValue = Integer.parseInt(instr.substring(4));
                        } catch (Exception e) {
                            powerValue = 6;
                        }
                        deviceChangeListener.onConnect(240);
                    } else if (instr.equalsIgnoreCase("CHARGEND")) {
                        deviceChangeListener.onConnect(232);
                        isInPowerPlug = false;
                    } else if (instr.equalsIgnoreCase("CHARGING")) {
                        deviceChangeListener.onConnect(231);
                        isInPowerPlug = true;
                    }
                }
                // Every array with the packet head ends here, including ones whose third byte
                // matches none of the three kinds.
                return;
            }
            // 其余数据直接转交处理
            onData(in, in.length);
        }

        private void exeUpdateByte(byte[] in) {
            // in[3] is used as the payload length; the payload bytes are converted to hex and back
            // before becoming the version string.
            String verspl = ASCIIEncoding.bytesToHexString(in, 4, in[3]);
            // The length test comes first, so any reply with more than 8 payload bytes is taken as
            // a version even if a later predicate would match. The other branches dereference
            // updateUtil, so setUpdateUtil must have run before update replies arrive.
            if (in[3] > 8) {
                // 多于 8个字节 判断为 版本号
                verStr = new String(ASCIIEncoding.hexStringToBytes(verspl));
                LogUtil.printLogE("ver:", verStr);
            } else if (BluetoothDriverCMD.isReqAPROM(in)) {
                updateUtil.getNewVersionStr();
            } else if (BluetoothDriverCMD.isReqLDROM(in)) { // 发送升级文件信息
                updateUtil.sendFileInfo();
            } else if (BluetoothDriverCMD.isReqFileInfo(in)) { // 盒体接收到 文件 预读信息
                updateUtil.sendFileInfoSuccess();
            } else if (BluetoothDriverCMD.isReqFilePack(in)) { // 盒体请求 文件数据包
                updateUtil.sendPackageData();
            } else if (BluetoothDriverCMD.isReqFilePackData(in)) { // 数据包接收确认
                if (BluetoothDriverCMD.isReqFilePackDataOk(in))
                    updateUtil.sendFileDataSuccess(false);
                else
                    updateUtil.sendFilePageInfoError();
            } else if (BluetoothDriverCMD.isReqFileEnd(in)) {
                if (BluetoothDriverCMD.isReqFileEndOK(in)) {
                    updateUtil.sendFileSuccess();
                    if (updateIml != null)
                        updateIml.onSuccess();
                } else
                    updateUtil.sendFileError();
            } else if (BluetoothDriverCMD.isReqError(in)) {
                if (BluetoothDriverCMD.isReqPackError(in)) {
                    int len = BluetoothDriverCMD.getLastOkPackIndex(in);
                    updateUtil.sendFilePageInfoError(len);
                } else
                    updateUtil.sendFileError();
            } else {
                BluetoothDriverCMD.isReqPrint(in);
            }
        }

    }

    public void exit() {
        // Setting isExit also ends the writeSingle polling loop, which then skips its own clear
        // and end commands.
        isExit = true;
        // After a normal finish, from the 227 handler case, the BLE link is released at once. A
        // manual stop first sends AT+END on a new thread and waits 200 ms, so the release happens
        // later on that thread.
        if (isEnd) { // 正常退出
            if (bluetoothLeUtil != null) {
                bluetoothLeUtil.setDeviceChangeListener(null);
                bluetoothLeUtil.exit();
                bluetoothLeUtil = null;
            }
        } else { // 手动停止
            new Thread(() -> {
                writeSignal("AT+END");
                sleep(200L);
                if (bluetoothLeUtil != null) {
                    bluetoothLeUtil.setDeviceChangeListener(null);
                    bluetoothLeUtil.exit();
                    bluetoothLeUtil = null;
                }
            }).start();
        }
        // Listeners are cleared immediately, so handler messages still queued find no one to
        // notify; bluetoothLeUtil becomes null, after which connectDevice and sendCMD return
        // false.
        fingerEventListener = null;
        lostBluetoothContectedListener = null;
        readDataListener = null;
        if (tempList != null)
            tempList.clear();
        Log.e("app=>", "Driver Exit New");
    }

    /**
     * Read by the polling loop on the session thread, hence volatile.
     */
    private volatile boolean isExit = false;
}
