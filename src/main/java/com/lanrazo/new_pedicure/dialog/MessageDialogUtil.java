/*
 * Shows the app's message dialogs through a set of overloads that fill in defaults and all end in
 * the private nine-argument showMessage, which configures a ProjMsgDialog and shows it. The
 * centered variants pass true for the message-centering flag and the plain ones pass false. Every
 * call returns the dialog object whether or not it was actually shown, so callers can keep a
 * reference to dismiss it later.
 */
package com.lanrazo.new_pedicure.dialog;

import android.content.Context;

import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;

public class MessageDialogUtil {

    /**
     * Builds the dialog and hands the texts and click callback to setData, then applies
     * cancelability and centering before showing. When the context is a BaseAct that reports
     * itself destroyed, show is skipped. Any exception thrown while showing is swallowed, so the
     * returned dialog may never have appeared.
     */
    private static ProjMsgDialog showMessage(Context context, CharSequence title, CharSequence message, boolean isCenter, CharSequence btn_right, CharSequence btn_center, CharSequence btn_left, boolean backCancel, ProjMsgDialog.OnClick onClick) {
        ProjMsgDialog msgDialog = new ProjMsgDialog(context);
        msgDialog.setData(title, message, btn_right, btn_center, btn_left, onClick);
        msgDialog.setCancelable(backCancel);
        msgDialog.setMsgCenter(isCenter);
        try {
            if (context instanceof BaseAct) {
                if (!((BaseAct) context).isDestroy()) {
                    msgDialog.show();
                }
            } else {
                msgDialog.show();
            }
        } catch (Exception e) {
        }

        return msgDialog;
    }


    /**
     * Eight-argument centered form: every text passes straight through, with centering switched
     * on.
     */
    public static ProjMsgDialog showMessageCenter(Context context, CharSequence title, CharSequence message, CharSequence btn_right, CharSequence btn_center, CharSequence btn_left, boolean backCancel, ProjMsgDialog.OnClick onClick) {
        return showMessage(context, title, message, true, btn_right, btn_center, btn_left, backCancel, onClick);
    }
    public static ProjMsgDialog showMessageCenter(Context context,  CharSequence title, CharSequence message, CharSequence btn_right, CharSequence btn_left, boolean backCancel, ProjMsgDialog.OnClick onClick) {
        return showMessageCenter(context, null, title, message, btn_right, btn_left, backCancel, onClick);
    }
    public static ProjMsgDialog showMessageCenter(Context context, CharSequence title, CharSequence message, CharSequence btn_right, ProjMsgDialog.OnClick onClick) {
        return showMessageCenter(context, title, message, null, btn_right, false, onClick);
    }

    /**
     * Shortcut with a single fixed button label, a null click handler and back-cancel turned off.
     */
    public static ProjMsgDialog showMessageCenter(Context context, CharSequence title) {
        return showMessageCenter(context, title, null, "确定", null);
    }



    public static ProjMsgDialog showMessage(Context context, CharSequence title, CharSequence message, CharSequence btn_right, CharSequence btn_left, ProjMsgDialog.OnClick onClick) {
        // Non-centered form with no middle button and back-cancel off. The texts reach the private
        // builder in the same order.
        return showMessage(context, title, message, false, btn_right, null, btn_left, false, onClick);
    }
    public static ProjMsgDialog showMessage(Context context, CharSequence title, CharSequence message, CharSequence btn_right, CharSequence btn_left, boolean backCancel, ProjMsgDialog.OnClick onClick) {
        return showMessage(context, null, title, false, message, btn_right, btn_left, backCancel, onClick);
    }

    public static ProjMsgDialog showMessage(Context context, CharSequence title, CharSequence message, CharSequence btn_right, ProjMsgDialog.OnClick onClick) {
        return showMessage(context, title, message, null, btn_right, false, onClick);
    }




    public static ProjMsgDialog showMessage(Context context, CharSequence title) {
        return showMessage(context, title, null, "确定", null);
    }
}
