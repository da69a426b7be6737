/*
 * Renders MessageContentTopicAns chat items with the same card layout and tag-based holder as the
 * topic provider, and opens the item through DongtaiModuleHelp when tapped. Unlike the topic card,
 * the count line always reads as viewers ("人查看"), whatever the type. Type 1 still adds the video
 * badge when there is an image. The message-list summary is the fixed label "[回答]".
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

public class MyMessageItemProviderTopicAns extends BaseMessageItemProvider<MessageContentTopicAns> {

    /**
     * Child views are cached on the card's tag at creation, and binding reads them back from
     * there.
     */
    public static class ViewHolder{
        View layoutItem;
        TextView tvName;
        TextView tvSee;
        ImageView imgPhoto;
        ImageView imgVideo;
    }

    public MyMessageItemProviderTopicAns() {
        mConfig.showReadState = true;
    }

    @Override
    public boolean isMessageViewType(MessageContent messageContent) {
        // Accepts only MessageContentTopicAns that is not marked destruct.
        if (messageContent instanceof MessageContentTopicAns && !messageContent.isDestruct()) {
            return true;
        }
        return false;
    }

    @Override
    public io.rong.imkit.widget.adapter.ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {

        Context context = parent.getContext();
        // Passing the parent with attach set to false resolves the root's layout params while
        // leaving the attaching to the list; the shadow background is then applied in code.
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
    public void bindMessageContentViewHolder(io.rong.imkit.widget.adapter.ViewHolder holder, io.rong.imkit.widget.adapter.ViewHolder parentHolder, MessageContentTopicAns messageContent, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> iViewProviderListener) {
        ViewHolder viewHolder = (ViewHolder) holder.getConvertView().getTag();

        // Binding expects getDataMode() to return a payload, since its fields are read without a
        // check.
        ModeTopicBase modeTopicBase = messageContent.getDataMode();

        viewHolder.tvName.setText(modeTopicBase.title);
        // The count wording does not depend on type: realname "X" and readCount 12 always give "X
        // 12人查看".
        viewHolder.tvSee.setText(modeTopicBase.realname+"  "+modeTopicBase.readCount+"人查看");

        String img = modeTopicBase.img;
        // imgVideo is also hidden when there is no image, so a reused view does not keep its previous
        // badge visibility.
        if(StringUtil.notNull(img)){
            viewHolder.imgPhoto.setVisibility(View.VISIBLE);
            ImageLoader.load(img,viewHolder.imgPhoto);
            // Only type 1 shows the video badge over the image.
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
    public Spannable getSummarySpannable(Context context, MessageContentTopicAns messageContent) {
        // Every message returns the same static label object.
        return spannable;
    }

    @Override
    public boolean onItemClick(io.rong.imkit.widget.adapter.ViewHolder view, MessageContentTopicAns messageContent, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> iViewProviderListener) {

        ModeTopicBase modeTopicBase =  messageContent.getDataMode();

        // The payload's tid and type select what DongtaiModuleHelp opens, using the card's context
        // and null as the last argument. Returning true reports the click as handled.
        DongtaiModuleHelp.getInstance()
                .openDongtai(view.getConvertView().getContext(),modeTopicBase.tid,modeTopicBase.type,null);

        return true;
    }

    public static final Spannable spannable = new SpannableString("[回答]");
}
