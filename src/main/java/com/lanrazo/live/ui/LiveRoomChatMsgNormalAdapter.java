/*
 * Renders chat messages whose payload is a ChatRoomMsgMode in the normal layout and sends both
 * taps and long presses on a row to an optional AdapterUserClickIml. isForViewType accepts only
 * such items. Each bind tags the clickable view with its message, so the shared listeners built in
 * initClick can read it back. Names start grey. Role 1 gets the "主播" badge, the accent name color
 * and bold text. A role-0 sender with fans set true gets the "粉丝" badge with a grey name. For
 * anyone else the badge is hidden.
 */
package com.lanrazo.live.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.comm.androidutil.StringUtil;
import com.comm.androidview.adapter.BaseDelegationAdapter;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.help.OnClickDelayed;
import com.lanrazo.live.help.ChatRoomUtil;
import com.lanrazo.live.mode.ChatRoomMsgMode;
import com.lanrazo.live.mode.ModeChatRoomUser;
import com.lanrazo.new_pedicure.live.R;

import java.util.ArrayList;

public class LiveRoomChatMsgNormalAdapter extends BaseDelegationAdapter<ChatRoomUtil.MsgMode> {

    /**
     * Null when the no-argument constructor is used; then taps do nothing and long presses return
     * false.
     */
    private AdapterUserClickIml adapterUserClickIml;

    public LiveRoomChatMsgNormalAdapter() {
        initClick();
    }

    public LiveRoomChatMsgNormalAdapter(AdapterUserClickIml adapterUserClickIml) {
        this.adapterUserClickIml = adapterUserClickIml;
        initClick();
    }

    /**
     * Shared by all rows; each one reads the row's message from the view tag when it fires.
     */
    View.OnClickListener clickListener;
    View.OnLongClickListener longClickListener;

    /**
     * Must run before any bind, because binding attaches these fields; both constructors call it.
     */
    public void initClick() {
        clickListener = new OnClickDelayed() {
            @Override
            public void click(View view) {
                ChatRoomMsgMode modeChatMsg = (ChatRoomMsgMode) view.getTag();
                // The sender's extras are forwarded only when the tag, its data, the extras and
                // the callback are all present.
                if (modeChatMsg != null && modeChatMsg.data != null && modeChatMsg.data.extras != null && adapterUserClickIml != null) {
                    adapterUserClickIml.click(modeChatMsg.data.extras);
                }
            }
        };
        longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returns the callback's answer, which tells the view whether the long press was
                // consumed. With no callback, or any missing link down to the extras, it returns
                // false, so the press is left unconsumed.
                ChatRoomMsgMode modeChatMsg = (ChatRoomMsgMode) view.getTag();
                if (modeChatMsg != null && modeChatMsg.data != null && modeChatMsg.data.extras != null && adapterUserClickIml != null) {
                    return adapterUserClickIml.longClick(modeChatMsg.data.extras);
                }
                return false;
            }
        };
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        // Accepts only a MsgMode whose payload is a ChatRoomMsgMode with non-null data; the bind
        // casts and dereferences that data with no further check.
        if (item instanceof ChatRoomUtil.MsgMode) {
            Object data = ((ChatRoomUtil.MsgMode) item).data;
            if (data instanceof ChatRoomMsgMode) {
                if (((ChatRoomMsgMode) data).data != null) {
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

        int menuTextColor = Color.parseColor("#777777");
        // Read from the holder's context resources once per holder and used only for role-1 names.
        int preTextColor = viewGroup.getContext().getResources().getColor(R.color.colorAccent);
        return new BaseRecyclerHolder<ChatRoomUtil.MsgMode>(viewGroup, R.layout.live_chat_msg_normal_item) {
            @Override
            public void onBindViewHolder(BaseRecyclerHolder.ViewHelp hh, ChatRoomUtil.MsgMode item, int position) {
                ChatRoomMsgMode modeChatMsg = (ChatRoomMsgMode) item.data;

                View vClick = hh.getView(R.id.v_click);
                // The tag is reset on each bind so a reused holder reports the message it now
                // shows.
                vClick.setTag(modeChatMsg);
                vClick.setOnClickListener(clickListener);
                vClick.setOnLongClickListener(longClickListener);

                TextView tvType = hh.getView(R.id.live_chat_item_tv_type);
                TextView tvName = hh.getView(R.id.live_chat_item_tv_name);
                TextView tvMsg = hh.getView(R.id.live_chat_item_tv_msg);


                boolean zhubo = false;
                boolean fans = false;
                ModeChatRoomUser userExtra = modeChatMsg.data.extras;
                // Without extras both flags stay false. fans is read only for role 0, so the flags
                // never both hold, and a null fans Boolean counts as false.
                if (userExtra != null) {
                    zhubo = userExtra.role == 1;
                    if (userExtra.role == 0 && userExtra.fans != null) {
                        fans = userExtra.fans;
                    }
                }


                // Every bind starts from the grey name and normal weight, and only the role-1
                // branch overrides them, so a reused holder cannot keep an earlier accent color or
                // bold.
                tvName.setTextColor(menuTextColor);
                tvName.getPaint().setFakeBoldText(false);
                tvMsg.getPaint().setFakeBoldText(false);
                if (fans || zhubo) {
                    tvType.setVisibility(View.VISIBLE);
                    if (fans) {
                        tvType.setBackgroundResource(resouce_fans);
                        tvType.setText("粉丝");
                    } else {
                        tvType.setBackgroundResource(resouce_zhubo);
                        tvType.setText("主播");
                        tvName.setTextColor(preTextColor);
                        tvName.getPaint().setFakeBoldText(true);
                        tvMsg.getPaint().setFakeBoldText(true);
                    }
                } else {
                    tvType.setBackgroundResource(resouce_youser);
                    tvType.setText("游客");
                    // The default badge look is still applied, but the view is hidden for these
                    // senders.
                    tvType.setVisibility(View.GONE);
                }

                String targets = "";
                ArrayList<String> targetNames = modeChatMsg.data.targetNames;
                if (targetNames != null && targetNames.size() > 0) {
                    // The trailing space separates the joined targets from the content after them.
                    targets = StringUtil.listToString(modeChatMsg.data.targetNames, "@", " ", false) + " ";
                }
                String name = modeChatMsg.getName() + ": ";
                tvName.setText(name);
                if (StringUtil.notNull(targets)) {
                    // The message line is name, targets, then content, with only the targets bold.
                    // Example: name "Ann: " is 5 chars, so targets of length 4 are bold from 5 to
                    // 9.
                    SpannableString span = new SpannableString(name + targets + modeChatMsg.data.content);
                    span.setSpan(new StyleSpan(Typeface.BOLD), name.length(), name.length() + targets.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    tvMsg.setText(span);
                } else {
                    // Same line without a targets segment or any span.
                    tvMsg.setText(modeChatMsg.getName() + ": " + modeChatMsg.data.content);
                }
            }
        };
    }
}
