/*
 * Renders chat messages of type "SMALL_VIDEO" as a thumbnail taken from the message content. While
 * a recently sent video is still uploading, a progress overlay with a percentage replaces the play
 * flag. A tap passes the content, the video url and a local path built from the url's MD5 to
 * VideoPlayAct.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.help.OnClickDelayed;
import com.comm.util.MD5;
import com.lanrazo.new_pedicure.activity.VideoPlayAct;
import com.lanrazo.new_pedicure.mode.msg.ModeMsgBase;
import com.lanrazo.new_pedicure.module.yishenglib.WenzhengMediaUrlHelp;
import com.io.rong.imkit.fragment.UpMeidaUtil;
import com.lanrazo.new_pedicure.yisheng.R;

import com.calrano.ImageLoader;

import java.util.Objects;

/**
 * 自定义消息体：视频
 **/
public class WenzhengAdapterVideo extends WenzhengAdapterBase<ModeShortVideo> {
    public WenzhengAdapterVideo(WenzhengAdapterBase.StaticData staticData) {
        super(staticData);
    }

    @Override
    public int getChildLayout() {
        return R.layout.wenzheng_chat_item_base_video;
    }

    @Override
    public Class getChildTypeClass() {
        return ModeShortVideo.class;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof ModeMsgBase && ((ModeMsgBase) item).msgType.equals("SMALL_VIDEO");
    }

    /**
     * These fields are overwritten on every setData, so they hold the views of the last bound
     * holder.
     */
    private ImageView imageView;
    private View vClick;
    private View vProlayout;
    private ProgressBar progressBar;
    private TextView tvPro;

    @Override
    public void setData(Context context, BaseRecyclerHolder.ViewHelp viewHelp, View contentView, ModeMsgBase msgBase, ModeShortVideo item, int position, boolean isMe) {
        imageView = viewHelp.getView(R.id.imageview);
        vClick = viewHelp.getView(R.id._item_click);
        vProlayout = viewHelp.getView(R.id.loadProLayout);
        progressBar = viewHelp.getView(R.id.probar);

        View vLeft = viewHelp.getView(R.id.v_playflag);
        tvPro = viewHelp.getView(R.id.textPro);

        vClick.setTag(item);
        vClick.setOnClickListener(clickListener);

        // The overlay shows only for a message with a tempKey that is under 60000 ms old and below
        // 99 percent. For example, 30 s old at 40 shows "40%", while 99 percent or 61 s old shows
        // the play flag.
        if (item.tempKey != null && (System.currentTimeMillis() - msgBase.createTime < 60000) && item.pro < 99) {
            vProlayout.setVisibility(View.VISIBLE);
            vLeft.setVisibility(View.GONE);

            // The thumbnail is loaded at 0% or when the view shows another image, so that repeated
            // progress rebinds don't reload the image.
            String url = WenzhengMediaUrlHelp.getImageUrl(item.content);//content为图片uri
            if (item.pro == 0 || !Objects.equals(url, imageView.getTag(R.id.imageview))) {//加载图片
                imageView.setTag(R.id.imageview, url);
                ImageLoader.loadImage(url, imageView);
            }

            tvPro.setText(item.pro + "%");
        } else {
            vProlayout.setVisibility(View.GONE);
            vLeft.setVisibility(View.VISIBLE);

            String url = WenzhengMediaUrlHelp.getImageUrl(item.content);//content为图片uri
            // The url tag is stored here too, so a later progress bind can tell whether the image
            // needs reloading.
            imageView.setTag(R.id.imageview, url);
            ImageLoader.loadImage(url, imageView);
        }
    }

    /**
     * Reads the video stored on the clicked view; nothing happens when no video is tagged.
     */
    private final View.OnClickListener clickListener = new OnClickDelayed() {
        @Override
        public void click(View v) {
            ModeShortVideo item = (ModeShortVideo) v.getTag();

            if (item != null)
            {
                //开始播放视频
                VideoPlayAct.open(v.getContext(), item.content,item.url,UpMeidaUtil.getVideoPath()+ MD5.getMD5(item.url));
            }
        }
    };
}
