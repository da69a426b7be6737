/*
 * Builds and sends the live-streaming HTTP requests. Each request method joins apiPrefix with its
 * endpoint path and query, and hands the result to getLiveUrl for the host and environment prefix.
 * It then sends it through OkHttpUtil as a GET, or as a POST with a JSON body made by GsonUtil.
 * Each call is wrapped in AbstractService.bReq, and AbstractService.execute parses the reply into
 * the model class or list type passed beside it. getLiveUrl also rewrites the shared apiPrefix, so
 * the prefix one call reads is the one the previous call set. shareToWx builds no request; it
 * passes a web link and mini-program path to WXHelp.
 */
package com.lanrazo.live.help;

import android.content.Context;
import android.net.Uri;

import com.comm.androidutil.StringUtil;
import com.comm.okhttp.OkHttpUtil;
import com.comm.util.GsonUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.live.mode.ModeBaseResult;
import com.lanrazo.live.mode.ModeLiveAdvList;
import com.lanrazo.live.mode.ModeLiveBaseInfo;
import com.lanrazo.live.mode.ModeLiveCount;
import com.lanrazo.live.mode.ModeLiveDisableUser;
import com.lanrazo.live.mode.ModeLiveFansState;
import com.lanrazo.live.mode.ModeLiveHistory;
import com.lanrazo.live.mode.ModeLiveList;
import com.lanrazo.live.mode.ModeLiveMyInfo;
import com.lanrazo.live.mode.ModeLivePlayFile;
import com.lanrazo.live.mode.ModeLivePlayUrl;
import com.lanrazo.live.mode.ModeLiveSendAdd;
import com.lanrazo.live.mode.ModeLiveState;
import com.lanrazo.live.mode.ModeLiveStatus;
import com.lanrazo.live.mode.ModeProfile;
import com.lanrazo.live.mode.ModeToken;
import com.lanrazo.live.mode.ModeUserId;
import com.lanrazo.new_pedicure.live.R;
import com.lanrazo.new_pedicure.mode.ModeId;
import com.lanrazo.new_pedicure.mode.ModeLiveData;
import com.lanrazo.new_pedicure.wxapi.WXHelp;
import com.rentarex.AbstractService;
import com.rentarex.Constants;

import java.util.ArrayList;

/**
 * Read by every request method while it builds its path, and rewritten inside getLiveUrl. getLiveUrl
 * replaces whatever prefix the path was built with by the one for the current environment.
 */
public class LiveApiService {
    // 由 getLiveUrl 根据当前环境设置
    public static String apiPrefix = "";

    /**
     * 关注
     * @param userid
     */
    public static BaseResponse<ModeBaseResult> addFans(String userid
    ) {
        // The JSON body is built by GsonUtil.getJson from the key/value pair; the overload below
        // posts to the same endpoint.
        return AbstractService.bReq(()->{
            String body = GsonUtil.getJson("userid", userid);
            return AbstractService.execute(OkHttpUtil.sendPost(getLiveUrl(apiPrefix+"/user/fans/add"), body), ModeBaseResult.class);
        });
    }
    /**
     * Same endpoint as addFans(String); liveId is added to the JSON body beside userid.
     */
    public static BaseResponse<ModeBaseResult> addFans(String userid, String liveId) {
        return AbstractService.bReq(()->{
            String body = GsonUtil.getJson("userid", userid, "liveId", liveId);
            return AbstractService.execute(OkHttpUtil.sendPost(getLiveUrl(apiPrefix+"/user/fans/add"), body), ModeBaseResult.class);
        });
    }

    public static BaseResponse<ModeLiveStatus> getCreateStatus() {
        return AbstractService.bReq(()->{
            return AbstractService.execute(OkHttpUtil.sendGet(getLiveUrl(apiPrefix+"/live/myauth")), ModeLiveStatus.class);
        });
    }

    /**
     * 获取关注状态
     * @param userid
     */
    public static BaseResponse<ModeLiveFansState> getFansState(String userid) {
        return AbstractService.bReq(()->{
            return AbstractService.execute(OkHttpUtil.sendGet(getLiveUrl(apiPrefix+"/user/fans/status?userid="+userid)), ModeLiveFansState.class);
        });
    }

    /**
     * Page size for the paged list requests; getHistoryLiveList writes its own literal 20 instead
     * of reading this constant, so changing the page size there is a separate edit.
     */
    public static final int PageSize = 20;
    /**
     * 获取直播禁言列表
     * @param liveid
     */
    public static BaseResponse<ArrayList<ModeLiveDisableUser>> getForbidList(String liveid) {
        return AbstractService.bReq(()->{
            return AbstractService.execute(OkHttpUtil.sendGet(getLiveUrl(apiPrefix+"/user/speak/forbid/list?liveId="+liveid)), GsonUtil.typeListParam(ModeLiveDisableUser.class));
        });
    }

    /**
     * 获取历史记录列表
     * @param page
     */
    public static BaseResponse<ArrayList<ModeLiveHistory>> getHistoryLiveList(int page, String userid) {
        return AbstractService.bReq(()->{
            String param = "";
            // The page and userid parameters are appended after getLiveUrl returns, outside the
            // prefix handling. For page 2 and userid "u1" the URL ends in
            // /live/mylist/previous?pageSize=20&page=2&userid=u1; a null userid sends only the
            // page.
            if (userid != null)
                param = "&page="+page+"&userid="+userid;
            else
                param = "&page="+page;
            return AbstractService.execute(OkHttpUtil.sendGet(getLiveUrl(apiPrefix+"/live/mylist/previous?pageSize="+20) + param), GsonUtil.typeListParam(ModeLiveHistory.class));
        });
    }
    /**
     * 获取直播预告列表
     * @param pageIndex
     */
    public static BaseResponse<ArrayList<ModeLiveAdvList>> getLiveAdvList(int pageIndex, String search) {
        return AbstractService.bReq(()->{
            String param = "";
            // search goes through Uri.encode so spaces or "&" in the text cannot split the query;
            // when StringUtil.notNull rejects it, no search parameter is added at all.
            if (StringUtil.notNull(search))
                param = "&search="+Uri.encode(search);
            return AbstractService.execute(OkHttpUtil.sendGet(getLiveUrl(apiPrefix+"/live/list/notice?pageSize="+PageSize+"&page="+pageIndex+param)), GsonUtil.typeListParam(ModeLiveAdvList.class));
        });
    }

    /**
     * Same notice endpoint and paging as getLiveAdvList, without a search parameter.
     */
    public static BaseResponse<ArrayList<ModeLiveAdvList>> getLiveAdvMyList(int pageIndex) {
        return AbstractService.bReq(()->{
            return AbstractService.execute(OkHttpUtil.sendGet(getLiveUrl(apiPrefix+"/live/list/notice?pageSize="+PageSize+"&page="+pageIndex)), GsonUtil.typeListParam(ModeLiveAdvList.class));
        });
    }

    /**
     * 获取直播信息
     * @param liveId
     */
    public static BaseResponse<ModeLiveBaseInfo> getLiveBaseInfo(String liveId) {
        return AbstractService.bReq(()->{
            return AbstractService.execute(OkHttpUtil.sendGet(getLiveUrl(apiPrefix+"/live/info?liveId="+liveId)), ModeLiveBaseInfo.class);
        });
    }

    /**
     * 获取过往直播列表
     * @param pageIndex
     */
    public static BaseResponse<ArrayList<ModeLiveHistory>> getLiveHistory(int pageIndex, String search) {
        return AbstractService.bReq(()->{
            String param = "";
            // Same optional, encoded search handling as getLiveAdvList, applied to the ended-lives
            // list.
            if (StringUtil.notNull(search))
                param = "&search="+Uri.encode(search);
            return AbstractService.execute(OkHttpUtil.sendGet(getLiveUrl(apiPrefix+"/live/list/end?pageSize="+PageSize+"&page="+pageIndex+param)), GsonUtil.typeListParam(ModeLiveHistory.class));
        });
    }
    /**
     * Calls /live/baseinfo, not the /live/info used by getLiveBaseInfo, and parses the reply into
     * ModeUserId.
     */
    public static BaseResponse<ModeUserId> getLiveInfo(String liveId) {
        return AbstractService.bReq(()->{
            return AbstractService.execute(OkHttpUtil.sendGet(getLiveUrl(apiPrefix+"/live/baseinfo?liveId="+liveId)), ModeUserId.class);
        });
    }

    /**
     * 获取直播列表
     * @param pageIndex
     */
    public static BaseResponse<ArrayList<ModeLiveList>> getLiveList(int pageIndex) {
        return AbstractService.bReq(()->{
            return AbstractService.execute(OkHttpUtil.sendGet(getLiveUrl(apiPrefix+"/live/list?pageSize="+PageSize+"&page="+pageIndex)), GsonUtil.typeListParam(ModeLiveList.class));
        });
    }

    public static BaseResponse<ModeLiveMyInfo> getLiveMyInfo() {
        return AbstractService.bReq(()->{
            return AbstractService.execute(OkHttpUtil.sendGet(getLiveUrl(apiPrefix+"/user/profile")), ModeLiveMyInfo.class);
        });
    }

    public static BaseResponse<ModeLiveData> getLiveNow() {
        return AbstractService.bReq(()->{
            return AbstractService.execute(OkHttpUtil.sendGet(getLiveUrl(apiPrefix+"/live/now")),ModeLiveData.class);
        });
    }

    /**
     * 获取直播间人数
     * @param liveId
     */
    public static BaseResponse<ModeLiveCount> getLiveRoomCount(String liveId) {
        return AbstractService.bReq(()->{
            // This endpoint and /live/status take the live id as "id", while most other endpoints
            // name it "liveId".
            return AbstractService.execute(OkHttpUtil.sendGet(getLiveUrl(apiPrefix+"/live/online/usercount?id="+liveId)), ModeLiveCount.class);
        });
    }

    /**
     * 获取直播间状态
     * @param liveId
     */
    public static BaseResponse<ModeLiveState> getLiveRoomState(String liveId) {
        return AbstractService.bReq(()->{
            return AbstractService.execute(OkHttpUtil.sendGet(getLiveUrl(apiPrefix+"/live/status?id="+liveId)), ModeLiveState.class);
        });
    }

    /**
     * 获取直播token
     */
    public static BaseResponse<ModeToken> getLiveToken(String id) {
        return AbstractService.bReq(() -> {
            return AbstractService.execute(OkHttpUtil.sendGet(getLiveUrl(apiPrefix+"/live/token?id=" + id)), ModeToken.class);
        });
    }

    /**
     * uri_test and uri_re are public and not final; getLiveUrl reads them on every call, so
     * reassigning one redirects all later requests for that environment.
     */
    public static String uri_test = "https://test.example";

    public static String uri_re = "https://stream.example";

    /**
     * Picks the host and the prefix for the current environment, and records it in apiPrefix: "/api"
     * for uri_re, "/stream-live" for uri_test. A prefix already at the start of url is replaced. A
     * leading "/" is added when it is missing, so "live/now" becomes "/live/now".
     */
    public static String getLiveUrl(String url) {
        // The leading slash is added before stripping because stripApiPrefix only matches "/api/"
        // or "/stream-live/" at position 0.
        if (!url.startsWith("/"))
            url = "/"+url;
        url = stripApiPrefix(url);
        // The environment is checked on every call, so switching Constants at runtime changes both
        // the host and the prefix.
        if (Constants.isReUrl()) {
            // apiPrefix is set as a side effect here, so it holds an environment prefix only after
            // the first getLiveUrl call; before that it is "".
            apiPrefix = "/api";
            return uri_re + "/api" + url;
        }
        apiPrefix = "/stream-live";
        return uri_test + "/stream-live" + url;
    }

    private static String stripApiPrefix(String url) {
        // A prefix is removed only when a "/" follows it, so "/api/live" becomes "/live" but
        // "/apikey" or a bare "/api" come back unchanged. The loop returns on the first match, so
        // at most one prefix is removed.
        for (String p : new String[]{"/api", "/stream-live"}) {
            if (url.startsWith(p + "/"))
                return url.substring(p.length());
        }
        return url;
    }

    /**
     * 获取预览视频列表
     */
    public static BaseResponse<ArrayList<ModeLivePlayFile>> getPlayFileList(String liveId) {
        return AbstractService.bReq(() -> {
            return AbstractService.execute(OkHttpUtil.sendGet(getLiveUrl(apiPrefix+"/live/play/list?liveId=" + liveId)), GsonUtil.typeListParam(ModeLivePlayFile.class));
        });
    }

    /**
     * 获取直播视频某个片段的详细信息
     */
    public static BaseResponse<ModeLivePlayUrl> getPlayFileUrl(String fileId) {
        return AbstractService.bReq(() -> {
            return AbstractService.execute(OkHttpUtil.sendGet(getLiveUrl(apiPrefix+"/live/play/url?fileid=" + fileId)), ModeLivePlayUrl.class);
        });
    }

    /**
     * 获取用户主播信息
     * @param userid
     */
    public static BaseResponse<ModeProfile> getProfile(String userid) {
        return AbstractService.bReq(() -> {
            return AbstractService.execute(OkHttpUtil.sendGet(getLiveUrl(apiPrefix+"/live/profile?userid=" + userid)), ModeProfile.class);
        });
    }


    /**
     * 禁止聊天室
     */
    public static BaseResponse<Object> liveDisableRoomAdd(String roomid) {
        return AbstractService.bReq(() -> {
            String body = GsonUtil.getJson("liveId", roomid);
            return AbstractService.execute(OkHttpUtil.sendPost(getLiveUrl(apiPrefix+"/live/chat/deny"), body),Object.class);
        });
    }

    public static BaseResponse<Object> liveDisableURoomRemove(String roomid) {
        return AbstractService.bReq(() -> {
            String body = GsonUtil.getJson("liveId", roomid);
            // Same body shape as liveDisableRoomAdd; only the endpoint differs, /live/chat/allow
            // instead of /live/chat/deny.
            return AbstractService.execute(OkHttpUtil.sendPost(getLiveUrl(apiPrefix+"/live/chat/allow"), body),Object.class);
        });
    }

    /**
     * 禁言
     */
    public static BaseResponse<Object> liveDisableUserAdd(String userid, String liveid) {
        return AbstractService.bReq(() -> {
            String body = GsonUtil.getJson("userid", userid, "liveId", liveid);
            return AbstractService.execute(OkHttpUtil.sendPost(getLiveUrl(apiPrefix+"/user/speak/forbid/add"), body),Object.class);
        });
    }

    /**
     * 移除禁言
     */
    public static BaseResponse<Object> liveDisableUserRemove(String userid, String liveid, String nick) {
        return AbstractService.bReq(() -> {
            // Unlike liveDisableUserAdd, the removal body also carries nick.
            String body = GsonUtil.getJson("userid", userid, "liveId", liveid, "nick", nick);
            return AbstractService.execute(OkHttpUtil.sendPost(getLiveUrl(apiPrefix+"/user/speak/forbid/remove"), body),Object.class);
        });
    }

    /**
     * 创建直播间
     */
    public static BaseResponse<ModeId> liveSendAdd(ModeLiveSendAdd info) {
        return AbstractService.bReq(() -> {
            // The whole ModeLiveSendAdd object is serialised as the body, and the reply is parsed
            // as ModeId.
            String body = GsonUtil.objectToJson(info);
            return AbstractService.execute(OkHttpUtil.sendPost(getLiveUrl(apiPrefix+"/live/create"), body),ModeId.class);
        });
    }
    public static BaseResponse<Object> liveSendEnd(String liveid) {
        return AbstractService.bReq(() -> {
            String body = GsonUtil.getJson("liveId", liveid);
            return AbstractService.execute(OkHttpUtil.sendPost(getLiveUrl(apiPrefix+"/live/stop"), body),Object.class);
        });
    }
    /**
     * 结束直播
     */
    public static BaseResponse<Object> liveSendFinish(String id) {
        return AbstractService.bReq(() -> {
            // Unlike the other POSTs, the id travels in the query string and sendPost is called
            // with the URL alone, without a body.
            return AbstractService.execute(OkHttpUtil.sendPost(getLiveUrl(apiPrefix+"/live/finish?id="+id)),Object.class);
        });
    }

    public static BaseResponse<Object> liveSendStart(String liveid) {
        return AbstractService.bReq(() -> {
            String body = GsonUtil.getJson("liveId", liveid);
            return AbstractService.execute(OkHttpUtil.sendPost(getLiveUrl(apiPrefix+"/live/start"), body),Object.class);
        });
    }

    public static final String live_proid = "YOUR_MINI_PROGRAM_ID";
    /**
     * 公用分享
     * @param liveId
     * @param desc
     */
    public static final void shareToWx(Context context, String liveId, String desc) {
        // The web link's host is written out here rather than built from uri_re or getLiveUrl, so
        // it does not follow the environment switch.
        String wxweb = "https://"+"stream.example"+"/portal?liveid="+liveId;
        // Mini-program page path carrying the live id and type=0; liveId is concatenated as given
        // into both links.
        String path = "pages/index/index?liveid="+liveId+"&type=0";
        // The first argument is liveId followed by "_share", and the thumbnail is loaded from the
        // img_share_live_play resource.
        WXHelp.shareWxProgram(context, liveId+"_"+"share", live_proid, path,0, wxweb, desc, "", WXHelp.getWxThumb(context, R.mipmap.img_share_live_play, false));

    }
}
