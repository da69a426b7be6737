// Stand-in for the RongCloud IM SDK's
// io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider (the SDK is not served by
// the registry): draws one kind of message in the conversation screen. The row it builds holds the
// sender's name (rc_title), a time line (rc_time) and the content view the subclass makes.
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import io.rong.imkit.R;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public abstract class BaseMessageItemProvider<T extends MessageContent> {
    protected MessageItemProviderConfig mConfig = new MessageItemProviderConfig();

    public abstract boolean isMessageViewType(MessageContent messageContent);

    public abstract ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType);

    public abstract void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, T t, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener);

    public abstract boolean onItemClick(ViewHolder holder, T t, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener);

    public abstract Spannable getSummarySpannable(Context context, T t);

    public boolean isItemViewType(UiMessage item) {
        return isMessageViewType(item.getMessage().getContent());
    }

    /** The row: name and content side by side with the sender (right for own messages). */
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only a name line and a content frame are built; the SDK also adds portrait, bubble,
        // progress, warning and read-state views, so here every mConfig flag but
        // centerInHorizontal has no effect.
        Context context = parent.getContext();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad / 2, pad, pad / 2);
        TextView title = new TextView(context);
        title.setId(R.id.rc_title);
        title.setTextSize(12);
        row.addView(title);
        FrameLayout content = new FrameLayout(context);
        content.setId(R.id.rc_content);
        row.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ViewHolder contentHolder = onCreateMessageContentViewHolder(content, viewType);
        content.addView(contentHolder.getConvertView());
        content.setTag(contentHolder);
        return new ViewHolder(context, row);
    }

    @SuppressWarnings("unchecked")
    public void bindViewHolder(ViewHolder holder, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        Message message = uiMessage.getMessage();
        boolean send = message.getMessageDirection() == Message.MessageDirection.SEND;
        LinearLayout row = (LinearLayout) holder.getConvertView();
        row.setGravity(mConfig.centerInHorizontal ? Gravity.CENTER_HORIZONTAL : (send ? Gravity.END : Gravity.START));
        TextView title = holder.getView(R.id.rc_title);
        // The name stays hidden for every message, unlike the SDK.
        title.setVisibility(View.GONE);
        View content = holder.getView(R.id.rc_content);
        ViewHolder contentHolder = (ViewHolder) content.getTag();
        final T t = (T) message.getContent();
        bindMessageContentViewHolder(contentHolder, holder, t, uiMessage, position, list, listener);
        // Only a plain click is wired; the SDK also handles long-clicks for the message menu.
        contentHolder.getConvertView().setOnClickListener(v -> onItemClick(contentHolder, t, uiMessage, position, list, listener));
    }
}
