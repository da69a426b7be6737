/*
 * Static client for the user-side backend: reporting, QR scanning, third-party account binding,
 * search, SMS codes, withdrawals, earnings history, profile and login. It extends AbstractService,
 * so most methods call bReq unqualified with a lambda that sends via OkHttpUtil, parses with
 * execute and returns the BaseResponse directly. getUserProfile and login instead go through pReq
 * under a message key. Their results are read back later by resGetUserProfile and resGetLogin,
 * which fetch getData under the same key. jubaoTemplateInit caches the report template list twice,
 * in MemCacheUtil and SharedPreferences, and getJubaoTemplate reads it back.
 */
package com.lanrazo.request;

import android.content.Context;
import android.net.Uri;

import com.comm.androidutil.BaseSqliteCacheUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidutil.SharedPreferencesUtil;
import com.comm.androidutil.StringUtil;
import com.comm.okhttp.OkHttpUtil;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.GsonUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.mode.FeedBackMode;
import com.lanrazo.new_pedicure.mode.LoginMode;
import com.lanrazo.new_pedicure.mode.LoginRefreshMode;
import com.lanrazo.new_pedicure.mode.LoginUser;
import com.lanrazo.new_pedicure.mode.ModeBindInfo;
import com.lanrazo.new_pedicure.mode.ModeDevicePop;
import com.lanrazo.new_pedicure.mode.ModeRandom;
import com.lanrazo.new_pedicure.mode.ModeStatus;
import com.lanrazo.new_pedicure.mode.ModeTixianInfo;
import com.lanrazo.new_pedicure.mode.ModeUrl;
import com.lanrazo.new_pedicure.mode.ModeWode;
import com.lanrazo.new_pedicure.mode.QunQrcodeMode;
import com.lanrazo.new_pedicure.mode.ScanQrcodeRes;
import com.lanrazo.new_pedicure.mode.UserMyInfo;
import com.lanrazo.new_pedicure.mode.WodeZhanghuListMode;
import com.lanrazo.new_pedicure.mode.ZhongchengYaoMode;
import com.lanrazo.new_pedicure.util.AdUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class UserService extends AbstractService {
    /**
     * Time in milliseconds of the last getUserProfile request that went through. It starts at 0,
     * so the first call is never throttled.
     */
    public static long time_getUserProfile;
    /**
     * Message keys that pair a pReq call with its later getData lookup.
     */
    public static final String Msg_Login="Msg_Login";
    public static final String Msg_getUserProfile="Msg_getUserProfile";
    public static final String Msg_getUploadToken="Msg_getUploadToken";
    public static final int shouyi_type_wenzheng=1;
    public static final int shouyi_type_device=2;
    public static final int shouyi_type_shop=3;
    public static final int shouyi_type_tixian=100;
    /**
     * One key names both the memory-cache entry and the SharedPreferences entry for the report
     * templates.
     */
    public static final String key_jubao_template="key_jubao_template";



    public static BaseResponse<String> jubao(String targetId,String type,String content){
        BaseResponse<String> bReq = bReq(() -> {
            return execute(OkHttpUtil.sendPost(getWholeUrl("/tipoff/add"), GsonUtil.getJson("targetId", targetId,"type",type,"content",content)), String.class);
        });
        return bReq;
    }

    /**
     * Templates are parsed as a list of Object, while getJubaoTemplate later treats the cached
     * list as strings.
     */
    public static BaseResponse<ArrayList<Object>> jubaoTemplate(){
        BaseResponse<ArrayList<Object>> bReq = bReq(() -> {
            return execute(OkHttpUtil.sendGet(getWholeUrl("/tipoff/template")),GsonUtil.typeListParam(Object.class));
        });
        return bReq;
    }

    /**
     * Fetches the templates on a background thread and stores them in memory and, as JSON, in
     * SharedPreferences. Only a response with errcode 0 and non-null data is stored, so a failure
     * keeps whatever was cached before.
     */
    public static void jubaoTemplateInit(Context context){
        BackgroundThreadUtil.execute(()->{
            BaseResponse<ArrayList<Object>> bReq = jubaoTemplate();
            if (bReq!=null&&bReq.errcode==0&&bReq.data!=null){
                MemCacheUtil.putData(key_jubao_template,bReq.data);
                SharedPreferencesUtil.save(context,key_jubao_template, GsonUtil.objectToJson(bReq.data));
            }
        });
    }

    /**
     * Reads the memory cache first, then the JSON saved by jubaoTemplateInit. If neither yields a
     * list it returns an empty one, so the result is never null.
     */
    public static ArrayList<String> getJubaoTemplate(Context context){
        Object data = MemCacheUtil.getData(key_jubao_template);
        ArrayList<String> data1 = (ArrayList<String>)data;
        if (data1==null){
            String s = SharedPreferencesUtil.getString(context, key_jubao_template, "");
            if (s!=null) data1=GsonUtil.jsonToList(s,String.class);
        }
        if (data1==null)data1=new ArrayList<>();
        return data1;
    }


    public static BaseResponse<ScanQrcodeRes> scanQrcode(String content){
        BaseResponse<ScanQrcodeRes> bReq = bReq(() -> {
            return execute(OkHttpUtil.sendPost(getWholeUrl("/qrcode/determine"), GsonUtil.getJson("content", content)), ScanQrcodeRes.class);
        });
        return bReq;
    }

    /**
     * The WeChat authorization code goes into the query string unencoded, next to a fixed appid
     * parameter.
     */
    public static BaseResponse<Object> bindWx(String code){
        BaseResponse<Object> bReq = bReq(() -> {
            return execute(OkHttpUtil.sendGet(getWholeUrl("/3rd_account/bind/wechat?appid=YOUR_WECHAT_APP_ID&code="+code)), Object.class);
        });
        return bReq;
    }

    public static BaseResponse<Object> binZFB(String code){
        BaseResponse<Object> bReq = bReq(() -> {
            return execute(OkHttpUtil.sendGet(getWholeUrl("/3rd_account/bind/alipay?code="+code)), Object.class);
        });
        return bReq;
    }

    public static BaseResponse<ZfbInfoStr> getBinZFBInfo(){
        BaseResponse<ZfbInfoStr> bReq = bReq(() -> {
            return execute(OkHttpUtil.sendGet(getWholeUrl("/3rd_account/bind/alipay/auth_info")), ZfbInfoStr.class);
        });
        return bReq;
    }

    public static BaseResponse<ModeUrl> getQrcard(){
        BaseResponse<ModeUrl> bReq = bReq(() -> {
            return execute(OkHttpUtil.sendGet(getWholeUrl("/user/qrcode/card")), ModeUrl.class);
        });
        return bReq;
    }

    public static BaseResponse<ArrayList<AdUtil.AdMode>> getAd(){
        BaseResponse<ArrayList<AdUtil.AdMode>> bReq = bReq(() -> {
            return execute(OkHttpUtil.sendGet(getWholeUrl("/start/page")), GsonUtil.typeListParam(AdUtil.AdMode.class));
        });
        return bReq;
    }

    public static BaseResponse<ArrayList<String>> getHotYao(){
        BaseResponse<ArrayList<String>> bReq = bReq(() -> {
            return execute(OkHttpUtil.sendGet(getWholeUrl("/hotkey/cpd")), GsonUtil.typeListParam(String.class));
        });
        return bReq;
    }

    public static BaseResponse<ArrayList<ZhongchengYaoMode>> findZhongChengyao(String key,int type) {
        BaseResponse<ArrayList<ZhongchengYaoMode>> bReq = bReq(() -> {
            // Only key is passed through Uri.encode, so spaces and non-ASCII characters in it are
            // escaped; type is an int and needs no encoding.
            return execute(OkHttpUtil.sendGet(getWholeUrl("/search/cpd?key="+Uri.encode(key)+"&type="+type)), GsonUtil.typeListParam(ZhongchengYaoMode.class));
        });
        return  bReq;
    }


    public static BaseResponse<Object> sendPhoneFriend(String phone,String name){
        BaseResponse<Object> bReq = bReq(() -> {
            return execute(OkHttpUtil.sendPost(getWholeUrl("/friend/join/us"), GsonUtil.getJson("phone", phone,"name",name)), Object.class);
        });
        return bReq;
    }



    /**
     * id is placed directly in the path, giving /group/qrcode/{id}.
     */
    public static BaseResponse<QunQrcodeMode> getQrQun(String id){
        BaseResponse<QunQrcodeMode> bReq = bReq(() -> {
            return execute(OkHttpUtil.sendGet(getWholeUrl("/group/qrcode/"+id)), QunQrcodeMode.class);
        });
        return bReq;
    }



    public static BaseResponse<ModeStatus> loginState(){
        BaseResponse<ModeStatus> bReq = bReq(() -> {
            return execute(OkHttpUtil.sendGet(getWholeUrl("/login/status")), ModeStatus.class);
        });
        return bReq;
    }

    public static BaseResponse<Object> accountDel(){
        BaseResponse<Object> bReq = bReq(() -> {
            return execute(OkHttpUtil.sendGet(getWholeUrl("/user/cancel")), Object.class);
        });
        return bReq;
    }

    public static BaseResponse<Object> feedback(FeedBackMode mode){
        BaseResponse<Object> bReq = bReq(() -> {
            return execute(OkHttpUtil.sendPost(getWholeUrl("/user/advice/add"), GsonUtil.objectToJson(mode)), Object.class);
        });
        return bReq;
    }

    public static BaseResponse<ModeRandom> checkPhoneCode(String phone,String code){
        BaseResponse<ModeRandom> bReq = bReq(() -> {
            // phone and code are sent unencoded in the query string.
            return execute(OkHttpUtil.sendGet(getWholeUrl("/code/phone/validate?phone="+phone+"&code="+code)), ModeRandom.class);
        });
        return bReq;
    }

    /**
     * Maps the flag to the scene string: true sends "LOGIN" and false sends "DEFAULT".
     */
    public static BaseResponse<String> getPhoneCodeOnback(String phone,String captchaId,String captchaToken,boolean isLogin){
        return getPhoneCodeOnback(phone,captchaId,captchaToken,isLogin?"LOGIN":"DEFAULT");
    }

    public static BaseResponse<String> getPhoneCodeOnback(String phone,String captchaId,String captchaToken,String scene){
        BaseResponse<String> bReq = bReq(() -> {
            return execute(OkHttpUtil.sendPost(getWholeUrl("/code/sms"), GsonUtil.getJson("phone", phone,"captchaId",captchaId,"captchaToken",captchaToken,"scene",scene)), String.class);
        });
        return bReq;
    }


    public static BaseResponse<ModeDevicePop> getDevicePop(){
        String url=getWholeUrl("/device/fund/popup");
        BaseResponse<ModeDevicePop> bReq = bReq(() -> {
            return execute(OkHttpUtil.sendGet(url), ModeDevicePop.class);
        });
        return bReq;
    }

    public static BaseResponse<ModeBindInfoRes> getBinAccountInfo(){
        BaseResponse<ModeBindInfoRes> bReq = bReq(() -> {
            return execute(OkHttpUtil.sendGet(getWholeUrl("/profit/withdrawals/platform_list")), ModeBindInfoRes.class);
        });
        return bReq;
    }

    public static BaseResponse<ModeTixianInfo> getTixianInfo(double money){
        BaseResponse<ModeTixianInfo> bReq = bReq(() -> {
            // money is concatenated as a double, so 10 is sent as money=10.0 and 0.5 as money=0.5.
            return execute(OkHttpUtil.sendGet(getWholeUrl("/profit/withdrawal/validate?money="+money)), ModeTixianInfo.class);
        });
        return bReq;
    }

    /**
     * Posts the withdrawal type and amount as JSON and parses the response data into a JSONObject.
     */
    public static BaseResponse<JSONObject> tixian(String type,double money){
        BaseResponse<JSONObject> bReq = bReq(() -> {
            return execute(OkHttpUtil.sendPost(getWholeUrl("/profit/withdrawal"), GsonUtil.getJson("type", type,"money",money)),JSONObject.class);
        });
        return bReq;
    }


    /**
     * The tab id and type=0 are fixed in the query, so this always requests the same function
     * list.
     */
    public static BaseResponse<ArrayList<ModeWode>> getWodeSetting(){
        BaseResponse<ArrayList<ModeWode>> bReq = bReq(() -> {
            return execute(OkHttpUtil.sendGet(getWholeUrl("/role/funclist?tabId=8a7c079a-590e-4a66-add2-024f2e4c1813&type=0")), GsonUtil.typeListParam(ModeWode.class));
        });
        return bReq;
    }

    public static BaseResponse<AccountMoneyMode> getAccountMoney(){
        String url=getWholeUrl("/profit/overview");
        BaseResponse<AccountMoneyMode> bReq = bReq(() -> {
            return execute(OkHttpUtil.sendGet(url), AccountMoneyMode.class);
        });
        return bReq;
    }
    public static BaseResponse<AccountShouyiMode> getAccountShouyi(String nextTime,int type){
        // The time parameter is appended after getWholeUrl, and only when nextTime passes
        // StringUtil.notNull. For example, type 2 without nextTime requests
        // /profit/history?pageSize=20&type=2, and with nextTime "t1" the same URL ends in
        // &time=t1.
        String url=getWholeUrl("/profit/history?pageSize=20&type="+type)+(StringUtil.notNull(nextTime)?"&time="+nextTime:"");
        BaseResponse<AccountShouyiMode> bReq = bReq(() -> {
            return execute(OkHttpUtil.sendGet(url), AccountShouyiMode.class);
        });
        return bReq;
    }
    public static class ModeBindInfoRes{
        public ArrayList<ModeBindInfo> list;
    }
    /**
     * Boxed Double fields stay null when the server leaves them out, so callers must check each
     * one before unboxing.
     */
    public static class AccountMoneyMode {
        public Double comingIncome;
        public Double totalIncome;
        public Double balance;
    }
    /**
     * nextTime has the same type as getAccountShouyi's nextTime parameter. acumAmount is a
     * primitive and stays 0.0 when absent.
     */
    public static class AccountShouyiMode {
        public ArrayList<WodeZhanghuListMode> list;
        public String nextTime;
        public double acumAmount;
    }

    public static class ZfbInfoStr {
        public String infoStr;
    }


    /**
     * Same endpoint as getUserProfile, but unthrottled, and it returns the response to the caller
     * instead of going through pReq.
     */
    public static BaseResponse<UserMyInfo> getUserProfileNow(){
        BaseResponse<UserMyInfo> bReq = bReq(() -> {
            return execute(OkHttpUtil.sendGet(getWholeUrl("/user/home")), UserMyInfo.class);
        });
        return bReq;
    }

    // Throttled: skips the request if the last one was less than a second ago
    public static void getUserProfile(){
        // The timestamp is taken before the request starts, so the window runs from the last
        // request sent. For example, a call at 5000 ms blocks calls up to 6000 ms inclusive; a
        // call at 6001 ms goes through, because the difference must exceed 1000.
        if (System.currentTimeMillis()-time_getUserProfile>1000){
            time_getUserProfile=System.currentTimeMillis();
            pReq(Msg_getUserProfile,()->{
                return execute(OkHttpUtil.sendGet(getWholeUrl("/user/home")), UserMyInfo.class);
            });
        }
    }


    /**
     * Returns whatever pReq stored under Msg_getUserProfile, cast without a check; this is how the
     * result of getUserProfile is read.
     */
    public static BaseResponse<UserMyInfo> resGetUserProfile(){
        return (BaseResponse<UserMyInfo>)getData(Msg_getUserProfile);
    }
    public static BaseResponse<LoginMode> resGetLogin(){
        return (BaseResponse<LoginMode>)getData(Msg_Login);
    }




    /**
     * Returns true only when both strings are non-null with at least one character, and whitespace
     * counts as content. The account is checked first, so with both empty only the account toast
     * appears.
     */
    public static boolean loginCheck(String account,String pwd){
        if (account!=null&&account.length()>=1) {
            if (pwd!=null&&pwd.length()>=1){
                return true;
            }else{
                LogUtil.showToast("密码不能为空");
                return false;
            }
        }else{
            LogUtil.showToast("用户名不能为空");
            return false;
        }
    }

    /**
     * Posts the refresh token and user id to a URL built by getWholeUrlLogin, the same builder
     * login uses.
     */
    public static BaseResponse<LoginRefreshMode> loginRefresh(String refreshToken,String userId){
        BaseResponse<LoginRefreshMode> bReq = bReq(() -> {
            return execute(OkHttpUtil.sendPost(getWholeUrlLogin("/refresh_auth_token"), GsonUtil.getJson("refreshToken", refreshToken,"userId",userId)), LoginRefreshMode.class);
        });
        return bReq;
    }

    /**
     * The result is not returned; read it afterwards with resGetLogin under Msg_Login. The body
     * always carries terminal "app" alongside the credentials and login type.
     */
    public static void login(String username,String psw,String type){
        pReq(Msg_Login,()->{
            return execute(OkHttpUtil.sendPost(getWholeUrlLogin("/login/"), getJson("username",username,"password",psw,"logintype",type,"terminal","app")), LoginMode.class);
        });
    }

    /**
     * Parses the JSON stored under "LoginUser" in BaseSqliteCacheUtil. Returns null when nothing
     * or an empty string is stored.
     */
    public static LoginUser getLoginUser(){
        String s = BaseSqliteCacheUtil.readCacheString("LoginUser");
        LoginUser d=null;
        if (s!=null&&s.length()>0){
            d = (LoginUser) GsonUtil.jsonToBean(s, LoginUser.class);
        }
        return d;
    }

    public static void setURl(String url){
        setUri(url);
    }
    public static void setURlLogin(String url){
        setUriLogin(url);
    }


}
