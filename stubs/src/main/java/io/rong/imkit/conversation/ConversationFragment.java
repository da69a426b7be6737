// Stand-in for the RongCloud IM SDK's io.rong.imkit.conversation.ConversationFragment (the SDK is
// not served by the registry): the conversation screen: its message list and its input. It reads
// the conversation from the activity's "ConversationType" and "targetId" extras (or the launch
// Uri's query), shows the stored messages and each new one, and sends what is typed.
package io.rong.imkit.conversation;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Locale;

import io.rong.imkit.R;
import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.extension.RongExtensionViewModel;
import io.rong.imkit.conversation.messgelist.viewmodel.MessageViewModel;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imlib.model.Conversation;

public class ConversationFragment extends Fragment implements IViewProviderListener<UiMessage> {
    protected RongExtension mRongExtension;
    protected RecyclerView mList;
    protected MessageListAdapter mAdapter;
    protected MessageViewModel mMessageViewModel;
    protected RongExtensionViewModel mRongExtensionViewModel;
    protected Conversation.ConversationType mConversationType;
    protected String mTargetId;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        mList = new RecyclerView(inflater.getContext());
        mList.setId(R.id.rc_message_list);
        mList.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        root.addView(mList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        mRongExtension = new RongExtension(inflater.getContext());
        mRongExtension.setId(R.id.rc_extension);
        root.addView(mRongExtension, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdapter = onResolveAdapter();
        mList.setAdapter(mAdapter);
        Intent intent = getActivity() == null ? null : getActivity().getIntent();
        String type = intent == null ? null : intent.getStringExtra("ConversationType");
        String targetId = intent == null ? null : intent.getStringExtra("targetId");
        Uri data = intent == null ? null : intent.getData();
        if (targetId == null && data != null) {
            targetId = data.getQueryParameter("targetId");
            String path = data.getLastPathSegment();
            type = type != null ? type : path;
        }
        if (targetId != null && type != null) {
            bindConversation(Conversation.ConversationType.valueOf(type.toUpperCase(Locale.US)), targetId);
        }
    }

    /** Shows the conversation's messages and points the input at it. */
    public void bindConversation(Conversation.ConversationType type, String targetId) {
        mConversationType = type;
        mTargetId = targetId;
        if (mRongExtensionViewModel == null) {
            mRongExtensionViewModel = new ViewModelProvider(this, new ViewModelProvider.AndroidViewModelFactory(requireActivity().getApplication())).get(RongExtensionViewModel.class);
        }
        mRongExtension.bindToConversation(this, type, targetId, mRongExtensionViewModel);
        if (mMessageViewModel != null) {
            mMessageViewModel.onDestroy();
        }
        mMessageViewModel = new MessageViewModel();
        mMessageViewModel.bindConversation(type, targetId, messages -> {
            mAdapter.setDataCollection(messages);
            if (!messages.isEmpty()) {
                mList.scrollToPosition(messages.size() - 1);
            }
        });
    }

    public MessageListAdapter onResolveAdapter() {
        return new MessageListAdapter(this);
    }

    public RongExtension getRongExtension() {
        return mRongExtension;
    }

    public boolean onBackPressed() {
        return mMessageViewModel != null && mMessageViewModel.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mRongExtension.onActivityPluginResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mRongExtension.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mMessageViewModel != null) {
            mMessageViewModel.onDestroy();
        }
    }

    /**
     * Taps on message parts are ignored in this stub; the RongCloud fragment hands them to its
     * message view model, which acts on them (for example, resending a failed message).
     */
    @Override
    public void onViewClick(int clickType, UiMessage data) {
    }

    /**
     * No long-press handling happens in this stub, since false is always returned; the RongCloud
     * fragment passes the long press to its message view model, which offers a menu of message
     * actions.
     */
    @Override
    public boolean onViewLongClick(int clickType, UiMessage data) {
        return false;
    }
}
