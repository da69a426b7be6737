/*
 * Wraps the app's HTTP calls for testing, payment, patient, family, device and report features as
 * static methods. Each method builds a path, expands it with AbstractService.getWholeUrl, sends it
 * with OkHttpUtil and parses the JSON reply into a BaseResponse of the expected model type. Most
 * calls run inside AbstractService.bReq as a lambda; a few call AbstractService.execute directly
 * and either swallow exceptions or declare HttpException. The assessment item list is cached in
 * memory and in shared preferences under one key, while the assessment authority is kept in memory
 * only. Test data uploads run on their own thread while the caller polls a per-call result holder
 * against a fixed timeout.
 */
package com.rentarex;

import android.net.Uri;

import com.comm.androidutil.LogUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidutil.SharedPreferencesUtil;
import com.comm.androidutil.StringUtil;
import com.comm.okhttp.OkHttpUtil;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.GsonUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.client.api.http.HttpException;
import com.lanrazo.new_pedicure.activity.check.chekpage.ModeCheckPayStatus;
import com.lanrazo.new_pedicure.activity.check.chekpage.ModeCheckYouHui;
import com.lanrazo.new_pedicure.activity.check.mode.AssessAuthorityMode;
import com.lanrazo.new_pedicure.activity.check.mode.CheckJiatingAddResMode;
import com.lanrazo.new_pedicure.mode.CheckJiatingModeRes;
import com.lanrazo.new_pedicure.activity.check.mode.CheckJiatingTypeMode;
import com.lanrazo.new_pedicure.activity.check.mode.CheckJiatingUpdateMode;
import com.lanrazo.new_pedicure.activity.check.mode.CheckJueseAddMode;
import com.lanrazo.new_pedicure.activity.check.mode.MedicalHistoryMode;
import com.lanrazo.new_pedicure.activity.check.mode.ModeDeviceBind;
import com.lanrazo.new_pedicure.activity.check.mode.ModeDeviceInfo;
import com.lanrazo.new_pedicure.activity.check.mode.ModeOtherPayRes;
import com.lanrazo.new_pedicure.activity.check.mode.ModeQiyeAuth;
import com.lanrazo.new_pedicure.activity.check.mode.ModeReportLimit;
import com.lanrazo.new_pedicure.activity.test.TestAppKey;
import com.lanrazo.new_pedicure.activity.zice.ModeZiceData;
import com.lanrazo.new_pedicure.activity.zice.ModeZiceHistoryList;
import com.lanrazo.new_pedicure.mode.CheckAuthDay;
import com.lanrazo.new_pedicure.mode.CheckAuthDevice;
import com.lanrazo.new_pedicure.mode.CheckKehu;
import com.lanrazo.new_pedicure.mode.CheckPatient;
import com.lanrazo.new_pedicure.mode.CheckQrcode;
import com.lanrazo.new_pedicure.mode.CheckRecordIdMode;
import com.lanrazo.new_pedicure.mode.CheckReportListMode;
import com.lanrazo.new_pedicure.mode.CheckTzbsMode;
import com.lanrazo.new_pedicure.mode.CheckUserListMode;
import com.lanrazo.new_pedicure.mode.CheckUserScan;
import com.lanrazo.new_pedicure.mode.MedicalListMode;
import com.lanrazo.new_pedicure.mode.ModeId;
import com.lanrazo.new_pedicure.mode.ModePatientid;
import com.lanrazo.new_pedicure.mode.PayRes;
import com.lanrazo.new_pedicure.mode.ShareReportMenuData;
import com.lanrazo.new_pedicure.mode.ThedayUserMode;
import com.lanrazo.new_pedicure.module.commlib.CommModuleService;
import com.lanrazo.new_pedicure.viewhelp.AppPayHelp;
import com.rentarex.AbstractService;
import com.evranix.data.AssessItem;

import java.util.ArrayList;

/**
 * Every member is static and there is no instance state; the only shared state is the header
 * arrays and the cache keys.
 */
public class CheckService {
    /**
     * Key for the assessment item list in both MemCacheUtil and SharedPreferencesUtil, so the two
     * cache layers always use the same entry name.
     */
    public static final String Msg_getTreatmentAssessItem = "Msg_getTreatmentAssessItem";
    //默认超时时间
    private final static int sendDataTimeOut = 12;

    /**
     * Page size sent as the length query parameter of each getCheckUserList request.
     */
    public static final int size_CheckUserList = 20;
    /**
     * The key and value arrays are passed together to OkHttpUtil.postBytes2, so they must keep the
     * same length. The single value slot is overwritten with the app key just before an upload
     * uses it, and sendTest writes the same slot.
     */
    private static final String[] upCheckDataKeys2 = {"QLZ-App-Key"};
    private static final String[] upCheckDataValues2 = {""};


    //上传检测数据的结果缓存
    public static class CacheDataRes{
        /**
         * Written by the upload thread before isGet is set, so a reader that sees isGet true
         * through the volatile read also sees this response. It stays null until the upload
         * finishes.
         */
        public BaseResponse<CheckRecordIdMode> urr;
        /**
         * Volatile so the polling caller in sendCheckData sees the worker's write without locking;
         * it is the only signal that urr is ready to read.
         */
        public volatile boolean isGet=false;
    }


    //查询评估项列表
    public static ArrayList<AssessItem> getServerAssessData() {
        // Any exception from the request or from parsing is swallowed and the method falls through
        // to return null, so callers cannot tell a network failure from an error reply.
        try{
            String url = AbstractService.getWholeUrl("/testing/assessItems");
            BaseResponse<ArrayList<AssessItem>> res = AbstractService.execute(OkHttpUtil.sendGet(url), GsonUtil.typeListParam(AssessItem.class));
            // Only a reply with errcode 0 and non-null data replaces the cached list; on any other
            // outcome both cache layers keep their previous contents.
            if(res!=null&&res.errcode==0&&res.data!=null){
                MemCacheUtil.putData(Msg_getTreatmentAssessItem,res.data);
                // Persisting the list as well lets getTreatmentAssessItemResult recover it when
                // the memory cache has nothing under the key.
                SharedPreferencesUtil.saveObj(Msg_getTreatmentAssessItem,res.data);
                return res.data;
            }
        }catch (Exception e){

        }
        return null;
    }

    //后台刷新评估项列表
    public static void getTreatmentAssessItem() {
        // Runs the fetch off the caller's thread and discards the returned list; the result
        // becomes visible later only through getTreatmentAssessItemResult.
        BackgroundThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                getServerAssessData();
            }
        });
    }
    //评估项列表(先读内存缓存,再读本地存储)
    public static ArrayList<AssessItem> getTreatmentAssessItemResult() {
        // Reads memory first. On a miss it reads the persisted copy and pushes it back into
        // memory, so later calls skip the storage read. Returns null when neither layer holds the
        // list.
        ArrayList<AssessItem> res = (ArrayList<AssessItem>) MemCacheUtil.getData(Msg_getTreatmentAssessItem);
        if(res==null){
            res = (ArrayList<AssessItem>) SharedPreferencesUtil.readObj(Msg_getTreatmentAssessItem);
            if(res!=null){
                MemCacheUtil.putData(Msg_getTreatmentAssessItem,res);
            }
        }
        return res;
    }


    /**
     * Blocks the calling thread for up to about 12 seconds while a separate thread performs the
     * upload. If the reply arrives in time, the response from AbstractService.bReq is returned as
     * is. Otherwise the method returns a locally built response with errcode 100, null data and a
     * timeout message. The worker thread is not stopped on timeout, and its late result is
     * discarded.
     */
    public static BaseResponse<CheckRecordIdMode> sendCheckData(byte[] protobufBytes){
        // A new holder for each call keeps concurrent uploads from seeing each other's results; it
        // is final so the lambda below can capture it.
        final CacheDataRes res = new CacheDataRes();
        res.urr = null;
        res.isGet = false;
        new Thread(()->{
            res.urr = AbstractService.bReq(()->{
                OkHttpUtil.HttpResponsePack pack;
                //测试使用apptoken
                if(StringUtil.notNull(TestAppKey.appkey)){
                    // When a test key is set, it is copied into the shared value array and sent as
                    // the QLZ-App-Key pair. With no key, both arrays are passed as null.
                    upCheckDataValues2[0] = TestAppKey.appkey;
                    pack = OkHttpUtil.postBytes2(AbstractService.getWholeUrl("/testing/upload"), OkHttpUtil.protobuf, protobufBytes, upCheckDataKeys2, upCheckDataValues2);
                }else{
                    pack = OkHttpUtil.postBytes2(AbstractService.getWholeUrl("/testing/upload"), OkHttpUtil.protobuf, protobufBytes, null, null );
                }
                return AbstractService.execute(pack, CheckRecordIdMode.class);
            });
            // Set only after urr is assigned. This order, together with the volatile flag, is what
            // lets the poller read a complete urr.
            res.isGet = true;
        }).start();
        //每100毫秒检查一次,共约12秒超时
        int timeOutCount = 10 * sendDataTimeOut;
        // Ten polls per second times sendDataTimeOut of 12 gives 120 polls of 100 ms, about 12000
        // ms in total. A reply that finishes at 3.25 s is noticed at the 33rd poll, near 3.3 s.
        for(int i=0;i<timeOutCount;i++){
            BackgroundThreadUtil.sleep(100);
            if(res.isGet){
                break;
            }
        }
        // Checked again after the loop to tell an early break from running out of polls.
        if(res.isGet){
            return res.urr;
        }else{
            BaseResponse<CheckRecordIdMode> response2 = new BaseResponse<>();
            response2.data = null;
            // errcode 100 marks this local timeout and differs from the 0 that other methods here
            // treat as success.
            response2.errcode = 100;
            response2.errmsg = "连接超时,请检查网络连接!";
            return response2;
        }
    }


    /**
     * Posts a fixed four-byte body on a background thread and ignores the reply. It writes into
     * the same upCheckDataValues2 array as sendCheckData: first a fixed value, then the test key
     * if one is set.
     */
    public static void sendTest() {
        BackgroundThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                byte[] protobufBytes = "data".getBytes();
                upCheckDataValues2[0] = "111";
                //测试使用apptoken
                if(StringUtil.notNull(TestAppKey.appkey)){
                    // With a one-element array, length-1 is index 0, the same slot written just
                    // above.
                    upCheckDataValues2[upCheckDataValues2.length-1] = TestAppKey.appkey;
                    OkHttpUtil.postBytes2("http://192.168.1.30/Z/", OkHttpUtil.protobuf, protobufBytes, upCheckDataKeys2, upCheckDataValues2);
                }else{
                    OkHttpUtil.postBytes2("http://192.168.1.30/Z/", OkHttpUtil.protobuf, protobufBytes, null, null );
                }
            }
        });
    }
    //发送检测者数据
    public static BaseResponse<ModePatientid> sendPatient(CheckPatient checkPatient, String reqId) {
        // The reqId goes into the query string, the patient object is posted as JSON, and the
        // reply is parsed into ModePatientid.
        return AbstractService.bReq(()-> {
            String wholeUrl = AbstractService.getWholeUrl("patient/submit?reqId=" + reqId);
            String strPost = GsonUtil.objectToJson(checkPatient);
            return AbstractService.execute(OkHttpUtil.sendPost(wholeUrl, strPost), ModePatientid.class);
        });
    }
    //上传体质辨识
    public static BaseResponse<ModeId> upTzbs(CheckTzbsMode checkPatient) {
        // Posts the constitution data as JSON and parses the reply into a ModeId.
        return AbstractService.bReq(()-> {
            String wholeUrl = AbstractService.getWholeUrl("/testing/tizhi");
            String strPost = GsonUtil.objectToJson(checkPatient);
            return AbstractService.execute(OkHttpUtil.sendPost(wholeUrl, strPost), ModeId.class);
        });
    }


    //微信检测支付
    public static class PayWX{
        /**
         * Filled from the JSON reply of payCheckWx. Here payData is the structured WeChat pay
         * model, whereas in PayZFB it is a single string.
         */
        public String orderid;
        public int paied;
        public double orderMoney;
        public String orderType;
        public CommModuleService.WxPayMode payData;
    }
    /**
     * Uses the same endpoint as payCheckZFB; only the payType value in the posted JSON differs,
     * and the reply is parsed into PayWX.
     */
    public static BaseResponse<CheckService.PayWX> payCheckWx(String deviceId, String cardid){
        return AbstractService.bReq(()-> {
            String wholeUrl = AbstractService.getWholeUrl("/testing/pay/assess");
            String strPost = GsonUtil.getJson("payType","WXPAY","cardid",cardid,"deviceId",deviceId);
            return AbstractService.execute(OkHttpUtil.sendPost(wholeUrl, strPost), CheckService.PayWX.class);
        });
    }

    //支付宝检测支付
    public static class PayZFB implements AppPayHelp.ZFBPayIml {
        public String orderid;
        public int paied;
        public double orderMoney;
        public String orderType;
        public String payData;

        /**
         * Hands the raw payData string to AppPayHelp through the ZFBPayIml interface.
         */
        @Override
        public String getPayStr() {
            return payData;
        }
    }

    /**
     * Posts payType ALIPAY together with the card and device ids; the reply type PayZFB exposes
     * payData through getPayStr.
     */
    public static BaseResponse<CheckService.PayZFB> payCheckZFB(String deviceId, String cardid){
        return AbstractService.bReq(()-> {
            String wholeUrl = AbstractService.getWholeUrl("/testing/pay/assess");
            String strPost = GsonUtil.getJson("payType","ALIPAY","cardid",cardid,"deviceId",deviceId);
            return AbstractService.execute(OkHttpUtil.sendPost(wholeUrl, strPost), CheckService.PayZFB.class);
        });
    }


    //查询订单支付结果
    public static BaseResponse<PayRes> checkPayRes(String orderid) {
        // The order id is concatenated into the query string as given.
        return AbstractService.bReq(()->
                AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl("/package/pay/status?orderid="+orderid)), PayRes.class)
                );
    }
    //查询检测支付状态
    public static BaseResponse<ModeCheckPayStatus> checkPayStatus() {
        return AbstractService.bReq(()->
                AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl("/testing/pay/assess/status")), ModeCheckPayStatus.class)
        );
    }
    /**
     * Parses the reply into a list of ModeCheckYouHui through GsonUtil.typeListParam.
     */
    public static BaseResponse<ArrayList<ModeCheckYouHui>> getCheckYouhuiList() {
        return AbstractService.bReq(()->
                AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl("/card/list/assess")), GsonUtil.typeListParam(ModeCheckYouHui.class))
        );
    }

    /**
     * The argument is sent as the patientId query parameter.
     */
    public static BaseResponse<CheckUserListMode> getKehuInfo(String payBuyPhone) {
        return AbstractService.bReq(()->
                AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl("/patient/info?patientId="+payBuyPhone)), CheckUserListMode.class)
        );
    }

    //查询客户列表
    public static BaseResponse<ArrayList<CheckKehu>> getKehuList() {
        return AbstractService.bReq(()->
                AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl("/patient/client/list")), GsonUtil.typeListParam(CheckKehu.class))
        );
    }


    /**
     * Posts the payInfo string unchanged as the request body; no JSON is built here.
     */
    public static BaseResponse<ModeOtherPayRes> checkOtherPayRes(String payInfo) {
        return AbstractService.bReq(()->
                AbstractService.execute(OkHttpUtil.sendPost(AbstractService.getWholeUrl("/third/check"),payInfo), ModeOtherPayRes.class)
        );
    }

    //查询企业授权
    public static BaseResponse<ModeQiyeAuth> checkQiyeAuth() {
        return AbstractService.bReq(()->
                AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl("/testing/enterprise/auth")), ModeQiyeAuth.class)
        );
    }


    //查询评估权限
    public static BaseResponse<AssessAuthorityMode> getAssessAuthority() {
        return AbstractService.bReq(()->
                AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl("/testing/assess/authority")), AssessAuthorityMode.class)
        );
    }
    //是否启用简易检测
    public static boolean enableSimpleCheck(BaseResponse<AssessAuthorityMode> bodyData) {
        // True only when the response passes BaseResponse.isSuccess with false as the second
        // argument, carries data, and has userFormEasyMode equal to 1. Any other mode value, such
        // as 0 or 2, gives false.
        if(BaseResponse.isSuccess(bodyData,false)&&bodyData.data!=null&&bodyData.data.userFormEasyMode==1){
            return true;
        }
        return false;
    }


    /**
     * Memory cache key shared by getAssessAuthorityCache and saveAssessAuthorityCache.
     */
    static final String getAssessAuthorityCache = "getAssessAuthorityCache";
    //评估权限内存缓存
    public static AssessAuthorityMode getAssessAuthorityCache() {
        // Reads memory only, with no storage or server fallback. In this class the key is written
        // only by saveAssessAuthorityCache.
        return (AssessAuthorityMode) MemCacheUtil.getData(getAssessAuthorityCache);
    }
    //保存评估权限缓存
    public static void saveAssessAuthorityCache(AssessAuthorityMode mode){
        // getAssessAuthority does not call this, so callers must store a fetched result here
        // themselves for the cache to hold it.
        MemCacheUtil.putData(getAssessAuthorityCache, mode);
    }

    public static BaseResponse<Object> getTokenObj(String token) {
        try {
            // Sends a GET to the URL built from an empty path; exceptions are swallowed and null
            // is returned.
            return AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl("")), Object.class);
        }catch (Exception e){
        }
        return null;
    }

    //查询已绑定设备信息
    public static BaseResponse<ModeDeviceBind> getBindDeviceInfo() {
        // Loads the currently bound device; getBindDeviceInfoNeedMoneyInfo uses the same path with
        // fund=1 added.
        return AbstractService.bReq(()->
                AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl("/device/load")),ModeDeviceBind.class)
        );
    }
    //绑定检测设备
    public static BaseResponse<Object> bindDevice(String deviceMac) {
        // The MAC is posted as JSON under the deviceMac field.
        return AbstractService.bReq(()->
                AbstractService.execute(OkHttpUtil.sendPost(AbstractService.getWholeUrl("/device/bind"),GsonUtil.getJson("deviceMac",deviceMac)),Object.class)
        );
    }
    //解绑检测设备
    public static BaseResponse<Object> bindDeviceUn(String deviceName) {
        // Unbinding is a GET that identifies the device by name in the query, not by the MAC that
        // bindDevice posts.
        return AbstractService.bReq(()->
                AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl("/device/unbind?deviceName="+deviceName)),Object.class)
        );
    }
    //设置设备自动连接
    public static BaseResponse<Object> bindDeviceAuto(boolean isAuto) {
        // The boolean is sent under autoConn as 1 for true and 0 for false.
        return AbstractService.bReq(()->
                AbstractService.execute(OkHttpUtil.sendPost(AbstractService.getWholeUrl("/device/autoConn"),GsonUtil.getJson("autoConn",isAuto?1:0)),Object.class)
        );
    }

    /**
     * Parses the reply as a list of ModeDeviceBind, one entry per WiFi device.
     */
    public static BaseResponse<ArrayList<ModeDeviceBind>> getBindWifiDeviceList() {
        return AbstractService.bReq(()->
                AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl("/device/wifi/get_all")),GsonUtil.typeListParam(ModeDeviceBind.class))
        );
    }


    public static BaseResponse<ModeDeviceBind> getBindDeviceInfoNeedMoneyInfo() {
        return AbstractService.bReq(()->
                AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl("/device/load?fund=1")),ModeDeviceBind.class)
        );
    }

    //查询设备信息
    public static BaseResponse<ModeDeviceInfo> getDeviceInfo(String mac) {
        return AbstractService.bReq(()->
                AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl("/device/info?mac="+mac)),ModeDeviceInfo.class)
        );
    }

    //获取检测二维码
    public static BaseResponse<CheckQrcode> getCheckQrcode(boolean createByDevice){
        // true requests /testing/qrcode/test and false requests
        // /testing/qrcode/test?createByDevice=false. The path is built outside the lambda so it is
        // effectively final when captured.
        String url = "/testing/qrcode/test"+(createByDevice?"":"?createByDevice=false");
        return AbstractService.bReq(()-> AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl(url)), CheckQrcode.class));
    }

    //获取支付用检测二维码(参数未使用)
    public static BaseResponse<CheckQrcode> getCheckQrcodePay(String deviceId){
        return AbstractService.bReq(()-> AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl("/testing/qrcode/test")), CheckQrcode.class));
    }

    //根据二维码id查询扫码用户
    public static BaseResponse<CheckUserScan> getCheckUserScan(String qrcodeId) {
        return AbstractService.bReq(()->
                AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl("/testing/scanqrcode?id=")+qrcodeId), CheckUserScan.class)
        );
    }

    //手机号查询用户信息()
    public static BaseResponse<ArrayList<CheckPatient>> getCheckPhone(String key, String phoneNumber) {
        // Puts key and phoneNumber into the query as key and code, then delegates to getCheck,
        // which parses the reply as a list of CheckPatient.
        return getCheck("/testing/patients/phone?key="+key+"&code="+phoneNumber);
    }
    /**
     * Shared helper that wraps a GET for any path returning a CheckPatient list in bReq.
     */
    private static BaseResponse<ArrayList<CheckPatient>> getCheck(String url) {
        return AbstractService.bReq(()->
                AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl(url)), GsonUtil.typeListParam(CheckPatient.class))
        );
    }
    //分页查询检测用户列表
    public static BaseResponse<ArrayList<CheckUserListMode>> getCheckUserList(int page, String search, Boolean gender, Integer days, boolean includeAllUaType) {
        // Optional filters are appended in a fixed order (gender, uaType, search, days), and a
        // null filter is left out. For example, page 2, search "ab c", gender true, days 7 and
        // includeAllUaType true give
        // /patient/list?length=20&page=2&gender=1&uaType=-1&search=ab%20c&days=7.
        String genderStr = "";
        if(gender!=null){
            genderStr = gender?("&gender="+1):("&gender="+0);
        }
        if(includeAllUaType){
            genderStr += "&uaType=-1";
        }
        if(search!=null){
            // Uri.encode escapes the search text so spaces and reserved characters cannot split
            // the query; the other parameters are numbers inserted as is.
            genderStr+="&search="+Uri.encode(search);
        }
        if(days!=null){
            genderStr += "&days="+days;
        }
        // Copied because genderStr is reassigned above and so cannot be captured by the lambda.
        String finalGenderStr = genderStr;
        return AbstractService.bReq(()-> AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl("/patient/list"+
                        "?length="+ size_CheckUserList +"&page="+page+ finalGenderStr)),
                GsonUtil.typeListParam(CheckUserListMode.class)));
    }

    //查询用户授权信息
    public static BaseResponse<CheckAuthDay> getCheckAuthDay(String patientId) {
        return AbstractService.bReq(()->
                AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl("/patient/authenticate/"+patientId)), CheckAuthDay.class)
        );
    }

    //设置/取消设为家庭用户
    public static BaseResponse<Object> setFamilyType(String patientId, boolean isFamily) {
        // The body is built before bReq. member is 1 to mark the patient as a family member and 0
        // to clear that mark.
        String post = GsonUtil.getJson("patientId", patientId,"member",isFamily?1:0);
        return AbstractService.bReq(()->
                AbstractService.execute(OkHttpUtil.sendPost(AbstractService.getWholeUrl("/patient/family/member"), post), Object.class)
        );
    }

    //删除家庭成员
    public static BaseResponse<Object> delFamileUser(String patientId) {
        return AbstractService.bReq(()->
                AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl("/patient/family/delete/"+patientId)), Object.class)
        );
    }


    //检测授权
    public static BaseResponse<CheckAuthDevice> checkAuthDevice(String qrcodeId, String deviceMac, String patientId) {
        // The QR code id is sent as the name parameter, alongside the device MAC and the patient
        // id.
        return AbstractService.bReq(()->
                AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl("/testing/authenticate?name="+qrcodeId+"&mac="+deviceMac+"&patientid="+patientId)), CheckAuthDevice.class)
        );
    }
    //查询手机号是否已被使用
    public static BaseResponse<ModePhoneCheck> checkPhoneUsed(String phone,String patientId) {
        return AbstractService.bReq(()->
                AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl("/patient/phone/check?phone="+phone)), ModePhoneCheck.class)
        );
    }
    /**
     * Reply model of checkPhoneUsed, filled by Gson from the JSON fields used and count.
     */
    public static class ModePhoneCheck{
        public boolean used;//号码是否被使用了
        public int count;//号码下的用户数量
    }

    //查询报告列表
    public static BaseResponse<ArrayList<CheckReportListMode>> getReportList(Long time, Long start, Long end) {
        // time, start and end are each optional and appended only when non-null. For example, time
        // null, start 100 and end 200 yield /report/qlz/list?pageSize=20&start=100&end=200.
        String url = AbstractService.getWholeUrl("/report/qlz/list?pageSize=20");
        String timeStr = "";
        if(time!=null){
            timeStr = "&time="+time;
        }
        if(start!=null){
            timeStr+="&start="+start;
        }
        if(end!=null){
            timeStr+="&end="+end;
        }
        url+=timeStr;
        // url is reassigned above, so a final copy is needed for the lambda to capture.
        String finalUrl = url;
        return AbstractService.bReq(()-> AbstractService.execute(OkHttpUtil.sendGet(finalUrl), GsonUtil.typeListParam(CheckReportListMode.class)));
    }
    //查询个人报告列表
    public static BaseResponse<ArrayList<CheckReportListMode>> getReportListMy(Long time, Long start, Long end) {
        // Applies the same optional filters as getReportList, with mine=1 added to the base query.
        String url = AbstractService.getWholeUrl("/report/qlz/list?pageSize=20&mine=1");
        String timeStr = "";
        if(time!=null){
            timeStr = "&time="+time;
        }
        if(start!=null){
            timeStr+="&start="+start;
        }
        if(end!=null){
            timeStr+="&end="+end;
        }
        url+=timeStr;
        String finalUrl = url;
        return AbstractService.bReq(()-> AbstractService.execute(OkHttpUtil.sendGet(finalUrl), GsonUtil.typeListParam(CheckReportListMode.class)));
    }

    //按用户批量查询报告
    public static BaseResponse<ArrayList<ModeReportLimit>> getReportLimitList(ArrayList<String> patients, int pageSize) {
        // Posts the patient id list and the page size as one JSON object and parses the reply as a
        // list of ModeReportLimit.
        return AbstractService.bReq(()->
                AbstractService.execute(OkHttpUtil.sendPost(AbstractService.getWholeUrl("/patient/records/multiple"),
                        GsonUtil.getJson("patients", patients, "pageSize", pageSize)), GsonUtil.typeListParam(ModeReportLimit.class))
        );
    }



    //分享报告到微信
    public static void pushWeixinReport(String requstId) {
        // Returns at once; the outcome reaches the user only through the toast messages below.
        BackgroundThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // This runs on a background thread, and the toast reports the outcome. Success
                    // shows a fixed message, failure shows the server message if there is one, and
                    // otherwise a generic failure text. A null response shows nothing, and an
                    // exception shows the generic failure text.
                    BaseResponse<String> baseResponse = AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl("/report/push2wechat?recordid="+requstId)), String.class);
                    if(baseResponse!=null){
                        if(baseResponse.errcode==0){
                            LogUtil.showToast("已推送至微信");
                        }else if(baseResponse.errmsg!=null){
                            LogUtil.showToast(baseResponse.errmsg);
                        }else{
                            LogUtil.showToast("操作失败");
                        }
                    }
                }catch (Exception e){
                    LogUtil.showToast("操作失败");
                }
            }
        });
    }

    //查询病史
    public static BaseResponse<MedicalHistoryMode> getMedicalHistory(int type) {
        // type is passed as a query parameter and selects which medical history data is returned.
        return AbstractService.bReq(()->
                AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl("/arch/tag/medical_history?type="+type)), MedicalHistoryMode.class)
        );
    }

    //查询药物列表
    public static BaseResponse<MedicalListMode> getMedicalList() {
        return AbstractService.bReq(()->
                AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl("/arch/tag/medicine_list")), MedicalListMode.class)
        );
    }

    //查询历史测评
    public static BaseResponse<ArrayList<ModeZiceHistoryList>> getZiceHistoryList(int page) {
        // The page size is fixed at 20 and page selects the page.
        return AbstractService.bReq(()->
                AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl("/health/test/history?pageSize=20&page="+page)), GsonUtil.typeListParam(ModeZiceHistoryList.class))
        );
    }

    //查询自测类型
    public static BaseResponse<ModeZiceData> getZiceType() {
        return AbstractService.bReq(()->
                AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl("/health/test/list")), ModeZiceData.class)
        );
    }

    //查询复测用户列表
    public static BaseResponse<ArrayList<ThedayUserMode>> getThedayUser(int page) throws HttpException {
        // Calls execute directly instead of going through bReq, so an HttpException reaches the
        // caller, which must handle it. The page size is fixed at 20.
        return AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl("/user/retestlist?pageSize="+20+"&page="+page)), GsonUtil.typeListParam(ThedayUserMode.class));
    }

    //查询并生成分享报告菜单选项
    public static BaseResponse<ArrayList<ShareReportMenuData>> getShareReportMenuData(String rid) {
        return AbstractService.bReq(()->
                AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl("/report/shareMenu?rid="+rid)), GsonUtil.typeListParam(ShareReportMenuData.class))
        );
    }


    //查询复测用户数量
    public static BaseResponse<Integer> getThedayUserCount() throws HttpException {
        // Like getThedayUser, this is not wrapped in bReq, so HttpException propagates; the reply
        // body is parsed as a single Integer.
        return AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl("/user/retestcount")), Integer.class);
    }
    //查询家庭检测信息：管理人与家庭成员
    public static BaseResponse<CheckJiatingModeRes> getJaitingCheckInfo() {
        // Returns the manager and the family members together in one CheckJiatingModeRes.
        return AbstractService.bReq(()->
                AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl("/patient/family/data")), CheckJiatingModeRes.class)
        );
    }
    //查询家庭角色列表
    public static BaseResponse<ArrayList<CheckJiatingTypeMode>> getJaitingJueseList() {
        return AbstractService.bReq(()->
                AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl("/patient/family/roles")), GsonUtil.typeListParam(CheckJiatingTypeMode.class))
        );
    }
    //添加家庭角色信息
    public static BaseResponse<CheckJiatingAddResMode> addJiatingJuese(CheckJueseAddMode checkJueseAddMode) {
        // Posts the role form as JSON and parses the reply into CheckJiatingAddResMode.
        return AbstractService.bReq(()->
                AbstractService.execute(OkHttpUtil.sendPost(AbstractService.getWholeUrl("/patient/family/submit"),GsonUtil.objectToJson(checkJueseAddMode)), CheckJiatingAddResMode.class)
        );
    }
    //扫码添加到列表
    public static BaseResponse<Object> updateCheckUserinfo(CheckUserInfoUpdateMode checkUserInfoMode) {
        // Posts the update model as JSON to the insurance role info path and parses the reply only
        // as a plain Object.
        return AbstractService.bReq(()->
                AbstractService.execute(OkHttpUtil.sendPost(AbstractService.getWholeUrl("/patient/insurance/roleinfo"),GsonUtil.objectToJson(checkUserInfoMode)), Object.class)
        );
    }
    /**
     * Request body for updateCheckUserinfo. The wrapper fields birthday, height and weight can be
     * null, while gender is a primitive int and always has a value.
     */
    public static class CheckUserInfoUpdateMode{
        public String childId;
        public String phone;//电话
        public String randomCode;//查询码
        public String realname;//姓名
        public int gender;//性别
        public String idCard;//身份证
        public Long birthday;//出生日期
        public String province;//省
        public String city;//市
        public String region;//县
        public String family_addr;//家庭详细地址
        public Integer height;//身高
        public Double weight;//体重
    }

    //编辑家庭角色信息
    public static BaseResponse<Object> updateJiatingJuese(CheckJiatingUpdateMode checkUserInfoMode) {
        // Posts to a different path from updateCheckUserinfo, although both send a role info
        // object as JSON.
        return AbstractService.bReq(()->
                AbstractService.execute(OkHttpUtil.sendPost(AbstractService.getWholeUrl("/patient/now/family/roleinfo"),GsonUtil.objectToJson(checkUserInfoMode)), Object.class)
        );
    }
}
