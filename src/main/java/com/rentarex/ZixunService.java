/*
 * Wraps the backend calls behind paths such as /topic, /comment, /fans, /friend, /recommend and
 * /advert, plus in-process change notifications and a SharedPreferences cache for one feed. Most
 * methods build a URL with UserService.getWholeUrl, send a GET or POST through OkHttpUtil inside a
 * lambda passed to UserService.bReq, and parse the reply with UserService.execute into a
 * BaseResponse of the model type, which is returned to the caller. Four feed methods instead hand
 * their lambda to UserService.pReq under a Msg_ key, and the matching res method reads the result
 * back through UserService.getData under that same key. The change methods post a Msg holding a
 * uuid and an on/off flag through HandlerUtil under the msg_change_ names. Paging uses either a
 * time cursor or a page number, and most time-cursor methods drop a time of 1000 or less.
 */
package com.rentarex;

import android.net.Uri;

import com.comm.androidutil.SharedPreferencesUtil;
import com.comm.androidutil.ApplicationUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.StringUtil;
import com.comm.okhttp.OkHttpUtil;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.GsonUtil;
import com.lanrazo.live.mode.ModeLiveData;
import com.lanrazo.new_pedicure.activity.dongtai.ModeBannerItem;
import com.lanrazo.new_pedicure.activity.tiwen.TiwenHuidaSendMode;
import com.lanrazo.new_pedicure.mode.BaseZixunMode;
import com.lanrazo.new_pedicure.mode.ShopZixunListMode;
import com.lanrazo.new_pedicure.mode.ShouYePinglun;
import com.lanrazo.new_pedicure.mode.ShouYeSendPinlun;
import com.lanrazo.new_pedicure.mode.ShouYeSendVideo;
import com.lanrazo.new_pedicure.mode.ShouYeSendZixun;
import com.lanrazo.new_pedicure.mode.ShouYeSendZixunRes;
import com.lanrazo.new_pedicure.mode.ShouYeTuijian;
import com.lanrazo.new_pedicure.mode.WodeFensi;
import com.lanrazo.new_pedicure.mode.WodeShoucangMode;
import com.lanrazo.client.api.BaseResponse;

import java.util.ArrayList;

public class ZixunService {
    /**
     * Used as the pageSize of getDianzanZixunList; size_pinglun below is the pageSize for the
     * comment lists, getTiwenHuida and the page-based getShouyeTuijian.
     */
    public static final int size_zan_zixun = 20;
    public static final int size_pinglun = 20;
    public static final int size_shoucang = 10;
    public static final int size_haoyoudongtai = 20;
    /**
     * These strings are the keys that HandlerUtil.sendRequestData posts under, so a receiver must
     * listen for exactly the same string to see the change.
     */
    public static final String msg_change_guanzhu = "msg_change_guanzhu";
    public static final String msg_change_zanzixun = "msg_change_zanzixun";
    public static final String msg_change_zanpinglun = "msg_change_zanpinglun";
    public static final String msg_change_shoucang = "msg_change_shoucang";

    /**
     * Every changeGuanZhu call hands HandlerUtil this one static instance after overwriting t and
     * v, so a receiver that reads the object later sees whatever the most recent call wrote.
     */
    private static final Msg<String, Boolean> guanzhuMsg = new Msg();
    public static void changeGuanZhu(String uuid, boolean isOn){
        guanzhuMsg.t = uuid;
        guanzhuMsg.v = isOn;
        HandlerUtil.sendRequestData(msg_change_guanzhu, guanzhuMsg);
    }

    /**
     * Shared static instance, overwritten on each changeZanZixun call in the same way as
     * guanzhuMsg.
     */
    private static final Msg<String, Boolean> zanZixunMsg = new Msg();
    public static void changeZanZixun(String uuid, boolean isOn){
        zanZixunMsg.t = uuid;
        zanZixunMsg.v = isOn;
        HandlerUtil.sendRequestData(msg_change_zanzixun, zanZixunMsg);
    }

    /**
     * Shared static instance, overwritten on each changeZanPinglun call in the same way as
     * guanzhuMsg.
     */
    private static final Msg<String, Boolean> zanPinglunMsg = new Msg();
    public static void changeZanPinglun(String uuid, boolean isOn){
        zanPinglunMsg.t = uuid;
        zanPinglunMsg.v = isOn;
        HandlerUtil.sendRequestData(msg_change_zanpinglun, zanPinglunMsg);
    }

    /**
     * Sends a new Msg on each favourite change, since cancelShoucangZixun also sends from a
     * background thread.
     */
    public static void changeShoucang(String uuid, boolean isOn){
        Msg<String, Boolean> msg = new Msg<>();
        msg.t = uuid;
        msg.v = isOn;
        HandlerUtil.sendRequestData(msg_change_shoucang, msg);
    }

    /**
     * Carrier for the change notifications: t holds the uuid passed to the change method and v
     * holds its isOn flag.
     */
    public static class Msg<T, V>{
        public T t;
        public V v;
    }

    public static final String msg_data_noexist = "msg_data_noexist";

    //关注
    public static BaseResponse<String> sendGuanzhu(String uuid) {
        // Posts a JSON body whose single field userid carries uuid to /fans/add and returns the
        // BaseResponse that bReq produces from the lambda; the body's data is parsed as a String.
        return UserService.bReq(() -> {
            String url = UserService.getWholeUrl("/fans/add");
            String content = UserService.getJson("userid", uuid);
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendPost(url, content);
            return UserService.execute(json, BaseResponse.class, String.class);
        });
    }

    //资讯
    public static final String Msg_getShouyeTuijian = "Msg_getShouyeTuijian";
    /**
     * Writes on a background thread, so the caller returns before the list is stored; the list is
     * read later, when the write runs, not at call time.
     */
    public static void saveCache(ArrayList<ShouYeTuijian> listData, int type){
        BackgroundThreadUtil.execute(() -> {
            // Type 2 is stored under a key that ends with the logged-in uuid, so each account has
            // its own cached copy; with no uuid nothing is written. Any other type shares a single
            // key.
            if(type == 2){
                String uuid = CommonDataUtil.getLoginUUID(ApplicationUtil.getShowContext());
                if(StringUtil.notNull(uuid))
                    SharedPreferencesUtil.saveObj("key_save_getShouyeTuijian_v2_guanzhu_" + uuid, listData);
            }
            else
                SharedPreferencesUtil.saveObj("key_save_getShouyeTuijian_v2", listData);
        });
    }
    /**
     * Reads synchronously and appends to listData without clearing it first. It returns true only
     * when a non-empty list was found; for type 2 with no logged-in uuid it returns false at once.
     */
    public static boolean loadCache(ArrayList<ShouYeTuijian> listData, int type){
        if(type == 2){
            String uuid = CommonDataUtil.getLoginUUID(ApplicationUtil.getShowContext());
            if(StringUtil.notNull(uuid)){
                ArrayList<ShouYeTuijian> list = (ArrayList<ShouYeTuijian>) SharedPreferencesUtil.readObj("key_save_getShouyeTuijian_v2_guanzhu_" + uuid);
                if(list != null && list.size() > 0){
                    listData.addAll(list);
                    return true;
                }
            }
        }
        else{
            ArrayList<ShouYeTuijian> list = (ArrayList<ShouYeTuijian>) SharedPreferencesUtil.readObj("key_save_getShouyeTuijian_v2");
            if(list != null && list.size() > 0){
                listData.addAll(list);
                return true;
            }
        }
        return false;
    }
    /**
     * Does not return the response: pReq runs the lambda under Msg_getShouyeTuijian, and the
     * caller fetches the result afterwards with resGetShouyeTuijian.
     */
    public static void getShouyeTuijian(long time, int size) {
        UserService.pReq(Msg_getShouyeTuijian, () -> {
            String url = UserService.getWholeUrl("/topic/list");
            String parm = "?length=" + size;
            // A time of 1000 or less leaves the cursor out. For example, size 20 with time 0 gives
            // ?length=20, and size 20 with time 5000 gives ?length=20&time=5000.
            if(time > 1000)
                parm += "&time=" + time;
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(url + parm);
            return UserService.execute(json, BaseResponse.class, GsonUtil.typeListParam(ShouYeTuijian.class));
        });
    }
    /**
     * Returns whatever UserService.getData holds under Msg_getShouyeTuijian, cast to the list
     * response type; it issues no request.
     */
    public static BaseResponse<ArrayList<ShouYeTuijian>> resGetShouyeTuijian() {
        return (BaseResponse<ArrayList<ShouYeTuijian>>) UserService.getData(Msg_getShouyeTuijian);
    }
    /**
     * Returns null without any request when msg is null or empty, so callers must handle null. msg
     * is URL-encoded before it is appended to the query.
     */
    public static BaseResponse<ArrayList<ShouYeTuijian>> searchZixun(long time, int size, String msg) {
        if (StringUtil.notNull(msg)) {
            return UserService.bReq(() -> {
                String url = UserService.getWholeUrl("/topic/list");
                String parm = "?length=" + size;
                parm += "&search=" + Uri.encode(msg);
                if(time > 1000)
                    parm += "&time=" + time;
                OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(url + parm);
                return UserService.execute(json, BaseResponse.class, GsonUtil.typeListParam(ShouYeTuijian.class));
            });

        }
        return null;
    }

    /**
     * Behaves the same way as searchZixun but queries /topic/list/qa: it returns null without any
     * request when msg is null or empty, and it URL-encodes msg.
     */
    public static BaseResponse<ArrayList<ShouYeTuijian>> searchTiwen(long time, int size, String msg) {
        if (StringUtil.notNull(msg)) {
            return UserService.bReq(() -> {
                String url = UserService.getWholeUrl("/topic/list/qa");
                String parm = "?length=" + size;
                parm += "&search=" + Uri.encode(msg);
                if(time > 1000)
                    parm += "&time=" + time;
                OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(url + parm);
                return UserService.execute(json, BaseResponse.class, GsonUtil.typeListParam(ShouYeTuijian.class));
            });

        }
        return null;
    }

    public static final String Msg_getShouyeTuijian_guanzhu = "Msg_getShouyeTuijian_guanzhu";
    /**
     * This endpoint takes pageSize, not length, as its size parameter; the result is read back
     * through resGetShouyeTuijianGuanzhu under Msg_getShouyeTuijian_guanzhu.
     */
    public static void getShouyeGuanzhu(long time, int size) {
        UserService.pReq(Msg_getShouyeTuijian_guanzhu, () -> {
            String url = UserService.getWholeUrl("/follow/timeline");
            String parm = "?pageSize=" + size;
            if(time > 1000)
                parm += "&time=" + time;
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(url + parm);
            return UserService.execute(json, BaseResponse.class, GsonUtil.typeListParam(ShouYeTuijian.class));
        });
    }
    /**
     * Returns the stored result of getShouyeGuanzhu(long, int) under its key; it issues no
     * request.
     */
    public static BaseResponse<ArrayList<ShouYeTuijian>> resGetShouyeTuijianGuanzhu() {
        return (BaseResponse<ArrayList<ShouYeTuijian>>) UserService.getData(Msg_getShouyeTuijian_guanzhu);
    }

    //推荐
    public static final String Msg_getShouyeTuijian_tuijian_user= "Msg_getShouyeTuijian_tuijian_user";
    //讨论
    public static final String Msg_getShouyeTiwen = "Msg_getShouyeTiwen";
    /**
     * Same paging as getShouyeTuijian, but against /topic/list/qa; the result is read back through
     * resGetShouyeTiwen under Msg_getShouyeTiwen.
     */
    public static void getShouyeTiwen(long time, int size) {
        UserService.pReq(Msg_getShouyeTiwen, () -> {
            String url = UserService.getWholeUrl("/topic/list/qa");
            String parm = "?length=" + size;
            if(time > 1000)
                parm += "&time=" + time;
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(url + parm);
            return UserService.execute(json, BaseResponse.class, GsonUtil.typeListParam(ShouYeTuijian.class));
        });
    }
    public static BaseResponse<ArrayList<ShouYeTuijian>> resGetShouyeTiwen() {
        return (BaseResponse<ArrayList<ShouYeTuijian>>) UserService.getData(Msg_getShouyeTiwen);
    }

    //获取文章资讯
    public static BaseResponse<BaseZixunMode> getShouyeZixun(String uuid) {
        // uuid is appended to the query as given, without URL encoding.
        return UserService.bReq(() -> {
            String url = UserService.getWholeUrl("/topic/content?topicid=" + uuid);
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(url);
            return UserService.execute(json, BaseResponse.class, BaseZixunMode.class);
        });
    }

    //获取我的回答
    public static BaseResponse<TiwenHuidaSendMode> getMyHuida(String uuid) {
        return UserService.bReq(() -> {
            // uuid becomes the qid query value unencoded, and the response is parsed as a single
            // TiwenHuidaSendMode.
            String url = UserService.getWholeUrl("/topic/qa/reply?qid=" + uuid);
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(url);
            return UserService.execute(json, BaseResponse.class, TiwenHuidaSendMode.class);
        });
    }

    //删除资讯
    public static BaseResponse<String> delZixun(String uuid) {
        return UserService.bReq(() -> {
            String url = UserService.getWholeUrl("/topic/delete");
            // The POST body is a JSON object whose topicid field carries uuid; the response data
            // is parsed as a String.
            String post = GsonUtil.getJson("topicid", uuid);
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendPost(url, post);
            return UserService.execute(json, BaseResponse.class, String.class);
        });
    }

    //删除评论
    public static BaseResponse<String> delPinlun(String uuid) {
        return UserService.bReq(() -> {
            String url = UserService.getWholeUrl("/comment/delete");
            // Same shape as delZixun, but the JSON field is commentid and the path is
            // /comment/delete.
            String post = GsonUtil.getJson("commentid", uuid);
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendPost(url, post);
            return UserService.execute(json, BaseResponse.class, String.class);
        });
    }

    //获取资讯一级评论
    public static BaseResponse<ArrayList<ShouYePinglun>> getPinglunFirs(String uuid, String t) {
        return UserService.bReq(() -> {
            // The query tail is built before the base URL. For example, uuid "a1" with a null t
            // gives ...?topicid=a1&pageSize=20, and t "x" appends &t=x; an empty t is skipped.
            String ext = uuid + "&pageSize=" + size_pinglun;
            if (StringUtil.notNull(t))
                ext += "&t=" + t;

            // getWholeUrl receives the path with an empty topicid value, and the tail built above
            // is appended afterwards, so uuid ends up as the topicid value.
            String url = UserService.getWholeUrl("/topic/comment/first?topicid=");
            url += ext;
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(url);
            return UserService.execute(json, BaseResponse.class, GsonUtil.typeListParam(ShouYePinglun.class));
        });
    }

    //获取讨论回答
    public static BaseResponse<ArrayList<ShouYeTuijian>> getTiwenHuida(String uuid, String t) {
        return UserService.bReq(() -> {
            // Same tail as getPinglunFirs, but it fills questionId and the items are parsed as
            // ShouYeTuijian.
            String ext = uuid + "&pageSize=" + size_pinglun;
            if (StringUtil.notNull(t))
                ext += "&t=" + t;

            String url = UserService.getWholeUrl("/topic/list/qa/replylist?questionId=");
            url += ext;
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(url);
            return UserService.execute(json, BaseResponse.class, GsonUtil.typeListParam(ShouYeTuijian.class));
        });
    }

    //获取评论信息
    public static BaseResponse<ShouYePinglun> getPinglunInfo(String uuid) {
        return UserService.bReq(() -> {
            // uuid becomes the commentid query value, and the response is parsed as a single
            // ShouYePinglun.
            String url = UserService.getWholeUrl("/topic/comment/detail?commentid=" + uuid);
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(url);
            return UserService.execute(json, BaseResponse.class, ShouYePinglun.class);
        });
    }

    //获取二级评论列表
    public static BaseResponse<ArrayList<ShouYePinglun>> getPinglunSec(String uuid, String t) {
        return UserService.bReq(() -> {
            String ext = uuid + "&pageSize=" + size_pinglun;
            if (StringUtil.notNull(t))
                ext += "&t=" + t;

            // Unlike getPinglunFirs, the whole query tail goes into getWholeUrl together with the
            // path.
            String url = UserService.getWholeUrl("/topic/comment/second?commentid=" + ext);
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(url);
            return UserService.execute(json, BaseResponse.class, GsonUtil.typeListParam(ShouYePinglun.class));
        });
    }

    //首页发布资讯
    public static BaseResponse<ShouYeSendZixunRes> sendShouyeZixun(ShouYeSendZixun send) {
        return UserService.bReq(() -> {
            String url = UserService.getWholeUrl("/topic/news/publish");
            // Java picks this overload or the ShouYeSendVideo one by the argument's static type;
            // each serializes send with GsonUtil.objectToJson and posts it to a different path.
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendPost(url, GsonUtil.objectToJson(send));
            return UserService.execute(json, BaseResponse.class, ShouYeSendZixunRes.class);
        });
    }

    //发布h5资讯
    public static BaseResponse<ShouYeSendZixunRes> sendH5Zixun(ShouYeSendZixun send) {
        return UserService.bReq(() -> {
            // Same request as the ShouYeSendZixun overload of sendShouyeZixun, posted to
            // /topic/h5/publish instead.
            String url = UserService.getWholeUrl("/topic/h5/publish");
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendPost(url, GsonUtil.objectToJson(send));
            return UserService.execute(json, BaseResponse.class, ShouYeSendZixunRes.class);
        });
    }

    //首页发布视频
    public static BaseResponse<ShouYeSendZixunRes> sendShouyeZixun(ShouYeSendVideo send) {
        return UserService.bReq(() -> {
            // The ShouYeSendVideo overload, which posts to /topic/video/publish.
            String url = UserService.getWholeUrl("/topic/video/publish");
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendPost(url, GsonUtil.objectToJson(send));
            return UserService.execute(json, BaseResponse.class, ShouYeSendZixunRes.class);
        });
    }

    //首页发布网页
    public static BaseResponse<ShouYeSendZixunRes> sendShouyeZixunWeb(ShouYeSendZixun send) {
        return UserService.bReq(() -> {
            String url = UserService.getWholeUrl("/topic/url/publish");
            // Same as sendShouyeZixun(ShouYeSendZixun) apart from the path /topic/url/publish.
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendPost(url, GsonUtil.objectToJson(send));
            return UserService.execute(json, BaseResponse.class, ShouYeSendZixunRes.class);
        });
    }

    //首页发布提问
    public static BaseResponse<ShouYeSendZixunRes> sendShouyeTiwen(ShouYeSendZixun send) {
        return UserService.bReq(() -> {
            String url = UserService.getWholeUrl("/topic/qa/publish");
            // Posts the serialized send object; the String overload below posts to the same path.
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendPost(url, GsonUtil.objectToJson(send));
            return UserService.execute(json, BaseResponse.class, ShouYeSendZixunRes.class);
        });
    }

    //首页发布提问
    public static BaseResponse<ShouYeSendZixunRes> sendShouyeTiwen(String textHtml) {
        return UserService.bReq(() -> {
            String url = UserService.getWholeUrl("/topic/qa/publish");
            // textHtml is posted unchanged as the request body, with no JSON wrapping, so the
            // caller must pass the complete body.
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendPost(url, textHtml);
            return UserService.execute(json, BaseResponse.class, ShouYeSendZixunRes.class);
        });
    }

    //编辑资讯
    public static BaseResponse<String> editZixun(String json) {
        return UserService.bReq(() -> {
            String url = UserService.getWholeUrl("/topic/update");
            // json is sent as the body exactly as given, and the reply data is parsed as a String.
            OkHttpUtil.HttpResponsePack result = OkHttpUtil.sendPost(url, json);
            return UserService.execute(result, BaseResponse.class, String.class);
        });
    }

    //首页发布评论
    public static BaseResponse<ShouYePinglun> sendShouyePinlun(ShouYeSendPinlun send) {
        return UserService.bReq(() -> {
            String url = UserService.getWholeUrl("/comment/add");
            // The reply is parsed as a single ShouYePinglun rather than a String.
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendPost(url, GsonUtil.objectToJson(send));
            return UserService.execute(json, BaseResponse.class, ShouYePinglun.class);
        });
    }

    //评论点赞
    public static BaseResponse<String> sendDianzanPinglun(String uuid) {
        return UserService.bReq(() -> {
            String url = UserService.getWholeUrl("/comment/praise/add");
            // The body is a JSON object whose commentid field carries uuid. This method sends no
            // change notification, so changeZanPinglun is a separate call.
            String content = UserService.getJson("commentid", uuid);
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendPost(url, content);
            return UserService.execute(json, BaseResponse.class, String.class);
        });
    }

    //资讯点赞
    public static BaseResponse<String> sendDianzanZixun(String uuid) {
        return UserService.bReq(() -> {
            String url = UserService.getWholeUrl("/topic/praise/add");
            // The same request as sendDianzanPinglun, keyed by topicid and posted to
            // /topic/praise/add.
            String content = UserService.getJson("topicid", uuid);
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendPost(url, content);
            return UserService.execute(json, BaseResponse.class, String.class);
        });
    }

    //评论点赞列表
    public static BaseResponse<ArrayList<ShouYePinglun>> getDianzanList(String commentid, long time) {
        // The cursor threshold here is time greater than 0, not 1000, and no pageSize is sent. For
        // example, time 0 gives just commentid=..., and time 7 adds &t=7.
        String parm = time > 0 ? "&t=" + time : "";
        return UserService.bReq(() -> {
            String url = UserService.getWholeUrl("/topic/comment/praiselist?commentid=" + commentid + parm);
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(url);
            return UserService.execute(json, BaseResponse.class, GsonUtil.typeListParam(ShouYePinglun.class));
        });
    }

    //资讯点赞列表
    public static BaseResponse<ArrayList<ShouYePinglun>> getDianzanZixunList(String topicid, long time) {
        String parm = time > 0 ? "&t=" + time : "";
        return UserService.bReq(() -> {
            // Sends size_zan_zixun (20) as pageSize. The assembled URL is trimmed before sending,
            // so leading or trailing whitespace from topicid or getWholeUrl is dropped.
            String url = UserService.getWholeUrl("/topic/praiselist?pageSize=" + size_zan_zixun + "&topicid=" + topicid + parm).trim();
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(url);
            return UserService.execute(json, BaseResponse.class, GsonUtil.typeListParam(ShouYePinglun.class));
        });
    }

    //获取资讯的药店列表
    public static BaseResponse<ArrayList<ShopZixunListMode>> getZixunShop(String topicid) {
        return UserService.bReq(() -> {
            // topicid is placed as a path segment rather than a query value.
            String url = UserService.getWholeUrl("/topic/product/" + topicid);
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(url);
            return UserService.execute(json, BaseResponse.class, GsonUtil.typeListParam(ShopZixunListMode.class));
        });
    }

    //获取资讯推荐
    public static BaseResponse<ArrayList<ShouYeTuijian>> getZixunTujian(String uuid, int limit, int topic_limit) {
        // limit is sent as the type parameter and topic_limit as count. For example, limit 1 and
        // topic_limit 5 give &type=1&count=5 after id.
        String parm = "&type=" + limit + "&count=" + topic_limit;
        return UserService.bReq(() -> {
            String url = UserService.getWholeUrl("/topic/recommend?id=" + uuid + parm);
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(url);
            return UserService.execute(json, BaseResponse.class, GsonUtil.typeListParam(ShouYeTuijian.class));
        });
    }

    //收藏资讯
    public static BaseResponse<String> sendShoucangZixun(String uuid){
        return UserService.bReq(() -> {
            String url = UserService.getWholeUrl("/topic/favorite/add");
            // Posts a topicid JSON body and returns the reply; unlike cancelShoucangZixun, it
            // posts no msg_change_shoucang notification.
            String post = UserService.getJson("topicid", uuid);
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendPost(url, post);
            return UserService.execute(json, BaseResponse.class, String.class);
        });
    }
    /**
     * Fire-and-forget: it returns at once, does the POST on a background thread and discards the
     * response.
     */
    public static void cancelShoucangZixun(String uuid){
        BackgroundThreadUtil.execute(() -> {
            String url = UserService.getWholeUrl("/topic/favorite/remove");
            String post = UserService.getJson("topicid", uuid);
            OkHttpUtil.sendPost(url, post);
            // Runs only after sendPost returns, and whatever the reply was, receivers are always
            // told the item is no longer favourited.
            changeShoucang(uuid,false);
        });
    }

    //获取收藏资讯列表
    public static BaseResponse<WodeShoucangMode> getWodeShoucang(int type, long time){
        return UserService.bReq(() -> {
            // type always comes first in the query. For example, type 1 with time 5000 gives
            // ?type=1&time=5000, and a time of 1000 or less leaves the cursor out.
            String parm = "?type=" + type;
            if(time > 1000)
                parm += "&time=" + time;
            String url = UserService.getWholeUrl("/user/favorite/list" + parm);
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(url);
            return UserService.execute(json, BaseResponse.class, WodeShoucangMode.class);
        });
    }

    //获取好友动态，回答，提问
    public static BaseResponse<ArrayList<ShouYeTuijian>> getHaoyouDongtai(String uuid, String time) {
        // type=0 selects this list; the two methods below differ only in sending type=2 and
        // type=1. An empty or null time leaves out &t.
        String par = "?type=0";
        if(StringUtil.notNull(time))
            par += "&t=" + time;

        // The lambda can capture only an effectively final local, and par is reassigned above, so
        // its final value is copied into finalPar first.
        String finalPar = par;
        return UserService.bReq(() -> {
            String url = UserService.getWholeUrl("/friend/topics/" + uuid);
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(url + finalPar);
            return UserService.execute(json, BaseResponse.class, GsonUtil.typeListParam(ShouYeTuijian.class));
        });
    }
    public static BaseResponse<ArrayList<ShouYeTuijian>> getHaoyouHuida(String uuid, String time) {
        // Same request as getHaoyouDongtai with type=2.
        String par = "?type=2";
        if(StringUtil.notNull(time))
            par += "&t=" + time;

        String finalPar = par;
        return UserService.bReq(() -> {
            String url = UserService.getWholeUrl("/friend/topics/" + uuid);
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(url + finalPar);
            return UserService.execute(json, BaseResponse.class, GsonUtil.typeListParam(ShouYeTuijian.class));
        });
    }
    public static BaseResponse<ArrayList<ShouYeTuijian>> getHaoyouTiwen(String uuid, String time) {
        // Same request as getHaoyouDongtai with type=1.
        String par = "?type=1";
        if(StringUtil.notNull(time))
            par += "&t=" + time;

        String finalPar = par;
        return UserService.bReq(() -> {
            String url = UserService.getWholeUrl("/friend/topics/" + uuid);
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(url + finalPar);
            return UserService.execute(json, BaseResponse.class, GsonUtil.typeListParam(ShouYeTuijian.class));
        });
    }

    //首页 广告banner
    public static BaseResponse<ArrayList<ModeBannerItem>> getShouyeBanner(){
        return UserService.bReq(() -> {
            // A plain GET with no parameters, parsed as a list of ModeBannerItem.
            String url = UserService.getWholeUrl("/advert/index");
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(url);
            return UserService.execute(json, BaseResponse.class, GsonUtil.typeListParam(ModeBannerItem.class));
        });
    }

    //首页 按时间分页的列表请求
    public static BaseResponse<ArrayList<ShouYeTuijian>> getShouyeTuijianData(long time, String api){
        String content;
        // Page size is fixed at 20 here and goes into the POST JSON body, not the URL. For
        // example, time 5000 adds time 5000 beside pageSize 20, while time 0 sends pageSize only.
        int size = 20;
        if(time > 1000){
            content = GsonUtil.getJson("time", time, "pageSize", size);
        }
        else{
            content = GsonUtil.getJson( "pageSize", size);
        }

        // content is assigned once in each branch, so it is effectively final and the lambda can
        // capture it.
        return UserService.bReq(() -> {
            String url = UserService.getWholeUrl(api);
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendPost(url, content);
            return UserService.execute(json, BaseResponse.class, GsonUtil.typeListParam(ShouYeTuijian.class));
        });
    }
    //首页 推荐
    public static BaseResponse<ArrayList<ShouYeTuijian>> getShouyeTuijian(int page){
        return UserService.bReq(() -> {
            String url = UserService.getWholeUrl("/recommend/index");

            // Page-number paging: the body carries page and size_pinglun (20) as pageSize, unlike
            // the time-cursor feeds.
            String content = GsonUtil.getJson("page", page, "pageSize", size_pinglun);

            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendPost(url, content);
            return UserService.execute(json, BaseResponse.class, GsonUtil.typeListParam(ShouYeTuijian.class));
        });
    }
    //首页 社区精选
    public static BaseResponse<ArrayList<ShouYeTuijian>> getShouyeShequ(long time){
        // The four methods here differ only in the path they pass to getShouyeTuijianData, which
        // supplies the POST body and the size.
        return getShouyeTuijianData(time, "/recommend/health/community");
    }
    //首页 关注
    public static BaseResponse<ArrayList<ShouYeTuijian>> getShouyeGuanzhu(long time){
        // Overloads getShouyeGuanzhu(long, int); this one returns the reply directly and hits
        // /topic/notice instead of /follow/timeline through pReq.
        return getShouyeTuijianData(time, "/topic/notice");
    }

    //首页 中医精选
    public static BaseResponse<ArrayList<ShouYeTuijian>> getShouyeZhongyi(long time){
        return getShouyeTuijianData(time, "/recommend/health/tips");
    }

    //首页 名医堂
    public static BaseResponse<ArrayList<ShouYeTuijian>> getShouyeMingyi(long time){
        return getShouyeTuijianData(time, "/recommend/famous");
    }

    //首页 直播
    public static BaseResponse<ModeLiveData> getShouyeLive(){
        return UserService.bReq(() -> {
            // A GET with no parameters, parsed as a single ModeLiveData.
            String url = UserService.getWholeUrl("/recommend/live");
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(url);
            return UserService.execute(json, BaseResponse.class, ModeLiveData.class);
        });
    }

    //首页 搜索资讯
    public static BaseResponse<ArrayList<ShouYeTuijian>> searchZixun2(long time, int index, String msg) {
        Long longTime = null;
        if(time > 1000)
            longTime = time;
        // index 3 maps to type 1 and index 4 to type 2; every other index maps to type 0.
        int type = 0;
        if (index == 3) {
            type = 1;
        }else if(index == 4) {
            type = 2;
        }
        int size = 20;
        if (StringUtil.notNull(msg)) {
            // msg goes into the JSON body, so it is not URL-encoded as in searchZixun. longTime
            // stays null when time is 1000 or less.
            String content = GsonUtil.getJson("time", longTime, "pageSize", size, "search", msg, "type", type);
            return UserService.bReq(() -> {
                String url = UserService.getWholeUrl("/recommend/topic/search");
                OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendPost(url, content);
                return UserService.execute(json, BaseResponse.class, GsonUtil.typeListParam(ShouYeTuijian.class));
            });
        }
        // Returned without any request when msg is null or empty, so callers must handle null.
        return null;
    }

    public static final int count_fasn = 20;
    public static final int count_follow = 20;

    public static BaseResponse<ArrayList<WodeFensi>> getFensi(int page, String userId) {
        // The URL is built on the calling thread before bReq, and userId is appended unencoded;
        // this execute overload receives only the list type, without BaseResponse.class.
        String url = UserService.getWholeUrl("/doctor/fans?pageSize=" + count_fasn + "&page=" + page + "&id=" + userId);
        return UserService.bReq(() -> UserService.execute(OkHttpUtil.sendGet(url), GsonUtil.typeListParam(WodeFensi.class)));
    }

    public static BaseResponse<ArrayList<WodeFensi>> getGuanzhu(int page, String userId) {
        // Same as getFensi but against /doctor/follow, with count_follow as pageSize.
        String url = UserService.getWholeUrl("/doctor/follow?pageSize=" + count_follow + "&page=" + page + "&id=" + userId);
        return UserService.bReq(() -> UserService.execute(OkHttpUtil.sendGet(url), GsonUtil.typeListParam(WodeFensi.class)));
    }
}
