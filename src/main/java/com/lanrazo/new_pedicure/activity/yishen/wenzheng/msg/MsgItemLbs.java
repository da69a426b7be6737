/*
 * Renders a shared-location chat message as a preview image with the place name underneath, and
 * opens the map screen on tap. getViewChild inflates the row and caches its views, and setData
 * binds one ModeLbs. The bound model is stored as the tag of the click area, so the single
 * listener can tell which message was tapped. On click, the string coordinates are parsed and
 * passed to MapShowAct.show.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.help.OnClickDelayed;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.ItemViewBase;
import com.lanrazo.new_pedicure.mode.msg.ModeMsgBase;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.WenzhengMediaUrlHelp;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.local.MapShowAct;
import com.glide.GlideUtil;

public class MsgItemLbs extends ItemViewBase<ModeLbs> {
    private View vClick;
    private ImageView imageView;
    private View vFugai;
    private TextView textview;

    @Override
    public View getViewChild(Context context) {
        contextView = getViewByLayoutId(context, R.layout.wenzheng_chat_item_lbs);
        imageView = (ImageView) contextView.findViewById(R.id.lbs_image);
        textview = (TextView) contextView.findViewById(R.id.lbs_textview);
        vClick = contextView.findViewById(R.id._item_click);
        vFugai = contextView.findViewById(R.id.lbs_image_fugai);
        return contextView;
    }

    @Override
    public void setData(Context context, ModeMsgBase modeMsgBase, ModeLbs mode, int position, boolean isRight) {
        // The tag holds the currently bound message, so a reused row always opens the location it
        // now shows.
        vClick.setTag(mode);
        vClick.setOnClickListener(clickListener);
        // A fixed drawable is set first so a reused row does not keep the previous message's
        // picture while the new one loads.
        imageView.setImageResource(R.drawable.transpant_bg);
        // The preview image URL is derived from the message's content field.
        GlideUtil.load2(imageView, WenzhengMediaUrlHelp.getImageUrl(mode.content));
        textview.setText(mode.poi);
    }


    View.OnClickListener clickListener = new OnClickDelayed() {
        @Override
        public void click(View v) {
            ModeLbs mode = (ModeLbs) v.getTag();
            // A click on a view that has no bound message is ignored.
            if (mode != null) {
                MsgItemLbs.this.click(mode);
            }
        }
    };

    private void click(ModeLbs mode) {
        // The coordinates are stored as strings and parsed here, so "31.23" becomes 31.23.
        MapShowAct.show(context, Double.parseDouble(mode.latitude), Double.parseDouble(mode.longitude), mode.poi);
    }
}
