/*
 * Produces random finger readings, keeps one in-progress check record in SharedPreferences, and
 * turns a record into protobuf bytes for upload. randAssessedData and randomFingerSampleList each
 * draw one random FingerSample and pass every sample they touch through its copy method. saveCache
 * stores a CacheDataBean on a background thread under the normal or the test key, and the
 * checkCache methods read it back. They return null unless the record has assessed data (and, for
 * the normal key, a user id). send builds a RecordData message from a RecordInputData and hands
 * its bytes to CheckService.
 */
package com.lanrazo.new_pedicure.activity.check.chekpage;

import app.permission.LocationServiceHolder;
import android.app.Activity;
import android.content.Context;

import com.comm.androidutil.LogUtil;
import com.comm.androidutil.SharedPreferencesUtil;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.check.report.ResultViewActivity;
import com.lanrazo.new_pedicure.mode.CheckRecordIdMode;
import com.evranix.data.AssessItem;
import com.evranix.data.AssessedData;
import com.evranix.data.FingerSample;
import com.evranix.data.RecordInputData;
import com.obdeto.eco.app.protobuf.RecordDataProto;
import com.rentarex.CheckService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TreatmentResultHelp {


    /**
     * Builds one FingerSample whose five fields are each nextInt(40) + 10, a value from 10 to 49
     * inclusive; a new Random is created on every call.
     */
    private static FingerSample getRandFingerSample() {
        //随机数赋值
        Random random = new Random();

        FingerSample fingerSample = new FingerSample();
        fingerSample.one = random.nextInt(40) + 10;
        fingerSample.two = random.nextInt(40) + 10;
        fingerSample.three = random.nextInt(40) + 10;
        fingerSample.four = random.nextInt(40) + 10;
        fingerSample.five = random.nextInt(40) + 10;
        return fingerSample;
    }

    /**
     * Creates one AssessedData per assess item, copying its id and type, and gives each 25
     * FingerSample entries. The random sample is drawn once before the loop, so every entry of
     * every item in one call goes through copy with the same source object. An empty item list
     * returns an empty result.
     */
    public static ArrayList<AssessedData> randAssessedData(List<AssessItem> items) {

        ArrayList<AssessedData> assessedDatas = new ArrayList<>();

        FingerSample fingerSample = getRandFingerSample();

        for (int i = 0; i < items.size(); i++) {
            AssessItem item = items.get(i);
            AssessedData assessedData = new AssessedData();
            assessedData.itemid = item.itemid;
            assessedData.itemtype = item.itemType;
            assessedDatas.add(assessedData);
            //样本数据赋值
            ArrayList<FingerSample> fingerSamples = new ArrayList<>(30);

            FingerSample sample;
            for (int j = 0; j < 25; j++) {
                sample = new FingerSample();
                fingerSamples.add(sample);
                // The entry is already in the list before copy runs, so the list holds the same
                // object that copy works on.
                fingerSample.copy(sample);
            }
            assessedData.samples = fingerSamples;
        }


        return assessedDatas;
    }

    /**
     * Null or empty lists return before any random sample is drawn; otherwise all given samples go
     * through copy with one shared random draw.
     */
    public static void randomFingerSampleList(List<FingerSample> samples) {
        if (samples == null || samples.size() == 0) {
            return;
        }
        FingerSample fingerSample = getRandFingerSample();

        for (FingerSample sample : samples) {
            fingerSample.copy(sample);
        }

    }


    /**
     * Key for the real cached record, read by both checkCache overloads and removed by
     * delTreCache.
     */
    public static final String Key_treatment_data = "Key_treatment_data_v1";
    /**
     * Separate key for test records, written only when saveCache gets isTest and read only by
     * checkCacheTest.
     */
    public static final String Key_treatment_data_test = "Key_treatment_data_test";


    /* 删除缓存
     */
    public static void delTreCache() {
        SharedPreferencesUtil.delete(Key_treatment_data);
    }

    /**
     * 检查缓存
     */
    public static CacheDataBean checkCache() {

        // Null is returned unless a stored bean exists, its record has at least one assessed data
        // entry and it has a user id, so an incomplete record is treated as no cache.
        CacheDataBean bean = (CacheDataBean) SharedPreferencesUtil.readObj(Key_treatment_data);
        if (bean == null) {
            return null;
        }
        if (bean.pao == null || bean.pao.getAdataList() == null || bean.pao.getAdataList().size() <= 0) {
            return null;
        }

        if (bean.userid == null) {
            return null;
        }
        return bean;

    }

    /**
     * 检查缓存
     */
    public static CacheDataBean checkCache(String userid) {

        // Same checks as the no-argument version, plus the stored user id must equal userid;
        // equals is called on the stored value, so a null argument never matches.
        CacheDataBean bean = (CacheDataBean) SharedPreferencesUtil.readObj(Key_treatment_data);
        if (bean == null) {
            return null;
        }
        if (bean.pao == null || bean.pao.getAdataList() == null || bean.pao.getAdataList().size() <= 0) {
            return null;
        }
        if (bean.userid == null || !bean.userid.equals(userid)) {
            return null;
        }
        return bean;

    }

    /**
     * 测试
     */
    public static CacheDataBean checkCacheTest(boolean isTest) {

        // The test cache is read only when the caller asks for it and LogUtil.isMyDevice is set;
        // unlike checkCache, no user id is required.
        if (!isTest || !LogUtil.isMyDevice) {
            return null;
        }
        CacheDataBean bean = (CacheDataBean) SharedPreferencesUtil.readObj(Key_treatment_data_test);
        if (bean == null) {
            return null;
        }
        if (bean.pao == null || bean.pao.getAdataList() == null || bean.pao.getAdataList().size() <= 0) {
            return null;
        }
        return bean;
    }

    public static void saveCache(String userid, RecordInputData data, boolean isTest) {
        // The write runs on a background thread, so a checkCache call made right after saveCache
        // returns may not see the new bean yet. A test record is dropped unless LogUtil.isMyDevice
        // is set, matching the gate in checkCacheTest; normal records go to Key_treatment_data
        // regardless of that flag.
        BackgroundThreadUtil.execute(() -> {
            if (isTest && !LogUtil.isMyDevice) {
                return;
            }
            CacheDataBean bean = new CacheDataBean();
            bean.userid = userid;
            bean.pao = data;
            try {
                SharedPreferencesUtil.saveObj(isTest ? Key_treatment_data_test : Key_treatment_data, bean);
            } catch (Exception e) {
            }
        });
    }

    /**
     * Opens the report screen for reportId, then finishes the calling activity when isBack, so
     * going back does not return to it.
     */
    public static void goResultAcitivty(String reportId, Activity activity, boolean isBack) {
        ResultViewActivity.openReportId(reportId, activity);
        if (isBack) {
            activity.finish();
        }
    }

    /**
     * Serializable wrapper stored under the cache keys; the fixed serialVersionUID keeps stored
     * beans readable as long as the class stays compatible.
     */
    public static class CacheDataBean implements Serializable {
        final static long serialVersionUID = 111;
        public String userid;
        public RecordInputData pao;
    }

    public static void sendDeviceCheckInfo(Context mContext, String recordId, String deviceMac, LocationServiceHolder.LocationInfo location) {
    }


    /**
     * Maps a RecordInputData field by field into a RecordData protobuf message, serializes it and
     * returns CheckService.sendCheckData's response for those bytes; all of this runs on the
     * caller's thread.
     */
    public static BaseResponse<CheckRecordIdMode> send(RecordInputData data) {

        RecordDataProto.RecordData.Builder builder = RecordDataProto.RecordData.newBuilder();
        // userid is turned into text with toString, and fee is narrowed to float further down to
        // fit the message field.
        builder.setUserid(data.getUserid().toString());
        builder.setRecordid(data.getClientid());
        builder.setDevicemac(data.getDeviceMac());
        builder.setDevicename(data.getDeviceName());
        builder.setLat(data.getLat());
        builder.setLon(data.getLon());
        builder.setAddrdetail(data.getAddrdetail());
        builder.setFee((float) data.getFee());
        builder.setOrderid(data.getOrderid());

        builder.setOrderType(data.getOrderType());
        builder.setRemark(data.getRemark());
        builder.setUtype(data.getUtype());
        builder.setCtype(data.getCtype());

        List<AssessedData> assessedDatas = data.getAdataList();
        // Without an assessed data list nothing is sent and null is returned, so callers must
        // handle a null response.
        if (assessedDatas == null) {
            return null;
        }
        // Each assessed entry becomes a nested message holding its item id as text, its type and
        // one sample message per FingerSample, in list order.
        for (AssessedData datum : assessedDatas) {
            RecordDataProto.RecordData.AssessedData.Builder assessedBuilder = RecordDataProto.RecordData.AssessedData.newBuilder();
            assessedBuilder.setItemid((datum.itemid).toString());
            assessedBuilder.setItemtype(datum.itemtype);
            List<FingerSample> samples = datum.samples;
            for (FingerSample sample : samples) {
                RecordDataProto.RecordData.AssessedData.FingerSample.Builder sampleBuilder = RecordDataProto.RecordData.AssessedData.FingerSample.newBuilder();
                sampleBuilder.setOne(sample.one);
                sampleBuilder.setTwo(sample.two);
                sampleBuilder.setThree(sample.three);
                sampleBuilder.setFour(sample.four);
                sampleBuilder.setFive(sample.five);
                assessedBuilder.addSamples(sampleBuilder);
            }
            builder.addAdatalist(assessedBuilder);
        }

        RecordDataProto.RecordData build = builder.build();
        byte[] bytes = build.toByteArray();
        return CheckService.sendCheckData(bytes);
    }
}
