/*
 * A static client for a content backend. It publishes topics, videos and questions, reads feeds,
 * comments and praise lists, manages favourites and follows, and caches the home feed. Most
 * methods work the same way: getWholeUrl builds the URL, a JSON body comes from the mode object or
 * from key/value pairs, OkHttpUtil sends it, and execute parses the reply into a BaseResponse
 * inside bReq. Three feed loaders instead pass a message key to pReq, and the matching resGet
 * methods read the result back by that key through AbstractService.getData. Feed paging uses a
 * time cursor that is sent only when it is above 1000, so 0 means the first page.
 */
package com.lanrazo.new_pedicure;

import com.comm.androidutil.ApplicationUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.StringUtil;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.GsonUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.dongtai.ModeBannerItem;
import com.lanrazo.new_pedicure.activity.tiwen.TiwenHuidaSendMode;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.mode.BaseZixunMode;
import com.lanrazo.new_pedicure.mode.ModeLiveData;
import com.lanrazo.new_pedicure.mode.ShopZixunListMode;
import com.lanrazo.new_pedicure.mode.ShouYePinglun;
import com.lanrazo.new_pedicure.mode.ShouYeSendPinlun;
import com.lanrazo.new_pedicure.mode.ShouYeSendVideo;
import com.lanrazo.new_pedicure.mode.ShouYeSendZixun;
import com.lanrazo.new_pedicure.mode.ShouYeSendZixunRes;
import com.lanrazo.new_pedicure.mode.ShouYeTuijian;
import com.lanrazo.new_pedicure.mode.WodeFensi;
import com.lanrazo.new_pedicure.mode.WodeShoucangMode;
import com.rentarex.AbstractService;

import android.net.Uri;

import app.permission.PrefsUtil;

import java.util.ArrayList;

import static com.comm.okhttp.OkHttpUtil.sendGet;
import static com.comm.okhttp.OkHttpUtil.sendPost;
import static com.comm.util.GsonUtil.objectToJson;
import static com.rentarex.AbstractService.bReq;
import static com.rentarex.AbstractService.execute;
import static com.rentarex.AbstractService.getJson;
import static com.rentarex.AbstractService.getWholeUrl;
import static com.rentarex.AbstractService.pReq;

public class ZixunService {
    /**
     * Fixed page size sent with every fan list request in getFensi.
     */
    public static final int count_fasn = 20;
    /**
     * Fixed page size for getGuanzhu follow lists, also sent as pageSize by searchZixun2.
     */
    public static final int count_follow = 20;
    public static final int size_shoucang = 10;
    public static final int size_zan_zixun = 20;
    /**
     * Page size for first- and second-level comment lists, topic praise lists and question reply
     * lists.
     */
    public static final int size_pinglun = 20;
    /**
     * Fixed pageSize for the POSTed recommendation feeds, both getShouyeTuijian(int) and every tab
     * routed through getShouyeTuijianData.
     */
    public static final int size_haoyoudongtai = 20;

    /**
     * Publishes a text topic: the mode object is serialised with GsonUtil and posted, and the
     * ShouYeSendZixunRes reply comes back wrapped in a BaseResponse.
     */
    public static BaseResponse<ShouYeSendZixunRes> sendShouyeZixun(ShouYeSendZixun mode) {
        return bReq(() -> {
            String url = getWholeUrl("/topic/news/publish");
            String json = objectToJson(mode);
            return execute(sendPost(url, json), ShouYeSendZixunRes.class);
        });
    }

    /**
     * Same serialise-and-post flow as sendShouyeZixun, sent to the URL publish path instead of the
     * news path.
     */
    public static BaseResponse<ShouYeSendZixunRes> sendShouyeZixunWeb(ShouYeSendZixun mode) {
        return bReq(() -> {
            String url = getWholeUrl("/topic/url/publish");
            String json = objectToJson(mode);
            return execute(sendPost(url, json), ShouYeSendZixunRes.class);
        });
    }

    /**
     * Overload picked at compile time when the argument is a ShouYeSendVideo; only the endpoint
     * differs from the text publish.
     */
    public static BaseResponse<ShouYeSendZixunRes> sendShouyeZixun(ShouYeSendVideo mode) {
        return bReq(() -> {
            String url = getWholeUrl("/topic/video/publish");
            String json = objectToJson(mode);
            return execute(sendPost(url, json), ShouYeSendZixunRes.class);
        });
    }

    /**
     * Publishes a question by serialising the mode to JSON and posting it to the question publish
     * path.
     */
    public static BaseResponse<ShouYeSendZixunRes> sendShouyeTiwen(ShouYeSendZixun zhuanjiaSend) {
        return bReq(() -> {
            String json = GsonUtil.objectToJson(zhuanjiaSend);
            String url = getWholeUrl("/topic/qa/publish");
            return execute(sendPost(url, json), ShouYeSendZixunRes.class);
        });
    }

    /**
     * Posts an already built body unchanged, so the caller must supply JSON that the question
     * publish path accepts.
     */
    public static BaseResponse<ShouYeSendZixunRes> sendShouyeTiwen(String json) {
        return bReq(() -> {
            String url = getWholeUrl("/topic/qa/publish");
            return execute(sendPost(url, json), ShouYeSendZixunRes.class);
        });
    }


    /**
     * GET with no parameters; typeListParam gives execute a list type, so the reply parses into an
     * ArrayList of banner items.
     */
    public static BaseResponse<ArrayList<ModeBannerItem>> getShouyeBanner() {
        return bReq(() -> {
            String url = getWholeUrl("/advert/index");
            return execute(sendGet(url), GsonUtil.typeListParam(ModeBannerItem.class));
        });
    }

    /**
     * The argument is sent as the page field, while the page size stays fixed at
     * size_haoyoudongtai (20).
     */
    public static BaseResponse<ArrayList<ShouYeTuijian>> getShouyeTuijian(int pageSize) {
        return bReq(() -> {
            String json = GsonUtil.getJson("page", pageSize, "pageSize", size_haoyoudongtai);
            String url = getWholeUrl("/recommend/index");
            return execute(sendPost(url, json), GsonUtil.typeListParam(ShouYeTuijian.class));
        });
    }

    /**
     * Shared POST helper for the recommendation tabs. For time=0 the body holds only pageSize 20;
     * for time=5000 it holds time 5000 and pageSize 20. The body is built before bReq and captured
     * by the lambda.
     */
    public static BaseResponse<ArrayList<ShouYeTuijian>> getShouyeTuijianData(long time, String url) {
        String json = time > 1000 ? GsonUtil.getJson("time", time, "pageSize", size_haoyoudongtai) :
                GsonUtil.getJson("pageSize", size_haoyoudongtai);
        return bReq(() -> execute(sendPost(getWholeUrl(url), json), GsonUtil.typeListParam(ShouYeTuijian.class)));
    }

    /**
     * Each of these wrappers differs only in the path it passes to getShouyeTuijianData; time
     * follows the same cursor rule.
     */
    public static BaseResponse<ArrayList<ShouYeTuijian>> getShouyeZhongyi(long time) {
        return getShouyeTuijianData(time, "/recommend/health/tips");
    }

    public static BaseResponse<ArrayList<ShouYeTuijian>> getShouyeMingyi(long time) {
        return getShouyeTuijianData(time, "/recommend/famous");
    }

    public static BaseResponse<ArrayList<ShouYeTuijian>> getShouyeShequ(long time) {
        return getShouyeTuijianData(time, "/recommend/health/community");
    }

    public static BaseResponse<ArrayList<ShouYeTuijian>> getShouyeGuanzhu(long time) {
        return getShouyeTuijianData(time, "/topic/notice");
    }

    /**
     * Key shared by getShouyeTuijian(long,int) and resGetShouyeTuijian; the stored result is found
     * only if both use this same string.
     */
    public static final String Msg_getShouyeTuijian = "Msg_getShouyeTuijian";

    /**
     * Returns nothing itself; the result is read later through resGetShouyeTuijian. With time 0
     * and length 20 the request is /topic/list?length=20, and with time 5000 it gains &time=5000.
     */
    public static void getShouyeTuijian(long time, int length) {
        pReq(Msg_getShouyeTuijian, () -> {
            String url = getWholeUrl("/topic/list") + "?length=" + length;
            if (time > 1000) url += "&time=" + time;
            return execute(sendGet(url), GsonUtil.typeListParam(ShouYeTuijian.class));
        });
    }

    public static final String Msg_getShouyeTuijian_guanzhu = "Msg_getShouyeTuijian_guanzhu";

    /**
     * Same pattern for the followed timeline, except the count goes out as pageSize rather than
     * length; read the result with resGetShouyeTuijianGuanzhu.
     */
    public static void getShouyeGuanzhu(long time, int length) {
        pReq(Msg_getShouyeTuijian_guanzhu, () -> {
            String url = getWholeUrl("/follow/timeline") + "?pageSize=" + length;
            if (time > 1000)
                url += "&time=" + time;
            return execute(sendGet(url), GsonUtil.typeListParam(ShouYeTuijian.class));
        });
    }

    public static final String Msg_getShouyeTiwen = "Msg_getShouyeTiwen";

    /**
     * Question list loader; it follows the same length and time rules as
     * getShouyeTuijian(long,int), and its result is read through resGetShouyeTiwen.
     */
    public static void getShouyeTiwen(long time, int length) {
        pReq(Msg_getShouyeTiwen, () -> {
            String url = getWholeUrl("/topic/list/qa") + "?length=" + length;
            if (time > 1000)
                url += "&time=" + time;
            return execute(sendGet(url), GsonUtil.typeListParam(ShouYeTuijian.class));
        });
    }

    /**
     * An unchecked cast of whatever AbstractService holds under the key, so it expects the
     * matching pReq loader to have stored a list response there.
     */
    public static BaseResponse<ArrayList<ShouYeTuijian>> resGetShouyeTuijian() {
        return (BaseResponse<ArrayList<ShouYeTuijian>>) AbstractService.getData(Msg_getShouyeTuijian);
    }

    public static BaseResponse<ArrayList<ShouYeTuijian>> resGetShouyeTiwen() {
        return (BaseResponse<ArrayList<ShouYeTuijian>>) AbstractService.getData(Msg_getShouyeTiwen);
    }

    public static BaseResponse<ArrayList<ShouYeTuijian>> resGetShouyeTuijianGuanzhu() {
        return (BaseResponse<ArrayList<ShouYeTuijian>>) AbstractService.getData(Msg_getShouyeTuijian_guanzhu);
    }

    public static final String Msg_getShouyeTuijian_tuijian_user = "Msg_getShouyeTuijian_tuijian_user";

    /**
     * Fetches the live section as one ModeLiveData object rather than a list.
     */
    public static BaseResponse<ModeLiveData> getShouyeLive() {
        return bReq(() -> {
            String url = getWholeUrl("/recommend/live");
            return execute(sendGet(url), ModeLiveData.class);
        });
    }

    /**
     * For topicId abc, longV 1 and count 5 the path is /topic/recommend?id=abc&type=1&count=5; the
     * topic id is concatenated without URL encoding.
     */
    public static BaseResponse<ArrayList<ShouYeTuijian>> getZixunTujian(String topicId, int longV, int count) {
        return bReq(() -> {
            String path = "&type=" + longV  + "&count=" + count;
            String url = getWholeUrl("/topic/recommend?id=" + topicId + path);
            return execute(sendGet(url), GsonUtil.typeListParam(ShouYeTuijian.class));
        });
    }

    /**
     * The three friend feeds share one path and differ only in the type value: 0 here, 1 for
     * questions, 2 for answers. The t cursor is added only when StringUtil.notNull accepts
     * longTime, so a first page sends just ?type=0.
     */
    public static BaseResponse<ArrayList<ShouYeTuijian>> getHaoyouDongtai(String userId, String longTime) {
        return bReq(() -> {
            String url = getWholeUrl("/friend/topics/" + userId);
            String path = StringUtil.notNull(longTime) ? "?type=" + 0 + "&t=" + longTime : "?type=" + 0;
            return execute(sendGet(url + path), GsonUtil.typeListParam(ShouYeTuijian.class));
        });
    }

    public static BaseResponse<ArrayList<ShouYeTuijian>> getHaoyouTiwen(String userId, String longTime) {
        return bReq(() -> {
            String url = getWholeUrl("/friend/topics/" + userId);
            String path = StringUtil.notNull(longTime) ? "?type=" + 1 + "&t=" + longTime : "?type=" + 1;
            return execute(sendGet(url + path), GsonUtil.typeListParam(ShouYeTuijian.class));
        });
    }

    public static BaseResponse<ArrayList<ShouYeTuijian>> getHaoyouHuida(String userId, String longTime) {
        return bReq(() -> {
            String url = getWholeUrl("/friend/topics/" + userId);
            String path = StringUtil.notNull(longTime) ? "?type=" + 2 + "&t=" + longTime : "?type=" + 2;
            return execute(sendGet(url + path), GsonUtil.typeListParam(ShouYeTuijian.class));
        });
    }


    //search
    public static BaseResponse<ArrayList<ShouYeTuijian>> searchZixun(long time, int length, String search) {
        // No request is made when StringUtil.notNull rejects the search text, and the method
        // returns null; callers must check for null as well as for a failed response.
        if (StringUtil.notNull(search)) {
            return bReq(() -> {
                // Only the search term goes through Uri.encode, so spaces or & in it cannot split
                // the query; length and time are numbers.
                String path = "?length=" + length +
                        "&search=" + Uri.encode(search);
                String url = getWholeUrl("/topic/list") + path;
                if (time > 1000)
                    url += "&time=" + time;
                return execute(sendGet(url), GsonUtil.typeListParam(ShouYeTuijian.class));
            });
        }
        return null;
    }

    public static BaseResponse<ArrayList<ShouYeTuijian>> searchZixun2(long time, int type, String search) {
        // Maps the caller's tab type to the server's: 3 becomes 1, 4 becomes 2, and every other
        // value becomes 0. A time of 1000 or less is passed as a null cursor.
        Long time2 = time > 1000 ? time : null;
        Integer type2 = 0;
        if (type == 3) {
            type2 = 1;
        }else if (type == 4) {
            type2 = 2;
        }
        if (StringUtil.notNull(search)) {
            // Unlike searchZixun, this builds a JSON body, so the search text needs no URL
            // encoding; pageSize is count_follow (20).
            String json = GsonUtil.getJson("time", time2, "pageSize", count_follow, "search", search, "type", type2);
            return bReq(() -> execute(sendPost(getWholeUrl("/recommend/topic/search"), json), GsonUtil.typeListParam(ShouYeTuijian.class)));
        }
        return null;
    }

    /**
     * Question search: the same null return on empty text, encoding and cursor rules as
     * searchZixun, against the question list path.
     */
    public static BaseResponse<ArrayList<ShouYeTuijian>> searchTiwen(long time, int length, String search) {
        if (StringUtil.notNull(search)) {
            return bReq(() -> {
                String path = "?length=" + length +
                        "&search=" + Uri.encode(search);
                String url = getWholeUrl("/topic/list/qa") + path;
                if (time > 1000)
                    url += "&time=" + time;
                return execute(sendGet(url), GsonUtil.typeListParam(ShouYeTuijian.class));
            });
        }
        return null;
    }

    /**
     * Key/flag pair carried by the change notifications: t holds the affected id and v the new
     * state.
     */
    public static class Msg<T, V> {
        public T t;
        public V v;

    }

    /**
     * Message keys that the change notifiers pass to HandlerUtil.sendRequestData; listeners must
     * use these same strings to match.
     */
    public static final String msg_change_guanzhu = "msg_change_guanzhu";
    public static final String msg_change_zanzixun = "msg_change_zanzixun";
    public static final String msg_change_zanpinglun = "msg_change_zanpinglun";
    public static final String msg_change_shoucang = "msg_change_shoucang";
    public static final String msg_data_noexist = "msg_data_noexist";

    /**
     * Each notifier but changeShoucang reuses one shared Msg instance instead of creating a new one.
     * A receiver that reads the fields after a later call will see that later key and flag.
     */
    private static final Msg<String, Boolean> guanzhuMsg = new Msg<>();
    private static final Msg<String, Boolean> zanZixunMsg = new Msg<>();
    private static final Msg<String, Boolean> zanPinglunMsg = new Msg<>();

    /**
     * Both fields are written before the send so the shared message holds this call's key and flag
     * when it is dispatched.
     */
    public static void changeGuanZhu(String key, boolean flag) {
        guanzhuMsg.t = key;
        guanzhuMsg.v = flag;
        HandlerUtil.sendRequestData(msg_change_guanzhu, guanzhuMsg);
    }

    /**
     * Praise-on-topic notification; it uses the same write-then-send order on its own shared
     * instance.
     */
    public static void changeZanZixun(String key, boolean flag) {
        zanZixunMsg.t = key;
        zanZixunMsg.v = flag;
        HandlerUtil.sendRequestData(msg_change_zanzixun, zanZixunMsg);
    }

    /**
     * Praise-on-comment notification, with its own shared instance.
     */
    public static void changeZanPinglun(String key, boolean flag) {
        zanPinglunMsg.t = key;
        zanPinglunMsg.v = flag;
        HandlerUtil.sendRequestData(msg_change_zanpinglun, zanPinglunMsg);
    }

    /**
     * Besides direct callers, cancelShoucangZixun calls this from its background thread once the
     * remove request has been sent.
     */
    public static void changeShoucang(String key, boolean flag) {
        Msg<String, Boolean> msg = new Msg<>();
        msg.t = key;
        msg.v = flag;
        HandlerUtil.sendRequestData(msg_change_shoucang, msg);
    }

    /**
     * The base URL ends in topicid= and path begins with the id. For topicid t1 and no longTime
     * the request is /topic/comment/first?topicid=t1&pageSize=20, and with longTime 5000 it adds
     * &t=5000.
     */
    public static BaseResponse<ArrayList<ShouYePinglun>> getPinglunFirs(String topicid, String longTime) {
        return bReq(() -> {
            String url = getWholeUrl("/topic/comment/first?topicid=");
            String path = topicid + "&pageSize=" + size_pinglun;
            if (StringUtil.notNull(longTime))
                path += "&t=" + longTime;
            return execute(sendGet(url + path), GsonUtil.typeListParam(ShouYePinglun.class));
        });
    }

    /**
     * Unlike getPinglunFirs, the whole query, starting with the comment id, is assembled first and
     * handed to getWholeUrl in one piece.
     */
    public static BaseResponse<ArrayList<ShouYePinglun>> getPinglunSec(String commentId, String longTime) {
        return bReq(() -> {
            String path = commentId + "&pageSize=" + size_pinglun;
            if (StringUtil.notNull(longTime))
                path += "&t=" + longTime;
            String url = getWholeUrl("/topic/comment/second?commentid=" + path);
            return execute(sendGet(url), GsonUtil.typeListParam(ShouYePinglun.class));
        });
    }

    /**
     * Fetches a single comment by id as one ShouYePinglun.
     */
    public static BaseResponse<ShouYePinglun> getPinglunInfo(String commentId) {
        return bReq(() -> {
            String url = getWholeUrl("/topic/comment/detail?commentid=" + commentId);
            return execute(sendGet(url), ShouYePinglun.class);
        });
    }

    /**
     * The cursor rule differs from the feeds: any positive longTime is sent as t, and only zero or
     * negative values leave it out. path is computed outside the lambda, and the finished URL is
     * trimmed before sending.
     */
    public static BaseResponse<ArrayList<ShouYePinglun>> getDianzanZixunList(String topicId, long longTime) {
        String path = longTime > 0 ? "&t=" + longTime : "";
        return bReq(() -> {
            String url = getWholeUrl("/topic/praiselist?pageSize=" + size_pinglun + "&topicid=" + topicId + path).trim();
            return execute(sendGet(url), GsonUtil.typeListParam(ShouYePinglun.class));
        });
    }

    /**
     * Same positive-cursor rule as getDianzanZixunList, but no pageSize is sent for comment praise
     * lists.
     */
    public static BaseResponse<ArrayList<ShouYePinglun>> getDianzanList(String commentId, long longTime) {
        String path = longTime > 0 ? "&t=" + longTime : "";
        return bReq(() -> {
            String url = getWholeUrl("/topic/comment/praiselist?commentid=" + commentId + path);
            return execute(sendGet(url), GsonUtil.typeListParam(ShouYePinglun.class));
        });
    }


    /**
     * page is sent as the type query value, and time follows the above-1000 cursor rule. The reply
     * parses into one WodeShoucangMode object rather than a list.
     */
    public static BaseResponse<WodeShoucangMode> getWodeShoucang(int page, long time) {
        return bReq(() -> {
            String path = "?type=" + page;
            if (time > 1000)
                path += "&time=" + time;
            String url_all = getWholeUrl("/user/favorite/list" + path);
            return execute(sendGet(url_all), WodeShoucangMode.class);
        });
    }

    /**
     * Deletes a topic by posting its id as {topicid}; the reply body is parsed as a plain String.
     */
    public static BaseResponse<String> delZixun(String topicId) {
        return bReq(() -> {
            String url = getWholeUrl("/topic/delete");
            String json = GsonUtil.getJson("topicid", topicId);
            return execute(sendPost(url, json), String.class);
        });
    }

    /**
     * Posts caller-built JSON unchanged, so the caller must include the topic id and the changed
     * fields.
     */
    public static BaseResponse<String> editZixun(String json) {
        return bReq(() -> {
            String url = getWholeUrl("/topic/update");
            return execute(sendPost(url, json), String.class);
        });
    }

    /**
     * The topic id is placed in the path, not in a query, and the reply is a list of linked
     * products.
     */
    public static BaseResponse<ArrayList<ShopZixunListMode>> getZixunShop(String id) {
        return bReq(() -> {
            String url = getWholeUrl("/topic/product/" + id);
            return execute(sendGet(url), GsonUtil.typeListParam(ShopZixunListMode.class));
        });
    }

    /**
     * Deletes a comment by posting its id under the commentid key.
     */
    public static BaseResponse<String> delPinlun(String commentid) {
        return bReq(() -> {
            String url = getWholeUrl("/comment/delete");
            String json = GsonUtil.getJson("commentid", commentid);
            return execute(sendPost(url, json), String.class);
        });
    }

    /**
     * Another publish variant; it differs from sendShouyeZixun only in the h5 publish path.
     */
    public static BaseResponse<ShouYeSendZixunRes> sendH5Zixun(ShouYeSendZixun mode) {
        return bReq(() -> {
            String url = getWholeUrl("/topic/h5/publish");
            String json = objectToJson(mode);
            return execute(sendPost(url, json), ShouYeSendZixunRes.class);
        });
    }

    /**
     * Adds a favourite and returns the server's reply. Unlike cancelShoucangZixun, it sends no
     * change notification, so callers that want one must call changeShoucang themselves.
     */
    public static BaseResponse<String> sendShoucangZixun(String topicId) {
        return bReq(() -> {
            String url = getWholeUrl("/topic/favorite/add");
            String json = getJson("topicid", topicId);
            return execute(sendPost(url, json), String.class);
        });
    }

    /**
     * Runs on a background thread and returns nothing to the caller. The notification with flag
     * false follows sendPost on the same thread, and the post's result is not read before it.
     */
    public static void cancelShoucangZixun(String topicId) {
        BackgroundThreadUtil.execute(() -> {
            String url = getWholeUrl("/topic/favorite/remove");
            String json = getJson("topicid", topicId);
            sendPost(url, json);
            changeShoucang(topicId, false);
        });
    }


    /**
     * Follows a user by posting the user id under the userid key.
     */
    public static BaseResponse<String> sendGuanzhu(String userid) {
        return bReq(() -> {
            String url = getWholeUrl("/fans/add");
            String json = getJson("userid", userid);
            return execute(sendPost(url, json), String.class);
        });
    }

    /**
     * Praises a topic by posting its id under the topicid key.
     */
    public static BaseResponse<String> sendDianzanZixun(String topicId) {
        return bReq(() -> {
            String url = getWholeUrl("/topic/praise/add");
            String json = getJson("topicid", topicId);
            return execute(sendPost(url, json), String.class);
        });
    }

    /**
     * The argument is sent under the commentid key, so pass a comment id whatever the parameter is
     * called.
     */
    public static BaseResponse<String> sendDianzanPinglun(String topicId) {
        return bReq(() -> {
            String url = getWholeUrl("/comment/praise/add");
            String json = getJson("commentid", topicId);
            return execute(sendPost(url, json), String.class);
        });
    }

    /**
     * Posts a new comment and returns the created comment as a ShouYePinglun.
     */
    public static BaseResponse<ShouYePinglun> sendShouyePinlun(ShouYeSendPinlun mode) {
        return bReq(() -> {
            String url = getWholeUrl("/comment/add");
            String json = objectToJson(mode);
            return execute(sendPost(url, json), ShouYePinglun.class);
        });
    }


    /**
     * size is sent as the page number with pageSize fixed at count_fasn (20); for size 2 and user
     * u1 the query is ?pageSize=20&page=2&id=u1.
     */
    public static BaseResponse<ArrayList<WodeFensi>> getFensi(int size, String userId) {
        return bReq(() -> {
            String path = "?pageSize=" + count_fasn + "&page=" + size + "&id=" + userId;
            String url_all = getWholeUrl("/doctor/fans" + path);
            return execute(sendGet(url_all), GsonUtil.typeListParam(WodeFensi.class));
        });
    }

    /**
     * Same query shape as getFensi against the follow list, with count_follow as the page size.
     */
    public static BaseResponse<ArrayList<WodeFensi>> getGuanzhu(int size, String userId) {
        return bReq(() -> {
            String path = "?pageSize=" + count_follow + "&page=" + size + "&id=" + userId;
            String url_all = getWholeUrl("/doctor/follow" + path);
            return execute(sendGet(url_all), GsonUtil.typeListParam(WodeFensi.class));
        });
    }

    /**
     * Fetches a reply for the given question id as one TiwenHuidaSendMode.
     */
    public static BaseResponse<TiwenHuidaSendMode> getMyHuida(String quesId) {
        return bReq(() -> {
            String url = getWholeUrl("/topic/qa/reply?qid=" + quesId);
            return execute(sendGet(url), TiwenHuidaSendMode.class);
        });
    }

    /**
     * Same split as getPinglunFirs: the base URL ends in questionId= and path starts with the id,
     * followed by pageSize 20 and an optional t cursor.
     */
    public static BaseResponse<ArrayList<ShouYeTuijian>> getTiwenHuida(String quesId, String longTime) {
        return bReq(() -> {
            String path = quesId + "&pageSize=" + size_pinglun;
            if (StringUtil.notNull(longTime))
                path += "&t=" + longTime;
            String url = getWholeUrl("/topic/list/qa/replylist?questionId=");
            return execute(sendGet(url + path), GsonUtil.typeListParam(ShouYeTuijian.class));
        });
    }


    // type 2 is the followed feed, cached per logged-in user
    public static boolean loadCache(ArrayList<ShouYeTuijian> tuijians, int type) {
        // The followed feed is keyed by key_save_getShouyeTuijian_v2_guanzhu_ plus the login UUID;
        // with no UUID nothing is read and false is returned.
        if (type == 2) {
            String uuid = LoginUserData.getLoginUUID(ApplicationUtil.getShowContext());
            if (StringUtil.notNull(uuid)) {
                ArrayList<ShouYeTuijian> zixunTuijians = (ArrayList<ShouYeTuijian>) PrefsUtil.getObject("key_save_getShouyeTuijian_v2" + "_guanzhu_" + uuid);
                if (zixunTuijians != null && zixunTuijians.size() > 0) {

                    // Cached items are appended without clearing the caller's list. True is
                    // returned only when at least one item was added, so a stored empty list
                    // counts as a miss.
                    tuijians.addAll(zixunTuijians);
                    return true;
                }
            }
        } else {
            // Every type other than 2 shares one key that is not tied to a user.
            ArrayList<ShouYeTuijian> zixunTuijians = (ArrayList<ShouYeTuijian>) PrefsUtil.getObject("key_save_getShouyeTuijian_v2");
            if (zixunTuijians != null && zixunTuijians.size() > 0) {

                tuijians.addAll(zixunTuijians);
                return true;
            }
        }
        return false;
    }

    public static void saveCache(ArrayList<ShouYeTuijian> tuijians, int type) {
        // The write runs later on a background thread, so it stores the list's contents as they
        // are when the task runs. The keys match those used by loadCache.
        BackgroundThreadUtil.execute(() -> {
            if (type == 2) {
                String uuid = LoginUserData.getLoginUUID(ApplicationUtil.getShowContext());
                // With no logged-in UUID the followed feed is not saved at all, which matches
                // loadCache returning false in that case.
                if (StringUtil.notNull(uuid)) {

                    PrefsUtil.putObject("key_save_getShouyeTuijian_v2" + "_guanzhu_" + uuid, tuijians);
                }
            } else {
                PrefsUtil.putObject("key_save_getShouyeTuijian_v2", tuijians);
            }
        });
    }
}
