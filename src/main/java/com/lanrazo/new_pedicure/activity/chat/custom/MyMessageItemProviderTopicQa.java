/*
 * Renders MessageContentTopicQa chat messages as cards in the message list. isMessageViewType
 * picks which contents this provider handles. onCreateMessageContentViewHolder inflates the card
 * and stores a local ViewHolder in the view's tag, and bindMessageContentViewHolder reads that tag
 * back to fill in the title, author line and thumbnail from the content's data mode.
 * getSummarySpannable returns one fixed shared label for conversation summaries, and taps are left
 * unhandled.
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

import com.comm.androidutil.StringUtil;
import com.lanrazo.new_pedicure.activity.chat.custom.mode.ModeTopicBase;
import com.lanrazo.new_pedicure.chat.R;

import com.calrano.ImageLoader;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.myutil.ChatItemHelp;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imlib.model.MessageContent;

import java.util.List;

public class MyMessageItemProviderTopicQa extends BaseMessageItemProvider<MessageContentTopicQa> {

    /**
     * Caches the card's child views so binding does not repeat findViewById. It is separate from
     * the library ViewHolder and is carried as the item view's tag.
     */
    public static class ViewHolder{
        View layoutItem;
        TextView tvSee,tvName;
        ImageView imgPhoto,imgVideo;
    }

    public MyMessageItemProviderTopicQa() {
        super();
        // Turns on the inherited showReadState flag for items rendered by this provider.
        mConfig.showReadState = true;
    }

    @Override
    public boolean isMessageViewType(MessageContent messageContent) {
        if (messageContent instanceof MessageContentTopicQa) {
            // Contents of this type that are flagged by isDestruct return false, so only ordinary
            // topic messages get this card.
            if (messageContent.isDestruct()) {
                return false;
            } else
                return true;
        }
        return false;
    }

    @Override
    public io.rong.imkit.widget.adapter.ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rc_zixun, parent, false);
        view.setBackgroundResource(R.drawable.bg_shadow_r4);
        ViewHolder holder=new ViewHolder();
        holder.layoutItem=view.findViewById(R.id.item_rc_layout);
        holder.tvName=view.findViewById(R.id.item_rc_zixun_name);
        holder.tvSee=view.findViewById(R.id.item_rc_zixun_txt2);
        holder.imgVideo=view.findViewById(R.id.item_rc_zixun_img_video);
        holder.imgPhoto=view.findViewById(R.id.item_rc_zixun_img);
        // The tag must be set here because bindMessageContentViewHolder casts
        // getConvertView().getTag() back to this class.
        view.setTag(holder);
        return new io.rong.imkit.widget.adapter.ViewHolder(parent.getContext(), view);
    }

    /**
     * Built once and shared, so getSummarySpannable returns this same instance for every message.
     */
    public static final Spannable spannable = new SpannableString("[提问]");

    @Override
    public void bindMessageContentViewHolder(io.rong.imkit.widget.adapter.ViewHolder holder, io.rong.imkit.widget.adapter.ViewHolder parentHolder, MessageContentTopicQa messageContent, UiMessage message, int position, List<UiMessage> list, IViewProviderListener<UiMessage> iViewProviderListener) {
        ViewHolder viewHolder= (ViewHolder) holder.getConvertView().getTag();
        ModeTopicBase modeTopicBase=messageContent.getDataMode();
        // With no data mode, placeholder text is shown and the method returns after
        // ChatItemHelp.setHolder runs.
        if(modeTopicBase==null){
            viewHolder.tvName.setText("内容无法显示");
            viewHolder.tvSee.setText("");
            viewHolder.imgPhoto.setVisibility(View.GONE);
            viewHolder.imgVideo.setVisibility(View.GONE);
            ChatItemHelp.setHolder(parentHolder,message);
            return;
        }else{
            viewHolder.tvName.setText(modeTopicBase.title);
            // Example: realname "abc" and readCount 12 give "abc  12人查看", with two spaces between
            // the name and the count.
            viewHolder.tvSee.setText(modeTopicBase.realname+"  "+modeTopicBase.readCount+"人查看");

            String path=modeTopicBase.img;
            // Item views are recycled, so each branch sets both image visibilities explicitly
            // instead of relying on the previous item's state.
            if(StringUtil.notNull(path)) {
                viewHolder.imgPhoto.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(path,viewHolder.imgPhoto);
                // The video badge shows over the thumbnail only when type is 1. Any other type
                // hides it, and when there is no thumbnail there is no badge.
                if(modeTopicBase.type==1){
                    viewHolder.imgVideo.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.imgVideo.setVisibility(View.GONE);
                }
            }else{
                viewHolder.imgPhoto.setVisibility(View.GONE);
                viewHolder.imgVideo.setVisibility(View.GONE);
            }

        }

        // Also runs on the normal path, so setHolder is applied whether or not the data mode was
        // present.
        ChatItemHelp.setHolder(parentHolder,message);
    }

    @Override
    public boolean onItemClick(io.rong.imkit.widget.adapter.ViewHolder holder, MessageContentTopicQa messageContent, UiMessage message, int position, List<UiMessage> list, IViewProviderListener<UiMessage> iViewProviderListener) {
        // Always returns false, so tapping a card does nothing in this provider.
        return false;
    }

    @Override
    public Spannable getSummarySpannable(Context context, MessageContentTopicQa messageContent) {
        return spannable;
    }
}
