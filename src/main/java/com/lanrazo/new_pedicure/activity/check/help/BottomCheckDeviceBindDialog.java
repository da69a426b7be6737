/*
 * Builds a bottom popup where the user picks how to bind a device. It shows the user's head image
 * and name, three option views and a close button. An option click passes the matching
 * BindDeviceType code to the abstract showScanDialog. The close button dismisses the popup and
 * then calls the onCancel hook. Callers construct the dialog first, then call showDialog with a
 * root view.
 */
package com.lanrazo.new_pedicure.activity.check.help;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidview.BaseActHelp;
import com.comm.help.OnClickDelayed;
import com.lanrazo.new_pedicure.check.R;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;

import app.ui.BottomPopupDialog;

//选择添加设备
public abstract class BottomCheckDeviceBindDialog {
    BottomPopupDialog shareBottomPopupDialog;
    private View view;
    Context context;
    String userName;
    String userHead;

    public BottomCheckDeviceBindDialog(Context context, String userName, String userHead) {
        this.context = context;
        this.userHead = userHead;
        this.userName = userName;
        init();
    }

    private void init() {
        // The layout is inflated with a null parent; the popup hosts it.
        view = LayoutInflater.from(context).inflate(R.layout.check_device_dialog_bind, null);
        shareBottomPopupDialog = new BottomPopupDialog(context, view);

        // Touches outside do not dismiss the popup, so it closes only through the close button or
        // cancel().
        shareBottomPopupDialog.setDismissOnTouch(false);

        ImageView ivHead = view.findViewById(R.id.check_bind_iv_head);
        // The head and name are drawn once here from the values given to the constructor.
        CommModuleHelp.showHead(userHead, ivHead);
        TextView tvName = view.findViewById(R.id.check_bind_tv_name);
        tvName.setText(userName);
        View vBlue = this.view.findViewById(R.id.check_bind_v_blue);
        View vWifi = this.view.findViewById(R.id.check_bind_v_wifi);
        View v5g = this.view.findViewById(R.id.check_bind_v_5g);

        //退出
        View vClose = this.view.findViewById(R.id.v_close);
        // One delayed-click listener serves all four views and tells them apart by identity.
        BaseActHelp.addClick(new OnClickDelayed() {
            @Override
            public void click(View v) {
                if (v == vBlue) {
                    showScanDialog(BindDeviceType.type_blue);
                } else if (v == vWifi) {
                    showScanDialog(BindDeviceType.type_wifi);
                } else if (v == v5g) {
                    showScanDialog(BindDeviceType.type_5g);
                } else if (v == vClose) {
                    // The popup is dismissed before the hook runs, so onCancel sees it already
                    // closed.
                    shareBottomPopupDialog.dismissPopup();
                    onCancel();
                }
            }
        }, vBlue, vWifi, v5g, vClose);
    }

    public abstract void showScanDialog(int type);

    public void onCancel() {

    }

    /**
     * Unlike the close button, this does not call onCancel.
     */
    public void cancel() {
        shareBottomPopupDialog.dismissPopup();
    }

    public boolean isShow() {
        return shareBottomPopupDialog.isShowing();
    }

    public void showDialog(View rootView) {

        shareBottomPopupDialog.show(rootView);
    }

    /**
     * This only stores the values; the views were filled during init.
     */
    public void setUserData(String name, String head) {
        this.userHead = head;
        this.userName = name;
    }
}
