/*
 * Wraps the tongue-test, feature-activation and wz analysis HTTP endpoints as static calls. Each
 * method builds a path with AbstractService.getWholeUrl and sends it through OkHttpUtil as a GET
 * or a JSON POST. That work is handed as a lambda to AbstractService.bReq, and
 * AbstractService.execute is given the class the reply should map to. No state is shared except
 * featureCode. Calls are linked by values: the authCode sent by getTongueQrCheck is also sent by
 * createTongue, and the tongueCode in a TongueUploadRes is what getTongueUploadRes takes.
 */
package com.rentarex;

import com.comm.androidutil.StringUtil;
import com.comm.okhttp.OkHttpUtil;
import com.comm.util.GsonUtil;
import com.comm.util.MD5;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.check.mode.TongueHistoryMode;
import com.lanrazo.new_pedicure.activity.check.mode.TongueUploadToken;
import com.lanrazo.new_pedicure.mode.CheckQrcode;
import com.lanrazo.new_pedicure.module.commlib.CommModuleService;
import com.rentarex.AbstractService;
import com.rentarex.mode.AccountStatus;
import com.rentarex.mode.WzCheckValid;
import com.rentarex.mode.WzLiteTask;
import com.rentarex.mode.WzRecord;
import com.rentarex.mode.WzTaskRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TongueService {
    /**
     * Sent as featureCode in the activation body or query string, so all four activation calls act
     * on the same feature.
     */
    public static final String featureCode = "QLZWZ";
    public static BaseResponse<String> activateByInvite(String inviteCode){
        return AbstractService.bReq(()->
            AbstractService.execute(OkHttpUtil.sendPost(AbstractService.getWholeUrl("/user-feature/activate-by-invite"), GsonUtil.getJson("featureCode", featureCode, "inviteCode", inviteCode)), String.class));
    }
    public static BaseResponse<AccountStatus> getActivateStatus(){
        return AbstractService.bReq(()-> AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl("/user-feature/activate-status?featureCode="+featureCode)), AccountStatus.class));
    }
    /**
     * activateByPayWx and activateByPayZFB post to the same endpoint; only payType (WXPAY or
     * ALIPAY) and the reply class differ.
     */
    public static BaseResponse<CommModuleService.PayWX> activateByPayWx(){
        return AbstractService.bReq(()->
            AbstractService.execute(OkHttpUtil.sendPost(AbstractService.getWholeUrl("/user-feature/feature/activate-by-payment"), GsonUtil.getJson("featureCode", featureCode, "payType", "WXPAY")), CommModuleService.PayWX.class));
    }
    public static BaseResponse<CommModuleService.PayZFB> activateByPayZFB(){
        return AbstractService.bReq(()->
            AbstractService.execute(OkHttpUtil.sendPost(AbstractService.getWholeUrl("/user-feature/feature/activate-by-payment"), GsonUtil.getJson("featureCode", featureCode, "payType", "ALIPAY")), CommModuleService.PayZFB.class));
    }
    /**
     * This overload adds returnQrcode and patientId to the query, with values concatenated as-is;
     * the no-argument overload below sends neither.
     */
    public static BaseResponse<CheckQrcode.WeixinTongueQrRes> getTongueQrcide(boolean returnQrcode, String patientId){
        return AbstractService.bReq(()->{
            return AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl("/tongue_test/account_qrcode?returnQrcode="+returnQrcode+"&patientId="+patientId)), CheckQrcode.WeixinTongueQrRes.class);
        });
    }
    public static BaseResponse<CheckQrcode.WeixinTongueQrRes> getTongueQrcide(){
        return AbstractService.bReq(()->{
            return AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl("/tongue_test/account_qrcode")), CheckQrcode.WeixinTongueQrRes.class);
        });
    }
    /**
     * Reply of createTongue and getTongueUploadRes; its tongueCode is the key getTongueUploadRes
     * looks up.
     */
    public static class TongueUploadRes {
        public int status;
        public String tongueCode;
    }

    public static BaseResponse<TongueScanRes> getTongueQrCheck(String authCode){
        return AbstractService.bReq(()->{
            return AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl("/tongue_test/qrcode/check?authCode="+authCode)), TongueScanRes.class);
        });
    }

    public static BaseResponse<TongueUploadRes> createTongue(String url, String authCode){
        return AbstractService.bReq(()->AbstractService.execute(OkHttpUtil.sendPost(AbstractService.getWholeUrl("/tongue_test/upload"), GsonUtil.getJson("url", url, "authCode", authCode)), TongueUploadRes.class));
    }
    public static BaseResponse<TongueUploadRes> getTongueUploadRes(String tongueCode){
        return AbstractService.bReq(()->AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl("/tongue_test/fetch_report?tongueCode="+tongueCode)), TongueUploadRes.class));
    }
    public static BaseResponse<TongueHistoryMode> getTongueHistory(String cursor, String patientId){
        // Builds the optional query suffix: patientId first, then cursor, each only when
        // StringUtil.notNull accepts it. With patientId p1 and cursor c9 the path is
        // /tongue_test/history?pageSize=20&patientId=p1&cursor=c9; with neither it stays
        // pageSize=20.
        String c = "";
        if(StringUtil.notNull(patientId)){
            c = "&patientId=" +patientId;
        }
        if(StringUtil.notNull(cursor)){
            c += "&cursor=" +cursor;
        }
        // The lambda may only capture effectively final locals, and c is reassigned above, so its
        // final value is copied into cc.
        String cc = c;
        return AbstractService.bReq(()->AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl("/tongue_test/history?pageSize=20"+ cc)), TongueHistoryMode.class));
    }
    public static BaseResponse<TongueUploadToken> getTongueUploadToken(String filePath){
        return AbstractService.bReq(() -> {
            // The file's MD5 is computed inside the lambda, so it runs within bReq. Map.of and
            // List.of reject null values, so a null from MD5.getMD5 throws here. The extension is
            // always sent as jpeg.
            Map<String, Object> map = Map.of("fileType", "TONGUE", "files", List.of(
                    Map.of("md5", MD5.getMD5(filePath), "extName", "jpeg")
            ));
            return AbstractService.execute(OkHttpUtil.sendPost(AbstractService.getWholeUrl("/oss/token/create"), GsonUtil.objectToJson(map)), TongueUploadToken.class);
        });
    }

    public static BaseResponse<ArrayList<WzRecord>> getReportWzHistoryList(Long cursor, String patientId) {
        // Unlike getTongueHistory, the full URL is built before the lambda and the checks are
        // plain null tests, so an empty patientId is still appended; cursor comes before
        // patientId.
        String url = AbstractService.getWholeUrl("/wz/record/list?pageSize=20");
        if (cursor != null)
            url += "&cursor=" + cursor;
        if (patientId != null)
            url += "&patientId=" + patientId;
        String finalUrl = url;
        return AbstractService.bReq(() -> AbstractService.execute(OkHttpUtil.sendGet(finalUrl), GsonUtil.typeListParam(WzRecord.class)));
    }

    public static BaseResponse<WzRecord> getReportWzLast() {
        return AbstractService.bReq(() -> AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl("/wz/record/latest")), WzRecord.class));
    }

    /**
     * createWzLite and createWz send the same imageUrl and patientId body through sendPostLLM and
     * both answer with a WzLiteTask; only the endpoint differs (agency-submit-async versus
     * submit-async).
     */
    public static BaseResponse<WzLiteTask> createWzLite(String imageUrl, String patientId){
        return AbstractService.bReq(() ->
            AbstractService.execute(OkHttpUtil.sendPostLLM(AbstractService.getWholeUrl("/wz/analysis/agency-submit-async"), GsonUtil.getJson("imageUrl", imageUrl, "patientId", patientId)), WzLiteTask.class));
    }

    public static BaseResponse<WzLiteTask> createWz(String imageUrl, String patientId){
        return AbstractService.bReq(() ->
            AbstractService.execute(OkHttpUtil.sendPostLLM(AbstractService.getWholeUrl("/wz/analysis/submit-async"), GsonUtil.getJson("imageUrl", imageUrl, "patientId", patientId)), WzLiteTask.class));
    }

    /**
     * Queries the task-status endpoint for one taskId; the reply is a WzTaskRecord rather than the
     * WzLiteTask the submit calls return.
     */
    public static BaseResponse<WzTaskRecord> checkWzTaskStatus(String taskId){
        return AbstractService.bReq(() ->
                AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl("/wz/analysis/task-status?taskId="+taskId)), WzTaskRecord.class));
    }

    /**
     * Posts only imageUrl, also through sendPostLLM.
     */
    public static BaseResponse<WzCheckValid> checkWzValid(String imageUrl){
        return AbstractService.bReq(() ->
            AbstractService.execute(OkHttpUtil.sendPostLLM(AbstractService.getWholeUrl("/wz/image/check-valid"), GsonUtil.getJson("imageUrl", imageUrl)), WzCheckValid.class));
    }

    /**
     * Reply of getTongueQrCheck; it carries the same tongueCode key as TongueUploadRes, along with
     * report and image URLs.
     */
    public static class TongueScanRes {
        public String tongueCode;
        public String scanUserId;
        public String reportUrl;
        public String imageUrl;
        public String result;
        public int status;
        public int qrcodeSource;
    }
}
