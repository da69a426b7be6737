/*
 * Intercepts the send button: trimmed text containing the mention-everyone marker is sent as a
 * group text message that mentions all members through RongHelp, while other non-empty text goes
 * through the base send path. setAttachedConversation with an identifier must run before sending,
 * because the stored identifier supplies the target ID.
 */
package io.rong.imkit.conversation.extension;

import android.app.Application;
import android.widget.EditText;

import com.comm.androidutil.StringUtil;
import com.lanrazo.new_pedicure.viewhelp.RongHelp;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.ConversationIdentifier;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

public class CustomRongExtensionViewModel extends RongExtensionViewModel {
    /**
     * One instance of type ALL with null lists, reused for every mention-everyone message.
     */
    private final MentionedInfo mentionedInfo = new MentionedInfo(MentionedInfo.MentionedType.ALL, null, null);

    private ConversationIdentifier mConversationIdentifier;

    public CustomRongExtensionViewModel(Application application) {
        super(application);
    }

    @Override
    public void setAttachedConversation(ConversationIdentifier conversationIdentifier, EditText editText) {
        this.mConversationIdentifier = conversationIdentifier;
        super.setAttachedConversation(conversationIdentifier, editText);
    }

    /**
     * This overload stores nothing, so mConversationIdentifier keeps its earlier value.
     */
    public void setAttachedConversation(Conversation.ConversationType conversationType, String targetId, EditText editText) {

    }

    @Override
    public void onSendClick() {
        EditText editText = getEditTextWidget();
        String content = editText.getText().toString().trim();
        if (StringUtil.notNull(content)) {
            // "@所有人 " mentions everyone in the group
            if (content.indexOf("@\u6240\u6709\u4eba ") >= 0) {
                sendAtAllMsg(content);
                // Clears the input here because this path returns before the base send logic runs.
                editText.setText("");
                return;
            }

            super.onSendClick();
        }
    }

    private void sendAtAllMsg(String content) {
        MessageContent txtMessage = TextMessage.obtain(content);
        txtMessage.setMentionedInfo(mentionedInfo);
        // Only the target ID is taken from the identifier, and the conversation type is always
        // GROUP.
        Message msgOne = Message.obtain(mConversationIdentifier.getTargetId(), Conversation.ConversationType.GROUP, txtMessage);
        RongHelp.sendMessage(msgOne);
    }
}
