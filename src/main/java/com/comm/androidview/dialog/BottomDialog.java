/*
 * Wraps a Dialog that shows a given view pinned to the bottom of the screen at full screen width,
 * and that touches outside do not dismiss. All setup happens in the constructor. Callers then use
 * show, cancel and isShow, or reach the Dialog itself through getDialog.
 */
package com.comm.androidview.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.telvivan.pedicurecommutil.R;

public class BottomDialog {

    Dialog bottomDialog;

    protected View contextView;

    protected Context context;

    public BottomDialog(Context context, View contentView) {
        this.contextView = contentView;
        this.context = context;
        // R.style.BottomDialog supplies the dialog's window style.
        bottomDialog = new Dialog(context, R.style.BottomDialog);
        bottomDialog.setContentView(contentView);
        bottomDialog.setCanceledOnTouchOutside(false); // 外部点击不取消

        // Read after setContentView, which places the view inside the window and so gives it
        // layout params to edit.
        final ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        final Resources resources = context.getResources();
        final DisplayMetrics dm = resources.getDisplayMetrics();
        //设置宽度
        layoutParams.width = dm.widthPixels;
        contentView.setLayoutParams(layoutParams);
        //设置dialog的位置在底部
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);

    }

    public void cancel() {
        bottomDialog.cancel();
    }
    public Dialog getDialog() {
        return bottomDialog;
    }

    public boolean isShow(){
        return bottomDialog.isShowing();
    }

    public void show() {
        // Showing a dialog over a finishing or destroyed activity fails with a window token error,
        // so show does nothing in that case; contexts that are not activities skip this check.
        if (context instanceof Activity){
            if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()){
                return;
            }
        }
        bottomDialog.show();
    }

}
