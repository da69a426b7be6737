/*
 * Renders the custom information message, carried by MessageContentZixun, as a card in the chat
 * list, and opens the linked topic when the card is tapped. newView inflates the card and stores
 * its child views in a ViewHolder set as the view tag. bindView reads that tag back to fill in the
 * summary, the author with a view or play count, and the cover image. The context captured in
 * newView is the one onItemClick later uses to open the topic.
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

import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.dongtai.DongtaiBaseAct;
import com.lanrazo.new_pedicure.mode.ShouYeTuijian;
import com.calrano.ImageLoadUtil;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

import java.util.ArrayList;

@ProviderTag(
        messageContent = MessageContentZixun.class,
        showReadState = true
)
public class MyMessageItemProviderZixun extends IContainerItemProvider.MessageProvider<MessageContentZixun> {
    /**
     * Overwritten on every newView call, so onItemClick uses the context from the most recent
     * inflation.
     */
    private Context mContext;
    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.item_rc_zixun, viewGroup, false);
        view.setBackgroundResource(R.drawable.bg_shadow_r4);
        ViewHolder holder = new ViewHolder();
        holder.layoutItem = view.findViewById(R.id.item_rc_layout);
        holder.tvName = view.findViewById(R.id.item_rc_zixun_name);
        holder.tvSee = view.findViewById(R.id.item_rc_zixun_txt2);
        holder.imgVideo = view.findViewById(R.id.item_rc_zixun_img_video);
        holder.imgPhoto = view.findViewById(R.id.item_rc_zixun_img);
        view.setTag(holder);
        return view;
    }

    @Override
    public Spannable getContentSummary(MessageContentZixun data) {
        return null;
    }

    @Override
    public Spannable getContentSummary(Context context, MessageContentZixun data) {
        // The conversation list shows a fixed label for this message type instead of the message
        // text.
        return new SpannableString("[资讯]");
    }

    @Override
    public void onItemClick(View view, int i, MessageContentZixun messageContentZixun, UIMessage uiMessage) {
        ShouYeTuijian mode = messageContentZixun.getDataMode();
        DongtaiBaseAct.open(mContext, mode.topicId, mode.type, null);
    }


    @Override
    public void bindView(View v, int position, MessageContentZixun content, UIMessage message) {

        ViewHolder holder = (ViewHolder)v.getTag();

        ShouYeTuijian mode = content.getDataMode();
        holder.tvName.setText(mode.getSummary());

        // This direction-based bubble replaces the shadow background set in newView, so bound
        // views never keep that background.
        if (message.getMessageDirection() == Message.MessageDirection.SEND)
            v.setBackgroundResource(R.drawable.rc_ic_bubble_right_file);
        else
            v.setBackgroundResource(R.drawable.rc_ic_bubble_no_left);

        // Type 0 counts views and any other type counts plays; for example, author A with
        // readCount 12 and type 0 shows "A  12人查看".
        if (mode.type == 0)
            holder.tvSee.setText(mode.realname+"  "+mode.readCount+"人查看");
        else
            holder.tvSee.setText(mode.realname+"  "+mode.readCount+"次播放");

        ArrayList<String> images = mode.getImages();
        // With no images the photo is cleared and the video badge hidden, so a recycled view does
        // not keep the previous item's picture.
        if (images != null && images.size() > 0){
            // Only the first image is used as the cover; the video badge appears only when type is
            // 1.
            ImageLoadUtil.loadItemPhoto(images.get(0), holder.imgPhoto);
            if (mode.type == 1){//1视频 0 图文
                holder.imgVideo.setVisibility(View.VISIBLE);
            }else
                holder.imgVideo.setVisibility(View.GONE);
        } else {
            holder.imgPhoto.setImageDrawable(null);
            holder.imgVideo.setVisibility(View.GONE);
        }
    }


    private static class ViewHolder {
        View layoutItem;
        TextView tvName;
        TextView tvSee;
        ImageView imgPhoto;
        ImageView imgVideo;
    }
}
