/*
 * Renders room-join notices in the normal chat layout. These are items whose payload is a
 * ModeChatResRoomJoin with a non-null user. Only the badge background and label follow the joining
 * user's extras role. The message line is the nick, or a fixed label when it is null, followed by
 * a fixed suffix.
 */
package com.lanrazo.live.ui;

import android.view.ViewGroup;
import android.widget.TextView;

import com.comm.androidview.adapter.BaseDelegationAdapter;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.lanrazo.live.help.ChatRoomUtil;
import com.lanrazo.live.mode.ModeChatResRoomJoin;
import com.lanrazo.live.mode.ModeChatRoomUserExtra;
import com.lanrazo.new_pedicure.live.R;

public class LiveRoomChatTipNormalAdapter extends BaseDelegationAdapter<ChatRoomUtil.MsgMode> {

    @Override
    public boolean isForViewType(Object item, int position) {
        // The non-null user required here is what the bind relies on when it reads user.nick.
        if (item instanceof ChatRoomUtil.MsgMode) {
            Object data = ((ChatRoomUtil.MsgMode) item).data;
            if (data instanceof ModeChatResRoomJoin) {
                if (((ModeChatResRoomJoin) data).user != null) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public BaseRecyclerHolder<ChatRoomUtil.MsgMode> onCreateViewHolder(ViewGroup viewGroup) {
        int resouce_youser = R.drawable.shape_frame_round_live_msgbg_youke;
        int resouce_fans = R.drawable.shape_frame_round_live_msgbg_fans;
        int resouce_zhubo = R.drawable.shape_frame_round_live_msgbg_zhubo;

        return new BaseRecyclerHolder<ChatRoomUtil.MsgMode>(viewGroup, R.layout.live_chat_msg_normal_item) {
            @Override
            public void onBindViewHolder(BaseRecyclerHolder.ViewHelp hh, ChatRoomUtil.MsgMode item, int position) {
                ModeChatResRoomJoin modeChatMsg = (ModeChatResRoomJoin) item.data;

                TextView tvType = hh.getView(R.id.live_chat_item_tv_type);
                TextView tvName = hh.getView(R.id.live_chat_item_tv_name);
                TextView tvMsg = hh.getView(R.id.live_chat_item_tv_msg);


                boolean zhubo = false;
                boolean fans = false;
                // Cleared because the nick is shown inside the message line instead.
                tvName.setText("");
                // Without user or extras both flags stay false and the "游客" badge is used. fans
                // applies only for role 0, and a null fans Boolean counts as false.
                if (modeChatMsg.user != null && modeChatMsg.user.extras != null) {
                    ModeChatRoomUserExtra userExtra = modeChatMsg.user.extras;
                    if (userExtra != null) {
                        zhubo = userExtra.role == 1;
                        if (userExtra.role == 0 && userExtra.fans != null) {
                            fans = userExtra.fans;
                        }
                    }
                }

                // Every branch sets both the badge background and its label; this adapter sets no
                // text colors or bold.
                if (fans || zhubo) {
                    if (fans) {
                        tvType.setBackgroundResource(resouce_fans);
                        tvType.setText("粉丝");
                    } else {
                        tvType.setBackgroundResource(resouce_zhubo);
                        tvType.setText("主播");
                    }
                } else {
                    tvType.setBackgroundResource(resouce_youser);
                    tvType.setText("游客");
                }

                // A null nick falls back to the "游客" label before the same suffix.
                if (modeChatMsg.user.nick == null) {
                    tvMsg.setText("游客进入了直播间");
                } else {
                    tvMsg.setText(modeChatMsg.user.nick + "进入了直播间");
                }
            }
        };
    }
}
