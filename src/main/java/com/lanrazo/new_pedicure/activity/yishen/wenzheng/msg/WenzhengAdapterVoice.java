package com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.lanrazo.new_pedicure.activity.yishen.help.YishengVoicePlayHelp;
import com.lanrazo.new_pedicure.mode.msg.ModeMsgBase;
import com.lanrazo.new_pedicure.yisheng.R;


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
        contentView.setOnClickListener((v) -> MsgItemVoice.play(context, item, iv, ivPlay));
    }
}
