/*
 * Runs a pay-per-check dialog for a shared device. The caller passes patient, device, payment data
 * and coupons to show(...), which opens the dialog and, once onCreate has bound the views, fills
 * in prices, tip text and the coupon list. Tapping a coupon row sets the chosen coupon id and the
 * discounted price, and the WeChat or Alipay row picks the method. Pay hands off to an AppPayHelp
 * whose callbacks request an order from CheckService, then either launch payment or go straight to
 * polling the order status. On success the dialog closes, stores the current patient in shared
 * preferences (read back for one hour) and tells the owning TreatmentBaseHelp to start the check.
 */
package com.lanrazo.new_pedicure.activity.check.chekpage;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.SharedPreferencesUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseActHelp;
import com.comm.androidview.CommViewHolder;
import com.comm.androidview.CommonAdapter;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.GsonUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.check.R;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.mode.CheckAuthDevice;
import com.lanrazo.new_pedicure.mode.CheckPatient;
import com.lanrazo.new_pedicure.mode.PayRes;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.module.weblib.WebModuleHelp;
import com.lanrazo.new_pedicure.module.wxzfblib.WxZfbModuleHelp;
import com.lanrazo.new_pedicure.viewhelp.AppPayHelp;
import com.rentarex.AbstractService;
import com.rentarex.CheckService;

import java.util.ArrayList;

/**
 * Owned by a TreatmentBaseHelp, which it calls back when the user closes the dialog and when
 * payment succeeds.
 */
public class DialogTrePay extends Dialog {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this order
        // cannot be swapped.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.check_tre_dialog_pay);
        vClose = findViewById(R.id.check_dialog_pay_v_close);
        tvTopTip = findViewById(R.id.check_dialog_pay_tv_toptip);
        vShop = findViewById(R.id.check_dialog_pay_v_shop);
        ivHead = findViewById(R.id.check_dialog_pay_iv_head);
        tvUserName = findViewById(R.id.check_dialog_pay_tv_name);
        tvPrice = findViewById(R.id.check_dialog_pay_tv_price);
        tvPayPrice = findViewById(R.id.check_dialog_pay_tv_payprice);
        tvOutTime = findViewById(R.id.check_dialog_pay_tv_outtime);
        tvOldPrice = findViewById(R.id.check_dialog_pay_tv_oldprice);
        // The struck-through original fee stays hidden until a coupon is selected in clickItem.
        tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvOldPrice.setVisibility(View.GONE);

        tvYouhuiPrice = findViewById(R.id.check_dialog_pay_tv_youhui_price);
        vZfb = findViewById(R.id.check_dialog_pay_v_zfb);
        vWx = findViewById(R.id.check_dialog_pay_v_wx);
        vYouhui = findViewById(R.id.check_dialog_pay_v_youhui);
        cbZfb = findViewById(R.id.check_dialog_pay_cb_zfb);
        cbWx = findViewById(R.id.check_dialog_pay_cb_wx);
        // The method icons take no clicks themselves; the chosen method is their activated state,
        // toggled by the vZfb and vWx rows and read by goPay.
        cbZfb.setEnabled(false);
        cbWx.setEnabled(false);
        vYouhuiTipNull = findViewById(R.id.check_dialog_pay_tv_youhui_null);
        ivYouhui = findViewById(R.id.check_dialog_pay_iv_youhui);

        vLayoutYouhui = findViewById(R.id.check_dialog_pay_layout_list);
        vLayoutYouhui.setVisibility(View.GONE);
        listView = findViewById(R.id._listview);
        ivDeviceType = findViewById(R.id.check_dialog_pay_iv_type);
        vPay = findViewById(R.id.check_dialog_pay_v_pay);
        listView.setAdapter(adapter);
        // The back key cannot dismiss the dialog, so the close button and a successful payment are
        // the only ways out.
        this.setCancelable(false);
        // Must run before any Pay click, since goPay calls appPayHelp without a null check.
        initPayHelp();
        // WeChat is the default method each time the dialog is created.
        cbWx.setActivated(true);

        BaseActHelp.addClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == vClose) {
                    DialogTrePay.this.cancel();
                    // Closing without paying sends the owner back to scanning for a device.
                    mActivity.scanDriver();
                    return;
                }
                if (v == vPay) {
                    goPay();
                    return;
                }
                if (v == vYouhui) {
                    // The coupon list only expands when there is at least one coupon; otherwise it
                    // is forced shut with the right arrow.
                    if (youhuiList.size() > 0) {
                        if (vLayoutYouhui.getVisibility() == View.VISIBLE) {
                            vLayoutYouhui.setVisibility(View.GONE);
                            ivYouhui.setImageResource(R.drawable.ic_base_arrow_right);
                        } else {
                            vLayoutYouhui.setVisibility(View.VISIBLE);
                            ivYouhui.setImageResource(R.drawable.ic_arrow_down_black_24dp);
                        }
                    } else {
                        vLayoutYouhui.setVisibility(View.GONE);
                        ivYouhui.setImageResource(R.drawable.ic_base_arrow_right);
                    }
                    return;
                }
                if (v == vZfb) {
                    cbWx.setActivated(false);
                    cbZfb.setActivated(true);
                    return;
                }
                if (v == vWx) {
                    cbWx.setActivated(true);
                    cbZfb.setActivated(false);
                    return;
                }
                if (v == vShop) {
                    // A shop tap before show(...) has supplied payment data, or with no mall
                    // address, does nothing.
                    if (paymentData != null && paymentData.mallAddr != null) {
                        WebModuleHelp.getInstance().open(mActivity.getActivity(), paymentData.mallAddr, null);
                    }

                }
            }

        }, vClose, vShop, vPay, vYouhui, vZfb, vWx);

        // Polled by the worker thread in show(...) so that views are filled only after they are
        // bound.
        isOnCreate = true;
    }

// -------disalog control--------------

    private int selectPos = -1;

    /**
     * Entry point that supplies the data. Views are filled on the main thread after a short wait
     * for onCreate, because the first show() may not have created them yet.
     */
    public void show(CheckPatient patient, String deviceName, CheckAuthDevice.PaymentData paymentData, boolean isBook, ArrayList<ModeCheckYouHui> youhuiList) {
        this.saveDeviceName = deviceName;
        this.isNewDevice = isBook;

        this.paymentData = paymentData;

        // A null coupon list leaves the adapter's own list empty, which shows the "no coupon" tip.
        this.youhuiList.clear();
        if (youhuiList != null) {
            this.youhuiList.addAll(youhuiList);
        }

        // The show() override below throws unless saveDeviceName is set, so the field assignments
        // above must come first.
        HandlerUtil.post(this::show);
        new Thread(() -> {
            // Waits in 100 ms steps, at most 15 times (about 1.5 s), then 100 ms more once
            // onCreate is seen; the views are filled after that whether or not the flag came up.
            for (int i = 0; i < 15; i++) {
                BackgroundThreadUtil.sleep(100);
                if (isOnCreate) {
                    BackgroundThreadUtil.sleep(100);
                    break;
                }
            }
            HandlerUtil.post(() -> {
                // Clears any coupon left from a previous showing and resets the pay price to the
                // full fee.
                clearYouHui();
                CommModuleHelp.showHead(patient.avatar, ivHead);
                tvUserName.setText(patient.realname);
                tvTopTip.setText("本台设备" + deviceName + "为公共场所投放设备按次付费检测");
                tvPrice.setText(getPrice(paymentData.fee));
                tvOldPrice.setText("￥" + getPrice(paymentData.fee));
                tvOutTime.setText("（若检测未完成，费用" + paymentData.refundTime + "退还）");
                adapter.notifyDataSetChanged();
                if (this.youhuiList.size() > 0) {
                    vYouhuiTipNull.setVisibility(View.GONE);
                } else {
                    vYouhuiTipNull.setVisibility(View.VISIBLE);
                }
                // The device image is chosen by the name prefix: "BM-E" and "BM-M" get their own
                // images, and any other name gets the third.
                if (deviceName.startsWith("BM-E")) {
                    ivDeviceType.setImageResource(R.mipmap.check_dialog_pay_iv_qiye_black);
                } else if (deviceName.startsWith("BM-M")) {
                    ivDeviceType.setImageResource(R.mipmap.check_dialog_pay_iv_qiye_white);
                } else {
                    ivDeviceType.setImageResource(R.mipmap.check_dialog_pay_iv_jiating);
                }
            });
        }).start();

    }

    @Override
    public void show() {
        // Guards against a plain show() call that comes before show(...) has supplied data.
        if (saveDeviceName == null) {
            throw new NullPointerException("dialog data is NUll");
        }
        // Drops the order type from an earlier payment so it cannot reach setOrderData for a new
        // order.
        orderType = null;
        super.show();
    }

    public void onResume() {
        if (appPayHelp != null) {
            appPayHelp.onResume();
        }
    }

    /**
     * Stored under a key for each logged-in user, so one user's saved patient is never read for
     * another.
     */
    public void savePayFlag(Context context) {
        CheckSaveMode mode = new CheckSaveMode();
        mode.nowpatient = mActivity.nowpatient;
        mode.time = System.currentTimeMillis();
        mode.isFamily = mActivity.isFamily;
        String text = GsonUtil.objectToJson(mode);
        SharedPreferencesUtil.save(context, LoginUserData.getLoginUUID(context) + "_saveCheckPay_data", text);
    }

    public static void clearPayFlag(Context context) {
        SharedPreferencesUtil.save(context, LoginUserData.getLoginUUID(context) + "_saveCheckPay_data", "");
    }

    /**
     * Entries expire after 1000*60*60 = 3,600,000 ms. One saved 30 minutes ago is returned, while
     * one saved 61 minutes ago is cleared and null comes back.
     */
    public static CheckSaveMode getLastCheckPatient(Context context) {
        String text = SharedPreferencesUtil.getString(context, LoginUserData.getLoginUUID(context) + "_saveCheckPay_data", "");
        if (StringUtil.notNull(text)) {
            CheckSaveMode mode = GsonUtil.jsonToBean(text, CheckSaveMode.class);
            if (mode != null) {
                long time = System.currentTimeMillis();
                if (time - mode.time < 1000L * 60 * 60) {
                    return mode;
                } else {
                    clearPayFlag(context);
                }
            }
        }
        return null;
    }

    public static class CheckSaveMode {
        public CheckPatient nowpatient;
        public long time;
        public boolean isFamily = false;
    }

    /******************* private **************************/

    private final TreatmentBaseHelp mActivity;
    private String orderType = null;
    private ImageView ivHead;
    private TextView tvUserName;
    private TextView tvPrice;
    private TextView tvPayPrice;
    private TextView tvOutTime;
    private TextView tvOldPrice;
    private TextView tvYouhuiPrice;
    private ImageView ivDeviceType;
    private ImageView ivYouhui;
    private ImageView cbZfb;
    private ImageView cbWx;
    private View vZfb;
    private View vWx;
    private View vPay;
    private View vShop;
    private View vClose;
    private View vYouhui;
    private View vYouhuiTipNull;
    private View vLayoutYouhui;
    private TextView tvTopTip;

    /**
     * String.valueOf gives "12.50"→"12.5" for 12.5, and "10.0" loses its zero and then its dot to
     * become "10"; a value with no dot is returned unchanged.
     */
    public static final String getPrice(double fee) {
        String text = String.valueOf(fee);
        if (text.indexOf(".") > 0) {
            //正则表达
            text = text.replaceAll("0+?$", "");//去掉多余的0
            text = text.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return text;
    }

    /**
     * Field initializers such as the adapter run after this super call, which is why they can
     * already use getContext().
     */
    public DialogTrePay(TreatmentBaseHelp mActivity) {
        super(mActivity.getActivity(), R.style.dialog);
        this.mActivity = mActivity;
    }

    private final View.OnClickListener clickItem = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The coupon id and discount text are cleared before every decision, so a failed or
            // deselecting tap leaves no coupon applied.
            youhuiQuanId = null;
            tvYouhuiPrice.setText("");
            // The row position is stored as the tag in the adapter's convert.
            Integer pos = (Integer) v.getTag();
            if (pos != null) {
                ModeCheckYouHui mode = youhuiList.get(pos);
                // Tapping the selected coupon again deselects it and restores the full price.
                if (selectPos == pos) {
                    //cancel
                    clearYouHui();
                } else {
                    selectPos = pos;
                    youhuiQuanId = mode.id;
                    //显示减了优惠券的结果
                    tvYouhuiPrice.setText("-" + getPrice(mode.money));
                    // For display only; the server receives just the coupon id. With fee 10 and
                    // coupon 3 this shows ￥7, and a coupon of 12 gives -2, which is floored to ￥0.
                    double pay = paymentData.fee - mode.money;
                    if (pay < 0) {
                        pay = 0;
                    }
                    tvPayPrice.setText("￥" + getPrice(pay));
                    tvOldPrice.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Must not run before paymentData is set, because it reads paymentData.fee.
     */
    private void clearYouHui() {
        selectPos = -1;
        youhuiQuanId = null;
        tvYouhuiPrice.setText("");
        tvOldPrice.setVisibility(View.GONE);
        tvPayPrice.setText("￥" + getPrice(paymentData.fee));
    }

    private final ArrayList<ModeCheckYouHui> youhuiList = new ArrayList<>();
    /**
     * Each row's tag and click listener are set on every bind, so recycled views always carry
     * their current position.
     */
    private final CommonAdapter<ModeCheckYouHui> adapter = new CommonAdapter<ModeCheckYouHui>(getContext(),
            youhuiList, R.layout.check_tre_dialog_pay_item) {
        @Override
        public void convert(CommViewHolder holder, ModeCheckYouHui mode, int pos) {
            View vItem = holder.getView(R.id.check_dialog_pay_item_v_item);
            TextView tvPrice = (TextView) holder.getView(R.id.check_dialog_pay_item_tv_price);
            TextView tvTip = (TextView) holder.getView(R.id.check_dialog_pay_item_tv_tip);

            tvPrice.setText(getPrice(mode.money));
            vItem.setTag(pos);
            vItem.setOnClickListener(clickItem);
            // Selection highlight follows selectPos and is redrawn by notifyDataSetChanged after
            // each tap.
            if (selectPos == pos) {
                vItem.setSelected(true);
            } else {
                vItem.setSelected(false);
            }
        }
    };
    private ListView listView;


    //---------pay----------------------------
    private boolean isOnCreate = false;
    /**
     * Holds the isBook argument of show(...) and is later passed to runCheckSuccess.
     */
    private boolean isNewDevice = true;
    private String saveDeviceName;
    /**
     * Null means no coupon is sent with the order request.
     */
    private String youhuiQuanId = null;
    private CheckAuthDevice.PaymentData paymentData;

    private void goPay() {
        // Any state other than WeChat activated counts as Alipay.
        if (cbWx.isActivated()) {
            appPayHelp.payWX();
        } else {
            // 支付宝
            appPayHelp.payZFB();
        }
    }

    AppPayHelp appPayHelp;

    //获取支付的信息
    private void initPayHelp() {
        appPayHelp = new AppPayHelp(mActivity.getActivity(), WxZfbModuleHelp.getDialogIml(mActivity.getActivity())) {
            @Override
            public void getWxOrder() {
                // The order is requested with the device id and the optional coupon; the outcome
                // is applied on the main thread through HandlerUtil.post.
                BaseResponse<CheckService.PayWX> res = CheckService.payCheckWx(paymentData.deviceId, youhuiQuanId);
                HandlerUtil.post(() -> {
                    mActivity.getActivity().hideProgressDialog();
                    // A null error means success; otherwise the message, or the fallback text, is
                    // shown.
                    String err = AbstractService.success(res, "网络异常");
                    if (err == null) {
                        orderType = res.data.orderType;
                        // When the server reports the order as already paid, launching WeChat is
                        // skipped and the order status is polled at once.
                        if (res.data.paied == 1) {
                            appPayHelp.runOrderCheck(res.data.orderid);
                        } else {
                            appPayHelp.goWx(res.data.payData, res.data.orderid);
                        }
                    } else {
                        MessageDialogUtil.showMessageCenter(mActivity.getActivity(), err);
                    }
                });
            }

            @Override
            public void getZfbOrder() {
                BaseResponse<CheckService.PayZFB> res = CheckService.payCheckZFB(paymentData.deviceId, youhuiQuanId);
                HandlerUtil.post(() -> {
                    mActivity.getActivity().hideProgressDialog();
                    String err = AbstractService.success(res, "网络异常");
                    if (err == null) {
                        orderType = res.data.orderType;
                        if (res.data.paied == 1) {
                            appPayHelp.runOrderCheck(res.data.orderid);
                        } else {
                            appPayHelp.goZFB(res.data, res.data.orderid);
                        }
                    } else {
                        MessageDialogUtil.showMessageCenter(mActivity.getActivity(), err);
                    }
                });
            }

            @Override
            public void checkOrderRes(String orderId) {
                BaseResponse<PayRes> res = CheckService.checkPayRes(orderId);
                // Pending status 1 is queried again at most twice, 2 s apart, so there are up to
                // three queries in about 4 s.
                int i = 0;// 最多延时重试2次
                while (i < 2 && res != null && res.errcode == 0 && res.data != null && res.data.status == 1) {
                    BackgroundThreadUtil.sleep(2000);
                    res = CheckService.checkPayRes(orderId);
                    i++;
                }
                BaseResponse<PayRes> finalRes = res;
                HandlerUtil.post(() -> {
                    mActivity.getActivity().hideProgressDialog();
                    if (finalRes != null) {
                        if (finalRes.errcode == 0 && finalRes.data != null && finalRes.data.status == 2) {
                            //支付成功
                            LogUtil.showToast("支付成功");
                            // On success the dialog closes, the patient is saved, the owner's
                            // reference is cleared, and the full fee, not the discounted one, is
                            // reported before the check starts.
                            DialogTrePay.this.cancel();
                            savePayFlag(DialogTrePay.this.getContext());
                            mActivity.dialogTrePay = null;
                            mActivity.setOrderData(orderType, orderId, paymentData.fee);
                            mActivity.runCheckSuccess(isNewDevice);
                        } else if (finalRes.errcode == 0 && finalRes.data != null && finalRes.data.status == 1) {
                            //支付未完成
                            LogUtil.showToast("支付未成功");
                        } else if (finalRes.errmsg != null) {
                            // A null response shows nothing beyond hiding the progress dialog.
                            MessageDialogUtil.showMessageCenter(mActivity.getActivity(), finalRes.errmsg);
                        }
                    }

                });
            }

        };
    }

}
