/*
 * Chat-list view provider for image messages. It keeps the inherited image binding, adds a debug
 * log of whether the thumbnail file exists, and applies ChatItemHelp to the item. A tap opens
 * CustomPicturePagerActivity without calling the inherited click handling.
 */
package com.io.rong.imkit.fragment.image;

import android.content.Intent;
import android.net.Uri;

import com.comm.androidutil.LogUtil;
import com.io.rong.imkit.fragment.CustomPicturePagerActivity;

import io.rong.imkit.conversation.messgelist.provider.ImageMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.myutil.ChatItemHelp;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.message.ImageMessage;

import java.io.File;
import java.util.List;
import java.util.Random;

public class MyImageMessageItemProvider extends ImageMessageItemProvider {
    @Override
    public void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, ImageMessage imageMessage, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> iViewProviderListener) {
        super.bindMessageContentViewHolder(holder, parentHolder, imageMessage, uiMessage, position, list, iViewProviderListener);

        Uri uri = imageMessage.getThumUri();
        if (LogUtil.isMyDevice && uri != null) {
            File file = new File(uri.toString().substring(6));
            // A random tag from 0 to 999 pairs each log line with its bind call.
            int test = new Random().nextInt(1000);
            if (!file.exists()) {
                LogUtil.printLogE("bindMessageContentViewHolder", test + " file no exist==>" + uri);
            } else {
                LogUtil.printLogE("bindMessageContentViewHolder", test + " file exist");
            }
        }

        ChatItemHelp.setHolder(parentHolder, uiMessage);

    }

    @Override
    public boolean onItemClick(ViewHolder holder, ImageMessage data, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> iViewProviderListener) {
        // The pager receives the full Message as an extra; the click counts as handled (true) even
        // when data or the message is null.
        if (data != null && uiMessage.getMessage() != null) {
            Intent intent = new Intent(holder.getContext(), CustomPicturePagerActivity.class);
            intent.putExtra("message", uiMessage.getMessage());

            holder.getContext().startActivity(intent);
            holder.itemView.invalidate();

        }

        return true;
    }
}
