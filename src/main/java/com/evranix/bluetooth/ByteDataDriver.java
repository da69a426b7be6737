/*
 * Feeds raw readings into a DataDriver and reports progress over a list of assessment items. init
 * builds one AssessedData per item, each holding 25 empty FingerSample slots, and registers that
 * list with the driver. The driver fills the slots and advances succDataCount as each item is
 * completed. Every onData call passes bytes to the driver, then refreshes one reused DataResCall
 * with counts, finger states and the data list.
 */
package com.evranix.bluetooth;

import com.evranix.data.AssessItem;
import com.evranix.data.AssessedData;
import com.evranix.data.FingerSample;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ByteDataDriver {
    DataDriver dataDriver;
    DataResCall dataResCall;
    private ArrayList<AssessedData> datas;
    private LinkedList<AssessItem> tempList;
    /**
     * Static, so the snapshot list handed out in DataResCall is shared by every instance; it holds
     * the same AssessedData objects as datas.
     */
    private static final ArrayList<AssessedData> cacheDatas = new ArrayList<AssessedData>();

    private void initItemData(List<AssessItem> itemList) {
        datas.clear();
        AssessItem item;
        AssessedData venousBloodPressureData;
        for (int i = 0; i < itemList.size(); i++) {
            item = itemList.get(i);
            venousBloodPressureData = new AssessedData();
            venousBloodPressureData.itemid = item.itemid;
            venousBloodPressureData.itemtype = item.itemType;
            datas.add(venousBloodPressureData);
            ArrayList<FingerSample> sampleList = new ArrayList<FingerSample>(
                    30);
            // Each item gets exactly 25 samples, and the capacity of 30 is only a preallocation;
            // the driver moves to the next item once all 25 are filled.
            for (int j = 0; j < 25; j++) {
                sampleList.add(new FingerSample());
            }
            venousBloodPressureData.samples = sampleList;

        }

    }

    public ArrayList<AssessedData> getDatas() {
        // Returns null until succDataCount reaches the item count; e.g. with 3 items it stays null
        // while succDataCount is 0, 1 or 2.
        if (datas == null || dataDriver.succDataCount < datas.size()) {
            return null;
        }
        return datas;
    }

    public void init(List<AssessItem> itemList) throws NullPointerException {
        if (itemList == null || itemList.size() <= 0) {
            throw new NullPointerException("检测项数据为空");
        }
        tempList = new LinkedList<AssessItem>();
        tempList.addAll(itemList);
        datas = new ArrayList<AssessedData>();
        initItemData(tempList);
        dataDriver.setAssessedData(datas);
    }

    public ByteDataDriver() {
        // No handler is given, so the driver posts no completion messages and progress is read
        // through succDataCount instead.
        dataDriver = new DataDriver(null);
        dataDriver.openRead();
        dataResCall = new DataResCall();

    }

    public DataResCall onData(String data) {
        byte[] res = ASCIIEncoding.hexStringToBytes(data);
        // A null conversion result becomes length 0, so no bytes reach the driver but the status
        // is still refreshed.
        return onData(res, res == null ? 0 : res.length);
    }

    public DataResCall onData(byte[] data, int len) {
        if (data != null && len > 0) {
            dataDriver.onData(data, len);
        }
        // Before init, the result reports one expected item and zero done.
        if (datas == null || datas.size() == 0) {
            dataResCall.allCount = 1;
            dataResCall.successCount = 0;
            dataResCall.fingerStats = dataDriver.getFingerState();
            dataResCall.datas = null;
        } else {
            dataResCall.allCount = datas.size();
            dataResCall.successCount = dataDriver.succDataCount;
            dataResCall.fingerStats = dataDriver.getFingerState();
            cacheDatas.clear();
            cacheDatas.addAll(datas);
            dataResCall.datas = cacheDatas;
        }
        return dataResCall;
    }

    public class DataResCall {
        public int allCount;
        public int successCount;
        public boolean[] fingerStats;
        public ArrayList<AssessedData> datas;
    }


}
