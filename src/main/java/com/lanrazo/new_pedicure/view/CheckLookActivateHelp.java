/*
 * Locks the check view's look tab behind account activation. It fetches the activation status and
 * shows an overlay with an activate button while the account is not activated. Activation is
 * offered by invite code or by a WeChat or Alipay order. The constructor wires the overlay, a
 * BottomWzActDialog whose callbacks route to code or pay activation, and a payment chooser popup
 * whose AppPayHelp is built lazily. Network calls run on BackgroundThreadUtil and come back
 * through HandlerUtil.post. A successful code or payment ends in checkActState(true), which stores
 * the status, refreshes the overlay, settings and price, and shows a result dialog.
 */
package com.lanrazo.new_pedicure.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidview.BaseAct;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.check.other.BottomWzActDialog;
import com.lanrazo.new_pedicure.activity.check.other.TongueSetting;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.mode.PayRes;
import com.lanrazo.new_pedicure.module.commlib.CommModuleService;
import com.lanrazo.new_pedicure.module.wxzfblib.WxZfbModuleHelp;
import com.lanrazo.new_pedicure.viewhelp.AppPayHelp;
import com.rentarex.AbstractService;
import com.rentarex.TongueService;
import com.rentarex.mode.AccountStatus;

import app.ui.BottomPopupDialog;

public abstract class CheckLookActivateHelp {
    private ViewCheck viewCheck;

    private View vClickLayout;

    BottomPopupDialog shareBottomPopupDialog;
    /**
     * Last status fetched successfully. It is null until the first good checkActState, and while
     * it is null isActivate is false.
     */
    private AccountStatus accountStatus;
    private BaseAct mActivity;
    private BottomWzActDialog dialog;

    /**
     * Built only by initPayHelp, so the chooser's click handlers depend on onPay having run first,
     * and onPay does that before it shows the popup.
     */
    AppPayHelp appPayHelp;

    public CheckLookActivateHelp(ViewCheck viewCheck) {
        this.viewCheck = viewCheck;
        this.mActivity = viewCheck.getActivity();
        {// 激活查看未支付layout
            vClickLayout = viewCheck.findViewById(R.id.view_check_wz_ac);
            // An empty listener still makes the overlay clickable, so taps on it are consumed
            // instead of reaching the content beneath.
            vClickLayout.setOnClickListener(v -> {
            });
            viewCheck.findViewById(R.id.btn_activate).setOnClickListener(v -> {
                showLookActDialog();
            });
        }

        // The dialog's pay and code callbacks hand off to onPay and codeActivate through the
        // static bridge methods at the end of this class.
        dialog = new BottomWzActDialog(mActivity) {
            @Override
            public void onPayActivate() {
                triggerPay(CheckLookActivateHelp.this);
            }

            @Override
            public void onCodeActivate(String code) {
                activateByCode(CheckLookActivateHelp.this, code);
            }
        };


        // 微信或者支付宝支付 选对话
        {
            View layout = LayoutInflater.from(mActivity).inflate(R.layout.dialog_wx_zfb_select, null);
            View vWx = layout.findViewById(R.id.pay_click_wx);
            View vZfb = layout.findViewById(R.id.pay_click_zfb);

            shareBottomPopupDialog = new BottomPopupDialog(mActivity, layout);
            shareBottomPopupDialog.setDismissOnTouch(true);

            vWx.setOnClickListener(v -> {
                shareBottomPopupDialog.dismissPopup();
                appPayHelp.payWX();
            });
            vZfb.setOnClickListener(v -> {
                shareBottomPopupDialog.dismissPopup();
                appPayHelp.payZFB();
            });
        }
    }

    /**
     * Creates appPayHelp once. Later calls return at once, so the same instance serves every
     * payment.
     */
    private void initPayHelp() {
        if (appPayHelp != null) {
            return;
        }
        appPayHelp = new AppPayHelp(mActivity, WxZfbModuleHelp.getDialogIml(mActivity)) {
            // Polls the order result. After the first query it re-queries up to 3 more times, 2000
            // ms apart, while the status is 1. If the status stays 1 throughout, that is 4 queries
            // and about 6 seconds asleep. The outcome is handled on the UI thread after the
            // progress dialog is hidden.
            @Override
            public void checkOrderRes(String orderId) {

                BaseResponse<PayRes> baseResponse = CommModuleService.checkPayResByYisheng(orderId);

                int checkTime = 0;
                // The loop continues only for a successful response with data whose status is 1.
                // Any error, null response or other status ends it early.
                while (checkTime < 3 && baseResponse != null && baseResponse.errcode == 0
                        && baseResponse.data != null && baseResponse.data.status == 1) {
                    checkTime++;
                    BackgroundThreadUtil.sleep(2000);
                    baseResponse = CommModuleService.checkPayResByYisheng(orderId);
                }
                BaseResponse<PayRes> finalBaseResponse = baseResponse;
                HandlerUtil.post(() -> {
                    CheckLookActivateHelp.getActivity(CheckLookActivateHelp.this).hideProgressDialog();
                    // Status 2 counts as paid: a toast, then checkActState(true) re-reads
                    // activation and shows the result dialog.
                    if (finalBaseResponse != null && finalBaseResponse.errcode == 0
                            && finalBaseResponse.data != null && finalBaseResponse.data.status == 2) {
                        LogUtil.showToast("支付成功");
                        checkActState(true);
                    } else {
                        // A null response, or one still at status 1 after the retries, shows
                        // nothing more. Any other response shows its errmsg when one is present.
                        if (finalBaseResponse != null && !(finalBaseResponse.errcode == 0
                                && finalBaseResponse.data != null && finalBaseResponse.data.status == 1)) {
                            if (finalBaseResponse.errmsg != null) {
                                MessageDialogUtil.showMessageCenter(CheckLookActivateHelp.getActivity(CheckLookActivateHelp.this), finalBaseResponse.errmsg);
                            }
                        }
                    }
                });
            }

            // Requests a WeChat activation order and continues on the UI thread. A null result
            // from AbstractService.success is taken as success; otherwise the returned text, 网络异常
            // by default, is shown.
            @Override
            public void getWxOrder() {
                BaseResponse<CommModuleService.PayWX> response = TongueService.activateByPayWx();
                HandlerUtil.post(() -> {
                    CheckLookActivateHelp.getActivity(CheckLookActivateHelp.this).hideProgressDialog();
                    String resp = AbstractService.success(response, "网络异常");
                    if (resp == null) {
                        // When paied is 1 the order goes straight to the result check instead of
                        // opening WeChat.
                        if (response.data.paied == 1) {
                            appPayHelp.runOrderCheck(response.data.getOrderId());
                        } else {
                            appPayHelp.goWx(response.data.payData, response.data.getOrderId());
                        }
                    } else {
                        MessageDialogUtil.showMessageCenter(CheckLookActivateHelp.getActivity(CheckLookActivateHelp.this), resp);
                    }
                });
            }

            // Same flow as getWxOrder for Alipay, except that the whole response data is passed to
            // goZFB.
            @Override
            public void getZfbOrder() {
                BaseResponse<CommModuleService.PayZFB> response = TongueService.activateByPayZFB();
                HandlerUtil.post(() -> {
                    CheckLookActivateHelp.getActivity(CheckLookActivateHelp.this).hideProgressDialog();
                    String resp = AbstractService.success(response, "网络异常");
                    if (resp == null) {
                        if (response.data.paied == 1) {
                            appPayHelp.runOrderCheck(response.data.getOrderId());
                        } else {
                            appPayHelp.goZFB(response.data, response.data.getOrderId());
                        }
                    } else {
                        MessageDialogUtil.showMessageCenter(CheckLookActivateHelp.getActivity(CheckLookActivateHelp.this), resp);
                    }
                });
            }
        };
    }

    /**
     * Closes the activation dialog, makes sure appPayHelp exists, then opens the WeChat/Alipay
     * chooser on the check view's content view.
     */
    private void onPay() {
        dialog.cancel();
        initPayHelp();
        //点击支付按钮，支付宝 微信选择dialog
        shareBottomPopupDialog.show(viewCheck.getContextView());
    }

    /**
     * Sends the invite code off the UI thread. On success it re-checks activation with progress,
     * which also shows the result dialog; on failure this code only hides the progress dialog.
     */
    private void codeActivate(String code) {
        dialog.cancel();
        mActivity.showProgressDialog("正在激活中");
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<String> res = TongueService.activateByInvite(code);
            HandlerUtil.post(() -> {
                mActivity.hideProgressDialog();
                if (BaseResponse.isSuccess(res, true)) {
                    checkActState(true);
                }
            });
        });
    }

    private void showLookActDialog() {
        dialog.showDialog(viewCheck.getContextView());
    }

    /**
     * Acts only while the rbLook tab is checked: the overlay hides when activated and shows
     * otherwise. With another tab checked its visibility is left as it was.
     */
    public void show() {
        if (viewCheck.rbLook.isChecked()) {
            if (isActivate()) {
                vClickLayout.setVisibility(View.GONE);
            } else {

                vClickLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    public boolean isActivate() {
        return accountStatus != null && accountStatus.activated;
    }

    /**
     * Fetches the activation status off the UI thread. With showProgress true it wraps the call in
     * a progress dialog and always ends with a success or failure dialog. With false it updates
     * silently, and a failed fetch changes nothing.
     */
    public void checkActState(boolean showProgress) {
        if (showProgress) {
            mActivity.showProgressDialog("正在检查激活状态");
        }
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<AccountStatus> acRes = TongueService.getActivateStatus();
            HandlerUtil.post(() -> {
                if (showProgress) mActivity.hideProgressDialog();
                if (BaseResponse.isSuccess(acRes, false) && acRes.data != null) {
                    // onFlushState gets the new status before the field is set, so isActivate
                    // still gives the previous answer inside it. The field must be set before
                    // setAccountStatus, which reads it through isActivate.
                    onFlushState(acRes.data);
                    accountStatus = acRes.data;
                    setAccountStatus(accountStatus);

                    if (showProgress) {
                        if (accountStatus.activated) {
                            showSuccessDialog();
                        } else {
                            showFailDialog();
                        }
                    }
                } else {
                    if (showProgress) {
                        showFailDialog();
                    }
                }
            });
        });
    }

    /**
     * Both result dialogs pass a no-op listener, so their button only dismisses the dialog.
     */
    private void showSuccessDialog() {
        new StatusDialog(true, v -> {
        }).show(mActivity.getSupportFragmentManager(), "");
    }

    private void showFailDialog() {
        new StatusDialog(false, (v)->{}).show(mActivity.getSupportFragmentManager(), "");
    }

    /**
     * Result dialog whose icon, title and button text are chosen by isSuccess. The button runs the
     * optional listener, then dismisses.
     */
    public static class StatusDialog extends DialogFragment {

        private boolean isSuccess;
        private View.OnClickListener clickListener;

        public StatusDialog(boolean isSuccess, View.OnClickListener clickListener) {
            this.isSuccess = isSuccess;
            this.clickListener = clickListener;
        }

        /**
         * The window background is made transparent so that only the inflated layout's own
         * background shows.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            if (getDialog() != null && getDialog().getWindow() != null) {
                getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            View view = inflater.inflate(R.layout.layout_status_dialog, container, false);

            ImageView ivStatusIcon = view.findViewById(R.id.ivStatusIcon);
            TextView tvStatusTitle = view.findViewById(R.id.tvStatusTitle);
            Button btnAction = view.findViewById(R.id.btnAction);

            if (isSuccess) {
                ivStatusIcon.setImageResource(R.drawable.ic_success);
                tvStatusTitle.setText("开通成功");
                btnAction.setText("立即使用");
            } else {
                ivStatusIcon.setImageResource(R.drawable.ic_failure);
                tvStatusTitle.setText("开通失败");
                btnAction.setText("知道了");
            }

            btnAction.setOnClickListener(v -> {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                dismiss();
            });

            return view;
        }

    }


    public void hide() {
        vClickLayout.setVisibility(View.GONE);
    }

    /**
     * With a status, the enable flag comes from isActivate. The price row shows only when purchase
     * is allowed and a price exists, and that price is passed as both setPrice arguments. A null
     * status turns the flag off. The final show re-applies the overlay visibility.
     */
    public void setAccountStatus(AccountStatus accountStatus) {
        if (accountStatus != null) {
            TongueSetting.setEnableWz(isActivate());

            if (accountStatus.allowPurchase && accountStatus.purchasePrice != null) {
                dialog.setPriceLayout(true);
                dialog.setPrice(accountStatus.purchasePrice.doubleValue(), accountStatus.purchasePrice.doubleValue());
            } else {
                dialog.setPriceLayout(false);
            }
        } else {
            TongueSetting.setEnableWz(false);
        }
        show();
    }

    public abstract void onFlushState(AccountStatus status);

    /**
     * Static bridges that the dialog and the pay callbacks use to reach this helper's activity,
     * code activation and pay entry.
     */
    public static void activateByCode(CheckLookActivateHelp checkLookActivateHelp, String data) {
        checkLookActivateHelp.codeActivate(data);
    }

    public static BaseAct getActivity(CheckLookActivateHelp checkLookActivateHelp) {
        return checkLookActivateHelp.mActivity;
    }

    public static void triggerPay(CheckLookActivateHelp checkLookActivateHelp) {
        checkLookActivateHelp.onPay();
    }
}
