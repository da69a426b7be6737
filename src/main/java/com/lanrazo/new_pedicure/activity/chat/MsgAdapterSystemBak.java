/*
 * Renders the single "系统消息" row of a message list and keeps it current from the IM SDK. The
 * delegate claims only the item that is the TAG string itself. It binds a fixed name and icon and
 * sets the unread badge from SystemMsgHelp.msgSystem. On every bind it also fetches recent
 * QLZ:AppNtf messages from the SYSTEM conversation's SYSTEM_NOTIFICATION target. The first
 * displayable CustomAppMsg fills the text and time and is saved through SystemMsgHelp, and tapping
 * the row opens MsgSystemAct.
 */
package com.lanrazo.new_pedicure.activity.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.adapter.BaseDelegationAdapter;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.lanrazo.new_pedicure.activity.chat.custom.CustomAppMsg;
import com.lanrazo.new_pedicure.chat.R;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.viewhelp.SystemMsgHelp;
import com.lanrazo.new_pedicure.viewhelp.ViewDataHelp;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.List;

public class MsgAdapterSystemBak extends BaseDelegationAdapter {

    public MsgAdapterSystemBak(Context context){
        // The listener uses the constructor's context, not the clicked view's context.
        clickItem = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseAct.open(context, MsgSystemAct.class);
            }
        };
    }

    public static final String TAG = "msgtag_MsgAdapterSystemBak";

    View.OnClickListener clickItem;


    public static void flushSystemMsg(MsgAdapterSystemBak adapterSystemBak, TextView tvInfo, TextView tvTime, TextView tvUnCount) {
        adapterSystemBak.flushMsg(tvInfo, tvTime, tvUnCount);
    }

    private void flushMsg(TextView tvInfo, TextView tvTime, TextView tvUnCount){
        // An oldest-message id of -1 with a count of 20 asks for the latest page. The callback
        // arrives after the bind has already set the unread badge.
        RongIM.getInstance().getHistoryMessages(Conversation.ConversationType.SYSTEM, "SYSTEM_NOTIFICATION", "QLZ:AppNtf", -1, 20, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages){
                if(messages != null && messages.size() > 0){
                    for (Message message : messages) {
                        MessageContent content = message.getContent();
                        if(content instanceof CustomAppMsg){
                            CustomAppMsg customAppMsg = (CustomAppMsg) content;
                            // Messages whose show field is 0 are skipped. The first other
                            // CustomAppMsg wins and returns early, leaving the bound badge
                            // untouched.
                            if(customAppMsg.show != 0){
                                tvInfo.setText(customAppMsg.getMsgData());
                                ViewDataHelp.setTextTime(message.getSentTime(), tvTime);
                                // The cached preview prefers the message data and falls back to
                                // extra when that is empty. It is then persisted for the logged-in
                                // user through saveSystem.
                                if(StringUtil.notNull(customAppMsg.getMsgData())) {
                                    SystemMsgHelp.msgSystem.showMsg = customAppMsg.getMsgData();
                                }else{
                                    SystemMsgHelp.msgSystem.showMsg = customAppMsg.getExtra();
                                }
                                SystemMsgHelp.msgSystem.time = message.getSentTime();
                                SystemMsgHelp.saveSystem(tvInfo.getContext(), LoginUserData.getLoginUUID(tvInfo.getContext()), false);
                                return ;
                            }
                        }
                    }
                    // Reached when the list has messages but none qualifies. It shows the same
                    // empty state as an empty result: placeholder text, no time and a hidden
                    // badge.
                    tvInfo.setText("暂无消息");
                    tvTime.setText("");
                    tvUnCount.setVisibility(View.GONE);
                }else{
                    tvInfo.setText("暂无消息");
                    tvTime.setText("");
                    tvUnCount.setVisibility(View.GONE);
                }
            }
            @Override
            public void onError(io.rong.imlib.RongIMClient.ErrorCode e) {
                // On error only the text is reset; the time and the badge keep the values set at
                // bind time.
                tvInfo.setText("暂无消息");
            }
        });
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        // Compares references, so only the TAG constant itself selects this delegate; an equal
        // string built elsewhere does not.
        return item == TAG;
    }

    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent) {
        return new BaseRecyclerHolder(parent, R.layout.item_msg_huihua) {
            View vItem;

            @Override
            public void onBindViewHolder(ViewHelp viewHelp, Object item, int position) {
                // Reads shared static state at bind time. The badge is hidden first and shown only
                // when noReadCount is above 0, so a recycled view never keeps an old count.
                // Because text and time come from flushSystemMsg, each rebind starts a new SDK
                // query.
                SystemMsgHelp.MsgSystem msgSystem = SystemMsgHelp.msgSystem;
                vItem = viewHelp.setClick(R.id.item_msg_layout, position, clickItem);
                ImageView ivHead = (ImageView) viewHelp.getView(R.id.item_msg_head);
                TextView tvUnCount = (TextView) viewHelp.getView(R.id.item_msg_count);
                TextView tvInfo = (TextView) viewHelp.getView(R.id.item_msg_info);
                TextView tvTime = (TextView) viewHelp.getView(R.id.item_msg_time);
                viewHelp.setText(R.id.item_msg_name, "系统消息");
                CommModuleHelp.showHead(null, R.mipmap.img_huihua_sys, ivHead);
                tvUnCount.setVisibility(View.GONE);
                flushSystemMsg(MsgAdapterSystemBak.this, tvInfo, tvTime, tvUnCount);
                if(msgSystem.noReadCount > 0) {
                    tvUnCount.setVisibility(View.VISIBLE);
                    tvUnCount.setText(""+msgSystem.noReadCount);
                }

            }
        };
    }
}
