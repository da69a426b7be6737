/*
 * Device-purchase screen: it loads a price and a list of device types, lets the user pick a type
 * and enter a number, then pays through Alipay or WeChat via an AppPayHelp subclass. loadPayInfo
 * fills the price label and the type grid, and auto-selects the type when only one is offered.
 * goPay checks the input with getName and picks the payment channel from the radio buttons. The
 * AppPayHelp callbacks request an order, which either launches the payment app or, if it is
 * already paid, goes straight to polling the order status until success or failure is shown.
 */
package com.lanrazo.new_pedicure.activity.yewuyuan;

import android.my.widget.MyGridView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.CommViewHolder;
import com.comm.androidview.CommonAdapter;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.viewhelp.AppPayHelp;
import com.lanrazo.client.api.BaseResponse;
import com.rentarex.CommonDataUtil;
import com.rentarex.UserService;
import com.rentarex.YewuYuanService;
import com.rentarex.YishengService;

import java.util.ArrayList;

public class PayShebeiAct extends ProjBaseActivity {
    private View layoutPay,  layoutScan;
    View  vFlush, vPro, vPay, vBack;
    private TextView tvNull,  tvPrice;
    private TextView  tvSelectNumber;
    private EditText tvNumber;
    private RadioButton rndZFB, rndWx;

    private boolean checkLocationSuccess = true;//检测gps成功
    private boolean isLocationSetting = false;//是否请求定位权限

    /**
     * Currently chosen device type; it stays null until the user taps a grid item or loadPayInfo
     * finds exactly one type.
     */
    private String selectType = null;
    private TextView tvType;

    AppPayHelp appPayHelp;
    MyGridView myFlowLayout;
    CommonAdapter<String> adapter;
    /**
     * Device type strings from the server, shared with the grid adapter and refilled by
     * loadPayInfo.
     */
    ArrayList<String> adapterList;

    @Override
    public void initView() {
        super.initView();
        CommonDataUtil.setBackSec(helpTitleView.vTitle);
        BaseAct.setStatusBarColor(mActivity, R.color.white_sec);
        BaseAct.setBlackStateFont(mActivity);

        helpTitleView.setTitle("设备购买");
        helpTitleView.imageViewTitleLeft.setOnClickListener((View v) -> {
            finish();
        });

        tvNull = findViewById(R.id.pay_shebei_pay);
        vFlush = findViewById(R.id.pay_shebei_jilu_count);


        vPro = findViewById(R.id.pay_shebei_select_name);
        vPay = findViewById(R.id.pay_shebei_reselect);
        vBack = findViewById(R.id.pay_shebei_tv_money);

        tvPrice = findViewById(R.id.peekHeight);

        tvNumber = findViewById(R.id.pay_shebei_probar);
        tvSelectNumber = findViewById(R.id.pay_shebei_type);

        rndZFB = findViewById(R.id.rnd_pix_low);
        rndWx = findViewById(R.id.rnd_pay_youhui_tv);
        rndZFB.setChecked(true);

        layoutScan = findViewById(R.id.pay_shebei_null);
        layoutPay = findViewById(R.id.pay_shebei_linearlayout);

        tvType = findViewById(R.id.percent);

        myFlowLayout = findViewById(R.id.gridview);
        adapterList = new ArrayList<>();
        // Each grid item carries its type string as tag, so a tap sets selectType and the label,
        // and refreshing the adapter redraws the selected state.
        View.OnClickListener itemClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = view.getTag().toString();
                selectType = s;
                tvType.setText(s);

                adapter.notifyDataSetChanged();
            }
        };
        adapter = new CommonAdapter<String>(mActivity, adapterList, R.layout.widget_flowlayout_zixunls) {
            @Override
            public void convert(CommViewHolder holder, String item, int position) {
                TextView v = holder.getView(R.id.item_jiating_juese_text);
                v.setText(item);
                v.setTag(item);

                // The == reference check works because selectType is always the same String object
                // as a list entry: either the tag value, since String.toString returns itself, or
                // adapterList.get(0).
                v.setSelected(selectType == item);

                v.setOnClickListener(itemClick);
            }
        };
        myFlowLayout.setAdapter(adapter);


        // A single listener is registered on all listed views and branches by comparing the
        // clicked view; vPay is what leads to goPay.
        addClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == vFlush) {

                } else if ((view == vPay)) {
                    goPay();
                } else if (view == vBack || view == layoutScan) {

                } else if (view == layoutPay) {

                }
            }
        }, vFlush, vPro, vPay, vBack,  layoutPay, layoutScan);


        initPayHelp();
        loadPayInfo();
    }

    /**
     * Builds the order name as the selected type followed by the trimmed number; type "A" with
     * input " 12 " gives "A12". It shows a toast and returns null when either part is missing. It
     * is evaluated again inside getZfbOrder and getWxOrder, so the order uses the field values at
     * that moment.
     */
    final String getName(){
        if(!StringUtil.notNull(selectType)){
            LogUtil.showToast("请选择设备型号");
            return null;
        }
        String strName = tvNumber.getText().toString().trim();
        if(strName.length()==0){
            LogUtil.showToast("请输入数字编号");
            return null;
        }

        return selectType + strName;
    }

    /**
     * The keyboard is hidden first, and nothing is paid while getName fails. Alipay is checked by
     * default in initView, so the final toast is reached only if neither radio is checked.
     */
    private void goPay() {
        hideInput();

        if(getName()==null)
            return;

        if (rndWx.isChecked()) {
            appPayHelp.payWX();
        } else if (rndZFB.isChecked()) {
            appPayHelp.payZFB();
        } else {
            LogUtil.showToast("请选择支付方式");
        }
    }

    /**
     * Runs once from initView and holds the result back for at least 500 ms before posting to the
     * main thread.
     */
    private void loadPayInfo(){//获取设备购买信息

        showProgressDialog("正在获取数据");
        BackgroundThreadUtil.execute(() -> {
            final BaseResponse<YewuYuanService.ShebeiPayMode> res = YewuYuanService.getPayShebei();
            BackgroundThreadUtil.sleep(500);
            HandlerUtil.post(() -> {
                hideProgressDialog();

                // A non-null return is the error text to show; only on null is res.data read.
                String error = UserService.success(res, "网络异常");
                if (error != null) {
                    LogUtil.showToast(error);
                } else {
                    // Whole prices drop the decimal part: 300.0 shows as "300￥", while 299.5 shows
                    // as "299.5￥".
                    if(res.data.money == (int) res.data.money)
                        tvPrice.setText((int) res.data.money + "￥");
                    else
                        tvPrice.setText(res.data.money + "￥");


                    // Without any device type nothing can be bought, so an empty or missing list
                    // closes the screen.
                    if (res.data.list != null && res.data.list.size() > 0) {
                        adapterList.clear();
                        adapterList.addAll(res.data.list);
                        if(adapterList.size()==1) {
                            selectType = adapterList.get(0);
                            tvType.setText(selectType);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        LogUtil.showToast("获取充值信息失败");
                        finish();
                    }
                }
            });
        });
    }

    /**
     * The request methods below call the service directly and hand results to the main thread with
     * HandlerUtil.post, where the progress dialog is hidden and results are shown.
     */
    private void initPayHelp() {
        appPayHelp = new AppPayHelp(mActivity) {
            @Override
            public void getZfbOrder() {
                final BaseResponse<YewuYuanService.PayZFB> res = YewuYuanService.payShebeiZFB(PayShebeiAct.this.getName());

                HandlerUtil.post(() -> {
                    PayShebeiAct.this.hideProgressDialog();

                    String error = UserService.success(res, "网络异常");
                    if (error != null) {
                        MessageDialogUtil.showMessageCenter(mActivity, error);
                    } else {
                        // paied == 1 means the order needs no payment step, so status checking
                        // starts at once; otherwise the Alipay app is launched with the order
                        // data.
                        if (res.data.paied == 1) {
                            appPayHelp.runOrderCheck(res.data.orderid);
                        } else {
                            appPayHelp.goZFB(res.data, res.data.orderid);
                        }
                    }
                });
            }

            @Override
            public void getWxOrder() {
                final BaseResponse<YewuYuanService.PayWX> res = YewuYuanService.payShebeiWx(PayShebeiAct.this.getName());
                HandlerUtil.post(() -> {
                    PayShebeiAct.this.hideProgressDialog();

                    String error = UserService.success(res, "网络异常");
                    if (error != null) {
                        MessageDialogUtil.showMessageCenter(mActivity, error);
                    } else {
                        // Same branching as getZfbOrder, but a new order goes to the WeChat app
                        // with payData.
                        if (res.data.paied == 1) {
                            appPayHelp.runOrderCheck(res.data.orderid);
                        } else {
                            appPayHelp.goWx(res.data.payData, res.data.orderid);
                        }
                    }
                });
            }

            @Override
            public void checkOrderRes(String orderid) {
                // Polls while status is 1: the first request plus up to three retries 2000 ms
                // apart (a goes 0, 1, 2 before a++ < 3 fails), so at most four requests over about
                // six seconds.
                BaseResponse<YishengService.PayRes> res = YishengService.checkPayRes(orderid);

                int a = 0;
                while (a++ < 3 && res != null && res.errcode == 0 && res.data != null && res.data.status == 1) {
                    BackgroundThreadUtil.sleep(2000);
                    res = YishengService.checkPayRes(orderid);
                }

                final BaseResponse<YishengService.PayRes> finalRes = res;
                HandlerUtil.post(() -> {
                    PayShebeiAct.this.hideProgressDialog();
                    // A null result only hides the dialog; status 2 shows success and closes the
                    // screen on confirm; status 1, still pending after polling, shows nothing
                    // more; any other outcome shows errmsg when present.
                    if (finalRes != null) {
                        if (finalRes.errcode == 0 && finalRes.data != null && finalRes.data.status == 2) {
                            MessageDialogUtil.showMessageCenter(mActivity, "购买成功", "确定", null, new ProjMsgDialog.OnClick() {
                                @Override
                                public void onClick(ProjMsgDialog dialog, int position) {
                                    finish();
                                }
                            });
                        } else if (!(finalRes.errcode == 0 && finalRes.data != null && finalRes.data.status == 1)) {
                            if (finalRes.errmsg != null) {
                                PayShebeiAct.this.hideProgressDialog();
                                MessageDialogUtil.showMessageCenter(mActivity, finalRes.errmsg);
                            }
                        }
                    }
                });
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards every resume of the screen to appPayHelp.
        appPayHelp.onResume();
    }

    @Override
    public int getContextViewLayoutId() {
        return R.layout.pay_shebei_item;
    }
}
