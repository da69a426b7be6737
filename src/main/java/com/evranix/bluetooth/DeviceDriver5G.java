/*
 * Drives one device over a Device5GSocket link that carries framed packets: byte 0 must be
 * s5G_ver, byte 2 is the command, bytes 3..6 are a big-endian payload length, and the JSON payload
 * starts at offset 7. A caller opens the socket with connectionServer, then calls
 * connectionDevice, which sends a bind request; a good bind reply triggers a device-info request
 * guarded by a five-second timeout. obtainAssessedData then prepares the result lists, starts a
 * watchdog thread for heartbeats and finger-state expiry, and loops over readData, which parses
 * replies and feeds finger packets to DataDriver. Events are posted to a main-looper Handler that
 * calls the registered listeners. The static isExit flag stops every loop, and exit also drops the
 * listeners and closes the link.
 */
package com.evranix.bluetooth;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.GsonUtil;
import com.evranix.data.AssessItem;
import com.evranix.data.AssessedData;
import com.evranix.data.FingerSample;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

//5G设备读数据
public class DeviceDriver5G {
    /**
     * Private message code for text updates; it is chosen far from the small codes below so it
     * never collides with device or link codes in the handler switch.
     */
    private static final int msg_change = 91011;
    public static final int msg_device_check_fail = 100;
    public static final int msg_device_ok = 101;
    public static final int msg_device_end = 102;
    public static final int msg_device_update_start = 103;
    public static final int msg_device_msg = 105;
    public static final int msg_device_no_update = 106;
    public static final int msg_device_error = 107;
    public static final int msg_device_update_pro = 104;

    /**
     * Receives status text: textChange on the main thread through the handler, serverChange
     * directly on the calling thread.
     */
    public interface TextChange {
        void change(String text);

    }
    public interface ConnectIml {
         void fail();
         void success();
    }
    /**
     * Created in the constructor with mainHandler, so it can post messages into the same switch;
     * succDataCount, readDataTime and the finger state are read from it.
     */
    DataDriver dataDriver;
    private String deviceName;
    private DataDriver.ReadDataListener readDataListener;
    private DataDriver.LostBluetoothContectedListener lostBluetoothContectedListener;

    /**
     * One entry per requested AssessItem, rebuilt by obtainAssessedData; reading is done once
     * dataDriver.succDataCount reaches its size.
     */
    private ArrayList<AssessedData> datas;
    /**
     * Guards the 227 path so successData is delivered at most once per obtainAssessedData call.
     */
    private boolean runSuccess = false;
    /**
     * Static, so one exit() stops the read loop and the watchdog of every instance, and
     * obtainAssessedData clears it for all of them.
     */
    public static volatile boolean isExit = false;

    private DataDriver.FingerEventListener fingerEventListener;
    /**
     * Current on/off state of five fingers; setFingerStat updates it in place, and the same array
     * is handed to the listener.
     */
    private final boolean fingerStat[] = {false, false, false, false, false};
    public final Object syncObject = new Object();

    private DeviceInfoMode infoMode;
    private ProgressMode progressMode;
    /**
     * Static text of the last failure, set just before msg_device_check_fail is posted so the
     * receiver can show it.
     */
    public static String lastErrorMsg;
    private Handler mainHandler;

    private boolean closeServer = false;
    public boolean isFirstConnect = true;


    /**
     * Handler codes: 224 and 225 mean the link is lost, 226 is a progress report, 227 means all
     * items were read, 221 means the finger state changed; every other code, including the public
     * msg_device_* values, goes to onContected.
     */
    private void initMainhandler(Context context) {
        mainHandler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case msg_change:
                        if (textChange != null)
                            textChange.change(msg.obj.toString());
                        break;
                    //连接断开
                    case 224:

                    // Both lost codes go to the listener first and then end the session through
                    // exit(); 224 comes from end of stream or a failed heartbeat write, 225 from
                    // an exception in readData.
                    case 225:
                        if (lostBluetoothContectedListener != null) {
                            lostBluetoothContectedListener.onContected(msg.what);
                        }
                        msgDeviceLos();
                        break;
                    //读取进度
                    case 226:
                        if (readDataListener != null) {
                            // Progress is the count of completed items; when it reaches
                            // datas.size() the results are delivered and the session ends.
                            readDataListener.readProgress(dataDriver.succDataCount);
                            if (dataDriver.succDataCount >= datas.size()) {
                                readDataListener.successData(datas);
                                exit();
                            }
                        }
                        break;
                    //读取完成
                    case 227:
                        if (readDataListener != null) {
                            // Posted by obtainAssessedData after its loop sees every item done;
                            // runSuccess stops a second delivery if the 226 path already sent it.
                            if (dataDriver.succDataCount >= datas.size()) {
                                if (!runSuccess) {
                                    runSuccess = true;
                                    readDataListener.successData(datas);
                                }
                            }
                        }
                        break;
                    //手指状态变化
                    case 221:
                        if (fingerEventListener != null) {
                            fingerEventListener.onFingerChange(fingerStat);
                        }
                        break;

                    default:

                        // Forwards status codes such as msg_device_ok or msg_device_check_fail;
                        // after exit() clears the listener they are dropped.
                        if (lostBluetoothContectedListener != null) {
                            lostBluetoothContectedListener.onContected(msg.what);
                        }
                        break;
                }
            }


        };
    }

    /**
     * These static accessors take the instance as a parameter so code outside the class can read
     * or change its private state.
     */
    public static DataDriver.FingerEventListener getFingerEventListener(DeviceDriver5G t) {
        return t.fingerEventListener;
    }

    public static boolean[] getFingerStat(DeviceDriver5G t) {
        return t.fingerStat;
    }

    public static DataDriver.LostBluetoothContectedListener getLostBluetoothContectedListener(DeviceDriver5G t) {
        return t.lostBluetoothContectedListener;
    }

    public static DataDriver.ReadDataListener getReadDataListener(DeviceDriver5G t) {
        return t.readDataListener;
    }

    public static boolean isRunSuccess(DeviceDriver5G t) {
        return t.runSuccess;
    }

    public static void setRunSuccess(DeviceDriver5G t, boolean runSuccess) {
        t.runSuccess = runSuccess;
    }

    public static void handleDeviceLost(DeviceDriver5G t) {
        t.msgDeviceLos();
    }

    public static void updateFingerStat(DeviceDriver5G t, boolean[] fingerStat) {
        t.setFingerStat(fingerStat);
    }


    /**
     * Fires five seconds after sendDeviceInfo; if no info or state reply has cleared
     * sendDeviceInfo by then, a timeout error is reported as a failed check.
     */
    private final Runnable getDeviceInfoOutTimeRunnable = () -> {
        if (this.sendDeviceInfo) {
            DeviceDriver5G.lastErrorMsg = "连接设备超时";
            mainHandler.sendEmptyMessage(DeviceDriver5G.msg_device_check_fail);
        }

    };

    /**
     * Protocol version value that byte 0 of every frame must carry; a command byte equal to it is
     * also skipped by readData.
     */
    public static final byte s5G_ver = 0x00;

    /**
     * Command codes placed in byte 2 of a frame; readData switches on the value it receives, and
     * the send methods put one in each request.
     */
    public static final byte s5G_cmd_start_r = 0x01;
    public static final byte s5G_cmd_end_r = 0x02;
    public static final byte s5G_cmd_dev_r = 0x03;
    public static final byte s5G_cmd_dev_state_offline = 0x04;
    public static final byte s5G_cmd_dev_state_powerin = 0x05;
    public static final byte s5G_cmd_dev_state_bat = 0x06;
    public static final byte s5G_cmd_dev_state_version = 0x07;
    public static final byte s5G_cmd_firm_r = 0x08;
    public static final byte s5G_cmd_firm_pro = 0x09;
    public static final byte s5G_cmd_cacel_update_r = 0x0a;

    public static final byte s5G_cmd_jump = 0x0b;
    public static final byte s5G_cmd_start_q = 0x0c;
    public static final byte s5G_cmd_end_q = 0x0d;
    public static final byte s5G_cmd_fig_q = 0x0e;
    public static final byte s5G_cmd_bind = 0x0f;
    public static final byte s5G_cmd_data = 0x11;

    /**
     * Size of one read; a frame is parsed only from what a single read returns, so a payload can
     * be at most buffsize - 7 = 2041 bytes.
     */
    public static final int buffsize = 2048;
    private final Device5GSocket testHelp;


    private final byte[] readBuff;

    /**
     * The handler must exist before DataDriver is built, because the driver is given mainHandler.
     */
    public DeviceDriver5G(Context context) {
        super();
        initMainhandler(context);
        this.testHelp = new Device5GSocket();
        readBuff = new byte[buffsize];
        dataDriver = new DataDriver(mainHandler);
    }

    /**
     * Reads four bytes big-endian starting at index; for example 00 00 01 2C gives 0x12C = 300,
     * and the caller must make sure index + 3 is within the array.
     */
    public static int bytesToInt(byte[] bytes, int index) {
        int addr = ((bytes[index] & 0xff) << 24)
                | ((bytes[index + 1] & 0xff) << 16)
                | ((bytes[index + 2] & 0xff) << 8)
                | (bytes[index + 3] & 0xff);
        return addr;

    }

    public static ArrayList getDatas(DeviceDriver5G o) {
        return o.datas;
    }

    TextChange textChange, serverChange;

    public void setTextChange(TextChange textChange) {
        this.textChange = textChange;
    }

    public void setServerChange(TextChange serverChange) {
        this.serverChange = serverChange;
    }

    /**
     * Text goes to textChange on the main thread, but serverChange is called right away on the
     * current thread, often the read thread, and only when StringUtil.notNull accepts the text.
     */
    private void changeMessage(String msg) {
        Message message = Message.obtain();
        message.what = msg_change;
        message.obj = msg;
        mainHandler.sendMessage(message);
        if (serverChange != null && StringUtil.notNull(msg)) {
            serverChange.change(msg);
        }
    }

    /**
     * Called when any info or state reply arrives; clearing the flag and removing the timeout
     * stops a late timeout error.
     */
    private void clearSendDeviceInfoFlag() {
        sendDeviceInfo = false;
        HandlerUtil.remove(getDeviceInfoOutTimeRunnable);
    }

    /**
     * Runs at most once per connection: the closeServer flag is set here and reset only by
     * connectionServer; the end command, a 200 ms pause and the socket exit run on a background
     * thread so the caller does not wait.
     */
    private void closeServer() {

        if (testHelp != null) {
            if (!closeServer) {
                closeServer = true;
                BackgroundThreadUtil.execute(() -> {
                    sendEnd();
                    BackgroundThreadUtil.sleep(200);
                    testHelp.exit();
                });

            }

        }
    }

    /**
     * Reads frames until one of these happens: true when finger packet numbering restarts, false
     * on exit, end of stream or an exception; each failure path posts 224 or 225 first, except
     * exit.
     */
    private boolean readData() {
        int dataLen = 0;
        // Reset on each call so the first finger packet of a read is always accepted.
        fingReadPackIndex = -1;
        InputStream inputStream = testHelp.getInputStream();
        while (!isExit) {
            try {
                syncObject.wait(200);
            } catch (Exception e) {
            }

            try {
                if (isExit)
                    return false;
                dataLen = inputStream.read(readBuff, 0, buffsize);
                // The device closed the link: reported as lost (224), as a failed heartbeat is.
                if (dataLen < 0) {
                    mainHandler.sendEmptyMessage(224);
                    return false;
                }
                if (dataLen > 0) {
                    if (LogUtil.isMyDevice)
                        LogUtil.println(new String(readBuff, 0, dataLen, StandardCharsets.UTF_8));
                    String json = "";
                    // Fewer than seven bytes cannot hold a header, so the text is only printed and
                    // the frame is skipped.
                    if (dataLen < 7) {
                        json = new String(readBuff, 0, dataLen, StandardCharsets.UTF_8);
                        System.out.println(json);
                        continue;
                    }
                    //心跳
                    if (readBuff[0] != s5G_ver)
                        continue;
                    // Payloads of 16 MB or more would set byte 3, so such frames are dropped; this
                    // also limits the length read below.
                    if (readBuff[3] != 0x00)
                        continue;

                    // Heartbeat replies are skipped here, so the heartbeat branch at the end of
                    // the chain is never reached.
                    if (readBuff[2] == s5G_cmd_jump)
                        continue;
                    if (readBuff[2] == s5G_ver)
                        continue;
                    try {
                        // Payload starts at offset 7 and its length is the big-endian int read
                        // from bytes 3..6; the check above lets only byte 3 == 0 through, so the
                        // length is at most 0xFFFFFF. A length larger than what was actually read
                        // leaves json as "".
                        int payloadLen = bytesToInt(readBuff, 3);
                        if (payloadLen <= dataLen - 7)
                            json = new String(readBuff, 7, payloadLen, StandardCharsets.UTF_8);
                    } catch (Exception ex) {
                    }

                    // Bind reply: a missing or non-zero errcode fails the check with the device's
                    // errmsg; success goes on to request device info, which arms the timeout.
                    if (readBuff[2] == s5G_cmd_bind) {
                        changeMessage("设备绑定:" + json);
                        CheckBaseMode bindMode=GsonUtil.jsonToBean(json, CheckBaseMode.class);
                        if (bindMode == null || bindMode.errcode != 0) {
                            lastErrorMsg = bindMode != null ? bindMode.errmsg : null;
                            mainHandler.sendEmptyMessage(DeviceDriver5G.msg_device_check_fail);
                        } else {
                            sendDeviceInfo();
                        }
                    }
                    // Start reply: errcode 0 posts msg_device_ok, anything else posts
                    // msg_device_check_fail.
                    if (readBuff[2] == s5G_cmd_start_q) {
                        CheckBaseMode q = GsonUtil.jsonToBean(json, CheckBaseMode.class);
                        if (q == null || q.errcode != 0) {
                            lastErrorMsg = q != null ? q.errmsg : null;
                            mainHandler.sendEmptyMessage(msg_device_check_fail);
                        } else
                            mainHandler.sendEmptyMessage(DeviceDriver5G.msg_device_ok);
                        changeMessage("开始检测" + json);
                        System.out.println("开始检测" + json);
                    } else if (readBuff[2] == s5G_cmd_end_q) {
                        mainHandler.sendEmptyMessage(msg_device_end);
                        System.out.println("结束检测:" + json);
                        changeMessage(json);
                    } else if (readBuff[2] == s5G_cmd_dev_r) {
                        clearSendDeviceInfoFlag();
                        infoMode = GsonUtil.jsonToBean(json, DeviceInfoMode.class);
                        System.out.println("设备信息" + json);
                        changeMessage("设备信息" + json);
                        mainHandler.sendEmptyMessage(DeviceDriver5G.msg_device_msg);
                    } else if (readBuff[2] == s5G_cmd_firm_r) {
                        CheckBaseMode q = GsonUtil.jsonToBean(json, CheckBaseMode.class);
                        if (q == null || q.errcode != 0) {
                            if (q != null && null != q.errmsg) {
                                LogUtil.showToast(q.errmsg);
                                mainHandler.sendEmptyMessage(msg_device_no_update);
                            }

                        } else {
                            mainHandler.sendEmptyMessage(msg_device_update_start);
                        }
                        System.out.println("fim==>" + json);
                    } else if (readBuff[2] == s5G_cmd_firm_pro) {
                        progressMode = GsonUtil.jsonToBean(json, ProgressMode.class);
                        mainHandler.sendEmptyMessage(msg_device_update_pro);
                        changeMessage(json);
                        System.out.println("pro==>" + json);
                    } else if (readBuff[2] == s5G_cmd_fig_q) {
                        // Only logged; the payload was already cut to this length above.
                        int len = bytesToInt(readBuff, 3);
                        System.out.println("len==>" + len);
                        DataPack dataPack = GsonUtil.jsonToBean(json, DataPack.class);
                        if (dataPack != null && dataPack.data != null && dataPack.data.value != null) {
                            // A package number lower than the last one means the device restarted
                            // its sequence, e.g. 0, 1, 2 then 0; the read ends and DataDriver gets
                            // a null, zero-length block as its end mark.
                            if (fingReadPackIndex > dataPack.data.packageNo) {
                                //发送结束
                                dataDriver.onData(null, 0);
                                return true;

                            }
                            fingReadPackIndex = dataPack.data.packageNo;
                            // The value field is a hex string; its decoded bytes are what
                            // DataDriver parses.
                            byte[] bvalue = ASCIIEncoding.hexStringToBytes(dataPack.data.value);
                            dataDriver.onData(bvalue, bvalue.length);
                        }
                        System.out.println("len==>" + len + " " + json);

                    } else if (readBuff[2] == s5G_cmd_dev_state_offline
                            || readBuff[2] == s5G_cmd_dev_state_bat
                            || readBuff[2] == s5G_cmd_dev_state_powerin
                            || readBuff[2] == s5G_cmd_dev_state_version) {
                        clearSendDeviceInfoFlag();
                        infoMode = GsonUtil.jsonToBean(json, DeviceInfoMode.class);
                        System.out.println("设备信息" + json);
                        changeMessage("状态推送" + json);
                        mainHandler.sendEmptyMessage(DeviceDriver5G.msg_device_msg);

                    } else if (readBuff[2] == s5G_cmd_jump) {
                        System.out.println("心跳");
                    }


                }
                if (isExit)
                    break;
            } catch (Exception ex) {
                mainHandler.sendEmptyMessage(225);
                return false;
            }
        }
        return true;
    }

    private int fingReadPackIndex = -1;
    long jumpTime;

    /**
     * Watchdog thread: wakes every 250 ms or when exit() calls notifyAll, sends a heartbeat after
     * 6000 ms, and clears all fingers when DataDriver has had no data for 3500 ms.
     */
    private void runCheckNullDataThread() {

        jumpTime = System.currentTimeMillis();
        new Thread() {
            @Override
            public void run() {

                while (!isExit) {
                    try {

                        synchronized (syncObject) {
                            syncObject.wait(250);
                        }
                    } catch (Exception e) {
                        if (isExit)
                            return;
                    }

                    if (System.currentTimeMillis() - jumpTime > 6000) {
                        sendJump();
                        jumpTime = System.currentTimeMillis();

                    }
                    if (System.currentTimeMillis() - dataDriver.readDataTime > 3500)
                        dataDriver.initFingerState(false);
                    // Runs on every wake, but setFingerStat posts 221 only if a value actually
                    // changed.
                    updateFingerStat(DeviceDriver5G.this, dataDriver.getFingerState());
                }
                // On exit every finger is set back to false once more, so the last state seen is
                // "no finger".
                dataDriver.initFingerState(false);
                updateFingerStat(DeviceDriver5G.this, dataDriver.getFingerState());

            }
        }.start();
    }

    /**
     * Compares all five entries and copies only the ones that differ; a single 221 message covers
     * any number of changes, and the input must hold at least five entries.
     */
    private void setFingerStat(boolean[] fingerStat) {
        boolean stateChanged = false;
        for (int i = 0; i < 5; i++) {
            if (this.fingerStat[i] != fingerStat[i]) {
                this.fingerStat[i] = fingerStat[i];
                stateChanged = true;
            }
        }

        if (stateChanged) {
            mainHandler.sendEmptyMessage(221);
        }
    }

    /**
     * Resets the close-once flag so closeServer can act again for this new connection.
     */
    public boolean connectionServer(String host, int port) {
        closeServer = false;
        return this.testHelp.connectionDevice(host, port);
    }

    /**
     * Needs an open link from connectionServer; clears the old device info and starts the bind,
     * and the bind reply leads to the info request.
     */
    public void connectionDevice(String deviceName) {
        this.deviceName = deviceName;
        infoMode = null;
        isFirstConnect = true;
        sendBind();

    }


    public void setLostBluetoothContectedListener(DataDriver.LostBluetoothContectedListener lostBluetoothContectedListener) {
        this.lostBluetoothContectedListener = lostBluetoothContectedListener;
    }

    public void setFingerEventListener(DataDriver.FingerEventListener fingerEventListener) {
        this.fingerEventListener = fingerEventListener;
    }

    public void setReadDataListener(DataDriver.ReadDataListener readDataListener) {
        this.readDataListener = readDataListener;
    }

    private void msgDeviceLos() {
        exit();
    }

    /**
     * notifyAll wakes the watchdog at once instead of after its 250 ms wait; listeners are dropped
     * so messages still in the handler queue reach no one.
     */
    public void exit() {
        isExit = true;
        try {
            synchronized (syncObject) {
                syncObject.notifyAll();
            }
        } catch (Exception ex) {
        }


        this.fingerEventListener = null;
        this.lostBluetoothContectedListener = null;
        this.readDataListener = null;
        closeServer();
    }

    public DeviceInfoMode getDeviceInfo() {
        return infoMode;
    }

    public ProgressMode getProgressMode() {
        return progressMode;
    }

    public void sendVersionInfo() {

    }

    /**
     * Sends the end command only once per device name; sendRead clears lastEndName so the next
     * session can send it again, and msg_device_end is posted even if the write fails.
     */
    public void sendEnd() {
        if (deviceName != null) {
            if (lastEndName == null || !lastEndName.equals(deviceName)) {
                lastEndName = deviceName;
                byte[] bvalue = ASCIIEncoding.get5GHead(s5G_ver, s5G_cmd_end_r, 0);
                if (testHelp.write(bvalue))
                    System.out.println("send==>end==true");
                else System.out.println("send==>end==false");
                mainHandler.sendEmptyMessage(msg_device_end);
            }
        }
    }

    private String saveFlag = null;

    /**
     * Blocks the calling thread: it sleeps 500 ms and then loops over readData until the read
     * ends, all items are done or a newer call takes over.
     */
    public void obtainAssessedData(List<AssessItem> items) {
        DataDriver.clearFingList();
        // Each call stores a new String; the loop compares references, so when a later call
        // replaces saveFlag the older loop sees a different object and returns.
        saveFlag = "" + System.currentTimeMillis();
        if (items == null || items.size() == 0) return;
        isExit = false;
        runSuccess = false;
        sendCount = 0;
        this.datas = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            AssessedData data = new AssessedData();
            AssessItem item = items.get(i);
            data.itemtype = item.itemType;
            data.itemid = item.itemid;
            datas.add(data);
            // Each item gets 25 empty samples that DataDriver fills in; the list capacity is 30.
            ArrayList<FingerSample> tData = new ArrayList<>(30);
            for (int j = 0; j < 25; j++) {
                tData.add(new FingerSample());
            }
            data.samples = tData;
        }
        // The watchdog starts before reading so heartbeats and finger expiry run during the whole
        // read.
        runCheckNullDataThread();
        try {
            Thread.sleep(500);
        } catch (Exception ex) {
        }
        String flag = saveFlag;

        dataDriver.openRead();
        dataDriver.setAssessedData(datas);
        while (!isExit) {
            if (flag != saveFlag)
                return;
            if (!readData())
                break;
            // When every item is complete, 227 is posted so successData reaches the listener on
            // the main thread.
            if (dataDriver.succDataCount >= datas.size()) {
                mainHandler.sendEmptyMessage(227);
                break;
            }
        }
        // Reached after a break or when isExit stops the loop; the read ends with the end command
        // and the socket is closed.
        closeServer();
    }

    private int sendCount = 0;


    private String lastEndName = null;

    private boolean sendDeviceInfo = false;

    public void sendRead() {
        if (deviceName == null)
            return;
        lastEndName = null;
        byte[] bvalue = ASCIIEncoding.get5GHead(s5G_ver, s5G_cmd_start_r, 0);
        testHelp.write(bvalue);

    }

    /**
     * The five-second timeout is armed before the request is written, so a reply that comes back
     * very fast still finds a pending timeout to clear.
     */
    public void sendDeviceInfo() {
        if (deviceName == null)
            return;
        sendDeviceInfo = true;
        HandlerUtil.postDelayed(getDeviceInfoOutTimeRunnable, 5000);

        byte[] bvalue = ASCIIEncoding.get5GHead(s5G_ver, s5G_cmd_dev_r, 0);
        testHelp.write(bvalue);
    }

    public void sendUpdate() {
        if (deviceName == null)
            return;
        byte[] bvalue = ASCIIEncoding.get5GHead(s5G_ver, s5G_cmd_firm_r, 0);
        testHelp.write(bvalue);
    }

    /**
     * The only request shown with a payload: a JSON object carrying deviceId set to the device
     * name.
     */
    public void sendBind() {
        if (deviceName == null)
            return;
        byte[] bvalue = ASCIIEncoding.get5GWrite(s5G_ver, s5G_cmd_bind, GsonUtil.getJson("deviceId", deviceName));
        testHelp.write(bvalue);
    }

    /**
     * Sent by the watchdog without a deviceName check; a failed write is treated as a lost link
     * (224).
     */
    public void sendJump() {
        byte[] bvalue = ASCIIEncoding.get5GHead(s5G_ver, s5G_cmd_jump, 0);
        if (!testHelp.write(bvalue)) {
            mainHandler.sendEmptyMessage(224);
        }
    }

    public void sendCancelUpdate() {
        if (deviceName == null)
            return;
        byte[] bvalue = ASCIIEncoding.get5GHead(s5G_ver, s5G_cmd_cacel_update_r, 0);
        testHelp.write(bvalue);
    }

    /**
     * Finger data reply: data.packageNo orders the packets and data.value holds hex-encoded bytes.
     */
    public static class DataPack extends CheckBaseMode {
        public DataItem data;
    }

    public static class DataItem {
        public int packageNo;
        public String value;
    }

    /**
     * Firmware progress as read from the progress reply; progressMode keeps the latest one.
     */
    public static class ProgressItem {
        public float currentSeq;
        public float totalSeq;
        public long fileSize;
    }

    /**
     * Fields are parsed from JSON as strings; toString turns the battery and signal values into
     * display text.
     */
    public static class DeviceInfoItem {

        public String deviceId;
        public String onOff;//开关状态 0/1
        public String currentVersion;//当前版本
        public String newVersion;//新版本
        public String batPercent;//电量百分比
        public String batStatus;//电池状态 1电量低 2充电中 3电量充满
        public String remark;
        public String signal;//信号强度  40以下强 70以下中等 90以下弱
        public String online;


        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer();
            if (batPercent != null) {
                sb.append("电量:");
                sb.append(batPercent);
                sb.append(" ");
            }
            try {
                if (signal != null) {
                    // A non-numeric signal throws here, before anything is appended, so the signal
                    // part is left out; for example "55" gives 信号强度:55(中等).
                    double tv = Double.parseDouble(signal);
                    sb.append("信号强度:");
                    sb.append(signal);
                    if (tv < 40)
                        sb.append("(强)");
                    else if (tv < 70)
                        sb.append("(中等)");
                    else if (tv < 90)
                        sb.append("(弱)");
                    else
                        sb.append("(无)");
                    sb.append(" ");
                }

            } catch (Exception e) {
            }
            try {
                if (batStatus != null) {
                    if (batStatus.equals("1"))
                        sb.append("电量低");
                    else if (batStatus.equals("2"))
                        sb.append("充电中");
                    else if (batStatus.equals("3"))
                        sb.append("电量已充满");

                }

            } catch (Exception e) {
            }
            return sb.toString();
        }
    }

    /**
     * Reply to an info request or a state push; getDeviceInfo returns the latest one, or null
     * after connectionDevice until one arrives.
     */
    public static class DeviceInfoMode extends CheckBaseMode {
        public DeviceInfoItem data;

    }

    public static class ProgressMode extends CheckBaseMode {
        public ProgressItem data;
    }

    //检查源数据
    public static class CheckBaseMode {
        public int command;
        public int errcode;
        public String errmsg;

    }
}
