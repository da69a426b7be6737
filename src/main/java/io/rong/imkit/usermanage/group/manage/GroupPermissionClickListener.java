/*
 * Adapts the generic action-click callback to GroupManagementFragment.onPermissionClick. The
 * fragment and view model captured at construction are passed with each clicked permission, so
 * clicks on this list all go to one fragment and view model.
 */
package io.rong.imkit.usermanage.group.manage;

import io.rong.imkit.usermanage.interfaces.OnActionClickListener;
import io.rong.imlib.model.GroupOperationPermission;

/** Passes a chosen permission to the fragment. */
public final class GroupPermissionClickListener implements OnActionClickListener {
    public final GroupManagementFragment fragment;
    public final GroupManagementViewModel viewModel;

    public GroupPermissionClickListener(GroupManagementFragment groupManagementFragment, GroupManagementViewModel groupManagementViewModel) {
        this.fragment = groupManagementFragment;
        this.viewModel = groupManagementViewModel;
    }

    @Override
    public final void onActionClick(Object obj) {
        // A payload that is not a GroupOperationPermission throws ClassCastException here; a null
        // payload is passed through.
        GroupManagementFragment.onPermissionClick(this.fragment, this.viewModel, (GroupOperationPermission) obj);
    }
}
