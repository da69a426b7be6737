/*
 * Shows a grid of share targets with a cancel view and a v_flush view in a BottomPopupDialog. The
 * grid's cells and any item clicks come only from the BaseAdapter passed to showDialog. This class
 * wires only the cancel view and v_flush.
 */
package com.lanrazo.new_pedicure.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.lanrazo.new_pedicure.comm.R;

import app.ui.BottomPopupDialog;

/**GridView分享弹窗，包括取消dialog_cancel*/
public class BottomShareDialog {
    Context context;
    TextView cancel;
    GridView gridView;
    BottomPopupDialog shareBottomPopupDialog;



    View view;
     View.OnClickListener cancelListener;
    public void setCanTouchCancel(boolean touchCancel) {
        shareBottomPopupDialog.setDismissOnTouch(touchCancel);
    }
    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * The cancelListener parameter is not stored. It goes only to v_flush. The field used for the
     * cancel view stays null until setCancelListener is called.
     */
    public BottomShareDialog(Context context,View.OnClickListener cancelListener) {
        this.context = context;
        view = LayoutInflater.from(context).inflate(  R.layout.dialog_bottom_grid,null);
        cancel = view.findViewById(  R.id.dialog_cancel);
        gridView = view.findViewById(R.id.gridview);
        shareBottomPopupDialog = new BottomPopupDialog(context,view);
        // Wrapper for the cancel view: it dismisses the pop-up first, then calls the listener set
        // through setCancelListener, if any.
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareBottomPopupDialog.dismissPopup();

                if(v == cancel){
                    if(BottomShareDialog.this.cancelListener!=null){
                        BottomShareDialog.this.cancelListener.onClick(v);
                    }
                }
            }
        };
        View v = view.findViewById(R.id.v_flush);
        // v_flush gets the constructor's listener directly, so a tap there does not run the
        // wrapper's dismiss.
        v.setOnClickListener(cancelListener);
        cancel.setOnClickListener(onClickListener);
    }
    View.OnClickListener onClickListener;


    /**是否显示*/
    public boolean isShow(){
        return shareBottomPopupDialog.isShowing();
    }

    public void  showDialog(BaseAdapter items, View rootView) {
        // The adapter is replaced on every show, so the grid reflects the adapter from the latest
        // call.
        gridView.setAdapter(items);
        shareBottomPopupDialog.show(rootView);
    }
    public void cancel(){
        shareBottomPopupDialog.cancel();
    }
}
