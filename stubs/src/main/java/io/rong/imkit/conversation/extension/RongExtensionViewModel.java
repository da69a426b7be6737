// Stand-in for the RongCloud IM SDK's io.rong.imkit.conversation.extension.RongExtensionViewModel
// (the SDK is not served by the registry): the input's state; its send button sends the typed text
// as a TextMessage to the attached conversation through IMCenter.
package io.rong.imkit.conversation.extension;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.AndroidViewModel;

import io.rong.imkit.IMCenter;
import io.rong.imlib.model.ConversationIdentifier;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

public class RongExtensionViewModel extends AndroidViewModel {
    private ConversationIdentifier conversationIdentifier;
    private EditText editText;
    private View boardContainer;

    public RongExtensionViewModel(Application application) {
        super(application);
    }

    public void setAttachedConversation(ConversationIdentifier conversationIdentifier, EditText editText) {
        this.conversationIdentifier = conversationIdentifier;
        this.editText = editText;
    }

    void setBoardContainer(View boardContainer) {
        this.boardContainer = boardContainer;
    }

    public EditText getEditTextWidget() {
        return editText;
    }

    public void onSendClick() {
        if (editText == null || conversationIdentifier == null) {
            return;
        }
        String text = editText.getText().toString();
        if (text.trim().isEmpty()) {
            return;
        }
        editText.setText("");
        Message message = Message.obtain(conversationIdentifier.getTargetId(), conversationIdentifier.getType(), TextMessage.obtain(text));
        IMCenter.getInstance().sendMessage(message, null, null, null);
    }

    public void collapseExtensionBoard() {
        if (boardContainer != null) {
            boardContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The context is ignored and only the board is hidden, whereas the SDK's version also returns
     * the input to text mode.
     */
    public void exitMoreInputMode(Context context) {
        collapseExtensionBoard();
    }
}
