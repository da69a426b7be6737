/*
 * Static request wrappers for order handling, sales totals, service cards and coupons,
 * insurance-worker profile fields, and card or device payments. Every method forms a path with
 * AbstractService.getWholeUrl and sends it with OkHttpUtil. The call is passed as a lambda to
 * AbstractService.bReq together with the class the reply maps to. The three order-update methods
 * share YuyueUpdateMode and /order/update and differ in the status they set. The nested classes
 * are the request and reply shapes for these calls, and no state is kept between calls.
 */
package com.rentarex;

import com.comm.androidutil.StringUtil;
import com.comm.okhttp.OkHttpUtil;
import com.comm.util.GsonUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.yewuyuan.ModeBaoxianGongsi;
import com.lanrazo.new_pedicure.activity.yewuyuan.ModeCardCount;
import com.lanrazo.new_pedicure.activity.yewuyuan.ModeCardList;
import com.lanrazo.new_pedicure.activity.yewuyuan.ModeFuwuKa;
import com.lanrazo.new_pedicure.activity.yewuyuan.ModeHuozeng;
import com.lanrazo.new_pedicure.activity.yewuyuan.ModeYewuYuanData;
import com.lanrazo.new_pedicure.activity.yewuyuan.ModeYuyueList;
import com.lanrazo.new_pedicure.mode.FuwukaYouhuiMode;
import com.lanrazo.new_pedicure.mode.YouhuiQuanMode;
import com.lanrazo.new_pedicure.module.commlib.CommModuleService;
import com.rentarex.AbstractService;

import java.util.ArrayList;

public class YewuYuanService {
    /**
     * status filters the list; pageSize is fixed at 20 and pagenum is sent unchanged as page.
     */
    public static BaseResponse<ArrayList<ModeYuyueList>> getYuyueList(int status, int pagenum) {
        return AbstractService.bReq(() -> AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl("/order/list?status="+status+"&pageSize=20&page="+pagenum)), GsonUtil.typeListParam(ModeYuyueList.class)));
    }

    public static BaseResponse<ModeYuyueList> yuYueWancheng(String orderId) {
        // The body is filled before bReq runs and is captured by the lambda; status 2 is what
        // separates this call from yuYueCancel (3) and yuYueQueding (1) on the same endpoint.
        YuyueUpdateMode mode = new YuyueUpdateMode();
        mode.id = orderId;
        mode.status = 2;
        return AbstractService.bReq(() -> AbstractService.execute(OkHttpUtil.sendPost(AbstractService.getWholeUrl("/order/update"), GsonUtil.objectToJson(mode)), ModeYuyueList.class));
    }
    public static BaseResponse<ModeYuyueList> yuYueCancel(String orderId, String reason) {
        YuyueUpdateMode mode = new YuyueUpdateMode();
        mode.id = orderId;
        mode.status = 3;
        // When StringUtil.notNull rejects the reason, the field is explicitly set to null rather
        // than keeping the caller's value.
        if (StringUtil.notNull(reason)){
            mode.reason = reason;
        }else {
            mode.reason = null;
        }
        return AbstractService.bReq(() -> AbstractService.execute(OkHttpUtil.sendPost(AbstractService.getWholeUrl("/order/update"), GsonUtil.objectToJson(mode)), ModeYuyueList.class));
    }
    public static BaseResponse<ModeYuyueList> yuYueQueding(String orderId, Long confrimTimestamp, String province, String city, String county, String address) {
        YuyueUpdateMode mode = new YuyueUpdateMode();
        mode.id = orderId;
        // Status 1 marks this update; confrimTimestamp is stored in confirmTime, and both are
        // Long, so a null passes through as null.
        mode.status = 1;
        mode.confirmTime = confrimTimestamp;
        mode.province = province;
        mode.city = city;
        // The county parameter is sent under the district field.
        mode.district = county;
        mode.address = address;
        return AbstractService.bReq(() -> AbstractService.execute(OkHttpUtil.sendPost(AbstractService.getWholeUrl("/order/update"), GsonUtil.objectToJson(mode)), ModeYuyueList.class));
    }

    /**
     * Both bounds go into the query as raw long values; the reply fills the three counters of
     * CheckCount.
     */
    public static BaseResponse<CheckCount> getCheckCount(long startTime, long endTime) {
        return AbstractService.bReq(() -> AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl("/saleMan/totalCount?startTime="+startTime+"&endTime="+endTime)), CheckCount.class));
    }

    public static BaseResponse<ArrayList<ModeFuwuKa>> getFuwukaList(){
        return AbstractService.bReq(() -> AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl("/card/getCard")), GsonUtil.typeListParam(ModeFuwuKa.class)));
    }

    public static BaseResponse<ArrayList<ModeBaoxianGongsi>> getGongsiList(){
        return AbstractService.bReq(() -> AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl("/insurancerwork/company/list")), GsonUtil.typeListParam(ModeBaoxianGongsi.class)));
    }
    /**
     * Parameter names differ from the JSON keys: type goes out as id, code as uncode and
     * shebeiName as deviceName. The reply is mapped to plain Object.
     */
    public static BaseResponse<Object> cardLingqu(String type, String code, String shebeiName){
        return AbstractService.bReq(()-> AbstractService.execute(OkHttpUtil.sendPost(AbstractService.getWholeUrl("/card/category/receive"), GsonUtil.getJson("id", type, "uncode", code, "deviceName", shebeiName)), Object.class));
    }

    public static BaseResponse<ModeCardList> getFuwukaList2(){
        return AbstractService.bReq(() -> AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl("/card/service_card")), ModeCardList.class));
    }
    public static BaseResponse<ArrayList<FuwukaYouhuiMode>> getFuwukaYouhuiList(){
        return AbstractService.bReq(() -> AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl("/card/list/service_card")), GsonUtil.typeListParam(FuwukaYouhuiMode.class)));
    }
    public static BaseResponse<ModeHuozeng> getLingquList(){
        return AbstractService.bReq(()->AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl("/card/category/left")), ModeHuozeng.class));
    }
    /**
     * Same paging as getYouhuiQuanList (pageSize 20, with type and page in the query), but against
     * the card category list.
     */
    public static BaseResponse<ArrayList<YouhuiQuanMode>> getFuwuCardList(int id, int page){
        return AbstractService.bReq(()->AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl("/card/category/list?pageSize=20&type="+id+"&page="+page)),GsonUtil.typeListParam(YouhuiQuanMode.class)));
    }
    public static BaseResponse<YuyueQrMode> getYuyueShareQrcode() {
        return AbstractService.bReq(() -> AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl("/order/inviteQrcode")), YuyueQrMode.class));
    }
    /**
     * companyId is sent as id and ka as value; the setters below send only value, each to its own
     * update path.
     */
    public static BaseResponse<Object> setGongsi(String companyId, String ka){
        return AbstractService.bReq(() -> AbstractService.execute(OkHttpUtil.sendPost(AbstractService.getWholeUrl("/insurancerwork/update/company"), GsonUtil.getJson("id", companyId, "value", ka)), Object.class));
    }
    public static BaseResponse<Object> setBumen(String content){
        return AbstractService.bReq(() -> AbstractService.execute(OkHttpUtil.sendPost(AbstractService.getWholeUrl("/insurancerwork/update/institution"), GsonUtil.getJson("value", content)), Object.class));
    }

    public static BaseResponse<Object> setGonghao(String content){
        return AbstractService.bReq(() -> AbstractService.execute(OkHttpUtil.sendPost(AbstractService.getWholeUrl("/insurancerwork/update/jobsn"), GsonUtil.getJson("value", content)), Object.class));
    }
    public static BaseResponse<Object> setPublic(String ka){
        return AbstractService.bReq(() -> AbstractService.execute(OkHttpUtil.sendPost(AbstractService.getWholeUrl("/insurancerwork/update/openinfo"), GsonUtil.getJson("value", ka)), Object.class));
    }
    public static BaseResponse<Object> setWechat(String ka){
        return AbstractService.bReq(() -> AbstractService.execute(OkHttpUtil.sendPost(AbstractService.getWholeUrl("/insurancerwork/update/wechat"), GsonUtil.getJson("value", ka)), Object.class));
    }
    public static BaseResponse<ModeYewuYuanData> getYuwuyuanData() {
        return AbstractService.bReq(() -> AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl("/insurancerwork/data")), ModeYewuYuanData.class));
    }
    public static BaseResponse<ModeCardCount> getNoUserFuwukaCount(){
        return AbstractService.bReq(()-> AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl("/card/service_card/count")), ModeCardCount.class));
    }
    public static BaseResponse<ArrayList<YouhuiQuanMode>> getYouhuiQuanList(int id, int page){
        return AbstractService.bReq(()->AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl("/card/coupons/list?pageSize=20&type="+id+"&page="+page)),GsonUtil.typeListParam(YouhuiQuanMode.class)));
    }
    /**
     * id is sent as code and type unchanged; YouhuiQuan declares typeDeivce as 0 and typeCard as
     * 1.
     */
    public static BaseResponse<YouhuiQuan> getYouhuiQuan(String id, int type) {
        return AbstractService.bReq(() ->
            AbstractService.execute(OkHttpUtil.sendPost(AbstractService.getWholeUrl("/saleMan/discount"), GsonUtil.getJson("code", id, "type", type)), YouhuiQuan.class));
    }

    /**
     * Body keys map fuwukaId to cardid, sale to count, code to promoCode, couponId to discountId
     * and isDeviceId to useCard. payFuwukaZFB sends the same body with payType ALIPAY and returns
     * the Alipay reply class.
     */
    public static BaseResponse<CommModuleService.PayWX> payFuwukaWx(String fuwukaId, int sale, String code, String couponId, boolean isDeviceId){
        return AbstractService.bReq(()->
            AbstractService.execute(OkHttpUtil.sendPost(AbstractService.getWholeUrl("/package/payCard"), GsonUtil.getJson("payType", "WXPAY", "cardid", fuwukaId, "count", sale, "promoCode", code, "discountId", couponId, "useCard", isDeviceId)), CommModuleService.PayWX.class));
    }
    public static BaseResponse<CommModuleService.PayZFB> payFuwukaZFB(String fuwukaId, int sale, String code, String couponId, boolean isDeviceId){
        return AbstractService.bReq(()->
            AbstractService.execute(OkHttpUtil.sendPost(AbstractService.getWholeUrl("/package/payCard"), GsonUtil.getJson("payType", "ALIPAY", "cardid", fuwukaId, "count", sale, "promoCode", code, "discountId", couponId, "useCard", isDeviceId)), CommModuleService.PayZFB.class));
    }


    /**
     * Counters returned by getCheckCount for the given time range.
     */
    public static class CheckCount {
        public int totalReportCount;
        public int retestCustom;
        public int newCustomCount;
    }
    public static class YuyueQrModeItem {
        public String text;
        public String url;
        public String color;
    }
    /**
     * Reply of getYuyueShareQrcode: a list of image entries, each with text, url and color, plus
     * one url of its own.
     */
    public static class YuyueQrMode{
        public ArrayList<YuyueQrModeItem> images;
        public String url;
    }
    /**
     * Reply of getYouhuiQuan; discount and reduceMoney are boxed Double, so they can be null,
     * unlike a primitive double.
     */
    public static class YouhuiQuan {
        public static final int typeDeivce = 0;
        public static final int typeCard = 1;
        public String orgid;
        public String name;
        public Double discount;
        public Double reduceMoney;
        public ArrayList<String> cardIds;
    }
    /**
     * Request body for /order/update. id and status are set by every order-update method, reason
     * only by yuYueCancel, and confirmTime plus the address fields only by yuYueQueding.
     */
    public static class YuyueUpdateMode {
        public String id;
        public int status;
        public String reason;
        public Long confirmTime;
        public String province;
        public String city;
        public String district;
        public String address;
    }
    /**
     * Reply of getPayShebei: a list of strings and a money amount.
     */
    public static class ShebeiPayMode {
        public ArrayList<String> list;
        public double money;
    }

    //设备购买：型号与价格，下单
    public static class PayWX extends CommModuleService.PayWX {
    }
    /**
     * Empty subclasses of the CommModuleService pay replies. payShebeiWx and payShebeiZFB use them
     * as reply types, while payFuwukaWx and payFuwukaZFB use the CommModuleService classes
     * directly.
     */
    public static class PayZFB extends CommModuleService.PayZFB {
    }
    public static BaseResponse<ShebeiPayMode> getPayShebei(){
        return AbstractService.bReq(() -> AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl("/package/device/info")), ShebeiPayMode.class));
    }
    /**
     * payShebeiWx and payShebeiZFB post the same name to /package/payDevice and differ only in
     * payType.
     */
    public static BaseResponse<PayWX> payShebeiWx(String name){
        return AbstractService.bReq(() -> AbstractService.execute(OkHttpUtil.sendPost(AbstractService.getWholeUrl("/package/payDevice"), GsonUtil.getJson("payType", "WXPAY", "name", name)), PayWX.class));
    }
    public static BaseResponse<PayZFB> payShebeiZFB(String name){
        return AbstractService.bReq(() -> AbstractService.execute(OkHttpUtil.sendPost(AbstractService.getWholeUrl("/package/payDevice"), GsonUtil.getJson("payType", "ALIPAY", "name", name)), PayZFB.class));
    }
}
