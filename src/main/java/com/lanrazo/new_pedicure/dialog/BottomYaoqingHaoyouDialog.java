/*
 * Wraps a bottom share popup in which each share entry closes the popup and reports its type code
 * to the OnItemSelect callback. The code is carried as the entry view's tag, set in the
 * constructor, and the cancel entry only closes the popup.
 */
package com.lanrazo.new_pedicure.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ShareBottomPopupDialog;

import com.comm.androidview.BaseActHelp;
import com.lanrazo.new_pedicure.R;

public class BottomYaoqingHaoyouDialog {

    public static final int type_share_wx = 10;
    public static final int type_share_qq = 12;
    public static final int type_share_zfb = 13;
    public static final int type_share_weibo = 14;
    Context context;
    View view;
    OnItemSelect onItemSelect;
    ShareBottomPopupDialog shareBottomPopupDialog;
    private View vCancel;
    private View vShareWx;
    private View vShareWeibo;

    public BottomYaoqingHaoyouDialog(final Context context, OnItemSelect onItemSelect) {
        this.context = context;
        this.onItemSelect = onItemSelect;
        view = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_share_yaoqinghaoyou, null);
        vCancel = view.findViewById(R.id.dialog_cancel);
        shareBottomPopupDialog = new ShareBottomPopupDialog(context, view);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal happens first, so the popup closes even when no callback is set.
                shareBottomPopupDialog.dismiss();
                // Cancel is tested before the tag is read because the cancel view gets no tag, and
                // casting a null tag to int would throw NullPointerException.
                if (v == vCancel) {

                } else if (BottomYaoqingHaoyouDialog.this.onItemSelect != null) {
                    // the share type is stored as the view's tag
                    int type = (int) v.getTag();
                    onItemSelect.select(type);
                }
            }
        };
        // Tags are set before the listener is attached, so every clickable share view already
        // carries its code when a click arrives.
        vShareWx = view.findViewById(R.id.share_wx_haoyou);
        vShareWx.setTag(type_share_wx);
        vShareWeibo = view.findViewById(R.id.share_weibo);
        vShareWeibo.setTag(type_share_weibo);
        // The listener is attached to the share views and to cancel; the order of arguments does
        // not matter, as the listener tells them apart by identity or tag.
        BaseActHelp.addClick(listener, vShareWeibo, vShareWx, vCancel);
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
     * Receives one of the type_share constants that was stored as the clicked view's tag.
     */
    public interface OnItemSelect {
        void select(int type);
    }
}
