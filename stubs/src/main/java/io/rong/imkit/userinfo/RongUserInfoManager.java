// Stand-in for the RongCloud IM SDK's io.rong.imkit.userinfo.RongUserInfoManager (the SDK is not
// served by the registry): the kit's cache of user and group names and portraits. A refresh is
// kept, named on the conversation it titles, and told to the observers on the main thread. A user or
// group not kept yet is asked of the app's provider, which may answer later with a refresh.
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
    private UserDataProvider.UserInfoProvider userInfoProvider;
    private UserDataProvider.GroupInfoProvider groupInfoProvider;

    public static RongUserInfoManager getInstance() {
        return INSTANCE;
    }

    public void addUserDataObserver(UserDataObserver observer) {
        observers.add(observer);
    }

    public void removeUserDataObserver(UserDataObserver observer) {
        observers.remove(observer);
    }

    /**
     * isCacheUserInfo is ignored in this stub, and any user the provider returns is kept in
     * memory, whereas in the SDK this flag decides whether the kit caches the provided user info.
     */
    public void setUserInfoProvider(UserDataProvider.UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
    }

    /**
     * isCacheGroupInfo is ignored here as well, so every group the provider returns is kept in
     * memory.
     */
    public void setGroupInfoProvider(UserDataProvider.GroupInfoProvider provider, boolean isCacheGroupInfo) {
        groupInfoProvider = provider;
    }

    public UserInfo getUserInfo(String userId) {
        UserInfo info = userId == null ? null : users.get(userId);
        if (info == null && userId != null && userInfoProvider != null && (info = userInfoProvider.getUserInfo(userId)) != null) {
            users.put(userId, info);
        }
        return info;
    }

    public Group getGroupInfo(String groupId) {
        Group group = groupId == null ? null : groups.get(groupId);
        if (group == null && groupId != null && groupInfoProvider != null && (group = groupInfoProvider.getGroupInfo(groupId)) != null) {
            groups.put(groupId, group);
        }
        return group;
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
