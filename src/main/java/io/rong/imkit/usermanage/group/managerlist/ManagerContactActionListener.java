/*
 * Adapts the generic action-click callback to GroupManagerListFragment.onManagerContactClick. The
 * fragment and the conversation identifier are fixed at construction, so each clicked contact is
 * reported against that one conversation.
 */
package io.rong.imkit.usermanage.group.managerlist;

import io.rong.imkit.model.ContactModel;
import io.rong.imkit.usermanage.interfaces.OnActionClickListener;
import io.rong.imlib.model.ConversationIdentifier;

/** Passes a clicked manager contact to the fragment. */
public final class ManagerContactActionListener implements OnActionClickListener {
    public final GroupManagerListFragment fragment;
    public final ConversationIdentifier conversationIdentifier;

    public ManagerContactActionListener(GroupManagerListFragment groupManagerListFragment, ConversationIdentifier conversationIdentifier) {
        this.fragment = groupManagerListFragment;
        this.conversationIdentifier = conversationIdentifier;
    }

    @Override
    public final void onActionClick(Object obj) {
        // The click payload must be a ContactModel; any other type throws ClassCastException.
        GroupManagerListFragment.onManagerContactClick(this.fragment, this.conversationIdentifier, (ContactModel) obj);
    }
}
