/*
 * Routes the confirm click of the remove-manager dialog to
 * GroupManagerListFragment.onRemoveManagerConfirm. The member and group id are bound when the
 * dialog is built, so confirming always acts on the member chosen then.
 */
package io.rong.imkit.usermanage.group.managerlist;

import android.os.Bundle;
import android.view.View;

import io.rong.imkit.widget.CommonDialog;
import io.rong.imlib.model.GroupMemberInfo;

/** Handles the confirm button of the remove-manager dialog. */
public final class RemoveManagerDialogListener implements CommonDialog.OnDialogButtonClickListener {
    public final GroupManagerListFragment fragment;
    public final GroupMemberInfo memberInfo;
    public final String groupId;

    public RemoveManagerDialogListener(GroupManagerListFragment groupManagerListFragment, GroupMemberInfo groupMemberInfo, String str) {
        this.fragment = groupManagerListFragment;
        this.memberInfo = groupMemberInfo;
        this.groupId = str;
    }

    @Override
    public final void onPositiveClick(View view, Bundle bundle) {
        // The clicked view and dialog bundle are passed along unchanged with the bound member and
        // group id.
        GroupManagerListFragment.onRemoveManagerConfirm(this.fragment, this.memberInfo, this.groupId, view, bundle);
    }
}
