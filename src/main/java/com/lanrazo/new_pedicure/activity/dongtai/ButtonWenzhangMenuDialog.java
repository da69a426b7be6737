/*
 * Offers share, report and delete actions for an item in a bottom popup. Subclasses supply the
 * three abstract actions. `setDel` lets the caller hide the delete entry before calling `show`
 * with an anchor view.
 */
package com.lanrazo.new_pedicure.activity.dongtai;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.lanrazo.new_pedicure.dongtai.R;

import app.ui.BottomPopupDialog;

public abstract class ButtonWenzhangMenuDialog {
    Context context;
    BottomPopupDialog shareBottomPopupDialog;
    private View vDel, vJubao, vShare;
    private View view;

    public ButtonWenzhangMenuDialog(Context context) {
        this.context = context;
        init();
    }

    private void init() {
        view = LayoutInflater.from(context).inflate(R.layout.dongtai_bottom_menu_dialog, null);

        View vClose = view.findViewById(R.id.v_close);
        vShare = view.findViewById(R.id.v_click_share);
        vJubao = view.findViewById(R.id.v_click_jubao);
        vDel = view.findViewById(R.id.v_click_del);


        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the chosen action runs, so an action that opens
                // another dialog is not shown under this one.
                shareBottomPopupDialog.dismissPopup();
                if (v == vClose) {

                } else if (v == vShare) {
                    goShare();
                } else if (v == vJubao) {
                    goJubao();
                } else if (v == vDel) {
                    goDel();
                }
            }
        };

        // The listener above reads this field only at click time, so creating the dialog after the
        // listener is fine.
        shareBottomPopupDialog = new BottomPopupDialog(context, view);
        vClose.setOnClickListener(onClick);

        vShare.setOnClickListener(onClick);
        vJubao.setOnClickListener(onClick);
        vDel.setOnClickListener(onClick);
    }

    /**
     * Pass false to hide the delete entry, for example on items that someone else posted.
     */
    public void setDel(boolean is) {
        vDel.setVisibility(is ? View.VISIBLE : View.GONE);
    }

    public void show(View referView) {
        shareBottomPopupDialog.show(referView);
    }

    public abstract void goShare();

    public abstract void goJubao();

    public abstract void goDel();
}
