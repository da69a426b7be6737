/*
 * Wraps the user-profile, password, phone-verification, follower, coupon and QR-code HTTP
 * endpoints as static calls built on UserService and OkHttpUtil. Two calling styles appear: pReq
 * calls take a Msg_ key, and a matching res method later reads the result through
 * UserService.getData or getDataBoolean with that same key, while bReq calls return the typed
 * BaseResponse straight to the caller. Each request resolves its path with UserService.getWholeUrl
 * and names both the envelope class and the payload type, so callers get a BaseResponse holding
 * UserMyInfo, a list of WodeFensi and so on.
 */
package com.rentarex;

import com.comm.okhttp.OkHttpUtil;
import com.comm.util.GsonUtil;
import com.lanrazo.new_pedicure.mode.CheckPhoneCodeMode;
import com.lanrazo.new_pedicure.mode.HaoYouMainPageInfo;
import com.lanrazo.new_pedicure.mode.UserMyInfo;
import com.lanrazo.new_pedicure.mode.WodeFensi;
import com.lanrazo.new_pedicure.mode.YouhuiQuanMode;
import com.lanrazo.new_pedicure.util.AddressMode;
import com.lanrazo.client.api.BaseResponse;

import java.util.ArrayList;

public class WodeService {

    /**
     * Keys that tie each pReq call to its res reader; a key used by two senders is read by one
     * shared reader.
     */
    public static final String Msg_sendUpdateUserinfo="Msg_sendUpdateUserinfo";
    public static final String Msg_getUserProfile="Msg_getUserProfile";

    public static final String Msg_sendPwdModify="Msg_sendPwdModify";
    public static final String Msg_getPhoneCheck="Msg_getPhoneCheck";
    public static final String Msg_sendPhoneCheckNew="Msg_sendPhoneCheckNew";
    /**
     * Page sizes sent as pageSize by getWodeGuanzhu and getWodeFensi.
     */
    public static final int count_follow=20;
    public static final int count_fasn=20;


    public static void getUserProfile(){
        // at most one request per second
        if(System.currentTimeMillis()-time_getUserProfile>1000){
            // The timestamp is taken before the request is queued, so a second call made less than
            // 1000 ms later is dropped, even if the first has not finished. Because the field
            // starts at 0, the first call always passes.
            time_getUserProfile=System.currentTimeMillis();
            UserService.pReq(Msg_getUserProfile, () -> UserService.execute(OkHttpUtil.sendGet(UserService.getWholeUrl("/user/home")), BaseResponse.class, UserMyInfo.class));
        }
    }

    public static long time_getUserProfile;

    public static BaseResponse<UserMyInfo> resGetUserProfile(){
        return UserService.getData(Msg_getUserProfile);
    }

    /**
     * Sends the same /user/home request as getUserProfile but with no throttle and no key,
     * returning the response itself.
     */
    public static BaseResponse<UserMyInfo> getUserProfileNow(){
        return UserService.bReq(() -> UserService.execute(OkHttpUtil.sendGet(UserService.getWholeUrl("/user/home")), BaseResponse.class, UserMyInfo.class));
    }

    public static BaseResponse<HaoYouMainPageInfo> getHaoyouMainpage(String userid){
        return UserService.bReq(() -> UserService.execute(OkHttpUtil.sendGet(UserService.getWholeUrl("/user/homepage?userid=" + userid)), BaseResponse.class, HaoYouMainPageInfo.class));
    }

    /**
     * The whole object is serialized by GsonUtil.objectToJson in updateUserInfo. Boxed types let
     * birthday and gender be left null.
     */
    public static class WodeInfoUpdateMode{
        public String realname;
        public Long birthday;
        public Boolean gender;
        public String province;
        public String provinceCode;
        public String city;
        public String cityCode;
        public String district;
        public String districtCode;
        public String descr;
    }

    /**
     * mode1 and mode2 are always dereferenced and must not be null; mode3 is optional. For
     * example, codes 1 and 2 with names X and Y and a null third give "1-X,2-Y".
     */
    public static String getAddressUpdateStr(AddressMode.NameMode mode1,AddressMode.NameMode mode2,AddressMode.NameMode mode3){
        StringBuilder stringBuilder=new StringBuilder();
        stringBuilder.append(mode1.code).append("-").append(mode1.name);
        stringBuilder.append(",").append(mode2.code).append("-").append(mode2.name);
        if(mode3!=null){
            stringBuilder.append(",").append(mode3.code).append("-").append(mode3.name);
        }
        return stringBuilder.toString();
    }

    /**
     * The reply payload is parsed as a String; resSendPwdModify reduces it to a boolean through
     * getDataBoolean.
     */
    public static void sendPwdModify(String code,String pswd){
        UserService.pReq(Msg_sendPwdModify, () -> UserService.execute(OkHttpUtil.sendPost(UserService.getWholeUrl("/user/pswd"), UserService.getJson( "code", code,"pswd",pswd)), BaseResponse.class, String.class));
    }

    public static boolean resSendPwdModify(){
        return UserService.getDataBoolean(Msg_sendPwdModify);
    }

    public static void getPhoneCheck(String validateCode){
        UserService.pReq(Msg_getPhoneCheck, () -> UserService.execute(OkHttpUtil.sendPost(UserService.getWholeUrl("/user/verify/oldphone"), UserService.getJson( "code", validateCode)), BaseResponse.class, CheckPhoneCodeMode.class));
    }

    public static BaseResponse<CheckPhoneCodeMode> resGetPhoneCheck(){
        return UserService.getData(Msg_getPhoneCheck);
    }

    /**
     * This three-argument overload posts rcode, code and phone to /user/verify/newphone and stores
     * the result under Msg_sendPhoneCheckNew, so resSendPhoneCheckNew reads it, not
     * resSendPwdModify.
     */
    public static void sendPwdModify(String rcode,String code,String phone){
        UserService.pReq(Msg_sendPhoneCheckNew, () -> UserService.execute(OkHttpUtil.sendPost(UserService.getWholeUrl("/user/verify/newphone"), UserService.getJson( "rcode", rcode,"code",code,"phone",phone)), BaseResponse.class, String.class));
    }

    public static boolean resSendPhoneCheckNew(){
        return UserService.getDataBoolean(Msg_sendPhoneCheckNew);
    }

    /**
     * The token argument is sent under the JSON field "url", next to "key".
     */
    public static BaseResponse<String> sendUpdateHead(String key,String token){
        return UserService.bReq(() -> UserService.execute(OkHttpUtil.sendPost(UserService.getWholeUrl("/user/update/avatar"), UserService.getJson( "key", key,"url",token)), BaseResponse.class, String.class));
    }

    public static BaseResponse<String> sendUpdateBackgroup(String backdrop){
        return UserService.bReq(() -> UserService.execute(OkHttpUtil.sendPost(UserService.getWholeUrl("/user/update/backdrop"), UserService.getJson( "backdrop", backdrop)), BaseResponse.class, String.class));
    }

    /**
     * The changed field and its value go as two strings; updateUserInfo uses the same key, so
     * resSendUpdateUserinfo reports whichever of the two ran.
     */
    public static void sendUpdateUserinfo(String field,String value) {
        UserService.pReq(Msg_sendUpdateUserinfo, () -> UserService.execute(OkHttpUtil.sendPost(UserService.getWholeUrl("/user/update"), UserService.getJson("field", field, "value", value)), BaseResponse.class, String.class));
    }

    public static boolean resSendUpdateUserinfo(){
        return UserService.getDataBoolean(Msg_sendUpdateUserinfo);
    }

    public static void updateUserInfo(WodeInfoUpdateMode mode){
        UserService.pReq(Msg_sendUpdateUserinfo, () -> UserService.execute(OkHttpUtil.sendPost(UserService.getWholeUrl("/user/update/infos"), GsonUtil.objectToJson(mode)), BaseResponse.class, String.class));
    }


    /**
     * page is passed through unchanged, so its base, zero or one, is whatever the server expects.
     */
    public static BaseResponse<ArrayList<WodeFensi>> getWodeFensi(int page){
        return UserService.bReq(() -> UserService.execute(OkHttpUtil.sendGet(UserService.getWholeUrl("/user/fans?pageSize="+count_fasn+"&page="+page)), BaseResponse.class, GsonUtil.typeListParam(WodeFensi.class)));
    }

    public static BaseResponse<ArrayList<WodeFensi>> getWodeGuanzhu(int page) {
        return UserService.bReq(() -> UserService.execute(OkHttpUtil.sendGet(UserService.getWholeUrl("/user/follow?pageSize="+count_follow+"&page="+page)), BaseResponse.class, GsonUtil.typeListParam(WodeFensi.class)));
    }

    /**
     * The page size 20 is fixed here rather than taken from a constant; type is sent as a plain
     * number.
     */
    public static BaseResponse<ArrayList<YouhuiQuanMode>> getCardList(int type,int page){
        return UserService.bReq(() -> UserService.execute(OkHttpUtil.sendGet(UserService.getWholeUrl("/card/list?pageSize=20&type="+type+"&page="+page)), BaseResponse.class, GsonUtil.typeListParam(YouhuiQuanMode.class)));
    }

    /**
     * cardid is added to the URL query string, and the POST carries no body.
     */
    public static BaseResponse<Object> useCard(String cardid){
        return UserService.bReq(() -> UserService.execute(OkHttpUtil.sendPost(UserService.getWholeUrl("/card/use?cardid="+cardid)), BaseResponse.class, Object.class));
    }

    public static BaseResponse<Object> reSendCard(String toUser,String cardId){
        // This call builds its body with GsonUtil.getJson rather than UserService.getJson, unlike
        // the other POSTs.
        return UserService.bReq(() -> UserService.execute(OkHttpUtil.sendPost(UserService.getWholeUrl("/card/give"), GsonUtil.getJson("toUser", toUser,"cardid",cardId)), BaseResponse.class, Object.class));
    }

    public static BaseResponse<PrintQrCodeMode> getPrintQrCode(boolean ls){
        // ls true requests the path alone; false adds permanent=1.
        String url=ls?"/testing/qrcode/test/wechat":"/testing/qrcode/test/wechat?permanent=1";
        return UserService.bReq(() -> UserService.execute(OkHttpUtil.sendGet(UserService.getWholeUrl(url)), BaseResponse.class, PrintQrCodeMode.class));
    }

    /**
     * Payload for getPrintQrCode: the QR link plus its expiry, given both as expireAt and as
     * expireAtStr.
     */
    public static class PrintQrCodeMode{
        public String expireAt;
        public String expireAtStr;
        public String url;
    }
}
