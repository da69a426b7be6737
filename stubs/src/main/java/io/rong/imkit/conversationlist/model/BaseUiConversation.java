// Stand-in for the RongCloud IM SDK's io.rong.imkit.conversationlist.model.BaseUiConversation (the
// SDK is not served by the registry): one row of the conversation list: the conversation (mCore)
// with the title and summary it shows, kept up to date with the user and group caches.
package io.rong.imkit.conversationlist.model;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spannable;

import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.userinfo.model.GroupUserInfo;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

public class BaseUiConversation {
    public Conversation mCore;
    public Spannable mConversationContent;
    protected final Context mContext;

    public BaseUiConversation(Context context, Conversation conversation) {
        mContext = context;
        mCore = conversation;
        onConversationUpdate(conversation);
    }

    public void onConversationUpdate(Conversation conversation) {
        mCore = conversation;
        if (conversation.getConversationType() == Conversation.ConversationType.GROUP) {
            Group group = RongUserInfoManager.getInstance().getGroupInfo(conversation.getTargetId());
            if (group != null) {
                onGroupInfoUpdate(group);
            }
        } else {
            UserInfo info = RongUserInfoManager.getInstance().getUserInfo(conversation.getTargetId());
            if (info != null) {
                onUserInfoUpdate(info);
            }
        }
        if (mCore.getConversationTitle() == null) {
            mCore.setConversationTitle(mCore.getTargetId());
        }
        mConversationContent = summaryOf(conversation);
    }

    /**
     * The summary is only the text of the first provider that takes the latest message; the SDK's
     * list rows also show a draft in its place and, in a group, put the sender's name in front,
     * which this stub never does.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private Spannable summaryOf(Conversation conversation) {
        if (conversation.getLatestMessage() == null) {
            return new SpannableString("");
        }
        for (BaseMessageItemProvider provider : RongConfigCenter.conversationConfig().getMessageListProvider()) {
            if (provider.isMessageViewType(conversation.getLatestMessage())) {
                Spannable s = provider.getSummarySpannable(mContext, conversation.getLatestMessage());
                if (s != null) {
                    return s;
                }
            }
        }
        return new SpannableString("");
    }

    public void onUserInfoUpdate(UserInfo userInfo) {
        if (userInfo != null && mCore.getConversationType() != Conversation.ConversationType.GROUP
                && userInfo.getUserId().equals(mCore.getTargetId())) {
            mCore.setConversationTitle(userInfo.getName());
            mCore.setPortraitUrl(userInfo.getPortraitUri() == null ? null : userInfo.getPortraitUri().toString());
        }
    }

    public void onGroupInfoUpdate(Group group) {
        if (group != null && mCore.getConversationType() == Conversation.ConversationType.GROUP
                && group.getId().equals(mCore.getTargetId())) {
            mCore.setConversationTitle(group.getName());
            mCore.setPortraitUrl(group.getPortraitUri() == null ? null : group.getPortraitUri().toString());
        }
    }

    /**
     * Empty in this stub, so a change to a member's group nickname changes no row; in the SDK the
     * group row uses it to redraw the sender's name in its summary.
     */
    public void onGroupMemberUpdate(GroupUserInfo groupUserInfo) {
    }
}
