/*
 * Renders contact-request notification messages in a chat list. onCreateMessageContentViewHolder
 * inflates the row and stores a ViewHolder of its views as the view tag.
 * bindMessageContentViewHolder reads that tag back to fill the text, and getSummarySpannable
 * supplies the list summary. isMessageViewType answers false for every content, and onItemClick
 * takes no action.
 */
package com.lanrazo.new_pedicure.activity.chat.custom;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrazo.new_pedicure.chat.R;

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.myutil.ChatItemHelp;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ContactNotificationMessage;

import java.util.List;

public class CustomizeHaoyouItemProvider extends BaseMessageItemProvider<ContactNotificationMessage> {

    /**
     * 是否由此 Provider 处理该消息。
     *
     * @param content 消息内容。
     * @return 始终返回 false。
     */
    @Override
    public boolean isMessageViewType(MessageContent content) {
        return false;
    }

    /**
     * 创建 ViewHolder。
     *
     * @param parent  父View。
     * @param viewType viewType。
     * @return 包装了内容 View 的 ViewHolder。
     */
    @Override
    public io.rong.imkit.widget.adapter.ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {

        // Inflating with a null root means the layout root's layout_ attributes are not applied
        // here.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_haoyou_msg_sys, null);

        ViewHolder holder = new ViewHolder();
        holder.imageView = (ImageView) view.findViewById(R.id.haoyou_msg_head);
        holder.message = (TextView) view.findViewById(R.id.haoyou_msg_text);
        holder.time = (TextView) view.findViewById(R.id.haoyou_msg_time);
        holder.name = (TextView) view.findViewById(R.id.haoyou_msg_name);

        // The tag is the only link to these views; the bind method casts it back, so both methods
        // must use this inner ViewHolder.
        view.setTag(holder);

        return new io.rong.imkit.widget.adapter.ViewHolder(parent.getContext(), view);
    }


    /**
     * 数据与 View 绑定。
     *
     * @param holder          ViewHolder。
     * @param parentHolder    父 ViewHolder。
     * @param data            要绑定的消息数据实体。
     * @param message         封装消息体。
     * @param position        要显示的位置。
     * @param list            消息列表。
     * @param listener        自定义扩展监听器。
     */
    @Override
    public void bindMessageContentViewHolder(io.rong.imkit.widget.adapter.ViewHolder holder, io.rong.imkit.widget.adapter.ViewHolder parentHolder, ContactNotificationMessage data, UiMessage message, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        // Assumes the convert view was built by onCreateMessageContentViewHolder; any other tag
        // fails the cast.
        ViewHolder viewHolder = (ViewHolder) holder.getConvertView().getTag();
        viewHolder.message.setText(data.getMessage());
        viewHolder.name.setText("好友请求");
        // The time text is the destruct time written as a plain number, so 0 renders as "0".
        viewHolder.time.setText(data.getDestructTime()+"");

        // Hands the outer holder and the UiMessage to ChatItemHelp.setHolder after the content
        // views are filled.
        ChatItemHelp.setHolder(parentHolder,message);
    }

    @Override
    public boolean onItemClick(io.rong.imkit.widget.adapter.ViewHolder holder, ContactNotificationMessage data, UiMessage message, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {

        return false;
    }

    /**
     * 会话列表中显示的摘要信息。
     *
     * @param context     Context 对象。
     * @param messageData 消息数据。
     * @return 会话列表中显示的摘要信息。
     */
    @Override
    public Spannable getSummarySpannable(Context context, ContactNotificationMessage messageData) {
        // The summary is only the message text, with no styling.
        return new SpannableString(messageData.getMessage());
    }

    public class ViewHolder {
        ImageView imageView;
        TextView message;
        TextView time;
        TextView name;
    }

    public CustomizeHaoyouItemProvider( ) {

        super();

        // Turns on read-state display in the config inherited from the base provider.
        mConfig.showReadState = true;
    }
}
