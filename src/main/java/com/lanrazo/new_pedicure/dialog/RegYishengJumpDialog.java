package com.lanrazo.new_pedicure.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.lanrazo.new_pedicure.R;

import app.ui.BottomPopupDialog;

/**
 * Asks the doctor whether to skip the rest of the registration; the confirm button closes the
 * popup and calls onClick, the other one only closes it.
 */
public abstract class RegYishengJumpDialog {
    BottomPopupDialog bottomPopupDialog;

    public RegYishengJumpDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_center_reg_jump_yisheng, null);
        bottomPopupDialog = new BottomPopupDialog(context, view);
        view.findViewById(R.id.v_cancel).setOnClickListener(v -> bottomPopupDialog.cancel());
        view.findViewById(R.id.v_ok).setOnClickListener(v -> {
            bottomPopupDialog.cancel();
            onClick();
        });
    }

    public abstract void onClick();

    public void showDialog(View v) {
        bottomPopupDialog.show(v);
    }
}
