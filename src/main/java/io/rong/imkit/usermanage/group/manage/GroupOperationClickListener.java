/*
 * Adapts the generic action-click callback to GroupManagementFragment.onOperationClick. The
 * fragment and view model captured at construction are passed along with the clicked permission,
 * so every click goes to the same fragment and view model pair.
 */
package io.rong.imkit.usermanage.group.manage;

import io.rong.imkit.usermanage.interfaces.OnActionClickListener;
import io.rong.imlib.model.GroupOperationPermission;

/** Passes a chosen operation permission to the fragment. */
public final class GroupOperationClickListener implements OnActionClickListener {
    public final GroupManagementFragment fragment;
    public final GroupManagementViewModel viewModel;

    public GroupOperationClickListener(GroupManagementFragment groupManagementFragment, GroupManagementViewModel groupManagementViewModel) {
        this.fragment = groupManagementFragment;
        this.viewModel = groupManagementViewModel;
    }

    @Override
    public final void onActionClick(Object obj) {
        // The cast assumes the list reports GroupOperationPermission items; any other type throws
        // ClassCastException before the fragment is reached.
        GroupManagementFragment.onOperationClick(this.fragment, this.viewModel, (GroupOperationPermission) obj);
    }
}
