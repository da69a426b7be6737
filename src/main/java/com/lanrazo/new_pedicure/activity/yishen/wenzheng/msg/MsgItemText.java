/*
 * Renders a plain-text chat message inside a bubble. setData picks white text on the right bubble
 * when isRight is true, and black text on the left bubble otherwise, then sets the message text.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.ItemViewBase;
import com.lanrazo.new_pedicure.mode.msg.ModeMsgBase;

public class MsgItemText extends ItemViewBase<ModeText> {

    /**
     * Fully opaque ARGB colours: black is used for left-side text and white for right-side text.
     */
    public static final int colorLeft = 0xFF000000;
    public static final int colorRight = 0xFFFFFFFF;
    public final int bgLeft = R.drawable.rc_ic_bubble_left;
    public final int bgRight = R.drawable.rc_ic_bubble_no_right;

    TextView textView;

    @Override
    public View getViewChild(Context context) {
        contextView = getViewByLayoutId(context, R.layout.wenzheng_chat_item_text);
        textView = (TextView) contextView.findViewById(R.id.textView);

        return contextView;
    }

    @Override
    public void setData(Context context, ModeMsgBase modeMsgBase, ModeText mode, int position, boolean isRight) {

        // Both branches set the colour and the background, so a reused view never keeps the other
        // side's styling.
        if (isRight) {
            textView.setTextColor(colorRight);
            contextView.setBackgroundResource(bgRight);
        } else {
            textView.setTextColor(colorLeft);
            contextView.setBackgroundResource(bgLeft);
        }

        textView. setText(mode.content);
    }
}
