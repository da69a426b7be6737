// Stand-in for the RongCloud IM SDK's io.rong.imkit.conversation.MessageListAdapter (the SDK is not
// served by the registry): the conversation screen's rows; each message is drawn by the first
// provider (RongConfigCenter.conversationConfig()) that takes its content type.
package io.rong.imkit.conversation;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;
import io.rong.message.InformationNotificationMessage;

public class MessageListAdapter extends RecyclerView.Adapter<ViewHolder> {
    /** Draws what no provider takes: a notice's words, or the message type's name. */
    static class FallbackProvider extends BaseMessageItemProvider<MessageContent> {
        FallbackProvider() {
            mConfig.centerInHorizontal = true;
        }

        @Override
        public boolean isMessageViewType(MessageContent messageContent) {
            return true;
        }

        @Override
        public ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent.getContext(), new TextView(parent.getContext()));
        }

        @Override
        public void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, MessageContent content, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
            ((TextView) holder.getConvertView()).setText(getSummarySpannable(holder.getContext(), content));
        }

        @Override
        public boolean onItemClick(ViewHolder holder, MessageContent content, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
            return false;
        }

        @Override
        public Spannable getSummarySpannable(Context context, MessageContent content) {
            if (content instanceof InformationNotificationMessage) {
                return new SpannableString(String.valueOf(((InformationNotificationMessage) content).getMessage()));
            }
            return new SpannableString(content == null ? "" : "[" + content.getClass().getSimpleName() + "]");
        }
    }

    private static final BaseMessageItemProvider<?> FALLBACK = new FallbackProvider();
    protected final IViewProviderListener<UiMessage> mListener;
    protected List<UiMessage> mDataList = new ArrayList<>();

    public MessageListAdapter(IViewProviderListener<UiMessage> listener) {
        mListener = listener;
    }

    public void setDataCollection(List<UiMessage> data) {
        mDataList = data;
        notifyDataSetChanged();
    }

    public List<UiMessage> getData() {
        return mDataList;
    }

    private BaseMessageItemProvider<?> providerAt(int viewType) {
        List<BaseMessageItemProvider<?>> providers = RongConfigCenter.conversationConfig().getMessageListProvider();
        return viewType >= 0 && viewType < providers.size() ? providers.get(viewType) : FALLBACK;
    }

    @Override
    public int getItemViewType(int position) {
        List<BaseMessageItemProvider<?>> providers = RongConfigCenter.conversationConfig().getMessageListProvider();
        UiMessage item = mDataList.get(position);
        for (int i = 0; i < providers.size(); i++) {
            if (providers.get(i).isItemViewType(item)) {
                return i;
            }
        }
        return providers.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return providerAt(viewType).onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        providerAt(holder.getItemViewType()).bindViewHolder(holder, mDataList.get(position), position, mDataList, mListener);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }
}
