// Stand-in for the RongCloud IM SDK's io.rong.imkit.feature.mention.RongMentionManager (the SDK is
// not served by the registry): "@" in a group's input asks the app's listener for members; a
// chosen member is appended to the input and named on the message sent.
package io.rong.imkit.feature.mention;

import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class RongMentionManager {
    private static final RongMentionManager INSTANCE = new RongMentionManager();
    private IMentionedInputListener listener;
    private EditText editText;
    private final List<String> mentioned = new ArrayList<>();

    public static RongMentionManager getInstance() {
        return INSTANCE;
    }

    public void setMentionedInputListener(IMentionedInputListener listener) {
        this.listener = listener;
    }

    /** The group input whose "@" opens the member picker. */
    public void attach(final EditText input, final Conversation.ConversationType type, final String targetId) {
        editText = input;
        mentioned.clear();
        input.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count == 1 && s.charAt(start) == '@' && listener != null && type == Conversation.ConversationType.GROUP) {
                    listener.onMentionedInput(type, targetId);
                }
            }

            @Override
            public void afterTextChanged(android.text.Editable s) {
            }
        });
    }

    public void mentionMember(UserInfo userInfo) {
        if (userInfo == null || editText == null) {
            return;
        }
        mentioned.add(userInfo.getUserId());
        editText.getText().append(userInfo.getName()).append(' ');
    }

    public List<String> getMentionedUserIds() {
        return mentioned;
    }
}
