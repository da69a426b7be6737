/*
 * Forwards the outcome of a manager status change to
 * GroupManagerListFragment.onMemberAdminChanged. The group id and member captured at construction
 * travel with the result, so each listener reports for one member only.
 */
package io.rong.imkit.usermanage.group.managerlist;

import io.rong.imkit.usermanage.interfaces.OnDataChangeListener;
import io.rong.imlib.model.GroupMemberInfo;

/** Reports the result of a manager change back to the fragment. */
public final class MemberAdminChangeListener implements OnDataChangeListener {
    public final GroupManagerListFragment fragment;
    public final String groupId;
    public final GroupMemberInfo memberInfo;

    public MemberAdminChangeListener(GroupManagerListFragment groupManagerListFragment, String str, GroupMemberInfo groupMemberInfo) {
        this.fragment = groupManagerListFragment;
        this.groupId = str;
        this.memberInfo = groupMemberInfo;
    }

    @Override
    public final void onDataChange(Object obj) {
        // The payload is cast to Boolean; a null result passes the cast and reaches the fragment
        // unchanged.
        GroupManagerListFragment.onMemberAdminChanged(this.fragment, this.groupId, this.memberInfo, (Boolean) obj);
    }
}
