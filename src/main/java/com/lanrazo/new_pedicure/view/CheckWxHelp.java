/*
 * Drives the QR-code scan panel on the check page. Clicking its entry view first goes through
 * LoginUserData.postLogin. After that it either hands off to checkBindHelp when rbTcm is checked,
 * or calls show(). show() resumes WeixinScanHelp, loads a new ticket and hides the phone panel,
 * and hide() pauses the helper and collapses the panel. WeixinScanHelp reports integer states
 * through ScanStatIml. Each state sets the refresh label and the two status views, and closes the
 * enlarged image. The newLoadQr flag decides whether state 0 opens the bottom WxScanDialog: state
 * -1 sets it, and tapping the dialog's tip clears it.
 */
package com.lanrazo.new_pedicure.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.help.OnClickDelayed;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.MainActivity;
import com.lanrazo.new_pedicure.activity.check.WeixinScanHelp;
import com.lanrazo.new_pedicure.data.LoginUserData;

import app.ui.BottomPopupDialog;

public class CheckWxHelp {
    WeixinScanHelp weixinScanHelp;

    View viewWxOutTime, viewWxOk;
    TextView tvFlush;

    private BaseAct mActivity;
    WxScanDialog wxScanDialog;
    private ViewCheck viewCheck;

    public CheckWxHelp(ViewCheck viewCheck) {
        this.viewCheck = viewCheck;
        mActivity = viewCheck.getActivity();
        viewWxOutTime = viewCheck.findViewById(R.id.view_check_wx_outtime);
        viewWxOk = viewCheck.findViewById(R.id.view_check_wx_scanok);
        tvFlush = viewCheck.findViewById(R.id.view_check_wx_flush);
        vClickLayout = viewCheck.findViewById(R.id.check_shouye_v_check_wx);
        vLayout = viewCheck.findViewById(R.id.check_shouye_layout_wx);

        weixinScanHelp = new WeixinScanHelp(mActivity, 1, 1, false, false);
        // Binds the helper to the status text, progress bar and QR image before the shared click
        // handler below is registered.
        weixinScanHelp.initView((TextView) viewCheck.findViewById(R.id.img_weichat_state_text), viewCheck.findViewById(R.id.img_weichat_probar),
                (ImageView) viewCheck.findViewById(R.id.img_weichat_code));


        vClickLayout.setOnClickListener(new OnClickDelayed() {
            @Override
            public void click(View v) {
                LoginUserData.postLogin(mActivity, ()->{
                    // The branch is chosen after login succeeds, so the choice uses rbTcm's state
                    // at that time and not at click time.
                    if (viewCheck.rbTcm.isChecked()) {
                        viewCheck.checkBindHelp.checkBlueOpen(2);
                    } else {
                        show();
                    }
                });
            }
        });
        // One listener serves four views and tells them apart by identity; taps on viewWxOk or
        // viewWxOutTime do nothing.
        BaseActHelp.addClick(new OnClickDelayed() {
            @Override
            public void click(View v) {
                if (v == tvFlush) {
                    weixinScanHelp.loadQRTickect();
                } else if (v == viewWxOk || v == viewWxOutTime) {

                } else if (v == weixinScanHelp.imageViewWX) {
                    // Tapping the QR image enlarges it only when the helper has a bitmap to give.
                    Bitmap bitmap = weixinScanHelp.getQrUrl();
                    if (bitmap != null) {
                        showBigImage(bitmap, true);
                    }
                }
            }
        }, viewWxOk, viewWxOutTime, tvFlush, weixinScanHelp.imageViewWX);

        // Tapping the dialog's tip closes it and clears newLoadQr, so later state-0 reports do not
        // reopen it until state -1 sets the flag again.
        wxScanDialog = new WxScanDialog(mActivity, v -> {
            wxScanDialog.hide();
            newLoadQr = false;
        });

        weixinScanHelp.setScanStatIml(new WeixinScanHelp.ScanStatIml() {

            @Override
            public void onState(int state) {
                // States -1, 1 and 2 all set the label to refresh and close the dialog and the
                // enlarged image. Only state 1 shows viewWxOutTime. State 0 instead shows viewWxOk
                // and uses the rescan label.
                if (state == -1) {
                    newLoadQr = true;
                    tvFlush.setText("点击刷新");
                    viewWxOutTime.setVisibility(View.GONE);
                    viewWxOk.setVisibility(View.GONE);
                    hideBigImage();
                    wxScanDialog.hide();
                } else if (state == 0) {
                    tvFlush.setText("重新扫码");
                    viewWxOutTime.setVisibility(View.GONE);
                    viewWxOk.setVisibility(View.VISIBLE);
                    hideBigImage();
                    // Example: state -1 sets the flag and state 0 then opens the dialog; after the
                    // tip is tapped, another state 0 leaves it closed.
                    if (newLoadQr) {
                        wxScanDialog.showDialog(mActivity.newRootView);
                    }
                } else if (state == 2) {
                    tvFlush.setText("点击刷新");
                    viewWxOutTime.setVisibility(View.GONE);
                    viewWxOk.setVisibility(View.GONE);
                    hideBigImage();
                    wxScanDialog.hide();
                } else if (state == 1) {
                    tvFlush.setText("点击刷新");
                    viewWxOutTime.setVisibility(View.VISIBLE);
                    viewWxOk.setVisibility(View.GONE);
                    hideBigImage();
                    wxScanDialog.hide();
                }
            }
        });
    }

    /**
     * Starts false, so a state-0 report that comes before any state -1 does not open the dialog.
     */
    private boolean newLoadQr = false;

    private void hideBigImage() {
        showBigImage(null, false);
    }


    /**
     * Requires the host activity to be a MainActivity; the cast throws otherwise.
     */
    private void showBigImage(Bitmap bitmap, boolean newLoadCode) {
        ((MainActivity) mActivity).showWxImage(bitmap, newLoadCode);
    }


    /**
     * Clears only the entry's highlight and leaves the panel as it is.
     */
    public void clearActivated() {
        vClickLayout.setActivated(false);
    }

    public void hide() {
        weixinScanHelp.onPause();
        vClickLayout.setActivated(false);
        vLayout.setVisibility(View.GONE);
    }

    public boolean isShow() {
        return vLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Each call requests a fresh ticket and resets the label. It hides the phone panel so that
     * only one of the two panels is visible.
     */
    public void show() {
        weixinScanHelp.onResume();
        weixinScanHelp.loadQRTickect();
        vClickLayout.setActivated(true);
        vLayout.setVisibility(View.VISIBLE);
        tvFlush.setText("点击刷新");
        viewCheck.checkPhoneHelp.hide();
    }


    View vClickLayout, vLayout;

    /**
     * An inner class, so each dialog belongs to one CheckWxHelp instance.
     */
    public class WxScanDialog {
        View view;
        Context context;
        BottomPopupDialog shareBottomPopupDialog;

        public WxScanDialog(Context context, View.OnClickListener runnable) {
            this.context = context;
            view = LayoutInflater.from(context).inflate(R.layout.check_dialog_wx_scan, null);
            shareBottomPopupDialog = new BottomPopupDialog(context, view);
            shareBottomPopupDialog.setDismissOnTouch(false);

            // The tip view is the only place the passed listener is attached.
            view.findViewById(R.id.tv_tip).setOnClickListener(runnable);
        }

        public void hide() {
            // Dismisses only while the dialog is showing, so the repeated hide calls from state
            // reports have no effect when it is already closed.
            if (shareBottomPopupDialog != null && shareBottomPopupDialog.isShowing()) {
                shareBottomPopupDialog.dismissPopup();
            }
        }

        public void showDialog(View parentView) {
            // Anchored to the view it is given; here that is the activity's newRootView.
            shareBottomPopupDialog.show(parentView);
        }

    }


}
