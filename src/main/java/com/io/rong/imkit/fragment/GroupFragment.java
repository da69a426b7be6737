package com.io.rong.imkit.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.rong.imkit.feature.mention.RongMentionManager;
import io.rong.imlib.model.Conversation;

/**
 * The group chat's message list and input, placed by rc_conversation_group. Typing "@" asks the
 * group screen for a member; "@所有人 " mentions everyone.
 */
public class GroupFragment extends CustomCommChatFragment {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (editTextInput != null) {
            RongMentionManager.getInstance().attach(editTextInput, Conversation.ConversationType.GROUP, getRongExtension().getTargetId());
        }
    }

    public void appendAtAll() {
        if (editTextInput != null) {
            editTextInput.getText().append("所有人 ");
        }
    }
}
