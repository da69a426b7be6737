package com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.LogUtil;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.okhttp.OkHttpUtil;
import com.comm.util.MD5;
import com.io.rong.imkit.fragment.UpMeidaUtil;
import com.lanrazo.new_pedicure.activity.yishen.help.YishengVoicePlayHelp;
import com.lanrazo.new_pedicure.mode.msg.ModeMsgBase;
import com.lanrazo.new_pedicure.yisheng.R;

import java.io.File;

/**
 * 自定义消息体：语音. A click plays the voice from its local copy, downloading it first (as
 * MsgItemVoice does).
 **/
public class WenzhengAdapterVoice extends WenzhengAdapterBase<ModeVoice> {

    public WenzhengAdapterVoice(WenzhengAdapterBase.StaticData staticData) {
        super(staticData);
    }

    @Override
    public int getChildLayout() {
        return R.layout.wenzheng_chat_item_base_voice;
    }

    @Override
    public Class getChildTypeClass() {
        return ModeVoice.class;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof ModeMsgBase && ((ModeMsgBase) item).msgType.equals("VOICE");
    }

    @Override
    public void setData(Context context, BaseRecyclerHolder.ViewHelp viewHelp, View contentView, ModeMsgBase msgBase, ModeVoice item, int position, boolean isMe) {
        ImageView iv = viewHelp.getView(R.id.voice_img_play);
        ImageView ivPlay = viewHelp.getView(R.id.voice_img_play_start);
        TextView tvTime = viewHelp.getView(R.id.voice_img_play_time);
        contentView.setBackgroundResource(isMe ? R.drawable.rc_ic_bubble_right : R.drawable.rc_ic_bubble_left);
        tvTime.setText(item.duration + "''");
        YishengVoicePlayHelp.flushView(item.content, iv, ivPlay);
        contentView.setOnClickListener((v) -> play(context, item, iv, ivPlay));
    }

    private static void play(Context context, ModeVoice tag, ImageView iv, ImageView ivPlay) {
        File file = new File(UpMeidaUtil.getVoicePath() + MD5.getMD5(tag.content));
        tag.tempUri = null;
        if (file.exists()) {
            tag.tempUri = "file://" + file.getAbsolutePath();
            YishengVoicePlayHelp.setPlayTag(tag.content);
            YishengVoicePlayHelp.play(context, Uri.parse(tag.tempUri), iv, ivPlay);
        } else if (!tag.isDown) {
            tag.isDown = true;
            new Thread(() -> OkHttpUtil.download(tag.content, file, new OkHttpUtil.FileDownListener() {
                @Override
                public void onDownloadEnd(int i, int j) {
                    tag.isDown = false;
                    if (file.exists()) {
                        tag.tempUri = "file://" + file.getAbsolutePath();
                        YishengVoicePlayHelp.setPlayTag(tag.content);
                        YishengVoicePlayHelp.play(context, Uri.parse(tag.tempUri), iv, ivPlay);
                    } else {
                        LogUtil.showToast("文件已被删除");
                    }
                }

                @Override
                public void onDownloading(int percent) {
                }

                @Override
                public boolean stop() {
                    return false;
                }
            })).start();
        }
    }
}
