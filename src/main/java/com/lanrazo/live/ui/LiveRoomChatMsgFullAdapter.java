/*
 * Renders chat messages whose payload is a ChatRoomMsgMode in the full-screen layout and passes
 * taps on a row to an optional AdapterUserClickIml. isForViewType accepts only such items.
 * onCreateViewHolder fixes the badge drawables and name colors once per holder. Each bind tags the
 * clickable view with its message, so the shared listeners built in initClick can read it back.
 * Rows are styled by the sender's role: role 1 gets the "主播" badge and bold text, a role-0 sender
 * with fans set true gets the "粉丝" badge, and anyone else has the badge hidden.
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

public class LiveRoomChatMsgFullAdapter extends BaseDelegationAdapter<ChatRoomUtil.MsgMode> {

    /**
     * Null when the no-argument constructor is used, in which case taps reach no callback.
     */
    private AdapterUserClickIml adapterUserClickIml;

    public LiveRoomChatMsgFullAdapter() {
        initClick();
    }

    public LiveRoomChatMsgFullAdapter(AdapterUserClickIml adapterUserClickIml) {
        this.adapterUserClickIml = adapterUserClickIml;
        initClick();
    }

    /**
     * One listener pair is shared by every row; the tapped message is read from the view tag at
     * click time rather than captured per row.
     */
    View.OnClickListener clickListener;
    View.OnLongClickListener longClickListener;

    /**
     * Must run before any bind, because binding attaches these fields to each row; both
     * constructors call it.
     */
    public void initClick() {
        clickListener = new OnClickDelayed() {
            @Override
            public void click(View view) {
                ChatRoomMsgMode modeChatMsg = (ChatRoomMsgMode) view.getTag();
                // The sender's extras are forwarded only when the tag, its data, the extras and
                // the callback are all present; otherwise the tap does nothing.
                if (modeChatMsg != null && modeChatMsg.data != null && modeChatMsg.data.extras != null && adapterUserClickIml != null) {
                    adapterUserClickIml.click(modeChatMsg.data.extras);
                }
            }
        };
        // Long click is not handled in full-screen mode
        longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return false;
            }
        };
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        // Accepts only a MsgMode whose payload is a ChatRoomMsgMode with non-null data. The bind
        // below casts and dereferences that data without checking again, so it relies on this
        // test.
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
        // Computed once per created holder and captured by its bind method, so the per-row work is
        // only choosing among them.
        int resouce_youser = R.drawable.shape_frame_round_live_msgbg_youke;
        int resouce_fans = R.drawable.shape_frame_round_live_msgbg_fans;
        int resouce_zhubo = R.drawable.shape_frame_round_live_msgbg_zhubo;

        int textColorYk = Color.parseColor("#CDFFFF");
        int textColorFans = Color.parseColor("#FFB481");
        int textColorzhubo = Color.parseColor("#00A8A9");
        return new BaseRecyclerHolder<ChatRoomUtil.MsgMode>(viewGroup, R.layout.live_chat_msg_full_item) {
            @Override
            public void onBindViewHolder(BaseRecyclerHolder.ViewHelp hh, ChatRoomUtil.MsgMode item, int position) {
                ChatRoomMsgMode modeChatMsg = (ChatRoomMsgMode) item.data;

                View vClick = hh.getView(R.id.v_click);
                // The tag is reset on every bind so that, when a holder is reused for another
                // item, a tap reports the message now shown.
                vClick.setTag(modeChatMsg);
                vClick.setOnClickListener(clickListener);
                vClick.setOnLongClickListener(longClickListener);

                TextView tvType = hh.getView(R.id.live_chat_item_tv_type);
                TextView tvName = hh.getView(R.id.live_chat_item_tv_name);
                TextView tvMsg = hh.getView(R.id.live_chat_item_tv_msg);


                boolean zhubo = false;
                boolean fans = false;
                ModeChatRoomUser userExtra = modeChatMsg.data.extras;
                // With no extras both flags stay false and the row gets the default style. Because
                // fans is read only for role 0, the two flags are never both true. A null fans
                // Boolean counts as false and is never unboxed.
                if (userExtra != null) {
                    zhubo = userExtra.role == 1;
                    if (userExtra.role == 0 && userExtra.fans != null) {
                        fans = userExtra.fans;
                    }
                }
                // Bold is reset on every bind so a holder that last showed a role-1 message does
                // not keep bold text; only the role-1 branch turns it back on.
                tvName.getPaint().setFakeBoldText(false);
                tvMsg.getPaint().setFakeBoldText(false);
                if (fans || zhubo) {
                    tvType.setVisibility(View.VISIBLE);
                    if (fans) {
                        tvType.setBackgroundResource(resouce_fans);
                        tvType.setText("粉丝");
                        tvName.setTextColor(textColorFans);
                    } else {
                        tvType.setBackgroundResource(resouce_zhubo);
                        tvType.setText("主播");
                        tvName.setTextColor(textColorzhubo);
                        tvName.getPaint().setFakeBoldText(true);
                        tvMsg.getPaint().setFakeBoldText(true);
                    }
                } else {
                    tvType.setBackgroundResource(resouce_youser);
                    tvType.setText("游客");
                    tvName.setTextColor(textColorYk);
                    // The badge still gets the default background and label, but it is hidden, so
                    // default senders show only name and message.
                    tvType.setVisibility(View.GONE);
                }

                String targets = "";
                ArrayList<String> targetNames = modeChatMsg.data.targetNames;
                if (targetNames != null && targetNames.size() > 0) {
                    // The trailing space keeps the joined targets apart from the content that
                    // follows.
                    targets = StringUtil.listToString(modeChatMsg.data.targetNames, "@", " ", false) + " ";
                }
                String name = modeChatMsg.getName() + ": ";
                tvName.setText(name);
                if (StringUtil.notNull(targets)) {
                    // The message line repeats the name, then the targets, then the content, and
                    // only the targets range is bold. Example: for a name of "Ann: " (5 chars) and
                    // targets 6 chars long, the span runs from 5 to 11.
                    SpannableString span = new SpannableString(name + targets + modeChatMsg.data.content);
                    span.setSpan(new StyleSpan(Typeface.BOLD), name.length(), name.length() + targets.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    tvMsg.setText(span);
                } else {
                    // Same line as the spanned case but without a targets segment or any span.
                    tvMsg.setText(modeChatMsg.getName() + ": " + modeChatMsg.data.content);
                }
            }
        };
    }
}
