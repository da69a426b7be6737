/*
 * A popup whose confirm label counts down about once a second from five and is disabled until the
 * count ends. Tapping it closes the popup and stores a flag in SharedPreferences, so from then on
 * showDialog enables the label at once. The countdown reposts setTip through HandlerUtil and stops
 * if the hosting BaseAct has been destroyed.
 */
package com.lanrazo.new_pedicure.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.SharedPreferencesUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.R;

import app.ui.BottomPopupDialog;

public class CenterCheckTipDialog {
    Context context;
    View view;
    private final TextView tvTip;
    /**
     * Seconds left on the countdown. It is lowered once per setTip call and is not reset between
     * shows.
     */
    private int count = 5;

    /**
     * The preference key for the acknowledgement. Any non-empty stored value counts as
     * acknowledged.
     */
    private static final String tip_flag = "CenterCheckTipDialog_tip_flag";

    public CenterCheckTipDialog(Context context) {
        this.context = context;

        view = LayoutInflater.from(context).inflate(R.layout.check_tip_dialog_view, null);
        shareBottomPopupDialog = new BottomPopupDialog(context, view);
        // Dismiss-on-touch is turned off, so the popup can be left only through the label, and
        // only after it has been enabled.
        shareBottomPopupDialog.setDismissOnTouch(false);
        tvTip = view.findViewById(R.id.tv_tip);
        tvTip.setEnabled(false);
        tvTip.setOnClickListener(v -> {
            cancel();
            SharedPreferencesUtil.save(context, tip_flag, "not null");
        });
    }

    private void setTip() {
        // Stops the repost chain once the activity is destroyed, so no text is set on views that
        // have gone away.
        if (context instanceof BaseAct) {
            if (((BaseAct) context).isDestroy()) return;
        }
        count--;
        // With count at 5, showDialog shows 5s; the calls after it show 4, 3, 2 and 1, and the
        // fifth call reaches 0, drops the number and enables the label.
        if (count > 0) {
            tvTip.setText("我已知道 (" + count + "s)");
            HandlerUtil.postDelayed(() -> {
                setTip();
            }, 999);
        } else {
            tvTip.setText("我已知道");
            tvTip.setEnabled(true);
        }
    }

    BottomPopupDialog shareBottomPopupDialog;

    public void cancel() {
        shareBottomPopupDialog.dismissPopup();
    }

    public boolean isShow() {
        return shareBottomPopupDialog.isShowing();
    }

    public void showDialog(View fitsystemWindowTrueView) {
        shareBottomPopupDialog.show(fitsystemWindowTrueView);
        // The countdown is skipped when the flag was saved by an earlier tap.
        if (StringUtil.notNull(SharedPreferencesUtil.getString(context, tip_flag, ""))) {
            tvTip.setText("我已知道");
            tvTip.setEnabled(true);
        } else {
            tvTip.setText("我已知道 (" + count + "s)");
            HandlerUtil.postDelayed(() -> {
                setTip();
            }, 999);
        }
    }

    /**
     * Shows the popup with the label enabled at once, whatever the stored flag says.
     */
    public void showDialogNoTime(View fitsystemWindowTrueView) {
        shareBottomPopupDialog.show(fitsystemWindowTrueView);
        tvTip.setText("我已知道");
        tvTip.setEnabled(true);
    }
}
