/*
 * Draws and opens short-video messages by reusing the default sight item provider. Binding runs
 * the default logic first, then ChatItemHelp. On devices flagged by LogUtil.isMyDevice it also
 * logs whether the thumbnail file exists on disk. Clicks are ignored when the item carries no
 * message.
 */
package com.io.rong.imkit.fragment.sight;

import android.net.Uri;

import com.comm.androidutil.LogUtil;

import io.rong.imkit.conversation.messgelist.provider.SightMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.myutil.ChatItemHelp;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.message.SightMessage;

import java.io.File;
import java.util.List;
import java.util.Random;

public class MySightMessageItemProvider extends SightMessageItemProvider {

    @Override
    public void bindMessageContentViewHolder(ViewHolder parentHolder, ViewHolder holder,
            SightMessage content, UiMessage data, int position,
            List<UiMessage> list,
            IViewProviderListener<UiMessage> listener) {
        super.bindMessageContentViewHolder(parentHolder, holder, content, data, position, list, listener);
        ChatItemHelp.setHolder(holder, data);

        if (LogUtil.isMyDevice) {
            Uri thumbUri = content.getThumbUri();
            if (thumbUri != null) {
                File filw = new File(thumbUri.toString().substring(6));
                int rand = (new Random()).nextInt(1000);
                if (!filw.exists()) {
                    LogUtil.printLogE("bindMessageContentViewHolder", rand + " file no exist==>" + thumbUri);
                } else {
                    LogUtil.printLogE("bindMessageContentViewHolder", rand + " file exist");
                }
            }
        }
    }


    @Override
    public boolean onItemClick(final ViewHolder holder,
                               final SightMessage content,
                               final UiMessage data, final int position,
                               final List<UiMessage> list,
                               final IViewProviderListener<UiMessage> listener) {

        // Returning true marks the click as handled without acting, so the default handler never
        // receives a missing message.
        if (data == null || data.getMessage() == null)
            return true;
        return super.onItemClick(holder, content, data, position, list, listener);

    }

}
