/*
 * Drives a device over a link chosen at construction (serial or Bluetooth LE) by sending "AT+"
 * text commands and routing the replies. Incoming bytes go from the DeviceChangeListener into
 * ReadPack, which splits them into sample data for DataDriver, firmware-update replies for
 * UpdateUtil, and battery or charging notices. obtainAssessedData asks for the battery level, then
 * sends one assessment item signal at a time from tempList while a polling loop mirrors
 * DataDriver's finger state. MyHandler on the main looper moves to the next item on each getOne
 * message and reports the collected results on allEnd. The item queue, result list and listeners
 * are shared by the calling thread, background threads and the main handler.
 */
package com.evranix.bluetooth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.comm.androidutil.HandlerUtil;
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

public class DeviceDriverNew {

	public boolean sendOb = true;
	public static final int bat_state_default = 0;
	public static final int bat_state_ok = 1;
	public static final int bat_state_low = 2;
	/**
	 * Checked by writeSingle: bat_state_low aborts a session, bat_state_ok ends the wait early,
	 * and the default value lets the session go on after the wait.
	 */
	public int batState = bat_state_default;
	DataDriver dataDriver;
	/**
	 * Scratch buffer that sendCMD reuses to cut a long command into 20-byte writes.
	 */
	byte[] dataTemp = new byte[20];
	

    /**  固件、版本的更新工具类 */
	private UpdateUtil updateUtil;
	/**
	 * Last finger state pushed to the UI; setFingerStat updates these five entries in place, so
	 * listeners see the same array instance.
	 */
	private final boolean fingerStat[] = new boolean[] { false, false, false,
			false, false, };
	/** 设备连接器 */
	private DeviceDriverNewIml deviceDriverIml;
	private static UpdateMsgListener updateMsgListener;
	private final Context context;
	private Handler mainHandler;

	private DataDriver.FingerEventListener fingerEventListener;
	ReadPack readPack;

	/**
	 * Runs on the main looper, so listener callbacks happen on the UI thread even though commands
	 * and polling run elsewhere.
	 */
	private final class MyHandler extends Handler {

		public MyHandler(Looper h) {
			super(h);

		}

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case fingerChange:
				// Hands over the live fingerStat array, not a copy, so its values can change after
				// the callback returns.
				if (fingerEventListener != null)
					fingerEventListener.onFingerChange(fingerStat);
				break;
			case getOne:
				// successCount is bumped before sendAssessItem so that it indexes the result entry
				// of the item about to be sent.
				successCount++;
				if (readDataListener != null) {
					readDataListener.readProgress(successCount);
				}
				sendAssessItem();
				break;
			case allEnd:
				if (readDataListener != null)
					readDataListener.successData(datas);
				// exit also clears the listeners, so no further callbacks follow the success
				// report.
				exit();
				break;

			default:
				// Every code not matched above is forwarded as is, including 220, 224 and 228 from
				// deviceChangeListener and any other state it passes through.
				if (lostBluetoothContectedListener != null)
					lostBluetoothContectedListener.onContected(msg.what);
				break;
			}

		};
	};

	private static final int fingerChange = 221;
	private static final int getOne = 226;
	/**
	 * Equals 227; it must stay different from getOne and fingerChange or the switch cases would
	 * collide.
	 */
	private static final int allEnd = getOne + 1;
	

	/**
	 * The static getters hand other classes the driver's live private objects, not copies.
	 */
	public static  Handler getHandler(DeviceDriverNew device){
		
		return device.mainHandler;
	}
	
	/**
	 * @return the deviceDriverIml
	 */
	public static DeviceDriverNewIml getDriverIml(DeviceDriverNew device) {
		return device.deviceDriverIml;
	}

	public static DataDriver.FingerEventListener getFingerEventListener(DeviceDriverNew device) {
		return device.fingerEventListener;
	}
	public static ArrayList getDatas(DeviceDriverNew device) {
		return device.datas;
	}
	public static DataDriver.LostBluetoothContectedListener getLostBluetoothContectedListener(
			DeviceDriverNew device) {
		return device.lostBluetoothContectedListener;
	}
	public static boolean[] getFingerStat(DeviceDriverNew device){
		return device.fingerStat;
	}

	private DataDriver.ReadDataListener readDataListener;
	private DataDriver.LostBluetoothContectedListener lostBluetoothContectedListener;
	private final ArrayList<AssessedData> datas;
	private final LinkedList<AssessItem> tempList;

	
	public static DataDriver.ReadDataListener getReadDataListener(DeviceDriverNew device) {
		return device.readDataListener;
	}
	public static int getSuccessCount(DeviceDriverNew driver) {
		return driver.successCount;
	}


	public static void setSuccessCount(DeviceDriverNew driver, int successCount) {
		driver.successCount = successCount;
	}
	public DeviceDriverNew(Context context) {
		this(context, false);
	}

	public DeviceDriverNew(Context context, boolean isSerial) {
		// The link is picked once here; a serial driver comes from a shared instance, a BLE one
		// from BluetoothLeUtil for this context.
		this(context, isSerial ? SerialDriverNew.getInstance()
				: BluetoothLeUtil.getBluetoothLeUtil(context));
	}

	public boolean connectDevice(String port, String sn) {
		if (readPack != null)
			readPack.verStr = null;
		if (deviceDriverIml != null) {
			// The listener is attached before connecting so the first state changes and replies
			// reach readPack.
			deviceDriverIml.setDeviceChangeListener(deviceChangeListener);
			return deviceDriverIml.connectDevice(port, sn);
		}
		return false;
	}

	private void sleep(long time) {
		try {
			Thread.sleep(time);
		} catch (Exception e) {

		}
	}

	private boolean writeCMD(String cmd) {
		// Each command waits 200 ms first, giving the device time between consecutive commands.
		sleep(200);
		return sendCMD(ASCIIEncoding.getWrite("", cmd));
	}



	private boolean writeSignal(String sign) {
		return sendCMD(ASCIIEncoding.getWrite("", sign));
	}

	/**
	 * 设备重发assess
	 */
	public void reRead() {
		// Runs on a background thread because sendRead sleeps for about half a second in total.
		BackgroundThreadUtil.execute(() -> sendRead());
	}

	private boolean sendCMD(byte[] msg) {

		if (deviceDriverIml == null)
			return false;
		// Writes go out in chunks of at most 20 bytes; a 27-byte message is sent as its first 20
		// bytes, then, after a 20 ms pause, the remaining 7 bytes copied to the start of dataTemp.
		if (msg.length > 20) {
			System.arraycopy(msg, 0, dataTemp, 0, 20);
			deviceDriverIml.write(dataTemp);
			System.arraycopy(msg, 20, dataTemp, 0, msg.length - 20);
			try {
				Thread.sleep(20);
			} catch (Exception e) {
			}
			return deviceDriverIml.write(Arrays.copyOf(dataTemp, msg.length - 20));
		} else
			return deviceDriverIml.write(msg);
	}

	public boolean isReName() {
		
		return false;
	}

	/**
	 * 先读取电量，再逐项发送检测指令并轮询手指状态，直到退出或结束
	 */
	private void writeSingle() {
		// The battery reply is awaited for up to 10 × 100 ms; only bat_state_low stops the
		// session, so a missing reply still lets it continue.
		sendBat();
		for (int i = 0; i < 10; i++) {
			if (batState == bat_state_ok)
				break;
			sleep(100);
		}
		if (batState == bat_state_low)
			return;
		// Blocks the calling thread: the loop below runs until exit sets isExit or isEnd is set.
		sendRead();
		sendAssessItem();
		while (!isExit && !isEnd) {

			sleep(100);
			// If DataDriver received nothing for 500 ms or more, its finger state is reset to all
			// false so stale touches are not shown.
			if (System.currentTimeMillis() - dataDriver.readDataTime >= 500) {
				dataDriver.initFingerState(false);
			}
			setFingerStat(dataDriver.getFingerState());
		}
		// After an external exit the device is not told to clear or end here, since exit sends
		// AT+END itself.
		if(!isExit){
			sendClear();
			sendEnd();
		}
		
	}

	/**
	 * 设置手指状态
	 * 
	 * @param fingerState
	 */
	private void setFingerStat(boolean[] fingerState) {

		boolean isChange = false;
		// Compares all five entries and posts a single fingerChange no matter how many changed;
		// e.g. from all false to only the first true posts one message.
		for (int i = 0; i < 5; i++) {
			if (this.fingerStat[i] != fingerState[i]) {
				this.fingerStat[i] = fingerState[i];
				isChange = true;
			}
		}
		if (isChange) {
			mainHandler.sendEmptyMessage(fingerChange);
		}
	}


	/**
	 * Subclasses supply onData; the rest of the class classifies packets by their leading bytes
	 * and handles update and device-status packets itself.
	 */
	public abstract static class ReadPack {
		 /** 数据包头长度 */
        private final int headLen = 4;

        private static final byte OK[] = ASCIIEncoding.getBytes("OK");
        private static final byte deviceHead[] = ASCIIEncoding.hexStringToBytes("01FC43");
        private static final byte packHead[] = ASCIIEncoding.hexStringToBytes("01FC41");
        private static final byte updateHead[] = ASCIIEncoding.hexStringToBytes("01FC40");
        private static final boolean isTest = true;

        public BLEServerHelp.DeviceChangeListener deviceChangeListener;

        /** 数据缓存空间, */
        public final byte cache[] = new byte[512];
        private UpdateUtil updateUtil;
      
        /** 是否正在插入充电器 */
        private boolean isInPowerPlug = false;
        public String verStr = "";
        
        public int powerValue = -1;
        private int dataLen = 0;
        private UpdateUtil.UpdateIml updateIml;

        public static void setUpdateIml(ReadPack pack, UpdateUtil.UpdateIml iml){
        	pack.updateIml = iml;
        }
        public void read(byte[] datas) {
            
            System.out.println(ASCIIEncoding.bytesToHexString(datas));
            // A bare two-byte "OK" acknowledgement is dropped.
            if (datas.length == 2) {
                if (OK[0] == datas[0] && OK[1] == datas[1]) {
                    return;
                }
            }

          
            //长度不大于数据包头
            if (datas.length <= headLen) {
                //直接传递数据
                onData(datas, datas.length);
                return;
            }

            //没有包头的数据直接传递
            if (datas[0] != packHead[0] || datas[1] != packHead[1]) {
                onData(datas, datas.length);
                return;
            }

            if (datas[2] == packHead[2]) {
            	// Payload is everything after the 4-byte header, capped at 512; a 10-byte packet
            	// gives dataLen 6.
            	dataLen = Math.min(datas.length - headLen, cache.length);
                System.arraycopy(datas, headLen, cache, 0, dataLen);
                onData(cache, dataLen);
            } else if (datas[2] == updateHead[2]) {
                //升级的数据包
            		exeUpdateByte(datas);
                    
            }else if (datas[2] == deviceHead[2]) {	
            	// The whole packet is decoded with the platform default charset and its first four
            	// characters are dropped.
            	String msg = new String (datas).substring(headLen);
               if(msg.startsWith("BAT=")){
            	   try{
            		   // "BAT=85" stores 85; text that does not parse as an integer stores 6.
            		   powerValue = (Integer.parseInt(msg.substring("BAT=".length())));
            	   }catch(Exception e){
            		   powerValue = 6;
            	   }
            	     deviceChangeListener.onConnect(240);
            	     
               }else if(msg.equalsIgnoreCase("CHARGEND")){
            	    deviceChangeListener.onConnect(232);
            	    isInPowerPlug = false;
            	    
               }else if(msg.equalsIgnoreCase("CHARGING")){
            	    deviceChangeListener.onConnect(231);
            	    isInPowerPlug = true;
               }
            		    
            }
        }

        /**
         * 处理升级的数据包
         * @param datas
         */
        private void exeUpdateByte(byte datas[]){
        	// The fourth header byte gives the payload length, clamped to what the packet holds: a
        	// length byte of 5 in a 12-byte packet gives 5, a negative byte gives 0.
        	int byteLen = Math.max(0, Math.min(datas[headLen - 1], datas.length - headLen));
        	String hex = ASCIIEncoding.bytesToHexString(datas, headLen, byteLen); //获取数据字节
        	String content = "";
            // A payload length above 8 is treated as a version reply: the hex is turned back into
            // bytes and kept as verStr.
            if (datas[3] > 8) { 
        	    this.verStr = new String(ASCIIEncoding.hexStringToBytes(hex));
        	    LogUtil.printLogE("ver:", verStr);
        	    HandlerUtil.sendRequestData("msg_req_version", hex);
            	return;
            }else 
            	if (DeviceDriverCMD.isReqAPROM(datas)) {
            		content = "固件更新提示:从APROM启动响应成功=>" + hex;
            		HandlerUtil.sendRequestData("msg_req_APROM", hex);
            		updateUtil.getNewVersionStr();
            	}
            	else if (DeviceDriverCMD.isReqLDROM(datas)) {
            		content = "固件更新提示:从LDROM启动响应成功=>" + hex;
            		HandlerUtil.sendRequestData("msg_req_LDROM", hex);
            		updateUtil.sendFileInfo();
            	}
            	else if (DeviceDriverCMD.isReqFileInfo(datas)) {
            		content = "固件更新提示:升级文件信息响应成功=>" + hex;
            		HandlerUtil.sendRequestData("msg_req_update_file_init", hex);
            		updateUtil.sendFileInfoSuccess();
            	}
            	else if (DeviceDriverCMD.isReqFilePack(datas)) {
            		content = "固件更新提示:升级包信息响应成功=>" + hex;
            		updateUtil.sendPackageData();
            	}
            	else if (DeviceDriverCMD.isReqFilePackData(datas)) {
            		if (DeviceDriverCMD.isReqFilePackDataOk(datas)) {
            			content = "固件更新提示:升级包验证成功=>" + hex;
            			updateUtil.sendFileDataSuccess(false);
            		} else {
            			content = "固件更新提示:升级包验证失败=>" + hex;
            			updateUtil.sendFilePageInfoError();
            		}
            	}
            	else if (DeviceDriverCMD.isReqFileEnd(datas)) {
            		if (DeviceDriverCMD.isReqFileEndOK(datas)) {
            			content = "固件更新提示:文件烧录校验成功=>" + hex;
            			updateUtil.sendFileSuccess();//最后一步
            			if( updateIml != null){
                        	updateIml.onSuccess();
                        }
            		} else {
            			content = "固件更新提示:文件烧录校验失败=>" + hex;
            			updateUtil.sendFileError();
            		}
            	}
            	else if (DeviceDriverCMD.isReqError(datas)) {
            		HandlerUtil.sendRequestData("msg_req_update_error", hex);
            		
            		if( updateMsgListener != null){
                		updateMsgListener.onMsg("固件更新提示:响应error=>" + hex);
                	}
            		if (DeviceDriverCMD.isReqPackError(datas)) {
            			int index = DeviceDriverCMD.getLastOkPackIndex(datas);
            			content = "固件更新提示:解析到包校验失败,最后正确的一包序号为:" + index;
            			
                        updateUtil.sendFilePageInfoError(index);
            		} else {
            			updateUtil.sendFileError();
            			content = "固件更新提示:重新发送固件";
            		}
            	}
            	else if (DeviceDriverCMD.isReqPrint(datas)) {
            		content = "固件更新提示:打印=>" + hex;
            	}
            	else {
            		content = "固件更新提示:无法解析的数据包:" + hex;
            	}
        	// After the last retry of the whole file sendFileError gives up, so the update failed.
        	if (updateUtil != null && updateUtil.fileErrorCount > 3 && updateIml != null) {
        		updateIml.onFail();
        	}
            // The message for the last branch reached is reported, or an empty string for branches
            // that set none.
            if( updateMsgListener != null){
        		updateMsgListener.onMsg(content);
        	}
        	
        }
        
        public void setUpdateUtil(UpdateUtil updateUtil) {
           
            this.updateUtil = updateUtil;
        }

        /**
         * 新数据解析处理
         * 
         * @param datas
         * @param len
         */
        public abstract void onData(byte[] datas, int len);

      
    }

	/**
	 * Synchronized with exit so an item is not sent while the link is being torn down.
	 */
	private void sendAssessItem() {
		synchronized (this) {
			if (tempList.size() <= 0) {
				mainHandler.sendEmptyMessage(allEnd);
				return;
			}
			AssessItem item = tempList.pollFirst();
			if (item == null)
				return;
			this.saveSign = item.signal;
			writeSignal(saveSign);
			// Points DataDriver at the sample list of the current item; on the first call
			// successCount is 0, so item 0's samples fill.
			dataDriver.setFingerSampleList(datas.get(successCount).samples);
			sendCount++;

		}
	}
	
	/**
	 * Builds one result per item in list order, each with 25 empty FingerSample slots, so datas
	 * and tempList share item indexes.
	 */
	private void initItemData(List<AssessItem> itemList) {
		datas.clear();
		for (int n = 0; n < itemList.size(); n++) {
			AssessItem item = itemList.get(n);
			AssessedData assessedData = new AssessedData();
			assessedData.itemid = item.itemid;
			assessedData.itemtype = item.itemType;
			datas.add(assessedData);

			ArrayList<FingerSample> samples = new ArrayList<FingerSample>(30);
			for (int i = 0; i < 25; i++) {
				samples.add(new FingerSample());
			}
			assessedData.samples = samples;
		}
	}

	/**
	 * 开始检测
	 * 
	 * @param assessItemlist
	 */
	public void obtainAssessedData(List<AssessItem> assessItemlist) {
		// The shared finger list is cleared even when the call returns early for an empty list.
		DataDriver.clearFingList();
		if (assessItemlist == null || assessItemlist.size() == 0) {
			return;

		}
		// Counters and queue are reset before a run so indexes into datas start at 0.
		isEnd = false;
		sendCount = 0;
		successCount=0;
		tempList.clear();
		tempList.addAll(assessItemlist);
		initItemData(assessItemlist);
		LogUtil.printLogE("obtainAssessedData", "开始检测");
		LogUtil.showToast("开始检测");
		sendClear();
		dataDriver.openRead();
		// Runs the whole session on the calling thread, which stays blocked until the session loop
		// ends.
		this.writeSingle();
	}

	public void exit() {
		// Set first so the polling loop in writeSingle stops; it is volatile because that loop
		// runs on another thread.
		isExit = true;
		if (isEnd) {
			synchronized (this) {
				if (deviceDriverIml != null) {
					deviceDriverIml.setDeviceChangeListener(null);
					deviceDriverIml.exit();
					deviceDriverIml = null;
				}

			}
			
		}else{
			// When a run did not finish, AT+END goes out on a new thread before the link is
			// closed, since sendEnd sleeps.
			new Thread(()->{
				sendEnd();
				synchronized (this) {
					if (deviceDriverIml != null) {
						deviceDriverIml.setDeviceChangeListener(null);
						deviceDriverIml.exit();
						deviceDriverIml = null;
					}

				}
			}).start();
		}

		// Listeners are dropped at once, so handler messages that arrive later reach nobody.
		fingerEventListener = null;
		lostBluetoothContectedListener = null;
		readDataListener = null;
		if (tempList != null)
			tempList.clear();
		
		Log.e("app=>", "Driver Exit New");
	}

	public void endObtainData() {
		obDataEnd = true;
		sendClear();
		sendEnd();
		// BLE links also drop their cached GATT characteristic after ending.
		if (deviceDriverIml instanceof BluetoothLeUtil)
			((BluetoothLeUtil)deviceDriverIml).clearBluetoothGattCharacteristic();
	}

	public void discon() {
		// AT+END is sent before disconnecting; with no link, sendCMD just returns false.
		sendEnd();

		if (deviceDriverIml != null)
			deviceDriverIml.disconnect();

	}

	public void setFingerEventListener(DataDriver.FingerEventListener fingerEventListener) {
		this.fingerEventListener = fingerEventListener;
	}

	public void setReadDataListener(DataDriver.ReadDataListener readDataListener) {
		this.readDataListener = readDataListener;
	}

	public void setLostBluetoothContectedListener(
			DataDriver.LostBluetoothContectedListener lostCannectHandler) {
		this.lostBluetoothContectedListener = lostCannectHandler;
	}

	public void reSetName() {
		// Uses the name and version stored by settingDevice, which also creates deviceSettingHelp.
		deviceSettingHelp.reDeviceName(saveName, saveVersion);
	}

	public int getBatValue() {
		// Stays -1 until the device sends its first "BAT=" notice.
		return readPack.powerValue;
	}

	private int sendCount = 0;
	private int successCount = 0;
	private String saveName;
	int saveVersion;
	private String saveSign = null;

	private boolean obDataEnd = false;

	private volatile boolean isExit = false;
	private boolean isEnd = false;

	public boolean isEnd() {

		return this.isEnd;
	}

	DeviceSettingHelp deviceSettingHelp;

	private void initSettingDevice() {
		if (deviceSettingHelp == null) {
			deviceSettingHelp = new DeviceSettingHelp(context);
		}
		deviceSettingHelp.init(context);
	}

	public void settingDevice(String name, int version) {
		initSettingDevice();
		this.saveName = name;
		this.saveVersion = version;
		deviceSettingHelp.reDeviceName(name, version);

	}
	

	public void mobileLoginTest(){
	}
	
	public void mobileBindTest(){
	}


	public void setting06(List<AssessItem> list) {
		if( list == null || list.size() ==0){
			// An empty or null list is reported with code 1003; obtainAssessedData then returns
			// without starting.
			if (lostBluetoothContectedListener != null)
				lostBluetoothContectedListener.onContected(1003);
		}
		this.obDataEnd = false;
		sendCount = 0;
		successCount = 0;
	
		tempList.clear();
		if (list != null)
			tempList.addAll(list);
		initSettingDevice();
		obtainAssessedData(list);
		
	}

	public void readName(int version) { // 版本
		// Does nothing until settingDevice or setting06 has created deviceSettingHelp.
		if (deviceSettingHelp != null) {
			deviceSettingHelp.readName(version);
		}
	}

	
	public static UpdateMsgListener getUpdateMsgListener() {
		return updateMsgListener;
	}

	public static void setUpdateMsgListener(UpdateMsgListener msgListener) {
		updateMsgListener = msgListener;
	}
	public String getVerString() {
		return readPack != null && readPack.verStr != null ? readPack.verStr : "";
	}

	/**
	 * 检测版本
	 * @param ctx
	 */
	public void getUpdateVersion(Context ctx){
		if( updateUtil == null ){
			updateUtil = new UpdateUtil(deviceDriverIml);
		}
		// The reply to AT+VERSIONS comes back as an update packet, so readPack needs updateUtil
		// before the command is sent.
		readPack.setUpdateUtil(updateUtil);
        new Thread(new Runnable() {
			
			@Override
			public void run() {
				writeCMD("AT+VERSIONS");
				
			}
		}).start();
	}
	
	public int getVerUpdatePro(){
		return updateUtil != null ? updateUtil.getPro() : 0;
	}
	public void initUpdateUtil(){
		if( updateUtil == null ){
			updateUtil = new UpdateUtil(deviceDriverIml);
		}
		readPack.setUpdateUtil(updateUtil);
	}
	public void updateForced(Context ctx, File updateFile){
		if( updateUtil == null ){
			// An existing UpdateUtil is reused with the new file, so its state carries over
			// between updates.
			this.updateUtil = new UpdateUtil(updateFile,deviceDriverIml);
		}else{
			updateUtil.setUpdateFile(updateFile);
		}
		readPack.setUpdateUtil(updateUtil);
		updateUtil.sendFile(true);
		
	}
	

	public void updateNormal(Context ctx, File updateFile, UpdateUtil.UpdateIml iml){
		if( updateUtil == null ){
			this.updateUtil = new UpdateUtil(updateFile,deviceDriverIml);
		}else{
			updateUtil.setUpdateFile(updateFile);
		}
		readPack.setUpdateUtil(updateUtil);
		// Only the normal update registers a callback, so a forced update gets no onSuccess or
		// onFail.
		ReadPack.setUpdateIml(readPack, iml);
		updateUtil.sendFile(false);
		
	}
	
	public void testUpdate() {
	}

	public DeviceDriverNew(Context context, DeviceDriverNewIml deviceDriverIml) {
		this.context = context;
		// The handler must exist before DataDriver, which is built with it.
		initMainhandler(context);
		tempList = new LinkedList<AssessItem>();
		datas = new ArrayList<AssessedData>();
		this.deviceDriverIml = deviceDriverIml;
		dataDriver = new DataDriver(mainHandler);
		readPack = new ReadPack() {

			@Override
			public void onData(byte[] datas, int len) {
				System.out.println("onData=>"+ASCIIEncoding.bytesToHexString(datas));
				dataDriver.onData(datas, len);
			}

		};
		deviceChangeListener = new BLEServerHelp.DeviceChangeListener() {

			@Override
			public void onConnect(final int state) {
				// States 1 and 2 both map to 224, state 3 to 228, and state 0 to 220 only when the
				// link reports successful init; any other state is passed on unchanged.
				if (state == 1) {
					mainHandler.sendEmptyMessage(224);

				} else if (state == 0) {

					if( getDriverIml(DeviceDriverNew.this).successInitData()){
						mainHandler.sendEmptyMessage(220);
					}else{
						mainHandler.sendEmptyMessage(224);
					}
					
				} else if (state == 2) {
					mainHandler.sendEmptyMessage(224);
				}else if( state == 3){
					mainHandler.sendEmptyMessage(228);
				}else {
					mainHandler.sendEmptyMessage(state);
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

		// Lets ReadPack report battery and charging notices through the same state mapping.
		readPack.deviceChangeListener = this.deviceChangeListener;
	}
	BLEServerHelp.DeviceChangeListener deviceChangeListener;

	public interface UpdateMsgListener{
		public void onMsg(String content);
	}
	
	private void initMainhandler(Context context) {
		mainHandler = new MyHandler(context.getMainLooper());
	}
	
	
	public Handler getMainHandler() {
		return mainHandler;
	}
	
	public DeviceDriverNewIml getDeviceDriverIml() {
		return deviceDriverIml;
	}


	public UpdateUtil getUpdateUtil() {
		return updateUtil;
	}
	
	
	
	
	
	/**
	 * 写入数据
	 */
	public void sendEnd() {
		// AT+END, AT+CLEAR and AT+READ each wait 250 ms first and 50 ms after, on top of the 200
		// ms in writeCMD.
		sleep(250);
		writeCMD("AT+END");
		sleep(50);
	}
	/**
	 * 写入数据
	 */
	public void sendClear() {
		sleep(250);
		writeCMD("AT+CLEAR");
		sleep(50);
	}

	/**
	 * 写入数据
	 */
	public void sendRead() {
		sleep(250);
		writeCMD("AT+READ");
		sleep(50);
		
	}
	/**
	 * 写入数据
	 */
	public void sendBat() {
		
		writeCMD("AT+BAT");
		// The 250 ms wait after the command leaves time for the battery reply before writeSingle
		// starts polling.
		sleep(250);
		
	}
	/**
	 * 写入数据
	 */
	public void sendGetVersion() {
		// Runs on a background thread; the reply updates verStr through ReadPack.
		BackgroundThreadUtil.execute(()-> writeCMD("AT+VERSIONS"));
	}
	
	/**
	 * 暂停检测
	 */
	public void sendPause() {
		// Pausing only sends AT+END; unlike exit it keeps the link and the listeners.
		BackgroundThreadUtil.execute(()-> sendEnd());
	}
	public void deviceRead() {
		
	}

}
