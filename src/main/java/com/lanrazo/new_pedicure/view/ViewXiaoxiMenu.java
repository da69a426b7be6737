package com.lanrazo.new_pedicure.view;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.comm.androidview.BaseAct;
import com.comm.help.OnClickDelayed;
import com.lanrazo.new_pedicure.activity.chat.haoyou.HaoyouAddNewAct;
import com.lanrazo.new_pedicure.activity.chat.qun.QunListAct;
import com.lanrazo.new_pedicure.chat.R;

/**
 * The message tab's add menu: a click on the button drops a small menu below the anchor with
 * "add a friend" and "my groups" (where groups are created).
 */
public class ViewXiaoxiMenu {
    private final PopupWindow popupWindow;

    public ViewXiaoxiMenu(BaseAct activity, View anchor, View click) {
        View view = LayoutInflater.from(activity).inflate(R.layout.view_xiaoxi_menu, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        view.findViewById(R.id.xiaoxi_menu_haoyou).setOnClickListener(v -> {
            popupWindow.dismiss();
            BaseAct.open(activity, HaoyouAddNewAct.class);
        });
        view.findViewById(R.id.xiaoxi_menu_qun).setOnClickListener(v -> {
            popupWindow.dismiss();
            BaseAct.open(activity, QunListAct.class);
        });
        click.setOnClickListener(new OnClickDelayed() {
            @Override
            public void click(View v) {
                popupWindow.showAsDropDown(anchor);
            }
        });
    }
}
