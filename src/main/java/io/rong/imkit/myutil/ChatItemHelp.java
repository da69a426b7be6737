/*
 * Fills the rc_title line of a chat item's view. Group messages from others get the sender's name,
 * and every other message hides that line, so a recycled view never keeps an old name.
 */
package io.rong.imkit.myutil;

import android.view.View;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/**
 * The item setup every chat bubble shares: in a group, a received message shows its sender's name
 * above the bubble; elsewhere the name line stays hidden.
 */
public class ChatItemHelp {

    public static void setHolder(ViewHolder holder, UiMessage uiMessage) {
        // Items with no holder, no message, or no rc_title TextView are left untouched.
        if (holder == null || uiMessage == null || uiMessage.getMessage() == null) {
            return;
        }
        View view = holder.getConvertView().findViewById(R.id.rc_title);
        if (!(view instanceof TextView)) {
            return;
        }
        Message message = uiMessage.getMessage();
        TextView title = (TextView) view;
        if (message.getConversationType() == Conversation.ConversationType.GROUP
                && message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
            UserInfo info = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
            // Falls back to the raw sender id when no user info or name is cached, so the line is
            // never blank.
            title.setText(info != null && info.getName() != null ? info.getName() : message.getSenderUserId());
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.GONE);
        }
    }
}
