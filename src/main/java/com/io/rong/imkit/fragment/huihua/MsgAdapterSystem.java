/*
 * Adapter delegate for one fixed row in a conversation list, picked for any item that equals the
 * string TAG, with a system-notice half and a friend half. Binding reads the static state in
 * SystemMsgHelp (msgSystem and msgHaoyou) for the unread badges, preview texts and times. It also
 * calls flushMsg, which queries RongIM for up to 20 system messages and stores the first shown
 * CustomAppMsg in SystemMsgHelp.msgSystem. Clicks open MsgSystemAct or, after clearing and saving
 * the friend unread count, HaoyouSearchAct.
 */
package com.io.rong.imkit.fragment.huihua;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.comm.androidview.BaseAct;
import com.comm.androidview.adapter.BaseDelegationAdapter;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.chat.custom.CustomAppMsg;
import com.lanrazo.new_pedicure.activity.chat.haoyou.HaoyouSearchAct;
import com.lanrazo.new_pedicure.activity.chat.MsgSystemAct;
import com.lanrazo.new_pedicure.viewhelp.SystemMsgHelp;
import com.lanrazo.new_pedicure.viewhelp.ViewDataHelp;
import com.rentarex.CommonDataUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.List;

public class MsgAdapterSystem extends BaseDelegationAdapter {
    public static final String TAG = "MsgAdapterSystem";

    public MsgAdapterSystem(Context context) {
        super();
        // Both listeners are built once per adapter and capture the given context, which every
        // bound row then uses to open screens.
        clickSystemItem = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseAct.open(context, MsgSystemAct.class);
            }
        };
        clickFriendItem = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The friend unread count is reset and saved under the logged-in user's UUID
                // before the screen opens, so a later bind hides the friend badge.
                SystemMsgHelp.msgHaoyou.noReadCount = 0;
                SystemMsgHelp.saveHaoyou(context, CommonDataUtil.getLoginUUID(context));
                BaseAct.open(context, HaoyouSearchAct.class);
            }
        };
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        // The caller places the TAG string itself in the item list to get this row; any other
        // item, including a non-string, returns false.
        if (item instanceof String) {
            return item.equals(TAG);
        } else return false;
    }

    View.OnClickListener clickSystemItem;
    View.OnClickListener clickFriendItem;

    private void flushMsg(final TextView tv, TextView tvTime, final TextView count) {
        // Asks for system messages in the SYSTEM_NOTIFICATION conversation filtered by the given
        // object name, passing -1 and 20 as the starting message id and the count.
        RongIM.getInstance().getHistoryMessages(Conversation.ConversationType.SYSTEM,
                "SYSTEM_NOTIFICATION",
                "QLZ:AppNtf", -1, 20,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        if (messages != null && messages.size() > 0) {
                            // Takes the first message in list order whose content is a
                            // CustomAppMsg with show not 0 and stops there; for example, given
                            // [text, CustomAppMsg show=0, CustomAppMsg show=1], the third message
                            // is stored.
                            for (Message message : messages) {
                                MessageContent messageContent = message.getContent();
                                if (messageContent instanceof CustomAppMsg) {
                                    CustomAppMsg customAppMsg = (CustomAppMsg) messageContent;
                                    if (customAppMsg.show != 0) {
                                        // onSuccess writes only to SystemMsgHelp, not to the
                                        // views; the row shows whatever msgSystem holds when the
                                        // later lines of the bind read it.
                                        SystemMsgHelp.msgSystem.showMsg = customAppMsg.getExtra();
                                        SystemMsgHelp.msgSystem.time = message.getSentTime();
                                        SystemMsgHelp.saveSystem(tv.getContext(),
                                                (CommonDataUtil.getLoginUUID(tv.getContext())), false);
                                        break;
                                    }
                                }
                            }

                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        // On a failed query, the system preview gets a fixed placeholder text.
                        tv.setText("暂无消息");
                    }
                });
    }

    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent) {
        return new BaseRecyclerHolder(parent, R.layout.item_msg_huihua_two) {
            @Override
            public void onBindViewHolder(BaseRecyclerHolder.ViewHelp holder, Object item, int position) {
                holder.getView(R.id.click_system).setOnClickListener(clickSystemItem);
                holder.getView(R.id.click_friend).setOnClickListener(clickFriendItem);
                TextView countSys = holder.getView(R.id.item_msg_count_sys);
                TextView countFriend = holder.getView(R.id.item_msg_count_friend);
                TextView tvSys = holder.getView(R.id.item_msg_info_sys);
                TextView tvTimeSys = holder.getView(R.id.item_msg_time_sys);
                TextView tvFriend = holder.getView(R.id.item_msg_info_friend);
                TextView tvTimeFriend = holder.getView(R.id.item_msg_time_friend);

                // Holders are recycled, so both badges are hidden first and shown again only when
                // the matching unread count is above 0.
                countSys.setVisibility(View.GONE);
                countFriend.setVisibility(View.GONE);

                flushMsg(tvSys, tvTimeSys, countSys);

                if (SystemMsgHelp.msgSystem.noReadCount > 0) {
                    countSys.setVisibility(View.VISIBLE);
                    // The badge is shown with empty text, so it marks unread messages without a
                    // number.
                    countSys.setText("");
                }

                if (SystemMsgHelp.msgHaoyou.noReadCount > 0) {
                    countFriend.setVisibility(View.VISIBLE);
                    countFriend.setText("");
                }

                tvSys.setText(SystemMsgHelp.msgSystem.showMsg);
                // A time of 0 or less means none is stored; the text is cleared so a recycled row
                // does not keep an old time.
                if (SystemMsgHelp.msgSystem.time > 0) {
                    ViewDataHelp.setTextTime(SystemMsgHelp.msgSystem.time, tvTimeSys);
                } else {
                    tvTimeSys.setText("");
                }

                tvFriend.setText(SystemMsgHelp.msgHaoyou.showMsg);
                if (SystemMsgHelp.msgHaoyou.time > 0) {
                    ViewDataHelp.setTextTime(SystemMsgHelp.msgHaoyou.time, tvTimeFriend);
                } else {
                    tvTimeFriend.setText("");
                }
            }
        };
    }
}
