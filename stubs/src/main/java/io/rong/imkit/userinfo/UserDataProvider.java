// Stand-in for the RongCloud IM SDK's io.rong.imkit.userinfo.UserDataProvider (the SDK is not served
// by the registry): the app's answers to the kit's questions for a user's or a group's name and portrait.
package io.rong.imkit.userinfo;

import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

public class UserDataProvider {
    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }
}
