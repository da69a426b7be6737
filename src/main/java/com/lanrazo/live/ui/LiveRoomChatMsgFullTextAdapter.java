/*
 * Shows chat items whose payload is a plain String in the full-screen text layout, with that
 * string as the row's only text.
 */
package com.lanrazo.live.ui;

import android.view.ViewGroup;
import android.widget.TextView;

import com.comm.androidview.adapter.BaseDelegationAdapter;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.lanrazo.live.help.ChatRoomUtil;
import com.lanrazo.new_pedicure.live.R;

public class LiveRoomChatMsgFullTextAdapter extends BaseDelegationAdapter<ChatRoomUtil.MsgMode> {

    @Override
    public boolean isForViewType(Object item, int position) {
        // Accepts any MsgMode whose data is a String, so the cast in the bind cannot fail for an
        // accepted item. Null data fails the instanceof test and is rejected here.
        if (item instanceof ChatRoomUtil.MsgMode) {
            Object data = ((ChatRoomUtil.MsgMode) item).data;
            if (data instanceof String) {
                return true;
            }
        }
        return false;
    }

    @Override
    public BaseRecyclerHolder<ChatRoomUtil.MsgMode> onCreateViewHolder(ViewGroup viewGroup) {
        return new BaseRecyclerHolder<ChatRoomUtil.MsgMode>(viewGroup, R.layout.live_chat_msg_full_text_item) {
            @Override
            public void onBindViewHolder(BaseRecyclerHolder.ViewHelp hh, ChatRoomUtil.MsgMode item, int position) {
                String modeChatMsg = (String) item.data;

                TextView tvMsg = hh.getView(R.id.live_chat_item_tv_msg);
                tvMsg.setText(modeChatMsg);
            }
        };
    }
}
