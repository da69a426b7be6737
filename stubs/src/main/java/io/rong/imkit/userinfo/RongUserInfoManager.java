// Stand-in for the RongCloud IM SDK's io.rong.imkit.userinfo.RongUserInfoManager (the SDK is not
// served by the registry): the kit's cache of user and group names and portraits. A refresh is
// kept, named on the conversation it titles, and told to the observers on the main thread.
package io.rong.imkit.userinfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imkit.userinfo.model.GroupUserInfo;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

public class RongUserInfoManager {
    public interface UserDataObserver {
        void onUserUpdate(UserInfo info);

        void onGroupUpdate(Group group);

        void onGroupUserInfoUpdate(GroupUserInfo groupUserInfo);
    }

    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();
    private final Map<String, UserInfo> users = new ConcurrentHashMap<>();
    private final Map<String, Group> groups = new ConcurrentHashMap<>();
    private final List<UserDataObserver> observers = new CopyOnWriteArrayList<>();

    public static RongUserInfoManager getInstance() {
        return INSTANCE;
    }

    public void addUserDataObserver(UserDataObserver observer) {
        observers.add(observer);
    }

    public void removeUserDataObserver(UserDataObserver observer) {
        observers.remove(observer);
    }

    public UserInfo getUserInfo(String userId) {
        return userId == null ? null : users.get(userId);
    }

    public Group getGroupInfo(String groupId) {
        return groupId == null ? null : groups.get(groupId);
    }

    public void refreshUserInfoCache(UserInfo info) {
        if (info == null || info.getUserId() == null) {
            return;
        }
        users.put(info.getUserId(), info);
        RongIMClient.getInstance().setConversationTitle(Conversation.ConversationType.PRIVATE, info.getUserId(), info.getName(),
                info.getPortraitUri() == null ? null : info.getPortraitUri().toString());
        RongIMClient.onMain(() -> {
            for (UserDataObserver o : observers) {
                o.onUserUpdate(info);
            }
        });
    }

    public void refreshGroupInfoCache(Group group) {
        if (group == null || group.getId() == null) {
            return;
        }
        groups.put(group.getId(), group);
        RongIMClient.getInstance().setConversationTitle(Conversation.ConversationType.GROUP, group.getId(), group.getName(),
                group.getPortraitUri() == null ? null : group.getPortraitUri().toString());
        RongIMClient.onMain(() -> {
            for (UserDataObserver o : observers) {
                o.onGroupUpdate(group);
            }
        });
    }
}
