/*
 * Builds a bottom popup with three text rows: add a prescription, add a medicine, and cancel. Each
 * row closes the popup first and then calls its callback; cancel calls none.
 */
package com.lanrazo.new_pedicure.activity.yishen.chufang;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.BottomPopupDialog;

/**
 * Asks whether a prescription (方) or a proprietary medicine (药) is added next.
 */
public class DialogSelectAdd {
    public interface SelectCallBack {
        void addFang();

        void addYao();
    }

    private final BottomPopupDialog dialog;

    public DialogSelectAdd(Context context, SelectCallBack callBack) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xFFFFFFFF);
        // The popup wraps the vertical layout; the rows are added to the layout after the popup is
        // made.
        dialog = new BottomPopupDialog(context, layout);
        addItem(layout, "加方", v -> callBack.addFang());
        addItem(layout, "加药", v -> callBack.addYao());
        // A null listener makes the row only close the popup.
        addItem(layout, "取消", null);
    }

    private void addItem(LinearLayout layout, String text, View.OnClickListener listener) {
        TextView tv = new TextView(layout.getContext());
        tv.setText(text);
        tv.setTextSize(16);
        tv.setTextColor(0xFF333333);
        // The padding values are pixels, not dp.
        tv.setPadding(48, 36, 48, 36);
        // The popup is closed before the callback runs, so a callback that opens another screen
        // does not find the popup still open.
        tv.setOnClickListener(v -> {
            dialog.dismissPopup();
            if (listener != null) listener.onClick(v);
        });
        layout.addView(tv);
    }

    public void showDialog(View root) {
        dialog.show(root);
    }
}
