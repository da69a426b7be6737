/*
 * Client calls for group chats: details, renames, creating, joining by object or QR code,
 * quitting, kicking, dismissing, and the group and member lists. Each request builds a full URL
 * with AbstractService.getWholeUrl, sends it with OkHttpUtil and parses it with execute inside
 * bReq. The fetch methods also keep QunManagerHelp in step: getSimpleQun updates one group's info,
 * qunList reloads all groups, and qunChildList reloads one group's members. initGroup chains them
 * so members are fetched only after the group's details have loaded.
 */
package com.rentarex;

import com.comm.okhttp.OkHttpUtil;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.GsonUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.mode.MsgGroupAdd;
import com.lanrazo.new_pedicure.mode.MsgGroupChild;
import com.lanrazo.new_pedicure.mode.MsgGroupCreate;
import com.lanrazo.new_pedicure.mode.MsgGroupCreateRes;
import com.lanrazo.new_pedicure.mode.MsgGroupList;
import com.lanrazo.new_pedicure.viewhelp.QunManagerHelp;
import com.rentarex.AbstractService;

import java.util.ArrayList;

public class QunzuService {

    /**
     * Returns the response whether or not it succeeded; the cached group info is updated only when
     * AbstractService.success returns null for it.
     */
    public static BaseResponse<MsgGroupList> getSimpleQun(String groupid) {
        BaseResponse<MsgGroupList> ress = AbstractService.bReq(() -> {

            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(AbstractService.getWholeUrl("/group/detail/" + groupid));
            return AbstractService.execute(json, MsgGroupList.class);
        });
        Object noerror = AbstractService.success(ress, "null");
        if (noerror == null) {
            QunManagerHelp.updateQuninfo(ress.data);
        }
        return ress;
    }

    /**
     * Same body shape as groupName below; only the endpoint differs, /group/user/rename instead of
     * /group/rename.
     */
    public static BaseResponse<Object> groupNickName(String name, String groupid) {
        return AbstractService.bReq(() -> {
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendPost(AbstractService.getWholeUrl("/group/user/rename"), AbstractService.getJson("groupid",groupid,"name",name));
            return AbstractService.execute(json, Object.class);
        });
    }

    public static BaseResponse<Object> groupName(String name, String groupid) {
        return AbstractService.bReq(() -> {
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendPost(AbstractService.getWholeUrl("/group/rename"), AbstractService.getJson("groupid",groupid,"name",name));
            return AbstractService.execute(json, Object.class);
        });
    }

    public static BaseResponse<MsgGroupCreateRes> qunCreate(MsgGroupCreate group) {
        return AbstractService.bReq(() -> {

            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendPost(AbstractService.getWholeUrl("/group/create"), GsonUtil.objectToJson(group));
            return AbstractService.execute(json, MsgGroupCreateRes.class);
        });
    }

    /**
     * The argument, though named groupid, is sent under the key qrcode.
     */
    public static BaseResponse<MsgGroupCreateRes> qunScanAdd(String groupid) {
        return AbstractService.bReq(() -> {
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendPost(AbstractService.getWholeUrl("/group/add/qrcode"), GsonUtil.getJson("qrcode",groupid));
            return AbstractService.execute(json, MsgGroupCreateRes.class);
        });
    }

    public static BaseResponse<MsgGroupCreateRes> qunAdd(MsgGroupAdd group) {
        return AbstractService.bReq(() -> {

            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendPost(AbstractService.getWholeUrl("/group/join"), GsonUtil.objectToJson(group));
            return AbstractService.execute(json, MsgGroupCreateRes.class);
        });
    }
    /**
     * qunExit and qunDelete send an identical body and differ only in endpoint, quit versus
     * dismiss.
     */
    public static BaseResponse<String> qunExit(String qunid) {
        return AbstractService.bReq(() -> {
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendPost(AbstractService.getWholeUrl("/group/quit"), AbstractService.getJson("groupid",qunid));
            return AbstractService.execute(json, String.class);
        });
    }

    /**
     * Reuses the MsgGroupAdd shape as its body, serialized whole.
     */
    public static BaseResponse<String> qunKickout(MsgGroupAdd group) {
        return AbstractService.bReq(() -> {

            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendPost(AbstractService.getWholeUrl("/group/kickout"), GsonUtil.objectToJson(group));
            return AbstractService.execute(json, String.class);
        });
    }



    public static BaseResponse<String> qunDelete(String qunid) {
        return AbstractService.bReq(() -> {
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendPost(AbstractService.getWholeUrl("/group/dismiss"), AbstractService.getJson("groupid",qunid));
            return AbstractService.execute(json, String.class);
        });
    }

    /**
     * Time of the last accepted qunList call; it starts at 0, so the first call always passes the
     * check.
     */
    private static long getQunListTime;

    public static void qunList() {
        // Worked example: with the last call at 50 000 ms, a call at 52 000 is 2 000 < 3 000 and
        // is dropped, while one at 53 000 proceeds; the time is stamped before the fetch, so a
        // failed fetch also blocks calls for 3 seconds.
        if ((System.currentTimeMillis() - getQunListTime) < 3000)
            return;
        getQunListTime = System.currentTimeMillis();
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ArrayList<MsgGroupList>> bb = AbstractService.bReq(() -> {

                OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(AbstractService.getWholeUrl("/group/list"));
                return AbstractService.execute(json, GsonUtil.typeListParam(MsgGroupList.class));
            });
            // Only a successful fetch reinitializes the group list; errors leave it as it was.
            if (bb != null && bb.errcode == 0) {
                QunManagerHelp.initQunList(bb.data);
            }
        });
    }

    public static void initGroup(String groupid) {
        BackgroundThreadUtil.execute(() -> {
            // getSimpleQun runs on this background thread and updates the group info as a side
            // effect; members are requested only when it returned data with errcode 0.
            BaseResponse<MsgGroupList> quninfos = getSimpleQun(groupid);
            if (quninfos != null && quninfos.errcode == 0 && quninfos.data != null) {
                // qunChildList queues another background task, so the member fetch runs separately
                // from this one.
                qunChildList(groupid);
            }
        });

    }

    public static void qunChildList(String groupid) {
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ArrayList<MsgGroupChild>> bb = AbstractService.bReq(() -> {

                OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(AbstractService.getWholeUrl("/group/members/" + groupid));
                return AbstractService.execute(json, GsonUtil.typeListParam(MsgGroupChild.class));
            });
            // Members are stored under the group id passed in, not one taken from the response.
            if (bb != null && bb.errcode == 0) {
                QunManagerHelp.initQunChild(groupid, bb.data);
            }
        });
    }
}
