/*
 * Handles BLE setup for a device: connecting, reading and renaming it through GATT
 * characteristics, and reporting link events. BluetoothLeUtil callbacks arrive in
 * deviceChangeListener, which turns connection codes into messages for the main-looper handler.
 * Received bytes go to readPack, whose onData feeds DataDriver. The handler answers finger,
 * connect and loss messages itself and forwards any other code to the DeviceDriverNew handler when
 * one was supplied. init must run before connectDevice, readName or reDeviceName, since it sets
 * bluetoothLeUtil, dataDriver and the two name characteristics.
 */
package com.evranix.bluetooth;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.comm.util.BackgroundThreadUtil;

//设备设置,蓝牙设置
public class DeviceSettingHelp {
    //数据辅助类
    DataDriver dataDriver;
    //包处理类
    DeviceDriverNew.ReadPack readPack=new DeviceDriverNew.ReadPack() {
        // Forwards each chunk to dataDriver, which exists only after init has run.
        @Override
        public void onData(byte[] datas, int size) {
            dataDriver.onData(datas,size);
        }
    };
    //数据回调
    private DataDriver.FingerEventListener fingerEventListener = null;
    private DataDriver.ReadDataListener readDataListener = null;
    /*设备数据改变***/
    private DeviceChange deviceChange= null;
    //主消息
    Handler mainHandler;
    //指静状态
    private final boolean[] fingerStat = new boolean[]{false, false, false, false, false};
    /*设备使用**/
    DeviceDriverNew deviceDriverNew;
    /*BLE设备使用***/
    BluetoothLeUtil bluetoothLeUtil;
    /**
     * Without a DeviceDriverNew, message codes the handler has no case for are dropped, and init
     * obtains its own BluetoothLeUtil.
     */
    public DeviceSettingHelp(Context context){
        initMainhandler(context);
    }
    public DeviceSettingHelp(Context context,DeviceDriverNew deviceDriverNew){
        this.deviceDriverNew=deviceDriverNew;
        initMainhandler(context);
    }
    //用户操作设备生命周期回调
   public static abstract class DeviceChange{
        /*接收到设备数据数据***/
        public void onRead(byte[]datas){

        }
        /*写入设备数据***/
        public void onData(byte[]datas){

        }
        /*连接***/
        public abstract void connect(boolean isConnect);
        /*设备丢失**/
        public void devicelos(){

        }
    }

    //初始化相关
    private void initMainhandler(final Context context){
        mainHandler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case DeviceDriverMessage.Fig_change:
                        if (fingerEventListener != null) {
                            fingerEventListener.onFingerChange(fingerStat);
                        }
                        break;
                    case DeviceDriverMessage.device_connect_success:
                        if(deviceChange!=null){
                           deviceChange.connect(true);
                        }
                        break;
                    case DeviceDriverMessage.device_fail:
                        if(deviceChange!=null){
                            deviceChange.connect(false);
                        }
                        break;
                    case DeviceDriverMessage.device_los:
                        if(deviceChange!=null){
                            deviceChange.devicelos();
                        }
                        break;
                    default:
                        // Message.obtain(msg) makes a copy because msg itself is still being
                        // dispatched by this handler and cannot be sent again.
                        if(deviceDriverNew!=null){
                            Message msg1=Message.obtain(msg);
                            deviceDriverNew.getMainHandler().sendMessage(msg1);
                        }
                        break;

                }
            }
        };
    }
    /*手指状态发生改变***/
    private void setFingerStat(boolean[] fingerStats) {
        boolean isChange = false;
        for (int i = 0; i < 5; i++) {
            if (fingerStat[i] != fingerStats[i]) {
                fingerStat[i] = fingerStats[i];
                isChange = true;
            }
        }
        if (isChange) {
            mainHandler.sendEmptyMessage(DeviceDriverMessage.Fig_change);
        }
    }
    /*链接设备*/
    public boolean connectDevice(String mac){
        // The listener is registered before connecting so the first connection result reaches it;
        // no controlling device is passed.
        bluetoothLeUtil.setDeviceChangeListener(deviceChangeListener);
        return bluetoothLeUtil.connectDevice(mac,null);
    }
    /*断开连接***/
    public void discon(){
        if(bluetoothLeUtil==null)
            return;
        bluetoothLeUtil.disconnect();
    }
    /*设备监听**/
    BLEServerHelp.DeviceChangeListener deviceChangeListener=new BLEServerHelp.DeviceChangeListener() {
        @Override
        public void onConnect(int error) {
            // Codes 1 and 2 both become device_los, and any code other than 0, 1 or 2 is ignored.
            if (error == 1) {//蓝牙连接断开或不可用
                mainHandler.sendEmptyMessage(DeviceDriverMessage.device_los);
            } else if (error == 0) {//连接成功
                mainHandler.sendEmptyMessage(DeviceDriverMessage.device_connect_success);
            } else if (error == 2) {//连接断开
                mainHandler.sendEmptyMessage(DeviceDriverMessage.device_los);
            }

        }

        @Override
        public void onReadData(byte[] datas) {
            // Raw bytes go to the user callback first and then to readPack.
            if(deviceChange!=null){
                deviceChange.onRead(datas);
            }
            readPack.read(datas);
        }

        @Override
        public void onWriteData(byte[] datas) {
            if(deviceChange!=null){
                deviceChange.onData(datas);
            }
        }
    };
    public void onWriteData(byte[] datas){}
    /*初始化bluetoothLeUtil**/
    public void init(Context context){
        if(bluetoothLeUtil==null) {
            // Reusing the DeviceDriverNew link means both objects share one BLE helper. That
            // driver must be a BluetoothLeUtil, otherwise the cast throws ClassCastException.
            if(deviceDriverNew!=null){
                bluetoothLeUtil= (BluetoothLeUtil) deviceDriverNew.getDeviceDriverIml();
            }else {
                bluetoothLeUtil = BluetoothLeUtil.getBluetoothLeUtil(context);
            }
        }
        // A new DataDriver is created on every call. The name characteristics are copied as they
        // are at this moment, so a later change in bluetoothLeUtil is not seen until init runs
        // again.
        this.dataDriver = new DataDriver(mainHandler);
        this.bluetoothGattCharacteristicBTname=bluetoothLeUtil.bluetoothGattCharacteristicBTname;
        this.bluetoothGattCharacteristicBTname2=bluetoothLeUtil.bluetoothGattCharacteristicBTname2;
    }
    /*获取bluetoothLeUtil**/
    public BluetoothLeUtil getBluetoothLeUtil() {
        return bluetoothLeUtil;
    }
    /*读取数据**/
    public void readName(int model){
        // Only model 2 issues a read, of the second name characteristic; model 1 and any other
        // value do nothing.
        if(model==1){
            return;
        } else if(model==2){
            bluetoothLeUtil.read(bluetoothGattCharacteristicBTname2);
        }
    }
    private BluetoothGattCharacteristic bluetoothGattCharacteristicBTname;
    private BluetoothGattCharacteristic bluetoothGattCharacteristicBTname2;
    private String saveName;
    /*修改设备名字 参数 name 名字*/
    public boolean reDeviceName(String name,int model){
        // Ends data collection on the linked driver before the name is written.
        if(deviceDriverNew!=null){
            deviceDriverNew.endObtainData();
        }
        saveName=name;
        // The name is encoded with the platform default charset.
        byte[]name2=name.getBytes();
        boolean result=false;
        // Blocking: up to three attempts, each after a 250 ms sleep, stopping at the first
        // successful write. A null characteristic makes an attempt do nothing, so the call can
        // take about 750 ms and still fail.
        for (int i = 0; i <3 && !result; i++) {
            BackgroundThreadUtil.sleep(250);
            BluetoothGattCharacteristic characteristic=null;
            if(model==1){
                // Model 1 prefers the first name characteristic and falls back to the second;
                // every other model uses the second.
                characteristic=this.bluetoothGattCharacteristicBTname!=null?this.bluetoothGattCharacteristicBTname:this.bluetoothGattCharacteristicBTname2;
            }else {
                characteristic=this.bluetoothGattCharacteristicBTname2;
            }
            if(characteristic!=null){
                result=bluetoothLeUtil.write(name2,characteristic);
            }
        }
        // setting_success_name (1002) and setting_fail_name (1000) have no case in this handler,
        // so they reach only the DeviceDriverNew handler, when one is present.
        if(result){
            mainHandler.sendEmptyMessage(DeviceDriverMessage.setting_success_name);
            return true;
        }else {
            mainHandler.sendEmptyMessage(DeviceDriverMessage.setting_fail_name);
        }
        return false;

    }

    /*设置数据回调**/
    public void setFingerEventListener(DataDriver.FingerEventListener fingerEventListener) {
        this.fingerEventListener = fingerEventListener;
    }
    /*设置信号***/
    public void setReadDataListener(DataDriver.ReadDataListener readDataListener) {
        this.readDataListener = readDataListener;
    }
    /*用户操作设备生命周期监听**/
    public void setDeviceChange(DeviceChange deviceChange) {
        this.deviceChange = deviceChange;
    }
}
