/*
 * Lets the user pick a service card, a quantity, an optional coupon and an optional coupon code,
 * then pay through WeChat or Alipay. initView wires the views, then loadData fetches the card list
 * on a background thread and posts the result back to select the first card; getYouhuiList fills
 * the coupon dialog in the background as well. Card taps, quantity edits and coupon picks all end
 * in changePrice, which recomputes the amount due from selectMode, the count field and
 * selectYouhuiMode. A coupon code can be typed, or read from a QR code either by camera through
 * onActivityResult or from a gallery image through a callback keyed by key_select_qrcode. The pay
 * button hands off to the AppPayHelp subclass built in initPayHelp, which requests an order,
 * starts the payment and polls its status while it is pending.
 */
package com.lanrazo.new_pedicure.activity.yewuyuan;

import android.app.Activity;
import android.content.Intent;
import android.my.widget.MyGridView;
import android.text.Editable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.androidview.CommViewHolder;
import com.comm.androidview.CommonAdapter;
import com.comm.help.OnClickDelayed;
import com.comm.help.TextWatcherHelp;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.activity.wode.WodeKabaoAct;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.dialog.BottomFuwuYouhuiQuanDialog;
import com.lanrazo.new_pedicure.dialog.BottomSelectAppStyleDialog;
import com.lanrazo.new_pedicure.dialog.CenterPayTipDialog;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.mode.FuwukaYouhuiMode;
import com.lanrazo.new_pedicure.mode.PayRes;
import com.lanrazo.new_pedicure.mode.ScanQrcodeRes;
import com.lanrazo.new_pedicure.module.commlib.CommModuleService;
import com.lanrazo.new_pedicure.module.wxzfblib.WxZfbModuleHelp;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.util.PriceUtil;
import com.lanrazo.new_pedicure.util.QrUtil;
import com.lanrazo.new_pedicure.viewhelp.AppPayHelp;
import com.lanrazo.new_pedicure.viewhelp.ScanHelp;
import com.rentarex.AbstractService;
import com.rentarex.YewuYuanService;

import java.util.ArrayList;
import java.util.Collection;

import app.selector.MultiImageSelectorBuilder;

import me.nereo.multi_image_selector.bean.MultiMedia;

/**
 * The static accessors below take the activity as an argument, and the anonymous listeners and the
 * AppPayHelp subclass reach the private state through them.
 */
public class PayFuwuKaAct extends ProjBaseActivity {
    /**
     * Shared between selectImage, which starts the image picker with it, and the HandlerUtil
     * callback registered in initView, which parses the picked image; both must use the same
     * string.
     */
    private static final String key_select_qrcode = "qrcode_select_image_fuwuka";

    @Override
    public int getContextViewLayoutId() {
        return R.layout.pay_fuwuka_act;
    }

    /**
     * Coupon picker; its list is cleared by setDataList(null) and then filled by getYouhuiList.
     */
    BottomFuwuYouhuiQuanDialog bottomFuwuYouhuiQuanDialog;
    /**
     * Backing list of the card grid, shared with adapter; loadData replaces its contents and then
     * calls notifyDataSetChanged.
     */
    ArrayList<ModeFuwuKa> list = new ArrayList<>();
    CommonAdapter<ModeFuwuKa> adapter;
    private TextView tvPrice;
    private RadioButton rndZFB;
    private RadioButton rndWx;
    private View vPay;
    private View vFocusable;
    private EditText editTextCount;
    private View vProYouhui;
    private View vYouhuiList;
    private TextView tvYouhuiName;
    private TextView tvYouhuiPrice;

    /**
     * adapter and appPayHelp are created here, so loadData's posted result and onResume both rely
     * on this having run.
     */
    @Override
    public void initView() {
        super.initView();

        helpTitleView.setTitle("服务卡购买");
        UmengHelp.event(mActivity, "服务卡购买");
        // The back arrow closes the screen; tapping the title text only hides the keyboard.
        helpTitleView.imageViewTitleLeft.setOnClickListener((v) -> {
            finish();
        });
        helpTitleView.textViewTitle.setOnClickListener((v) -> {
            hideInput();
        });
        tvPrice = (TextView) findViewById(R.id.pay_fuwuka_tv_money);
        rndZFB = (RadioButton) findViewById(R.id.rnd_pay_zfb);
        rndWx = (RadioButton) findViewById(R.id.rnd_pay_wx);
        vProYouhui = findViewById(R.id.youhui_pro);
        vYouhuiList = findViewById(R.id.layout_youhui_list);
        tvYouhuiName = (TextView) findViewById(R.id.quan_tv_diyongtxt);
        tvYouhuiPrice = (TextView) findViewById(R.id.quan_tv_diyongprice);

        // Switching between Alipay and WeChat only dismisses the keyboard; which button is checked
        // is read later by goPay.
        CompoundButton.OnCheckedChangeListener OnCheckedChangeListener;
        OnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                hideInput();
            }
        };

        int role = LoginUserData.getAccountInfo().role;
        rndZFB.setOnCheckedChangeListener(OnCheckedChangeListener);
        rndWx.setOnCheckedChangeListener(OnCheckedChangeListener);
        vFocusable = findViewById(R.id.v_focusable);
        vPay = findViewById(R.id.pay_fuwuka_tv_pay);
        // A count of 0 blocks payment before the card check; the count watcher turns an empty
        // field into "0", so clearing the field is caught here.
        vPay.setOnClickListener((v) -> {
            if (getCount() == 0) {
                LogUtil.showToast("购买数量不能为0");
                return;
            }

            if (selectMode != null) {
                goPay();
            } else {
                LogUtil.showToast("请选择要购买的服务卡");
            }
        });
        MyGridView gridView = (MyGridView) findViewById(R.id.pay_fuwuka_layout);
        // Shared by every grid cell, whose tag holds its ModeFuwuKa. Tapping the card already
        // marked selected does nothing; otherwise the flag moves from the old card to the new one,
        // the grid redraws and the price is recomputed.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInput();
                ModeFuwuKa modeFuwuKa = (ModeFuwuKa) v.getTag();
                if (modeFuwuKa == null || modeFuwuKa.isSelect) {
                    return;
                }
                modeFuwuKa.isSelect = true;
                if (selectMode != null) {
                    selectMode.isSelect = false;
                }
                selectMode = modeFuwuKa;
                adapter.notifyDataSetChanged();
                refreshPrice(PayFuwuKaAct.this);
            }
        };
        etYouhuiInput = (EditText) findViewById(R.id.rnd_pay_youhui_et);
        tvYouhuiInfo = (TextView) findViewById(R.id.rnd_pay_youhui_tv);
        tvYouhuiInfo.setText("");
        vScanYouhui = findViewById(R.id.rnd_pay_youhui_scan);
        vScanYouhui.setOnClickListener((v) -> {
            goScan();
        });

        // A cell is highlighted when its item is the same object as selectMode.
        gridView.setAdapter(adapter = new CommonAdapter<ModeFuwuKa>(mActivity, list, R.layout.pay_fuwuka_item) {
            @Override
            public void convert(CommViewHolder holder, ModeFuwuKa item,
                                final int position) {
                View pr = holder.getView(R.id.layout_item);
                TextView name = (TextView) holder.getView(R.id.pay_fuwuka_item_name);
                TextView tvmoney = (TextView) holder.getView(R.id.pay_fuwuka_item_price);

                name.setText(item.name);
                // Whole amounts drop the decimal part: 30.0 shows "30元/账号", while 29.5 shows
                // "29.5元/账号".
                if (item.money == (int) item.money) {
                    tvmoney.setText("" + (int) item.money + "元/账号");
                } else {
                    tvmoney.setText("" + item.money + "元/账号");
                }

                pr.setSelected(item == selectMode);
                pr.setTag(item);
                pr.setOnClickListener(onClickListener);
            }
        });
        // Called after adapter is assigned, because the posted result calls
        // adapter.notifyDataSetChanged.
        loadData();
        new CenterPayTipDialog(mActivity);

        initPayHelp();
        {
            editTextCount = (EditText) findViewById(R.id.rnd_pay_count_et);
            // Normalises the count field on each edit. Empty text becomes "0", more than three
            // characters become "999", and text whose parsed value prints shorter is rewritten,
            // e.g. "007" parses to 7 and the field becomes "7". Each setText fires this watcher
            // again; the second pass finds the lengths equal and stops. Unparsable text becomes
            // "1". The price is refreshed in every case.
            editTextCount.addTextChangedListener(new TextWatcherHelp() {
                @Override
                public void afterTextChanged(Editable editable) {
                    if (editable.length() == 0) {
                        editTextCount.setText("0");
                        editTextCount.setSelection(1);
                    } else if (editable.length() > 3) {
                        editTextCount.setText("999");
                        editTextCount.setSelection(3);
                    } else {
                        int count = 0;
                        try {
                            count = Integer.parseInt(editable.toString().trim());
                            if (editable.length() != (count + "").length()) {
                                editTextCount.setText(count + "");
                                editTextCount.setSelection((count + "").length());
                            }
                        } catch (Exception e) {
                            editTextCount.setText("1");
                            editTextCount.setSelection(1);
                        }
                    }
                    refreshPrice(PayFuwuKaAct.this);
                }
            });
            View vCountSub = findViewById(R.id.rnd_pay_count_sub);
            View vCountAdd = findViewById(R.id.rnd_pay_count_add);

            // One listener serves both stepper buttons, told apart by identity. An empty field
            // counts as 1; minus stops at 1 and plus at 999, so from "0" both buttons give 1 (0−1
            // clamps up, 0+1 is 1). The new text then passes through the watcher above, which
            // refreshes the price.
            BaseActHelp.addClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideInput();

                    String s = editTextCount.getText().toString().trim();
                    int count = 1;
                    if (s.length() > 0) {
                        try {
                            count = Integer.parseInt(s);
                        } catch (Exception e) {
                            editTextCount.setText("1");
                        }
                    }

                    if (v == vCountSub) {
                        count--;
                        if (count < 1) {
                            count = 1;
                        }
                    } else if (v == vCountAdd) {
                        count++;
                        if (count > 999) {
                            count = 999;
                        }
                    }

                    editTextCount.setText(count + "");
                    editTextCount.setSelection((count + "").length());
                }
            }, vCountSub, vCountAdd);
        }

        // When the soft keyboard closes, focus moves to vFocusable so the count or code field
        // stops holding it.
        mActivity.setOnInputLayoutChange(new BaseAct.OnInputLayoutChange() {
            @Override
            public void change(boolean open) {
                if (!open) {
                    vFocusable.requestFocus();
                }
            }
        });

        // Alipay is the default payment choice.
        rndZFB.setChecked(true);

        // Runs when the picker started by selectImage reports back under key_select_qrcode; only
        // the first picked image is decoded.
        HandlerUtil.regCallback(handlerMsgKey, key_select_qrcode, new Runnable() {
            @Override
            public void run() {
                if (defaultSelect != null && defaultSelect.size() > 0) {
                    String path = defaultSelect.get(0).path;
                    startParseQrcode(PayFuwuKaAct.this, path);
                }
            }
        });

        // Picking a coupon stores it, shows its name and its amount as a negative price, and
        // recomputes the total, in which its money is subtracted.
        bottomFuwuYouhuiQuanDialog = new BottomFuwuYouhuiQuanDialog(mActivity, new BottomFuwuYouhuiQuanDialog.OnItemSelect() {
            @Override
            public void select(FuwukaYouhuiMode mode) {
                selectYouhuiMode = mode;
                getTvYouhuiName(PayFuwuKaAct.this).setText(selectYouhuiMode.getShowName());
                getTvYouhuiPrice(PayFuwuKaAct.this).setText("-" + PriceUtil.getPrice(selectYouhuiMode.money));
                refreshPrice(PayFuwuKaAct.this);
            }
        });
        // Opens the coupon dialog over the activity's root view.
        vYouhuiList.setOnClickListener(new OnClickDelayed() {
            @Override
            public void click(View v) {
                bottomFuwuYouhuiQuanDialog.showDialog(mActivity.newRootView);
            }
        });

        getYouhuiList();
    }

    /**
     * The dialog only receives the fetched list when the response has errcode 0, so a failed call
     * leaves it with the null list set first.
     */
    private void getYouhuiList() {
        bottomFuwuYouhuiQuanDialog.setDataList(null);
        BackgroundThreadUtil.execute(() -> {
            BaseResponse res = YewuYuanService.getFuwukaYouhuiList();
            if (res != null && res.errcode == 0) {
                bottomFuwuYouhuiQuanDialog.setDataList((ArrayList<FuwukaYouhuiMode>) res.data);
            }
        });
    }

    /**
     * Shared result handler for both scan routes. A type 400 result puts its content into the
     * coupon code field; any other type only shows a toast and keeps the field as it is; a null
     * result shows a toast and clears the field.
     */
    ScanHelp.CallResIml iml = new ScanHelp.CallResIml() {
        @Override
        public void res(String text, ScanQrcodeRes ysmode) {
            if (ysmode != null) {
                if (ysmode.type == 400) {
                    getEtYouhuiInput(PayFuwuKaAct.this).setText(ysmode.content);
                } else {
                    LogUtil.showToast("这不是一个有效的优惠码");
                }
            } else {
                LogUtil.showToast("二维码解析失败");
                getEtYouhuiInput(PayFuwuKaAct.this).setText("");
            }
        }
    };

    /**
     * Only picks the channel from the radio buttons; the order requests themselves are built in
     * getWxOrder and getZfbOrder of the AppPayHelp subclass.
     */
    private void goPay() {
        if (rndWx.isChecked()) {
            appPayHelp.payWX();
        } else if (rndZFB.isChecked()) {
            appPayHelp.payZFB();
        } else {
            LogUtil.showToast("请选择支付方式");
        }
    }

    /**
     * Created lazily in goScan. Index 0 of sexItems picks an image and index 1 opens the camera
     * scanner, matching the positions tested in the dialog callback.
     */
    BottomSelectAppStyleDialog sexSelectDialog;
    String[] sexItems = new String[]{"从相册读取", "扫一扫"};

    private void goScan() {
        if (sexSelectDialog == null) {
            sexSelectDialog = new BottomSelectAppStyleDialog(mActivity, new BottomSelectAppStyleDialog.OnItemSelect() {
                @Override
                public void select(int pos) {
                    if (pos == 0) {
                        selectImage();
                    } else if (pos == 1) {
                        QrUtil.openZxingAct(mActivity);
                    }
                }
            });
        }
        sexSelectDialog.showDialog(sexItems, mActivity.newRootView);
    }

    /**
     * Only a successful return carrying QrUtil's request code is handled; the decoded text goes
     * through the same ScanHelp path and iml as gallery images.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == QrUtil.getREQUEST_CODE()) {
                String text = QrUtil.getZxingRes(data);
                ScanHelp.parseScanRes(mActivity, text, iml);
            }
        }
    }

    /**
     * Amount due is card price × count − coupon money, floored at 0. Example: price 30, count 3
     * and a coupon of 20 give 70; with a coupon of 100 the result would be −10 and shows 0. With
     * no card selected it shows 0 without reading the count.
     */
    private void changePrice() {
        if (selectMode == null) {
            tvPrice.setText("应付金额: " + 0 + "元");
            return;
        }
        int count = getCount();
        double alls = selectMode.money * count;
        if (selectYouhuiMode != null) {
            alls -= selectYouhuiMode.money;
        }
        if (alls < 0) {
            alls = 0;
        }
        tvPrice.setText("应付金额: " + PriceUtil.getPrice(alls) + "元");
    }

    public static View getVFocusable(PayFuwuKaAct act) {
        return act.vFocusable;
    }

    public static EditText getEditTextCount(PayFuwuKaAct act) {
        return act.editTextCount;
    }

    /**
     * Falls back to 1 when the field can't be parsed, so such an entry is priced and ordered as
     * one card; a field of "0" returns 0.
     */
    private int getCount() {
        int count = 1;
        try {
            count = Integer.parseInt(editTextCount.getText().toString().trim());
        } catch (Exception e) {
        }
        return count;
    }

    public static ModeFuwuKa getSelectMode(PayFuwuKaAct act) {
        return act.selectMode;
    }

    public static int getCountValue(PayFuwuKaAct act) {
        return act.getCount();
    }

    public static TextView getTvYouhuiName(PayFuwuKaAct act) {
        return act.tvYouhuiName;
    }

    public static TextView getTvYouhuiPrice(PayFuwuKaAct act) {
        return act.tvYouhuiPrice;
    }

    public static void setSelectMode(PayFuwuKaAct act, ModeFuwuKa selectMode) {
        act.selectMode = selectMode;
    }

    public static void startParseQrcode(PayFuwuKaAct act, String nowUrl) {
        act.parseQrcode(nowUrl);
    }

    public static void refreshPrice(PayFuwuKaAct act) {
        act.changePrice();
    }

    /**
     * Decodes the image file off the UI thread while a progress dialog shows, then hides the
     * dialog on the UI thread. A null decode shows a failure toast; any text goes to ScanHelp with
     * iml.
     */
    private void parseQrcode(String url) {
        showProgressDialog("正在解析二维码");
        BackgroundThreadUtil.execute(() -> {
            String text = QrUtil.syncDecodeQRCode(mActivity, url);
            HandlerUtil.post(() -> {
                hideProgressDialog();
                if (text != null) {
                    ScanHelp.parseScanRes(mActivity, text, iml);
                } else {
                    LogUtil.showToast("二维码解析失败");
                }
            });
        });
    }

    AppPayHelp appPayHelp;

    /**
     * The overridden methods make their network calls in the calling thread and push UI work
     * through HandlerUtil.post, where each first hides the progress dialog.
     */
    private void initPayHelp() {
        appPayHelp = new AppPayHelp(mActivity, WxZfbModuleHelp.getDialogIml(mActivity)) {
            @Override
            public void checkOrderRes(final String orderid) {
                // Status 1 is treated as pending. With limit 3 the loop makes the first check plus
                // up to three more, 2 seconds apart: at most four requests and about six seconds
                // of sleep.
                BaseResponse res = CommModuleService.checkPayResByYisheng(orderid);
                int limit = 3;
                int count = 0;
                // retry while the order is still pending, at most `limit` times
                while (true) {
                    if (res != null && res.errcode == 0 && res.data != null && ((PayRes) res.data).status == 1) {
                        if (count < limit) {
                            BackgroundThreadUtil.sleep(2000);
                            res = CommModuleService.checkPayResByYisheng(orderid);
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                    count++;
                }

                BaseResponse finalRes = res;
                HandlerUtil.post(() -> {
                    PayFuwuKaAct.this.hideProgressDialog();
                    if (finalRes != null) {
                        // Status 2 counts as paid. After the toast, role 2 opens FuwuKaListAct,
                        // role 0 opens WodeKabaoAct and any other role opens nothing; this screen
                        // then closes. A result still pending after polling shows nothing; other
                        // outcomes show errmsg when it is present.
                        if (finalRes.errcode == 0 && finalRes.data != null && ((PayRes) finalRes.data).status == 2) {
                            LogUtil.showToast("支付成功");
                            if (LoginUserData.getAccountInfo().role == 2) {
                                FuwuKaListAct.openFromFuwu(PayFuwuKaAct.this.mActivity);
                            } else if (LoginUserData.getAccountInfo().role == 0) {
                                WodeKabaoAct.openFromFuwu(PayFuwuKaAct.this.mActivity);
                            }
                            PayFuwuKaAct.this.finish();
                        } else if (finalRes.errcode == 0 && finalRes.data != null && ((PayRes) finalRes.data).status == 1) {
                            // still pending: nothing to show
                        } else if (finalRes.errmsg != null) {
                            MessageDialogUtil.showMessageCenter(PayFuwuKaAct.this.mActivity, finalRes.errmsg);
                        }
                    }
                });
            }

            // Sends the selected card id, the count, the typed code (null when blank) and the
            // chosen coupon id (null when none) to create a WeChat order. When paied is 1 the
            // helper goes straight to checking the order; otherwise it starts WeChat with the
            // returned payData.
            @Override
            public void getWxOrder() {
                String youhuis = null;
                if (selectYouhuiMode != null) {
                    youhuis = selectYouhuiMode.id;
                }
                // getSelectMode is non-null here as long as the pay button's check before goPay
                // still holds.
                BaseResponse res = YewuYuanService.payFuwukaWx(getSelectMode(PayFuwuKaAct.this).id, getCountValue(PayFuwuKaAct.this), getYouhuiCode(), youhuis, false);
                HandlerUtil.post(() -> {
                    PayFuwuKaAct.this.hideProgressDialog();
                    String error = AbstractService.success(res, "网络异常");
                    if (error == null) {
                        CommModuleService.PayWX payWX = (CommModuleService.PayWX) res.data;
                        if (payWX.paied == 1) {
                            appPayHelp.runOrderCheck(payWX.orderid);
                        } else {
                            appPayHelp.goWx(payWX.payData, payWX.orderid);
                        }
                    } else {
                        MessageDialogUtil.showMessageCenter(PayFuwuKaAct.this.mActivity, error);
                    }
                });
            }

            // Same request as getWxOrder but for Alipay, with the same paied branch.
            @Override
            public void getZfbOrder() {
                String youhuis = null;
                if (selectYouhuiMode != null) {
                    youhuis = selectYouhuiMode.id;
                }
                BaseResponse res = YewuYuanService.payFuwukaZFB(getSelectMode(PayFuwuKaAct.this).id, getCountValue(PayFuwuKaAct.this), getYouhuiCode(), youhuis, false);
                HandlerUtil.post(() -> {
                    PayFuwuKaAct.this.hideProgressDialog();
                    String error = AbstractService.success(res, "网络异常");
                    if (error == null) {
                        CommModuleService.PayZFB payZFB = (CommModuleService.PayZFB) res.data;
                        if (payZFB.paied == 1) {
                            appPayHelp.runOrderCheck(payZFB.orderid);
                        } else {
                            appPayHelp.goZFB((AppPayHelp.ZFBPayIml) res.data, payZFB.orderid);
                        }
                    } else {
                        MessageDialogUtil.showMessageCenter(PayFuwuKaAct.this.mActivity, error);
                    }
                });
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // appPayHelp is assigned in initPayHelp during initView, so this needs initView to have
        // run first.
        appPayHelp.onResume();
    }

    /**
     * The card currently chosen; null until loadData succeeds or a card is tapped, and read by
     * changePrice, the pay button and both order requests.
     */
    private ModeFuwuKa selectMode = null;

    /**
     * On success with a non-empty list the grid contents are replaced, the first card becomes
     * selectMode and the price is recomputed. An empty list only shows a toast and keeps the old
     * contents; a failed call shows the error text.
     */
    private void loadData() {
        showProgressDialog("正在加载数据");
        BackgroundThreadUtil.execute(() -> {
            BaseResponse res = YewuYuanService.getFuwukaList();
            HandlerUtil.post(() -> {
                hideProgressDialog();
                String error = AbstractService.success(res, "网络异常");
                if (error == null) {
                    if (((ArrayList) res.data).size() > 0) {
                        list.clear();
                        list.addAll((Collection) res.data);
                        if (list.size() > 0) {
                            selectMode = list.get(0);
                            changePrice();
                        } else {
                            selectMode = null;
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        LogUtil.showToast("没有可用的服务卡");
                    }
                } else {
                    LogUtil.showToast(error);
                }
            });
        });
    }

    /**
     * Coupon chosen in the dialog; null means no deduction in changePrice and a null coupon id in
     * the order.
     */
    FuwukaYouhuiMode selectYouhuiMode = null;
    private View vScanYouhui;
    private EditText etYouhuiInput;
    private TextView tvYouhuiInfo;
    private static final int youhui_code_len = 6;

    public static EditText getEtYouhuiInput(PayFuwuKaAct act) {
        return act.etYouhuiInput;
    }

    /**
     * Returns null rather than an empty string, so the order requests send no code when the field
     * is blank or only spaces.
     */
    private String getYouhuiCode() {
        String code = etYouhuiInput.getText().toString().trim();
        return code.length() > 0 ? code : null;
    }

    /**
     * Reuses one list for the picker result, cleared on each call, and allows a single image with
     * no camera entry and no GIFs. The callback registered under key_select_qrcode reads its first
     * entry.
     */
    public void selectImage() {
        if (defaultSelect == null) {
            defaultSelect = new ArrayList<>();
        } else {
            defaultSelect.clear();
        }
        MultiImageSelectorBuilder.create(defaultSelect, key_select_qrcode)
                .setMultiSelect(1)
                .disableGif()
                .showCamera(false)
                .start(mActivity);
    }

    /**
     * Picker result list, null until the first selectImage call.
     */
    ArrayList<MultiMedia> defaultSelect;
}
