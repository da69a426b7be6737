/*
 * Renders MessageContentTopic chat items as a card showing a title, an author-and-count line, and
 * an optional image with a video badge. Tapping the card opens the item through DongtaiModuleHelp.
 * The holder created in onCreateMessageContentViewHolder is stored as the view's tag and read back
 * during binding. The payload's type drives both the count wording and the badge, and the
 * message-list summary is the fixed label "[动态]".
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
import com.lanrazo.new_pedicure.module.dongtailib.DongtaiModuleHelp;

import com.calrano.ImageLoader;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.myutil.ChatItemHelp;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imlib.model.MessageContent;

import java.util.List;

public class MyMessageItemProviderTopic extends BaseMessageItemProvider<MessageContentTopic> {

    /**
     * Child views are cached on the card's tag at creation.
     */
    public static class ViewHolder{
        View layoutItem;
        TextView tvName;
        TextView tvSee;
        ImageView imgPhoto;
        ImageView imgVideo;
    }

    public MyMessageItemProviderTopic() {
        mConfig.showReadState = true;
    }

    @Override
    public boolean isMessageViewType(MessageContent messageContent) {
        // Accepts only MessageContentTopic that is not marked destruct.
        if (messageContent instanceof MessageContentTopic && !messageContent.isDestruct()) {
            return true;
        }
        return false;
    }

    @Override
    public io.rong.imkit.widget.adapter.ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {

        Context context = parent.getContext();
        // Passing the parent with attach set to false resolves the root's layout params against
        // it, while leaving the actual attaching to the list.
        View view = LayoutInflater.from(context).inflate(R.layout.item_rc_zixun, parent,false);
        view.setBackgroundResource(R.drawable.bg_shadow_r4);
        ViewHolder holder = new ViewHolder();
        holder.layoutItem = view.findViewById(R.id.item_rc_layout);
        holder.tvName = view.findViewById(R.id.item_rc_zixun_name);
        holder.tvSee = view.findViewById(R.id.item_rc_zixun_txt2);
        holder.imgVideo = view.findViewById(R.id.item_rc_zixun_img_video);
        holder.imgPhoto = view.findViewById(R.id.item_rc_zixun_img);
        view.setTag(holder);

        return new io.rong.imkit.widget.adapter.ViewHolder(parent.getContext(), view);
    }


    @Override
    public void bindMessageContentViewHolder(io.rong.imkit.widget.adapter.ViewHolder holder, io.rong.imkit.widget.adapter.ViewHolder parentHolder, MessageContentTopic messageContent, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> iViewProviderListener) {
        ViewHolder viewHolder = (ViewHolder) holder.getConvertView().getTag();

        ModeTopicBase modeTopicBase = messageContent.getDataMode();

        // Binding expects getDataMode() to return a payload, since every field below is read from
        // it directly.
        viewHolder.tvName.setText(modeTopicBase.title);
        // Types 1 and 2 count plays ("次播放"), and every other type counts viewers ("人查看"). For
        // example, realname "X" and readCount 12 give "X  12次播放" for type 2, and "X  12人查看" for
        // type 3.
        if(modeTopicBase.type==1||modeTopicBase.type==2){
            viewHolder.tvSee.setText(modeTopicBase.realname+"  "+modeTopicBase.readCount+"次播放");
        }else {
            viewHolder.tvSee.setText(modeTopicBase.realname+"  "+modeTopicBase.readCount+"人查看");
        }

        String img = modeTopicBase.img;
        // The video badge is shown only when there is an image; with no image, imgVideo is
        // hidden as well.
        if(StringUtil.notNull(img)){
            viewHolder.imgPhoto.setVisibility(View.VISIBLE);
            // Both visibility flags are set on every branch, so a recycled card never keeps the
            // state of its previous item.
            ImageLoader.load(img,viewHolder.imgPhoto);
            // Only type 1 gets the badge, so a type 2 item counts plays but shows no badge.
            if(modeTopicBase.type==1){//视频
                viewHolder.imgVideo.setVisibility(View.VISIBLE);
            }else {
                viewHolder.imgVideo.setVisibility(View.GONE);
            }
        }else {
            viewHolder.imgPhoto.setVisibility(View.GONE);
            viewHolder.imgVideo.setVisibility(View.GONE);
        }

        ChatItemHelp.setHolder(parentHolder,uiMessage);
    }

    @Override
    public Spannable getSummarySpannable(Context context, MessageContentTopic messageContent) {
        // Every message returns the same static label object.
        return spannable;
    }

    @Override
    public boolean onItemClick(io.rong.imkit.widget.adapter.ViewHolder view, MessageContentTopic messageContent, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> iViewProviderListener) {

        ModeTopicBase modeTopicBase =  messageContent.getDataMode();

        // The payload's tid and type select what DongtaiModuleHelp opens, using the card's context
        // and null as the last argument. Returning true reports the click as handled.
        DongtaiModuleHelp.getInstance()
                .openDongtai(view.getConvertView().getContext(),modeTopicBase.tid,modeTopicBase.type,null);

        return true;
    }

    public static final Spannable spannable = new SpannableString("[动态]");
}
