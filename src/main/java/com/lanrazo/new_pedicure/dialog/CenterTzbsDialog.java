/*
 * A popup that holds a HelpViewPager with page indicators, coloured grey for the border and blue
 * for the selected page. The pager is public, so callers fill and control its pages and then call
 * showDialog.
 */
package com.lanrazo.new_pedicure.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.HelpViewPager;

import app.ui.BottomPopupDialog;

public class CenterTzbsDialog {

    Context context;
    View view;
    public CenterTzbsDialog(Context context) {
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.dialog_center_tzbs, null);
        // The context is cast straight to FragmentActivity, so this dialog can be built only from
        // one.
        helpViewPager = new HelpViewPager(view, (FragmentActivity) context);
        helpViewPager.showInex();
        // The indicator is styled before the popup is created, so the page dots already look right
        // on first show.
        helpViewPager.viewPageIndex.setBoradNormal(false);
        helpViewPager.viewPageIndex.setIndexBroadColor(Color.parseColor("#cccccc"));
        helpViewPager.viewPageIndex.setIndexSelectColor(Color.parseColor("#5283FF"));
        shareBottomPopupDialog = new BottomPopupDialog(context, view);
    }

    BottomPopupDialog shareBottomPopupDialog;
    public HelpViewPager helpViewPager;

    public void cancel() {
        shareBottomPopupDialog.dismissPopup();
    }

    public boolean isShow() {
        return shareBottomPopupDialog.isShowing();
    }

    public void showDialog(View fitsystemWindowTrueView) {
        shareBottomPopupDialog.show(fitsystemWindowTrueView);
    }

}
