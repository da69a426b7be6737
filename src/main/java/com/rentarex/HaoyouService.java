/*
 * Client calls for the friend feature: remark names, tags, blacklist, address-book matching,
 * friend invites and their messages, friend search and basic profiles. Each call builds a full URL
 * with AbstractService.getWholeUrl, sends it through OkHttpUtil, and passes the raw response to
 * AbstractService.execute with the expected data type, all inside AbstractService.bReq. Methods
 * that return a BaseResponse hand the parsed result to the caller. The void request methods
 * getHaoyouSQList, getTags and getHaoyouList instead run on BackgroundThreadUtil and push
 * successful results into HaoyouManagerHelp. getHaoyouSimpleInfo uses saveGetMap to throttle
 * repeat profile lookups per user.
 */
package com.rentarex;

import android.content.Context;
import android.net.Uri;

import com.comm.androidutil.HandlerUtil;
import com.comm.okhttp.OkHttpUtil;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.GsonUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.chat.haoyou.HaoyouAddSendAct;
import com.lanrazo.new_pedicure.activity.chat.haoyou.ModeHaoyouShengqin;
import com.lanrazo.new_pedicure.activity.chat.haoyou.ModeHaoyouTongyi;
import com.lanrazo.new_pedicure.mode.BlackListMode;
import com.lanrazo.new_pedicure.mode.HaoYouBase;
import com.lanrazo.new_pedicure.mode.HaoYouList;
import com.lanrazo.new_pedicure.mode.HaoYouLiuyan;
import com.lanrazo.new_pedicure.mode.HaoyouLianxiren;
import com.lanrazo.new_pedicure.mode.HaoyouLianxirenList;
import com.lanrazo.new_pedicure.mode.HaoyouShengqing;
import com.lanrazo.new_pedicure.mode.ModeInviteid;
import com.lanrazo.new_pedicure.mode.TagsMode;
import com.lanrazo.new_pedicure.viewhelp.HaoyouManagerHelp;
import com.rentarex.AbstractService;
import com.io.rong.imkit.fragment.CustomMsgHelp;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

//好友
public class HaoyouService {
    /**
     * Holds the last request time per user id for getHaoyouSimpleInfo. It is a ConcurrentHashMap
     * that entries are never removed from, so concurrent callers can share it.
     */
    public static final ConcurrentHashMap<String, Long> saveGetMap = new ConcurrentHashMap<>();

    /**
     * Sets the remark name shown for one friend; the body is a JSON object with friendid and
     * nickname.
     */
    public static BaseResponse<String> beizhuHaoyou(String friendid, String nickname) {
        return AbstractService.bReq(() -> {
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendPost(AbstractService.getWholeUrl("/friend/nickname"), AbstractService.getJson("friendid", friendid, "nickname", nickname));
            return AbstractService.execute(json, String.class);
        });

    }

    public static BaseResponse<ArrayList<BlackListMode>> getBlackList() {
        return AbstractService.bReq(() -> {
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(AbstractService.getWholeUrl("/friend/blacklist"));
            // GsonUtil.typeListParam supplies the generic list type so execute can parse data as
            // an ArrayList of BlackListMode.
            BaseResponse<ArrayList<BlackListMode>> bb = AbstractService.execute(json,
                    GsonUtil.typeListParam(BlackListMode.class));
            return bb;
        });

    }

    public static BaseResponse<ArrayList<HaoYouBase>> getTagsFriend(String tags) {
        return AbstractService.bReq(() -> {
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(AbstractService.getWholeUrl("/tag/friends?tagId=" + tags));
            BaseResponse<ArrayList<HaoYouBase>> bb = AbstractService.execute(json,
                    GsonUtil.typeListParam(HaoYouBase.class));
            return bb;
        });

    }


    /**
     * One tag, many friends: detaches every id in friendids from tagid in a single request;
     * haoyouTagAdds below is the mirror call.
     */
    public static BaseResponse<String> haoyouTagRemoves(String tagid, ArrayList<String> friendids) {
        return AbstractService.bReq(() -> {

            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendPost(
                    AbstractService.getWholeUrl("/tag/friends/remove"), AbstractService.getJson("tagId", tagid, "friends", friendids));
            return AbstractService.execute(json, String.class);
        });

    }
    /**
     * Applies additions and removals for one tag in one request, so callers do not need to chain
     * haoyouTagAdds and haoyouTagRemoves.
     */
    public static BaseResponse<String> tagsUpdate(String tagId, ArrayList<String> friendsToAdd, ArrayList<String> friendsToRemove) {
        return AbstractService.bReq(() -> {
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendPost(
                    AbstractService.getWholeUrl("/tag/friends/update"), AbstractService.getJson("tagId", tagId, "friendsToAdd", friendsToAdd,"friendsToRemove",friendsToRemove));
            return AbstractService.execute(json, String.class);
        });

    }

    public static BaseResponse<String> haoyouTagAdds(String tagid, ArrayList<String> friendids) {
        return AbstractService.bReq(() -> {

            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendPost(
                    AbstractService.getWholeUrl("/tag/friends/add"), AbstractService.getJson("tagId", tagid, "friends", friendids));
            return AbstractService.execute(json, String.class);
        });

    }

    /**
     * Despite the name this works per friend, not per tag: it adds and removes several tags on a
     * single friendid in one request.
     */
    public static BaseResponse<String> haoyouTagAdd(String friendid, ArrayList<String> tagsToAdd, ArrayList<String> tagsToRemove) {
        return AbstractService.bReq(() -> {
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendPost(
                    AbstractService.getWholeUrl("/friend/tag/update"), AbstractService.getJson("friendid", friendid, "tagsToAdd", tagsToAdd,"tagsToRemove",
                            tagsToRemove));
            BaseResponse<String> bb = AbstractService.execute(json, String.class);

            return bb;
        });

    }

    /**
     * Builds its body with GsonUtil.getJson rather than AbstractService.getJson and expects no
     * typed data back, hence Object.
     */
    public static BaseResponse<Object> heiMingdanAdd(String friendid) {
        return AbstractService.bReq(() -> {

            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendPost(AbstractService.getWholeUrl("/friend/blacklist/add"), GsonUtil.getJson("friendid", friendid));
            return AbstractService.execute(json, Object.class);
        });

    }

    public static BaseResponse<Object> heiMingdanRemove(String friendid) {
        return AbstractService.bReq(() -> {

            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendPost(AbstractService.getWholeUrl("/friend/blacklist/remove"), GsonUtil.getJson("friendid", friendid));
            return AbstractService.execute(json, Object.class);
        });

    }

    /**
     * Uploads the whole contact list as a JSON array and gets back a list of HaoyouLianxirenList
     * entries.
     */
    public static BaseResponse<ArrayList<HaoyouLianxirenList>> tongXunlu(ArrayList<HaoyouLianxiren> lianxirens) {
        return AbstractService.bReq(() -> {

            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendPost(AbstractService.getWholeUrl("/friend/addrbook"), GsonUtil.objectToJson(lianxirens));
            return AbstractService.execute(json, GsonUtil.typeListParam(HaoyouLianxirenList.class));
        });

    }

    public static BaseResponse<Object> tongYiHaoyouQQ(ModeHaoyouTongyi xx) {
        return AbstractService.bReq(() -> {

            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendPost(AbstractService.getWholeUrl("/friend/invite/agree"), GsonUtil.objectToJson(xx));
            return AbstractService.execute(json, Object.class);
        });
    }

    /**
     * The friend id travels in the path and the POST has no body argument; the invite reject,
     * ignore and delete calls below follow the same pattern.
     */
    public static BaseResponse<Object> shanchuHaoyou(String friendid) {
        return AbstractService.bReq(() -> {

            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendPost(AbstractService.getWholeUrl("/friend/delete/" + friendid));
            return AbstractService.execute(json, Object.class);
        });

    }

    /**
     * Replies inside an invite thread; the body key is message while the parameter is called
     * content.
     */
    public static BaseResponse<String> replyLiuyan(String inviteid, String content) {
        return AbstractService.bReq(() -> {

            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendPost(AbstractService.getWholeUrl("/friend/invite/reply"), GsonUtil.getJson("inviteid", inviteid, "message", content));
            return AbstractService.execute(json, String.class);
        });

    }

    public static BaseResponse<Object> jujueYiHaoyouQQ(String inviteid) {
        return AbstractService.bReq(() -> {

            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendPost(AbstractService.getWholeUrl("/friend/invite/reject/" + inviteid));
            return AbstractService.execute(json, Object.class);
        });

    }

    public static BaseResponse<Object> hulveHaoyouQQ(String inviteid) {
        return AbstractService.bReq(() -> {

            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendPost(AbstractService.getWholeUrl("/friend/invite/ignore/" + inviteid));
            return AbstractService.execute(json, Object.class);
        });

    }

    public static BaseResponse<Object> shanchuHaoyouQQ(String inviteid) {
        return AbstractService.bReq(() -> {

            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendPost(AbstractService.getWholeUrl("/friend/invite/delete/" + inviteid));
            return AbstractService.execute(json, Object.class);
        });

    }

    public static BaseResponse<ModeInviteid> sendHaoyouAdd(ModeHaoyouShengqin xx) {
        // Fills a default origin before serializing; this writes into the caller's object, so the
        // same instance keeps origin SEARCH afterwards.
        if (xx.origin == null)
            xx.origin = "SEARCH";

        return AbstractService.bReq(() -> {
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendPost(AbstractService.getWholeUrl("/friend/invite/add"), GsonUtil.objectToJson(xx));
            BaseResponse<ModeInviteid> bb = AbstractService.execute(json, ModeInviteid.class);


            return bb;
        });
    }

    /**
     * Opens the send-invite screen and sends nothing itself.
     */
    public static void showAddfriend(Context context, String userid, String shopname, String logo, String name) {
        HaoyouAddSendAct.open(context, userid, shopname, logo, name);
    }

    public static BaseResponse<ArrayList<HaoYouLiuyan>> getLiuyan(String inviteid) {
        return AbstractService.bReq(() -> {

            // Loads the message thread attached to one invite.
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(AbstractService.getWholeUrl("/friend/invite/msg?inviteid=" + inviteid));
            return AbstractService.execute(json, GsonUtil.typeListParam(HaoYouLiuyan.class));
        });

    }

    public static void getHaoyouSQList() {
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ArrayList<HaoyouShengqing>> bb = AbstractService.bReq(() -> {

                OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(AbstractService.getWholeUrl("/friend/invite/list"));
                return AbstractService.execute(json, GsonUtil.typeListParam(HaoyouShengqing.class));
            });
            // Only a non-null response with errcode 0 replaces the cached invite list; on any
            // failure HaoyouManagerHelp is not called and keeps its previous list.
            if (bb != null && bb.errcode == 0) {
                HaoyouManagerHelp.updateHaoyouSqList(bb.data);
            }
        });

    }

    public static BaseResponse<HaoYouBase> getHaoyouSimpleInfo(String userid) {
        // System and friend conversation ids, and SYSTEM_NOTIFICATION, are not users, so no
        // profile is fetched; callers must expect null here as well as from the throttle below.
        if (CustomMsgHelp.isSystemConversation(userid) || CustomMsgHelp.isHaoyouConversation(userid))
            return null;

        if (userid.equals("SYSTEM_NOTIFICATION")) return null;

        // 同一用户 1 秒内不重复请求
        Long ll = saveGetMap.get(userid);
        // Worked example: a lookup at t=10 000 ms stores 10 000; another at 10 800 sees 800 ≤ 1000
        // and returns null, while one at 11 001 sees 1 001 and goes through.
        if (ll != null) {
            long last = System.currentTimeMillis() - ll;
            if (last <= 1000) {
                return null;
            }
        }
        // The time is recorded before the request is sent, so a lookup that then fails still
        // blocks retries for that user for the next second.
        saveGetMap.put(userid, System.currentTimeMillis());

        return AbstractService.bReq(() -> {

            // The user id is appended after getWholeUrl has built the base, rather than passed
            // into it.
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(AbstractService.getWholeUrl("/friend/simpleinfo/") + userid);
            return AbstractService.execute(json, HaoYouBase.class);
        });
    }

    /**
     * Same filtering as getHaoyouSimpleInfo, but it neither reads nor writes saveGetMap, so it is
     * never throttled and does not restart another caller's one-second window.
     */
    public static BaseResponse<HaoYouBase> getHaoyouSimpleInfoNoCheckTime(String userid) {
        if (CustomMsgHelp.isSystemConversation(userid) || CustomMsgHelp.isHaoyouConversation(userid))
            return null;
        if (userid.equals("SYSTEM_NOTIFICATION")) return null;


        return AbstractService.bReq(() -> {

            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(AbstractService.getWholeUrl("/friend/simpleinfo/") + userid);
            return AbstractService.execute(json, HaoYouBase.class);
        });
    }

    /**
     * Message key posted through HandlerUtil when getTags finishes.
     */
    public static final String Msg_getTags_success = "Msg_getTags_success";

    public static void getTags() {

        BackgroundThreadUtil.execute(() -> {

            BaseResponse<ArrayList<TagsMode>> bb = AbstractService.bReq(() -> {

                OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(AbstractService.getWholeUrl("/user/tags?getnum=1"));
                return AbstractService.execute(json, GsonUtil.typeListParam(TagsMode.class));
            });
            if (bb != null && bb.errcode == 0) {
                HaoyouManagerHelp.saveTags(bb.data);
            }
            // Sent after every attempt, failed or not, so a receiver learns that the fetch is
            // over, not that the stored tags changed.
            HandlerUtil.sendRequest(Msg_getTags_success);

        });

    }

    public static void getHaoyouList() {
        BackgroundThreadUtil.execute(() -> {
            {
                BaseResponse<HaoYouList> bb = AbstractService.bReq(() -> {
                    OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(AbstractService.getWholeUrl("/friend/list"));
                    return AbstractService.execute(json, HaoYouList.class);
                });
                // The list is replaced only on errcode 0 with non-null data.
                if (bb != null && bb.errcode == 0 && bb.data != null) {
                    HaoyouManagerHelp.updateHaoyouList(bb.data.list);
                }
                // Runs after every attempt, whether or not the friend list loaded.
                HaoyouManagerHelp.updateMyInfo();

            }

        });

    }

    public static BaseResponse<ArrayList<HaoYouBase>> findHaoyou(String lianxi) {
        return AbstractService.bReq(() -> {

            // Uri.encode escapes the search key, so "a b" is sent as key=a%20b and characters such
            // as & cannot split the query.
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(AbstractService.getWholeUrl("/friend/search?key=" + Uri.encode(lianxi)));
            return AbstractService.execute(json, GsonUtil.typeListParam(HaoYouBase.class));
        });

    }
}
