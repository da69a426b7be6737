/*
 * Drives a USB serial adapter through the platform USB host API. init records the first attached
 * device and its vendor id; setDevice opens it, finds its bulk endpoints and sets the baud rate
 * with vendor-specific control requests; read and send then move bytes over those endpoints.
 * setDevice picks the CH340, FTDI or PL2303 sequence from the vendor id saved by init, so init
 * must run first, and read or send need a successful setDevice. Status text builds up in a shared
 * StringBuilder that getUsbInfo returns, and the flush callback runs after most appends so the
 * caller can show it.
 */
package com.evranix.bluetooth;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;

public class MyUsbDriver {
    public interface DataListener {
        void onData(byte []data,int len);
    }
    UsbManager manager;
    Context mContext;
    private final ArrayList<UsbDevice> deviceList = new ArrayList<>();

    protected UsbDevice device = null;
    protected UsbInterface intf = null;
    protected UsbEndpoint sendPoint = null;
    protected UsbEndpoint readPoint = null;

    protected UsbDeviceConnection connection = null;
    /**
     * Seven-byte line-coding block used on the PL2303 path, filled by initBps.
     */
    byte []arrayOfByte = new byte[7];

    StringBuilder stringBuilder = new StringBuilder();
    int vendorid = 0;
    byte arraybyte[] = new byte[1];
    Runnable flushRunnable;
    byte []recBuffer = new byte[1024];
    byte []readBuffer = new byte[1024*10];
    int readIndex = 0;

    private volatile boolean exit = false;
    private DataListener dataListener;



    public MyUsbDriver(UsbManager manager,Context mContext,Runnable flushRunnable) {
        this.manager = manager;
        this.mContext = mContext;
        this.flushRunnable = flushRunnable;
    }
    private void initBps(int bps) {
        // Lays out the standard CDC line coding: the rate as a four-byte little-endian integer,
        // then the stop-bit code, the parity code and the data bits. For example 9600 is 0x2580,
        // giving bytes 0x80, 0x25, 0, 0, then 0, 0, 8.
        arrayOfByte[0] = (byte) (bps & 0xff);
        arrayOfByte[1] = (byte) ((bps >> 8) & 0xff);
        arrayOfByte[2] = (byte) ((bps >> 16) & 0xff);
        arrayOfByte[3] = (byte) ((bps >> 24) & 0xff);
        arrayOfByte[4] = 0;
        arrayOfByte[5] = 0;
        arrayOfByte[6] = 8;
    }
    public void exit(){
        exit = true;
    }
    public ArrayList<UsbDevice> getDeviceList(){
        return deviceList;
    }
    public String getUsbInfo(){
        return stringBuilder.toString();
    }
    public void init(){
        deviceList.clear();
        // The loop records only the first device the manager lists, then breaks, so deviceList
        // holds at most one entry and vendorid comes from that device. With nothing attached, the
        // list stays empty and vendorid keeps its earlier value.
        for (UsbDevice device : manager.getDeviceList().values()) {
            deviceList.add(device);
            stringBuilder.append("Usb device:" + "\n");
            stringBuilder.append("Usb device name: " + device.getDeviceName() + "\n");
            stringBuilder.append("Usb device class: " + device.getDeviceClass() + "\n");
            stringBuilder.append("Usb device subclass: " + device.getDeviceSubclass() + "\n");
            stringBuilder.append("Usb device id: " + device.getDeviceId() + "\n");
            stringBuilder.append("Usb device protocol: " + device.getDeviceProtocol() + "\n");
            stringBuilder.append("Usb device vendorid: " + device.getVendorId() + "\n");
            vendorid = device.getVendorId();
            stringBuilder.append("Usb device productid: " + device.getProductId() + "\n");
            stringBuilder.append("Usb device interfacecount: " + device.getInterfaceCount() + "\n");
            flushRunnable.run();
            break;
        }
    }
    public void read(){
        exit = false;
        // A background thread polls the IN endpoint with a 100 ms timeout and gathers chunks into
        // readBuffer. It hands them to the listener as one block when a poll returns a negative
        // length, or when the next chunk would overflow the 10 KB buffer. The listener gets the
        // shared buffer and a length, and later polls overwrite that buffer, so the listener must
        // copy what it keeps before returning. exit() ends the loop after the current pass.
        new Thread(()->{
            while (!exit){
                int len = connection.bulkTransfer(readPoint, recBuffer,1024,100);
                if(len < 0){
                    if(readIndex > 0){
                        if(dataListener!=null){
                            dataListener.onData(readBuffer,readIndex);
                        }
                        readIndex = 0;
                    }
                }else{
                    // Flushing before copying keeps a chunk from being split: with 9800 bytes held
                    // and 500 arriving, the 9800 are delivered first and the 500 start a new
                    // block.
                    if(readIndex + len > readBuffer.length){
                        if(dataListener!=null){
                            dataListener.onData(readBuffer,readIndex);
                        }
                        readIndex = 0;
                    }
                    System.arraycopy(recBuffer,0,readBuffer,readIndex,len);
                    readIndex += len;
                }
                try {
                    Thread.sleep(20);
                }catch (Exception ignored){}
            }
        }).start();
    }
    public void send(String str){
        // Encodes with the platform default charset, then uses the byte-array overload.
        send(str.getBytes());
    }
    public void setDataListener(DataListener l){
        dataListener = l;
    }
    public boolean setDevice(UsbDevice device,int bps){
        initBps(bps);
        this.device = device;
        // Only interface 0 is used; the last bulk IN endpoint found becomes readPoint and the last
        // bulk OUT endpoint becomes sendPoint.
        intf = this.device.getInterface(0);
        int i = 0;
        while(i < intf.getEndpointCount()) {
            if(intf.getEndpoint(i).getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                if(intf.getEndpoint(i).getDirection() == UsbConstants.USB_DIR_IN)
                    readPoint = intf.getEndpoint(i);
                else sendPoint = intf.getEndpoint(i);
            }
            i++;
        }
        connection = manager.openDevice(this.device);
        // Returns false unless the device opened and both bulk directions were found; a connection
        // that did open is closed first.
        if((connection == null)||(readPoint == null)||(sendPoint == null)) {
            if(connection != null)
                connection.close();
            return false;
        }
        connection.claimInterface(intf,true);
        if(vendorid == 0x1a86){
            //CH340
            // Registers 0x13 and 0x12 take 256 - div and the prescaler ps: the rate is
            // 48 MHz / 2^(12 - 3 * ps) / div, with the largest ps that keeps div within 256. For
            // example 9600 gives ps 2, div 78: 0xb2b2.
            int ps = 3, div;
            while ((div = ((48000000 >> (12 - 3 * ps)) + bps / 2) / bps) > 256 && ps > 0) ps--;
            if (connection.controlTransfer(0x40, 0x9a, 0x1312, (0x100 - div) << 8 | 0xb0 | ps, null, 0, 1000) < 0)
            {
                stringBuilder.append("===============controlTransfer set ch340 fail" + '\n');
                System.out.println("===============controlTransfer set ch340 fail");
                flushRunnable.run();
                connection.close();
                return false;
            }
        }else if(vendorid==0x0403){
            //FTDI
            connection.controlTransfer(64, 0, 0, 0, null, 0, 0);
            connection.controlTransfer(64, 0, 1, 0, null, 0, 0);
            connection.controlTransfer(64, 0, 2, 0, null, 0, 0);

            // Divisor of the 3 MHz base clock in eighths: the whole part goes in the low 14 bits,
            // the eighths' code in bits 14-15 and its third bit in the index. For example 9600
            // gives 16696, index 0.
            int div8 = (3000000 * 8 + bps / 2) / bps;
            // Maps the remainder in eighths to its encoded fraction code. For 9600, div8 =
            // (24000000 + 4800) / 9600 = 2500; its low three bits are 4, which gives code 1, so
            // the value is 312 | 1 << 14.
            int frac = new int[]{0, 3, 2, 4, 1, 5, 6, 7}[div8 & 7];
            connection.controlTransfer(64, 3, (div8 >> 3) | (frac & 3) << 14, frac >> 2, null, 0, 0);
        } else{
            //PL2303
            if (connection.controlTransfer(0x21, 0x20, 0, 0, arrayOfByte, 7, 200) < 0) {
                stringBuilder.append("===============controlTransfer set pl2303 fail" + '\n');
                System.out.println("===============controlTransfer set pl2303 fail");
                flushRunnable.run();
                connection.close();
                return false;
            }
            // The remaining vendor writes and reads run in a fixed order with 100 ms timeouts and
            // ignored results. Each read lands in the one-byte arraybyte, which every later read
            // overwrites.
            connection.controlTransfer(0x21, 0, 0, 0, null, 0, 100);
            connection.controlTransfer(0x40, 0x1, 0, 0, null, 0, 100);
            connection.controlTransfer(0xc0, 0x1, 0x8484, 0, arraybyte, 1, 100);
            connection.controlTransfer(0x40, 0x1, 0x404, 0, null, 0, 100);
            connection.controlTransfer(0xc0, 0x1, 0x8484, 0, arraybyte, 1, 100);
            connection.controlTransfer(0xc0, 0x1, 0x8383, 0, arraybyte, 1, 100);
            connection.controlTransfer(0xc0, 0x1, 0x8484, 0, arraybyte, 1, 100);
            connection.controlTransfer(0x40, 0x1, 0x404, 0x01, null, 0, 100);
            connection.controlTransfer(0xc0, 0x1, 0x8484, 0, arraybyte, 1, 100);
            connection.controlTransfer(0xc0, 0x1, 0x8383, 0, arraybyte, 1, 100);
            connection.controlTransfer(0x40, 0x1, 0, 1, null, 0, 100);
            connection.controlTransfer(0x40, 0x1, 2, 0x44, null, 0, 100);
        }
        return true;
    }
    public void send(byte[] data){
        if (data==null) {
            stringBuilder.append("no send word"+'\n');
            flushRunnable.run();
            return;
        }
        // Writes the whole array in one bulk transfer with a 100 ms timeout; the logged count is
        // what the transfer reported, which can be less than data.length.
        int len = connection.bulkTransfer(sendPoint, data, data.length, 100);
        if(len < 0){
            stringBuilder.append("bulkTransfer send words fail"+'\n');
        }else{
            stringBuilder.append("bulkTransfer send " + len + "words done" + '\n');
        }
        flushRunnable.run();
    }
}
