/*
 * Decodes a byte stream of key/value pairs for five fingers and stores each complete set of five
 * values in a FingerSample slot. onData tracks which finger's value comes next, and checkValue
 * clears fingers that were skipped. When finger 4 completes a full set, setFingerData stores it in
 * the one-off list from setFingerSampleList or, failing that, in the current item from
 * setAssessedData. Nothing is read before openRead. Static fields can capture the received bytes
 * as hex strings.
 */
package com.evranix.bluetooth;

import android.os.Handler;

import com.comm.androidutil.LogUtil;
import com.evranix.data.AssessedData;
import com.evranix.data.FingerSample;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataDriver {


    /**
     * A set is stored only when none of the five values equals this marker.
     */
    private final static int fingerNullData = -9999;

    private final boolean[] getState;
    /**
     * Holds each finger's state from just before it was overwritten, so getFingerState reports a
     * finger present if it was present now or just before.
     */
    private final boolean[] tempFinger = {false, false, false, false, false};
    private final boolean[] fingerState = {false, false, false, false, false};
    private int fingerIndex = 0;
    private int lastfinger = 0;
    private boolean isValue = false;
    private final int[] fingerKey = {0x21, 0x22, 0x23, 0x24, 0x25};
    private final int[] fingerValue = {fingerNullData, fingerNullData,
            fingerNullData, fingerNullData, fingerNullData};
    private ArrayList<AssessedData> datas;
    private List<FingerSample> fingerSamples;

    /**
     * 每一组有效的指氧值index
     */
    private int successFingerSampleCount = 0;

    /**
     * 整个采集完成的次数
     */
    public int succDataCount = 0;
    private boolean readFlag;
    private boolean firstReadFlag = true;

    private final Handler mainHandler;

    public long readDataTime;

    public boolean[] getFingerState() {
        for (int i = 0; i < fingerState.length; i++) {
            getState[i] = tempFinger[i] || fingerState[i];
        }
        return getState;
    }

    public void initFingerState(boolean state) {
        Arrays.fill(fingerState, state);
        Arrays.fill(tempFinger, state);
    }

    /**
     * 关闭数据读取
     */
    public void closeRead() {
        readFlag = false;
    }

    /**
     * 打开数据读取
     */
    public void openRead() {
        readFlag = true;
    }


    public DataDriver(Handler mainHandler) {
        getState = new boolean[]{true, true, true, true, true};
        this.mainHandler = mainHandler;
        clearFingList();
    }

    /**
     * Static, so the hex capture buffer and chunk list are shared by every DataDriver, and each
     * constructor's clearFingList empties them for all instances.
     */
    private static final StringBuffer stringBuffer = new StringBuffer();
    private static final ArrayList<String> fingList = new ArrayList<>();
    public static boolean saveG5Data = false;
    public static int g5len = 200;

    public static void clearFingList() {
        stringBuffer.setLength(0);
        fingList.clear();
    }

    public static ArrayList<String> getFingList() {
        return fingList;
    }

    public void onData(byte[] data, int flen) {
        if (readFlag) {
            if (data == null || flen <= 0) {

            } else {
                readDataTime = System.currentTimeMillis();
                if (saveG5Data) {
                    stringBuffer.append(ASCIIEncoding.bytesToHexString(data, flen));
                    // Once the text reaches g5len characters, the whole accumulated string, which
                    // may be longer, becomes one list entry and the buffer restarts.
                    if (stringBuffer.length() >= g5len) {
                        fingList.add(stringBuffer.toString());
                        stringBuffer.setLength(0);
                    }

                }
                LogUtil.printLogE("fingLen", String.valueOf(flen));
                // 每个手指先发键字节(0x21~0x25)，下一字节为该手指的值
                for (int i = 0; i < flen; i++) {
                    // Only the low six bits count; e.g. the pair 0x23, 0x50 selects finger 2 and
                    // stores 0x50 & 0x3f = 16.
                    int val = data[i] & 0x3f;
                    if (isValue) {
                        fingerValue[fingerIndex] = val;
                        checkValue();
                        lastfinger = fingerIndex;
                        isValue = false;
                    } else if (val >= fingerKey[0] && val <= fingerKey[4]) {
                        fingerIndex = val - fingerKey[0];
                        tempFinger[fingerIndex] = fingerState[fingerIndex];
                        fingerState[fingerIndex] = true;
                        isValue = true;
                    }
                }
                if (firstReadFlag) {
                    firstReadFlag = false;
                }
            }
        }

    }

    public interface FingerEventListener {
        void onFingerChange(boolean statusArr[]);
    }

    public interface LostBluetoothContectedListener {
        void onContected(int state);
    }

    private void checkValue() {
        // Keys are expected in cyclic order; otherwise every finger between the last and the new
        // one is cleared. E.g. last 1 and new 4 clears 2 and 3, and a repeated finger clears the
        // other four.
        if ((lastfinger + 1) % 5 == fingerIndex) {
            if (fingerIndex == 4 && hasAllFingerData()) {
                setFingerData();
            }
        } else {
            // 清理被跳过的手指数据
            for (int i = (lastfinger + 1) % 5; i != fingerIndex; i = (i + 1) % 5) {
                tempFinger[i] = fingerState[i];
                fingerValue[i] = fingerNullData;
                fingerState[i] = false;
            }

        }
    }

    private boolean hasAllFingerData() {
        return (fingerValue[0] != fingerNullData
                && fingerValue[1] != fingerNullData
                && fingerValue[2] != fingerNullData
                && fingerValue[3] != fingerNullData && fingerValue[4] != fingerNullData);
    }

    private void setFingerData() {
        // Complete sets are dropped while firstReadFlag is true, and onData clears it after the
        // first non-empty chunk, so the first chunk after either setter stores nothing.
        if (firstReadFlag) {

        } else if (fingerSamples != null) {
            processSampleList(fingerSamples, true);

        } else if ((datas != null && succDataCount < datas.size())) {
            processSampleList(datas.get(succDataCount).samples, false);

        }
    }

    private void processSampleList(List<FingerSample> samples, boolean isFixFlag) {
        // Once the list is full the index wraps to 0, and either the one-off list is released or
        // succDataCount moves to the next item; message 226 is posted if a handler exists.
        if (successFingerSampleCount < samples.size()) {
            setFingerSampleData(samples.get(successFingerSampleCount));
            ++successFingerSampleCount;
        }


        if (successFingerSampleCount >= samples.size()) {
            successFingerSampleCount = 0;
            if (isFixFlag) {
                fingerSamples = null;
            } else {
                ++succDataCount;
            }
            if (mainHandler != null) {
                mainHandler.sendEmptyMessage(226);
            }
        }
    }

    public static boolean printFinger = false;

    public void setFingerSampleData(FingerSample sample) {
        sample.one = fingerValue[0];
        sample.two = fingerValue[1];
        sample.three = fingerValue[2];
        sample.four = fingerValue[3];
        sample.five = fingerValue[4];
        if (printFinger)
            System.out.println(sample.one + " " + sample.two + " " + sample.three
                    + " " + sample.four + " " + sample.five);
    }

    /**
     * Resets both counters and the first-read flag, so the new item list starts at item 0, slot 0.
     */
    public void setAssessedData(ArrayList<AssessedData> datas) {
        this.datas = datas;
        firstReadFlag = true;
        successFingerSampleCount = 0;
        succDataCount = 0;
    }

    /**
     * Resets only the slot index; succDataCount is kept, so item progress resumes once this list
     * is filled.
     */
    public void setFingerSampleList(List<FingerSample> samples) {
        firstReadFlag = true;
        this.fingerSamples = samples;
        successFingerSampleCount = 0;
    }

    public interface ReadDataListener {
        void successData(ArrayList<AssessedData> data);

        void readProgress(int index);
    }
}
