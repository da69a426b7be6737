/*
 * Packs assessment data into one compact string. Each item's UUID is shortened to a 16-character
 * slice of its MD5, and its finger samples are averaged in groups of five, with each group encoded
 * by B64Str. The resulting list is turned into JSON, gzipped and Base64-encoded.
 */
package com.lanrazo.new_pedicure.util;

import com.comm.androidutil.BaseZipUtil;
import com.comm.util.B64Str;
import com.comm.util.GsonUtil;
import com.comm.util.MD5;
import com.evranix.data.AssessedData;
import com.evranix.data.FingerSample;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AcuNetConfig {

    //把数据压缩了，截取MD5的16位，采样率改为5个一组，用B64表示
    private static String getAssessedStr(List<AssessedData> data) {
        // Null or empty input yields null rather than an encoded empty list.
        if (data == null || data.size() == 0)
            return null;
        List<AssessedDataStr> strArrayList = new ArrayList<>();
        for (AssessedData assessedData : data) {
            AssessedDataStr assessedDataStr = new AssessedDataStr();
            strArrayList.add(assessedDataStr);
            UUID itemid = assessedData.itemid;
            // An item without an id keeps itemid null.
            if (itemid != null)
                assessedDataStr.itemid = MD5.getMD5(itemid.toString()).substring(8, 24);
            int len = assessedData.samples.size();
            // Integer division keeps whole groups only: 12 samples give 2 slots, and the last 2
            // samples are summed but never written.
            assessedDataStr.samples = new String[len / 5];
            int cout = 0;
            int one = 0;
            int two = 0;
            int three = 0;
            int four = 0;
            int five = 0;
            for (int i = 0; i < len; i++) {
                FingerSample fingerSample = assessedData.samples.get(i);
                cout++;
                one += fingerSample.one;
                two += fingerSample.two;
                three += fingerSample.three;
                four += fingerSample.four;
                five += fingerSample.five;
                if (cout == 5) {
                    cout = 0;
                    // i/5 is the group index (i=4 fills slot 0, i=9 fills slot 1). Each channel is
                    // the truncated mean of the group, so a sum of 62 gives 12.
                    assessedDataStr.samples[i / 5] = B64Str.getString(one / 5, two / 5, three / 5, four / 5, five / 5);
                    one = 0;
                    two = 0;
                    three = 0;
                    four = 0;
                    five = 0;
                }
            }
        }
        String json = GsonUtil.objectToJson(strArrayList);
        return BaseZipUtil.compressGzipOutBase64(json);
    }

    /**
     * Serialized form of one item: the shortened id and one encoded string per five-sample group.
     */
    public static class AssessedDataStr {
        public String itemid;
        public String[] samples;
    }

}
