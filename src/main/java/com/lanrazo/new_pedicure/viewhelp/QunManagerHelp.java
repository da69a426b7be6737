/*
 * Keeps static, process-wide caches of group data: the full group list, a map from id to group,
 * and a map from id to member list. The init methods replace the cached data, register each name
 * and avatar with UserInfoHelp, and then send a message key through HandlerUtil so listeners can
 * refresh. Lookup helpers read these caches. removeNoGroupMsg compares Rong IM group conversations
 * against the cached list. All state is static, so every caller shares it.
 */
package com.lanrazo.new_pedicure.viewhelp;

import android.widget.ImageView;

import com.comm.androidutil.HandlerUtil;
import com.lanrazo.new_pedicure.chat.R;
import com.lanrazo.new_pedicure.mode.MsgGroupChild;
import com.lanrazo.new_pedicure.mode.MsgGroupList;

import com.calrano.ImageLoader;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 管理群的数据
 */
public class QunManagerHelp {
    public static final ArrayList<MsgGroupList> listGroupAll = new ArrayList<>();//群详情列表
    public static final HashMap<String, MsgGroupList> mapGroupSimple = new HashMap<>();//群简单信息
    public static final HashMap<String, ArrayList<MsgGroupChild>> mapGroupChild = new HashMap<>();//群成员列表
    public static final HashMap<String, ArrayList<UserInfo>> mapGroupUserInfo = new HashMap<>();
    public static final String Msg_qun_list = "Msg_qun_list";
    public static final String Msg_qun_childlist = "Msg_qun_childlist";
    /**
     * Scratch list reused by initQunChild; it is cleared at the start of each call.
     */
    private static final ArrayList<MsgGroupChild> removeList = new ArrayList<>();

    /**
     * Removes null members from the caller's list in place, registers the rest, and stores that
     * same list instance under targetId. The refresh message is sent even when the list is null.
     */
    public static void initQunChild(final String targetId, final ArrayList<MsgGroupChild> list) {
        removeList.clear();
        if (list != null) {
            for (MsgGroupChild msgGroupChild : list) {
                if (msgGroupChild == null) {
                    removeList.add(msgGroupChild);
                } else {
                    UserInfoHelp.saveData(msgGroupChild.userid, msgGroupChild.realname, msgGroupChild.avatar, true);
                }
            }
            list.removeAll(removeList);
            mapGroupChild.put(targetId, list);
        }
        HandlerUtil.sendRequest(Msg_qun_childlist);
    }

    /**
     * Replaces listGroupAll, but only adds to mapGroupSimple without clearing it, so groups
     * missing from the new list stay in the map and isGroup still returns true for them.
     */
    public static void initQunList(final ArrayList<MsgGroupList> list) {
        listGroupAll.clear();
        if (list != null) {
            listGroupAll.addAll(list);
            for (MsgGroupList qun : listGroupAll) {
                UserInfoHelp.saveData(qun.id, qun.name, qun.avatar, true);
                mapGroupSimple.put(qun.id, qun);
            }
        }
        HandlerUtil.sendRequest(Msg_qun_list);
    }

    /**
     * Checks the map, while isInGroup scans the list, so the two can disagree, for example after
     * removeQun, which changes only the list.
     */
    public static boolean isGroup(String targetId) {
        return mapGroupSimple.get(targetId) != null;
    }

    public static MsgGroupList isInGroup(String targetId) {
        if (listGroupAll.size() > 0) {
            for (MsgGroupList qun : listGroupAll) {
                if (qun.id.equals(targetId)) {
                    return qun;
                }
            }
        }
        return null;
    }

    /**
     * Fetches group conversations, copies them, and removes from the copy each one whose target id
     * matches a cached group, ignoring case. Every conversation left is deleted through
     * RongHelp.del. An error callback changes nothing.
     */
    private static void removeNoGroupMsg() {
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }

            @Override
            public void onSuccess(List<Conversation> list) {
                if (list != null) {
                    ArrayList<Conversation> noGroupList = new ArrayList<>();//不在群里的数据缓存
                    noGroupList.addAll(list);
                    for (Conversation conversation : list) {
                        for (MsgGroupList qun : listGroupAll) {
                            if (conversation.getTargetId().equalsIgnoreCase(qun.id)) {
                                noGroupList.remove(conversation);
                                break;
                            }
                        }
                    }
                    if (noGroupList.size() > 0) {
                        for (Conversation c : noGroupList) {
                            RongHelp.del(c.getTargetId(), false, true, true);
                        }
                    }
                }
            }
        }, Conversation.ConversationType.GROUP);
    }

    /**
     * Removes only the first matching group and only from listGroupAll; it returns right after the
     * removal, so the loop does not go on over the changed list.
     */
    public static void removeQun(String targetId) {
        for (MsgGroupList qun : listGroupAll) {
            if (qun.id.equals(targetId)) {
                listGroupAll.remove(qun);
                return;
            }
        }
    }

    /**
     * The default portrait is set first and stays when the URL is null or has three characters or
     * fewer; http URLs and all other URLs are loaded with different last flags.
     */
    public static void showHeadGroup(String url, ImageView imageView) {
        imageView.setImageResource(R.drawable.rc_default_group_portrait);
        if (url != null && url.length() > 3) {
            if (url.startsWith("http")) {
                ImageLoader.loadImage(url, imageView, false, false);
            } else {
                ImageLoader.loadImage("" + url, imageView, false, true);
            }
        }
    }

    /**
     * Ignores null. A known group is updated in place, so anything holding the same object sees
     * the change. A new group is registered and mapped by id but not added to listGroupAll.
     */
    public static void updateQuninfo(MsgGroupList model) {
        if (model == null) {
            return;
        }
        MsgGroupList group = mapGroupSimple.get(model.id);
        if (group != null) {
            group.update(model);
        } else {
            UserInfoHelp.saveData(model.id, model.name, model.avatar, true);
            mapGroupSimple.put(model.id, model);
        }
    }

    public enum NoticeType {
        Avatar,//头像变更
        Rename,//新群名称
        Dismiss,//群解散
        Kicked,//被踢出群
        Add,//新成员加入
        Create,//新群创建
        Qrcode,
    }

    /**
     * Shared groupId field; the subclasses add the payload for a rename or an avatar change.
     */
    public static class QunNoticeBase {
        public String groupId;
    }

    public static class QunNoticeName extends QunNoticeBase {
        public String operatorNickname;
        public String groupName;
    }

    public static class QunNoticeHead extends QunNoticeBase {
        public String avatar;
    }
}
