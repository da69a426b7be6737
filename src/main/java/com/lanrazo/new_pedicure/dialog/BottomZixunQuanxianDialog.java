/*
 * Shows the label view of a DongtaiLabelHelp inside a bottom pop-up. It inflates a container
 * layout, wraps it in BottomPopupDialog, then inflates the helper's layout into the bottomlayout
 * container and passes the result to initView. The helper is public so callers can reach it, while
 * this class only shows and cancels the pop-up.
 */
package com.lanrazo.new_pedicure.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.activity.dongtai.DongtaiLabelHelp;
import com.lanrazo.new_pedicure.dongtai.R;

import app.ui.BottomPopupDialog;

public class BottomZixunQuanxianDialog {
    Context context;

    View view;

    public DongtaiLabelHelp dongtaiLabelHelp;

    BottomPopupDialog shareBottomPopupDialog;

    /**
     * Takes a BaseAct because it calls getLayoutInflater() on it.
     */
    public BottomZixunQuanxianDialog(BaseAct context) {
        this.context = context;
        view = LayoutInflater.from(context).inflate(  R.layout.dialog_bottom_framelayout,null);
        shareBottomPopupDialog = new BottomPopupDialog(context,view);

        dongtaiLabelHelp = new DongtaiLabelHelp(context);
        ViewGroup parent = view.findViewById(   R.id.bottomlayout);
        // With attachToRoot true, LayoutInflater returns the parent, so initView receives the
        // bottomlayout container that now holds the helper's layout, not the layout's own root.
        dongtaiLabelHelp.initView(context.getLayoutInflater().inflate(dongtaiLabelHelp.getLayoutId(), parent,true));
    }

    /**是否显示*/
    public boolean isShow(){
        return shareBottomPopupDialog.isShowing();
    }

    /**在底部弹出*/
    public void showDialog(View rootView) {
        shareBottomPopupDialog.show(rootView);
    }
    public void cancel(){
        shareBottomPopupDialog.cancel();
    }
}
