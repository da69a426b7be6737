/*
 * Drives a firmware update through the driver held in bluetoothLeUtil. The file is read into
 * memory and its length and checksum are announced. It is then sent in filePackSize-byte packs
 * (200 by default). Each pack is preceded by a pack-info command and streamed in packbyteSize-byte
 * chunks (20 by default). Nothing in this class calls sendFileInfoSuccess, sendPackageData or
 * sendFileDataSuccess, so the caller must invoke them as the device replies; each one reads or
 * advances the shared packIndex, sendByte and isEnd. A watchdog started by sendFile posts a
 * timeout request if lastTime, refreshed by most send steps, stays unchanged for 15 seconds.
 */
package com.evranix.bluetooth;

import android.content.Context;

import com.comm.androidutil.FileUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.util.BackgroundThreadUtil;

import java.io.File;
import java.io.FileInputStream;

public class UpdateUtil {
	//静态提供命令间延迟的时间
	public static long cmdSleepTime=100;
	//静态提供包间延迟的时间
	public static int sendTime=50;
	/**
	 * Retry limit for each per-pack counter: because the check is a strict greater-than, the
	 * fallback to sendFileError happens on the sixth failure.
	 */
	private static final int ERROR_COUNT=5;
	/**
	 * Byte offset of the pack being streamed; it is set by sendPackageData and reset by sendFile,
	 * and getPro turns it into a percentage. Being static, it is shared by every instance.
	 */
	public static int allPro;
	/**
	 * fullByte is sized from this value when an instance is built, so changing it afterwards
	 * leaves existing buffers at the old size.
	 */
	public static int filePackSize=200;
	/**
	 * dataByte is sized from this value at construction, so later changes do not resize an
	 * existing instance's chunk buffer.
	 */
	public static int packbyteSize=20;
    /**
     * Set once sendPackageData has written the last chunk of the current pack; it is static and
     * shared across instances.
     */
    public static boolean packEnd=false;
    /**
     * Set by writePackInfo when it builds the final pack and cleared by sendFileInfo;
     * sendFileDataSuccess checks it to choose between finishing and moving to the next pack.
     */
    public static boolean isEnd=false;
	/**
	 * Whole firmware image loaded by sendFile; every pack is copied out of it.
	 */
	byte[] files;
	byte[] lastByte;
	/**
	 * The pack being sent: either fullByte, which is reused for every full pack, or a freshly
	 * sized lastByte for the final one.
	 */
	byte[] sendByte;
	byte[] dataByte = new byte[packbyteSize];
	private final DeviceDriverNewIml bluetoothLeUtil;
	private File file;
    /**
     * Zero-based pack number; pack n starts at byte n*filePackSize of files.
     */
    int packIndex=-1;
	int errorCount=0;
	/**
	 * packErrorCount counts failed-pack replies and packIndexErrorCount counts device re-requests;
	 * both are cleared on pack success. fileErrorCount counts whole-file restarts and is never
	 * reset here.
	 */
	int packErrorCount=0;
	int packIndexErrorCount=0;
	int fileErrorCount=0;
	byte[] fullByte = new byte[filePackSize];
    /**
     * Time of the latest send step, which the watchdog compares against the current time.
     */
    private long lastTime=0;
	/**
	 * Ends the watchdog loop when true; it is volatile because other threads write it while the
	 * watchdog reads it.
	 */
	private volatile boolean isOver = false;
	/**
	 * Set by sendFileInfoSuccess and cleared by sendFile and sendFileError.
	 */
	private boolean isSuccess = false;
	/**
	 * 计算255加数组数据相加的总和;
	 * @param bytes
	 * @return 最后计算出来的值
	 */
	public static int getBytesCRC(byte[] bytes){
        // Java bytes are signed, so values 0x80 to 0xFF lower the sum. For example, {1, 2} gives
        // 258, while a single 0xFF byte gives 254. The mask keeps the low 16 bits.
        int crc=255;
        for(int i=0;i<bytes.length;i++){
            crc+=bytes[i];
        }
        return crc & 0x0000FFFF;
    }
    /**
     * 计算255加数组数据相加的总和;
     * @return 最后计算出来的值
     */
    public static int getIntCRC(int... bytes){
        // Same sum over int arguments, masked to 8 bits: getIntCRC(4, 0, 200, 10) is 469, which
        // becomes 213.
        int crc=255;
        for(int i=0;i<bytes.length;i++){
            crc+= bytes[i] ;
        }
        return crc & 0x000000FF;
    }
    /**
     * 获取16进制字符串的字节表示形式;
     * @param hexstr
     *            16进制字符串
     * @return 第一个字节的无符号值
     */
    public static int getIntHex(String hexstr){
        // Used to turn a two-character slice of a hex string into one unsigned byte value.
        return ASCIIEncoding.hexStringToBytes(hexstr)[0] & 0xFF;
    }
    public static File getServerVersionFile(Context context){
        return new File(context.getCacheDir()+File.separator+"test_server_update.bin");
    }
    public static File getVersionFile(Context context){
        return new File(FileUtil.getSDPath()+"test_update.bin");
    }
	public UpdateUtil(DeviceDriverNewIml bluetoothLeUtil) {
		this.bluetoothLeUtil = bluetoothLeUtil;
    }
	public UpdateUtil(File file, DeviceDriverNewIml bluetoothLeUtil) {
		this.bluetoothLeUtil=bluetoothLeUtil;
		this.file=file;
	}
	public void setUpdateFile(File file){
		this.file=file;
	}
    public void getNewVersionStr(){
    	// Stops any running watchdog, then posts the version query to run 1200 ms later.
    	lastTime=System.currentTimeMillis();
        setOver();
		HandlerUtil.postDelayed(()-> writeCMD("AT+VERSIONS"),1200);
    }
    private boolean writeCMD(final String cmd){
		return writeData(ASCIIEncoding.getWrite("",cmd));
		
    }
	
    /**
     * Writes at once on the calling thread and returns the driver's result; the chunk loop uses it
     * because it does its own pacing.
     */
    private boolean writeByteNoSleep(byte[] value) {
    	return bluetoothLeUtil.write(value);
	}

	/**
	 * Returns false only when there is no driver. Otherwise the write is queued after a
	 * cmdSleepTime pause and true is returned before it happens, so the result says nothing about
	 * delivery.
	 */
	private boolean writeData(final byte[] value) {
    	if(bluetoothLeUtil==null){
    		return false;
    	}
        BackgroundThreadUtil.execute(()->{
            BackgroundThreadUtil.sleep(cmdSleepTime);
            bluetoothLeUtil.write(value);
        });
		return true;
	}
	public int getPro(){
		// Example: allPro 400 of a 1000-byte file gives 40, and anything from 99 up is reported as
		// 100. Because allPro is the start of the current pack, the figure lags by up to one pack.
		int pro= (int) (allPro*100/file.length());
		if(pro>= 99){
			return 100;
		}else{
			return pro;
		}


	}
    private void writePackInfo(){
        lastTime=System.currentTimeMillis();
		// Example with a 450-byte file: pack 2 starts at 400 and 600 >= 450, so a 50-byte last
		// pack is sent and isEnd is set. With a 400-byte file, pack 1 is already the last one and
		// carries a full 200 bytes.
		int st=packIndex*filePackSize;
		if(st+filePackSize >=files.length){
			lastByte=new byte[files.length-st];
			System.arraycopy(files,st,lastByte,0,lastByte.length);
			sendByte=lastByte;
            isEnd=true;
		}else{
			System.arraycopy(files  , st, fullByte,0, filePackSize);
			sendByte=fullByte;
		}
        // The pack checksum and a second checksum over the header fields are appended to the
        // pack-info command.
        int crc=getBytesCRC(sendByte);
        int allCRC=getIntCRC(4, packIndex, sendByte.length, crc);
        writeHexStr("04FC420504"+
                ASCIIEncoding.getHexFF(packIndex)+
                ASCIIEncoding.getHexFF(sendByte.length)+
                ASCIIEncoding.getHexFF(crc)+
                ASCIIEncoding.getHexFF(allCRC));
    }

	public interface UpdateIml{
		void onSuccess();
		void onFail();
	}
    public void sendFileSuccess(){
        lastTime=System.currentTimeMillis();
        HandlerUtil.postDelayed(()-> writeHexStr("04FC42020100"),1500);
    }
	public void sendFileError(){
		// Calls one to three restart the transfer; the fourth call returns without sending
		// anything, which ends the update.
		fileErrorCount++;
		//连续3次重复整个固件检查发送，都错误就退出升级
		if(fileErrorCount>3){
			return;
		}
		// Clearing isSuccess lets sendFileInfo run again, starting from the first pack.
		packIndex=0;
		isSuccess=false;
		sendFileInfo();

	}
	/**
	 * 发送固件信息（长度与校验），发送失败后也用于重试
	 * */
	public void sendFileInfo(){
		isEnd=false;
		// Once the device has accepted the file info, later calls are ignored until sendFile or
		// sendFileError clears isSuccess.
		if(isSuccess){
			return;
		}
        lastTime=System.currentTimeMillis();
		// The total length as a four-digit hex string; its two halves enter the header checksum as
		// separate bytes.
		String allByteSize=ASCIIEncoding.getHexFFFF(files.length);
        int fileCRC=getBytesCRC(files);
        int sumCRC=getIntCRC(3, getIntHex(allByteSize.substring(0,2)),
                getIntHex(allByteSize.substring(2,4)),fileCRC);
		writeHexStr("04FC420503"+allByteSize+ASCIIEncoding.getHexFF(fileCRC)
				+ASCIIEncoding.getHexFF(sumCRC));
	}
	public void sendFileInfoSuccess(){
        lastTime=System.currentTimeMillis();
		// Marks the file info as accepted, so any repeated sendFileInfo calls are ignored.
		isSuccess = true;
		//开始发送第一包
		packErrorCount=0;
		packIndexErrorCount=0;
        lastTime=System.currentTimeMillis();
		packIndex=0;
		writePackInfo();
	}
	/**
	 * 设备重新请求某包时重发该包信息,
	 * 超过 ERROR_COUNT 次就重新发送整个固件信息
	 */
	public void sendFilePageInfoError(int st){
		// The requested index replaces the current one, so the device can send the transfer back
		// to any pack.
		packIndex=st;
		packIndexErrorCount++;
		if(packIndexErrorCount>ERROR_COUNT){
			sendFileError();
			return;
		}
		writePackInfo();
	}
	/**
	 * 固件包收到失败的回复后,重发包信息,
	 * 超过 ERROR_COUNT 次就重新发送整个固件信息
	 */
	public void sendFilePageInfoError(){
		packErrorCount++;
		if(packErrorCount>ERROR_COUNT){
			sendFileError();
			return;
		}
		writePackInfo();
	}
	/**
	 * 发送数据包的具体信息
	 * */
	public void sendPackageData(){
        // Records progress as this pack's start offset, then streams sendByte on a background
        // thread.
        allPro=packIndex*filePackSize;
        packEnd=false;
        BackgroundThreadUtil.execute(()->{
            BackgroundThreadUtil.sleep(cmdSleepTime);
            int index=0;
            while(true){
                // Example for a 50-byte pack: chunks start at 0 and 20, and at 40 the test 60 >=
                // 50 picks a final 10-byte chunk. A pack that is an exact multiple of 20 ends with
                // a full-size last chunk.
                int part=index*packbyteSize;
                lastTime=System.currentTimeMillis();
                if(part+packbyteSize>=sendByte.length){
                    byte[] last=new byte[sendByte.length-part];
                    System.arraycopy(sendByte  , part, last,0, last.length);
                    // Full chunks reuse the dataByte buffer and pause after writing; the final
                    // chunk gets its own array and pauses before it is written.
                    BackgroundThreadUtil.sleep(sendTime);
                    writeByteNoSleep(last);
                    // Reports that the pack is done to the handler layer, then sets packEnd.
                    HandlerUtil.sendRequest("msg_send_file_Pro");
                    packEnd=true;
                    return;

                }else{
                    System.arraycopy(sendByte  , part, dataByte,0, packbyteSize);
                    index++;
                    writeByteNoSleep(dataByte);
                    BackgroundThreadUtil.sleep(sendTime);
                }


            }
        });
	}
    /**
     * 固件包收到成功的回复后,当前包索引加一
     * @param stop 为 true 时只更新包索引,不发送下一包信息
     */
    public void sendFileDataSuccess(final boolean stop ) {
	    //是最后一包数据时,退出发送数据包
	    if(isEnd){
	        writeHexStr("04FC42020605");
        }else{
            // A successful pack clears both per-pack counters before the index moves on.
            packErrorCount = 0;
            packIndexErrorCount = 0;
            packIndex++;
            if (stop) return;
            writePackInfo();
        }
				
	}
    public void setOver(){
	    this.isOver=true;
    }
	public void sendFile(final boolean needUpdate){
		// Setting isOver first ends any watchdog left from an earlier run; 200 ms later the flag
		// is cleared and a fresh watchdog starts.
		this.isOver=true;
		lastTime=System.currentTimeMillis();
		errorCount=0;
        allPro=0;
		new Thread(()->{
			BackgroundThreadUtil.sleep(200);
			isOver=false;
			//启动超时检查线程
			new Thread(){
				@Override
				public void run(){
					while (!isOver){

						//超过15秒,启动超时提醒
						if(System.currentTimeMillis()-lastTime>15000){
							HandlerUtil.sendRequest("msg_req_outtime");
							break;
						}
						BackgroundThreadUtil.sleep(100);
					}

				}
			}.start();

			//载入需要升级的文件，可能会有非法文件
			new Thread(){
				@Override
				public void run(){
					files=new byte[(int) file.length()];
					try {
						FileInputStream fis = new FileInputStream(file);
						fis.read(files);
						fis.close();
						isSuccess=false;

						// needUpdate chooses between announcing the file info and sending the
						// AT+ISP command; packIndex is reset to 0 after either one.
						if (needUpdate) {
							sendFileInfo();
						} else {
							writeCMD("AT+ISP");
						}
						packIndex = 0;

					} catch (Exception ignore) {

					}
				}
			}.start();

		}).start();

	}

	/**
	 * Parses the hex string into bytes and queues it like any other command.
	 */
	private boolean writeHexStr(final String hexStr) {
        return writeData(ASCIIEncoding.hexStringToBytes(hexStr));
    }
}
