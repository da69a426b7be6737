/*
 * Builds a bottom input-selection popup whose layout is inflated at construction, and exposes
 * show, cancel and visibility checks on it.
 */
package com.lanrazo.new_pedicure.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ShareBottomPopupDialog;

import com.comm.help.OnClickDelayed;
import com.lanrazo.new_pedicure.R;

public class BottomYishengInputSelectDialog {

    /**
     * Type codes 0 to 3, one for each input kind named by the constant.
     */
    public static final int type_photo = 0;
    public static final int type_camer = 1;
    public static final int type_voice = 2;
    public static final int type_other = 3;
    Context context;
    ShareBottomPopupDialog shareBottomPopupDialog;
    private View view;
    private SelectCallBack dateSelectCallback;

    /**
     * init runs here, so the popup exists before any other method is called; isShow, cancel and
     * showDialog would otherwise fail on a null field.
     */
    public BottomYishengInputSelectDialog(Context context) {
        this.context = context;
        init();
    }

    public boolean isShow() {
        return shareBottomPopupDialog.isShow();
    }

    public void cancel() {
        shareBottomPopupDialog.cancel();
    }

    public void showDialog(View showView) {

        shareBottomPopupDialog.showPopup(showView);
    }

    /**
     * Stores the callback; it can be replaced at any time, and a later call overwrites the earlier
     * one.
     */
    public void setDateSelectCallback(SelectCallBack dateSelectCallback) {
        this.dateSelectCallback = dateSelectCallback;
    }

    private void init() {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_yisheng_input_select, null);
        shareBottomPopupDialog = new ShareBottomPopupDialog(context, view);

        // Touching outside the popup closes it.
        shareBottomPopupDialog.setCanTouchCancel(true);
        // The screen behind the popup is not darkened while it is shown.
        shareBottomPopupDialog.diableBackgroundDark();
        View vPhoto = view.findViewById(R.id.v_photo);
        View vCamer = view.findViewById(R.id.v_camer);
        View vVoice = view.findViewById(R.id.v_voice);

        OnClickDelayed listener = new OnClickDelayed() {
            @Override
            public void click(View v) {
                if (v == vPhoto) {

                } else if (v == vCamer) {

                }
            }
        };
    }


    public interface SelectCallBack {
        void select(int type);
    }
}
