/*
 * Renders room-join notices in the full-screen chat layout. These are items whose payload is a
 * ModeChatResRoomJoin with a non-null user. The badge background, badge label and name color
 * follow the joining user's extras role, as they do for chat messages. The message line is the
 * user's nick followed by a fixed suffix.
 */
package com.lanrazo.live.ui;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.comm.androidview.adapter.BaseDelegationAdapter;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.lanrazo.live.help.ChatRoomUtil;
import com.lanrazo.live.mode.ModeChatResRoomJoin;
import com.lanrazo.live.mode.ModeChatRoomUserExtra;
import com.lanrazo.new_pedicure.live.R;

public class LiveRoomChatTipFullAdapter extends BaseDelegationAdapter<ChatRoomUtil.MsgMode> {

    @Override
    public boolean isForViewType(Object item, int position) {
        // Requiring a non-null user is what lets the bind read user.nick without a check.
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

        int textColorYk = Color.parseColor("#CDFFFF");
        int textColorFans = Color.parseColor("#FFB481");
        int textColorzhubo = Color.parseColor("#00A8A9");
        return new BaseRecyclerHolder<ChatRoomUtil.MsgMode>(viewGroup, R.layout.live_chat_msg_full_item) {
            @Override
            public void onBindViewHolder(BaseRecyclerHolder.ViewHelp hh, ChatRoomUtil.MsgMode item, int position) {
                ModeChatResRoomJoin modeChatMsg = (ModeChatResRoomJoin) item.data;

                TextView tvType = hh.getView(R.id.live_chat_item_tv_type);
                TextView tvName = hh.getView(R.id.live_chat_item_tv_name);
                TextView tvMsg = hh.getView(R.id.live_chat_item_tv_msg);


                boolean zhubo = false;
                boolean fans = false;
                // The name column is cleared because the joining user's nick goes into the message
                // line instead.
                tvName.setText("");
                // Without user or extras both flags stay false and the "游客" styling applies. fans
                // is read only for role 0, and a null fans Boolean counts as false.
                if (modeChatMsg.user != null && modeChatMsg.user.extras != null) {
                    ModeChatRoomUserExtra userExtra = modeChatMsg.user.extras;
                    if (userExtra != null) {
                        zhubo = userExtra.role == 1;
                        if (userExtra.role == 0 && userExtra.fans != null) {
                            fans = userExtra.fans;
                        }
                    }
                }

                // Each branch sets the badge background, badge label and name color, so a reused
                // holder never keeps an earlier user's style.
                if (fans || zhubo) {
                    if (fans) {
                        tvType.setBackgroundResource(resouce_fans);
                        tvType.setText("粉丝");
                        tvName.setTextColor(textColorFans);
                    } else {
                        tvType.setBackgroundResource(resouce_zhubo);
                        tvType.setText("主播");
                        tvName.setTextColor(textColorFans);
                    }
                } else {
                    tvType.setBackgroundResource(resouce_youser);
                    tvType.setText("游客");
                    tvName.setTextColor(textColorYk);
                }

                // A null nick is replaced by the "游客" label, so every notice ends with the same
                // suffix.
                if (modeChatMsg.user.nick == null) {
                    tvMsg.setText("游客进入了直播间");
                } else {
                    tvMsg.setText(modeChatMsg.user.nick + "进入了直播间");
                }
            }
        };
    }
}
