/*
 * Runs the payment page for a consultation with one doctor. The open methods put the doctor or
 * recommendation object into MemCacheUtil under a timestamped key, and put that key and the pay
 * type into the Intent. initView reads them back and either renders at once or fetches the full
 * page info first. A discount picked in the bottom dialog updates the shown total. pay() then has
 * AppPayHelp request a ZFB or Wx order. Its overridden checkOrderRes polls the order and reveals
 * the success layout, whose button leads to goChat.
 */
package com.lanrazo.new_pedicure.activity.yishen;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.ModeWenzhengStartInfo;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.WenzhengChatAct;
import com.lanrazo.new_pedicure.activity.yishen.wode.TiwenWriteAct;
import com.lanrazo.new_pedicure.dialog.BottomDiyongQuanDialog;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.mode.ModeYishengPageInfo;
import com.lanrazo.new_pedicure.mode.ModeYishengPageInfoDoctor;
import com.lanrazo.new_pedicure.mode.PayRes;
import com.lanrazo.new_pedicure.mode.YishengTuijianMode;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.module.commlib.CommModuleService;
import com.lanrazo.new_pedicure.module.wxzfblib.WxZfbModuleHelp;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.viewhelp.AppPayHelp;
import com.lanrazo.new_pedicure.viewhelp.WebUrlHelp;
import com.lanrazo.new_pedicure.yisheng.R;
import com.rentarex.AbstractService;
import com.rentarex.ChatService;
import com.rentarex.YishengService;

import java.util.ArrayList;

//问诊支付
public class YishengZixunPayAct extends ProjBaseActivity {

    /**
     * Key under which open stored the payload in MemCacheUtil; initView reads it once and finishes
     * if the key or its data is absent.
     */
    private String dataKey = null;
    /**
     * Stays null until it is cast from the payload or filled by loadData's fetch, and pay()
     * returns early while it is null.
     */
    private ModeYishengPageInfoDoctor doctorinfo;
    /**
     * Comes from the "type" extra, defaulting to 0. setData and the price paths only handle
     * type_tuwen and type_yuyin, so type_shiping leaves the price views unchanged.
     */
    private int payType = 0;//0图文，1语音，2视频
    public static final int type_tuwen = 0;
    public static final int type_yuyin = 1;
    public static final int type_shiping = 2;
    /**
     * Overlay shown only when checkOrderRes sees status 2; the title bar is hidden at the same
     * time.
     */
    private View vLayoutSuccess;
    private TextView tvSuccessPrice;
    private TextView tvSuccessClick;

    @Override
    public int getContextViewLayoutId() {
        return R.layout.yisheng_wenzheng_pay;
    }

    /**
     * Its callback stores the picked discount in selectMode and calls setPayPrice to redraw the
     * total.
     */
    BottomDiyongQuanDialog bottomDiyongQuanDialog;

    @Override
    public void initView() {
        super.initView();
        setStatusBarColor(mActivity, R.color.white_sec);
        setBlackStateFont(mActivity);
        helpTitleView.vTitle.setBackgroundColor(getResources().getColor(R.color.white_sec));
        helpTitleView.imageViewTitleLeft.setOnClickListener(view -> this.finish());
        helpTitleView.setTitle("支付");
        UmengHelp.event(mActivity, "医生咨询支付");
        dataKey = getIntent().getStringExtra("datakey");
        // Every later step reads doctorinfo from this payload, so the page closes when the key or
        // the cached object is missing.
        if (dataKey == null) {
            finish();
            return;
        }
        Object data = MemCacheUtil.getData(dataKey);
        if (data == null) {
            finish();
            return;
        }
        vLayoutSuccess = findViewById(R.id.layout_pay_success);
        tvSuccessPrice = findViewById(R.id.tv_success_price);
        tvSuccessClick = findViewById(R.id.v_success);
        // An empty listener makes the overlay clickable, so taps on it are consumed instead of
        // reaching the form underneath.
        vLayoutSuccess.setOnClickListener(view -> {
        });
        // After a confirmed payment the button starts or resumes the chat, then closes this page.
        tvSuccessClick.setOnClickListener(view -> {
            goChat();
            YishengZixunPayAct.this.finish();
        });
        vLayoutSuccess.setVisibility(View.GONE);
        bottomDiyongQuanDialog = new BottomDiyongQuanDialog(mActivity, mode -> {
            selectMode = mode;
            setPayPrice();
        });
        payType = getIntent().getIntExtra("type", 0);
        vDiyongQuan = findViewById(R.id.wenzheng_pay_layout_diyongquan);
        tvDiyongPrice = findViewById(R.id.wenzheng_pay_tv_diyongprice);
        tvDiyongText = findViewById(R.id.wenzheng_pay_tv_diyongtxt);
        ivHead = findViewById(R.id.wenzheng_pay_iv_head);
        tvName = findViewById(R.id.wenzheng_pay_tv_name);
        tvVipName = findViewById(R.id.wenzheng_pay_tv_vipname);
        tvKeshi = findViewById(R.id.wenzheng_pay_tv_keshi);
        tvYiyuan = findViewById(R.id.wenzheng_pay_tv_yiyuan);
        rndZFB = findViewById(R.id.rnd_zfb);
        rndWx = findViewById(R.id.rnd_wx);
        tvPriceHead = findViewById(R.id.wenzheng_pay_tv_price_head);
        tvPrice = findViewById(R.id.wenzheng_pay_tv_price);
        tvAllPrice = findViewById(R.id.wenzheng_pay_tv_allprice);
        vPay = findViewById(R.id.wenzheng_pay_tv_pay);
        vXieyi = findViewById(R.id.wenzheng_pay_v_xieyi);
        vXieyi.setOnClickListener(view -> {
            WebUrlHelp.openXieyiWenZhengAct(mActivity);
        });
        cbXieyi = findViewById(R.id.wenzheng_pay_cb_xieyi);
        vPay.setOnClickListener(new OnClickDelayed() {
            @Override
            public void click(View view) {
                pay();
            }
        });
        // A YishengTuijianMode only supplies userid and realname here, so the full doctor info is
        // fetched. Any other payload is cast straight to ModeYishengPageInfoDoctor.
        if (data instanceof YishengTuijianMode) {
            loadData((YishengTuijianMode) data);
        } else {
            doctorinfo = (ModeYishengPageInfoDoctor) data;
            setData();
        }
        vDiyongQuan.setOnClickListener(view -> {
            bottomDiyongQuanDialog.showDialog(mActivity.newRootView);
        });
        initPayHelp();
    }

    /**
     * Starts a consultation on a background thread, then branches on response.data.status. At -1
     * it shows that the doctor closed consultations. At 0 or 1 it either opens TiwenWriteAct when
     * infoStatus is 0 or opens the chat. At 2 it reopens this payment page with the same doctor
     * and pay type.
     */
    private void goChat() {
        showProgressDialog("正在获取信息");
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ModeWenzhengStartInfo> response = ChatService.zixunStart(doctorinfo.userid);
            BaseResponse<ModeWenzhengStartInfo> wenzhengState = null;
            // The state query needs the id returned by zixunStart, so it is skipped when the start
            // call gave no id.
            if (response != null && response.data != null && response.data.id != null) {
                wenzhengState = ChatService.getWenzhengState(response.data.id);
            }
            // Copied into an effectively final local so the posted lambda can capture it.
            BaseResponse<ModeWenzhengStartInfo> finalWenzhengState = wenzhengState;
            HandlerUtil.post(() -> {
                hideProgressDialog();
                if (response == null || response.data == null) {
                    String message = "获取咨询信息失败";
                    // Falls back to the generic failure text unless the server sent an errmsg.
                    if (response != null && response.errmsg != null) {
                        message = response.errmsg;
                    }
                    LogUtil.showToast(message);
                    return;
                }
                if (response.data.status == -1) {
                    MessageDialogUtil.showMessageCenter(mActivity, "该医生已关闭问诊功能");
                } else if (response.data.status == 0 || response.data.status == 1) {
                    if (response.data.infoStatus == 0) {
                        LogUtil.showToast("请先完善问诊信息");
                        TiwenWriteAct.open(mActivity, doctorinfo.userid, doctorinfo.realname, doctorinfo.avatar, response.data.id);
                        return;
                    }
                    String patientId = null;
                    if (finalWenzhengState != null && finalWenzhengState.data != null) {
                        // patientId stays null when the state query was skipped or failed, and the
                        // chat is opened with that null.
                        patientId = finalWenzhengState.data.patientId;
                    }
                    WenzhengChatAct.open(mActivity, response.data.id, doctorinfo.avatar, doctorinfo.realname, doctorinfo.userid, false, patientId);

                } else if (response.data.status == 2) {
                    open(mActivity, doctorinfo, payType);
                }
            });
        });
    }

    AppPayHelp appPayHelp;

    private void initPayHelp() {
        // Subclass whose hooks return their results to the UI thread through HandlerUtil.post.
        appPayHelp = new AppPayHelp(mActivity, WxZfbModuleHelp.getDialogIml(mActivity)) {
            @Override
            public void getZfbOrder() {
                String discountId = null;
                // A selectMode whose id is the literal "null", which marks the placeholder entry,
                // sends no discount id, and neither does an id StringUtil.notNull rejects.
                if (selectMode != null && !selectMode.id.equals("null") && StringUtil.notNull(selectMode.id)) {
                    discountId = selectMode.id;
                }
                BaseResponse<YishengService.ZixunZFBPayMode> response = YishengService.payZixunTuwenZFB(doctorinfo.userid, discountId);
                // AbstractService.success gives null for a good response and otherwise a message,
                // with "网络错误" as the default; the posted block treats null as success.
                String msg = AbstractService.success(response, "网络错误");
                HandlerUtil.post(() -> {
                    YishengZixunPayAct.this.hideProgressDialog();
                    if (msg == null) {
                        // When paied is 1 the payment channel is skipped and the order goes
                        // straight to result checking.
                        if (response.data.paied == 1) {
                            appPayHelp.runOrderCheck(response.data.orderid);
                        } else
                            appPayHelp.goZFB(response.data, response.data.orderid);
                    } else {
                        LogUtil.showToast(msg);
                    }
                });
            }

            @Override
            public void getWxOrder() {
                String discountId = null;
                if (selectMode != null && !selectMode.id.equals("null") && StringUtil.notNull(selectMode.id)) {
                    discountId = selectMode.id;
                }
                BaseResponse<YishengService.ZixunWxPayMode> response = YishengService.payZixunTuwenWx(doctorinfo.userid, discountId);
                String msg = AbstractService.success(response, "网络错误");
                HandlerUtil.post(() -> {
                    YishengZixunPayAct.this.hideProgressDialog();
                    if (msg == null) {
                        if (response.data.paied == 1) {
                            appPayHelp.runOrderCheck(response.data.orderid);
                        } else
                            appPayHelp.goWx(response.data.payData, response.data.orderid);

                    } else {
                        LogUtil.showToast(msg);
                    }
                });
            }

            @Override
            public void checkOrderRes(String orderId) {
                BaseResponse<PayRes> response = CommModuleService.checkPayResByYisheng(orderId);
                // Polls while the status is 1. Trace: count goes 0→1, 1→2, 2→3 with a 2-second
                // sleep and a re-query each time, then stops at 3. That makes at most four queries
                // in total, about six seconds apart from the first.
                int try_count_max = 3;
                int count = 0;
                // status 1: payment still pending, poll again
                while ((count++) < try_count_max && response != null && response.errcode == 0) {
                    // Any status other than 1 ends polling at once, as does a null response or a
                    // non-zero errcode.
                    if (response.data != null && response.data.status == 1) {
                        BackgroundThreadUtil.sleep(1000 * 2);
                    } else {
                        break;
                    }
                    response = CommModuleService.checkPayResByYisheng(orderId);
                }
                BaseResponse<PayRes> finalResponse = response;
                HandlerUtil.post(() -> {
                    YishengZixunPayAct.this.hideProgressDialog();
                    // Only status 2 with errcode 0 counts as paid.
                    if (finalResponse != null && finalResponse.errcode == 0 && finalResponse.data != null && finalResponse.data.status == 2) {
                        LogUtil.showToast("支付成功");
                        vLayoutSuccess.setVisibility(View.VISIBLE);
                        helpTitleView.vTitle.setVisibility(View.GONE);
                    } else if (finalResponse != null && finalResponse.errcode == 0 && finalResponse.data != null && finalResponse.data.status == 1) {
                        // still pending, nothing to show
                    } else if (finalResponse != null && finalResponse.errmsg != null) {
                        // Errors with an errmsg are shown as a toast; failures without one show
                        // nothing.
                        YishengZixunPayAct.this.hideProgressDialog();
                        LogUtil.showToast(finalResponse.errmsg);
                    }
                });
            }
        };
    }


    @Override
    public void onRestart() {
        super.onRestart();
        // Forwards to appPayHelp.onResume when the user comes back to this page.
        appPayHelp.onResume();
    }

    /**
     * The payload stays in MemCacheUtil and only the key travels in the Intent. The key is
     * "yisheng_pay_" plus the current millisecond.
     */
    public static final void open(Activity activity, ModeYishengPageInfoDoctor doctorinfo, int payType) {
        Intent intent = new Intent();
        String key = "yisheng_pay_" + System.currentTimeMillis();
        MemCacheUtil.putData(key, doctorinfo);
        intent.putExtra("datakey", key);
        intent.putExtra("type", payType);
        BaseAct.open(activity, YishengZixunPayAct.class, intent);
    }

    /**
     * Overload for recommendation entries; initView detects this type and fetches the full doctor
     * info.
     */
    public static final void open(Activity activity, YishengTuijianMode mode, int payType) {
        Intent intent = new Intent();
        String key = "yisheng_pay_" + System.currentTimeMillis();
        MemCacheUtil.putData(key, mode);
        intent.putExtra("datakey", key);
        intent.putExtra("type", payType);
        BaseAct.open(activity, YishengZixunPayAct.class, intent);
    }

    /**
     * Fetches the doctor page, then overwrites realname and userid on the fetched doctor with the
     * recommendation's values before rendering. On failure it only shows a toast, so doctorinfo
     * stays null and pay() does nothing.
     */
    private void loadData(YishengTuijianMode mode) {
        showProgressDialog("获取数据");
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ModeYishengPageInfo> msg = YishengService.yishengPageInfo(mode.userid);
            String msg2 = AbstractService.success(msg, "网络错误");
            HandlerUtil.post(() -> {
                hideProgressDialog();
                if (msg2 == null) {
                    YishengZixunPayAct.this.doctorinfo = msg.data.doctorinfo;
                    YishengZixunPayAct.this.doctorinfo.realname = mode.realname;
                    YishengZixunPayAct.this.doctorinfo.userid = mode.userid;
                    setData();
                } else {
                    LogUtil.showToast(msg2);
                }
            });
        });
    }

    public View vDiyongQuan;
    public TextView tvDiyongPrice;
    public TextView tvDiyongText;
    public ImageView ivHead;
    public TextView tvName;
    public TextView tvVipName;
    public TextView tvKeshi;
    public TextView tvYiyuan;
    private RadioButton rndZFB;
    private RadioButton rndWx;
    public TextView tvPriceHead;
    public TextView tvPrice;
    public TextView tvAllPrice;
    public View vPay;
    public View vXieyi;
    private CheckBox cbXieyi;

    /**
     * The flag for the current pay type decides the layout. A value of 2 means priced, which loads
     * discounts and shows the discount row; otherwise the row is hidden.
     */
    private void setData() {
        CommModuleHelp.showHead(doctorinfo.avatar, ivHead);
        tvName.setText(doctorinfo.realname);
        tvVipName.setText(doctorinfo.title);
        tvYiyuan.setText(doctorinfo.hospitalName);
        tvKeshi.setVisibility(View.GONE);

        // The same price goes to both the unit price and the total; setPayPrice later replaces
        // only the total.
        if (payType == type_tuwen) {
            if (doctorinfo.consult == 2) {
                loadDiyongQuan();
                vDiyongQuan.setVisibility(View.VISIBLE);
            } else {
                vDiyongQuan.setVisibility(View.GONE);
            }
            setPriceText(tvPrice, doctorinfo.consult, doctorinfo.consultPrice);
            setPriceText(tvAllPrice, doctorinfo.consult, doctorinfo.consultPrice);
        } else if (payType == type_yuyin) {
            if (doctorinfo.voiceConsult == 2) {
                loadDiyongQuan();
                vDiyongQuan.setVisibility(View.VISIBLE);
            } else {
                vDiyongQuan.setVisibility(View.GONE);
            }
            setPriceText(tvPrice, doctorinfo.voiceConsult, doctorinfo.voiceConsultPrice);
            setPriceText(tvAllPrice, doctorinfo.voiceConsult, doctorinfo.voiceConsultPrice);
        }

    }

    /**
     * Maps the consult flag to text. 0 shows "未开启", 1 shows "免费", and 2 shows the price with the
     * price prefix visible. Any other value leaves the view unchanged. The success overlay price
     * is set only for 1 and 2.
     */
    private void setPriceText(TextView view, int value, String price) {
        if (value == 0) {
            tvPriceHead.setVisibility(View.GONE);
            view.setText("未开启");
        } else if (value == 1) {
            tvPriceHead.setVisibility(View.GONE);
            view.setText("免费");
            tvSuccessPrice.setText("免费");
        } else if (value == 2) {
            tvPriceHead.setVisibility(View.VISIBLE);
            view.setText(price);
            tvSuccessPrice.setText(price);
        }
    }

    /**
     * The discount chosen in the dialog, or null if none has been chosen yet.
     */
    ModeDiyongQuan selectMode;

    /**
     * Example: consultPrice "30" and a coupon worth 10 give 20.0, shown as "20.0". A coupon worth
     * 50 is clamped to 0 and shown as "0.0". For text consultations the total is recomputed
     * whatever the flag is, and Double.parseDouble throws if the price is not numeric.
     */
    private void setPayPrice() {
        if (selectMode != null) {
            if (selectMode.id.equals("null")) {
                tvDiyongPrice.setText("");
                tvDiyongText.setText("");
            } else {
                tvDiyongPrice.setText("-" + selectMode.getValue());
                tvDiyongText.setText(selectMode.cardName);
            }
            // Only the text branch re-shows the discount row here; the voice branch changes
            // nothing unless its flag is 2.
            if (payType == type_tuwen) {
                if (doctorinfo.consult == 2) {
                    vDiyongQuan.setVisibility(View.VISIBLE);
                }
                double payPrice = Double.parseDouble(doctorinfo.consultPrice) - selectMode.getValue();
                if (payPrice < 0) payPrice = 0;
                setPriceText(tvAllPrice, doctorinfo.consult, payPrice + "");
            } else if (payType == type_yuyin) {
                if (doctorinfo.voiceConsult == 2) {
                    double payPrice = Double.parseDouble(doctorinfo.voiceConsultPrice) - selectMode.getValue();
                    if (payPrice < 0) payPrice = 0;
                    setPriceText(tvAllPrice, doctorinfo.voiceConsult, payPrice + "");
                }
            }
        }
    }

    /**
     * Runs the request off the UI thread and fills the dialog on it.
     */
    private void loadDiyongQuan() {
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ArrayList<ModeDiyongQuan>> response = YishengService.diyongQuan();
            String msg = AbstractService.success(response, "网络错误");
            HandlerUtil.post(() -> {
                if (msg == null && response.data != null && response.data.size() > 0) {
                    ArrayList<ModeDiyongQuan> list = new ArrayList<>();
                    for (ModeDiyongQuan mode : response.data) {
                        // Only discounts with status 0 or 1 are offered.
                        if (mode.status == 0 || mode.status == 1) {
                            list.add(mode);
                        }
                    }
                    // The placeholder entry from getNullMode is appended only when at least one
                    // real discount is present, so the user can deselect. An empty or failed load
                    // passes null to the dialog.
                    if (list.size() > 0) {
                        list.add(ModeDiyongQuan.getNullMode());
                    }
                    bottomDiyongQuanDialog.setDataList(list);
                } else {
                    bottomDiyongQuanDialog.setDataList(null);
                }
            });
        });
    }

    /**
     * Requires loaded doctor info and a checked agreement box before any payment starts.
     */
    private void pay() {
        if (doctorinfo == null) return;
        if (!cbXieyi.isChecked()) {
            LogUtil.showToast("请勾选支付协议");
            return;
        }
        showPay();
    }

    /**
     * Decides the payment channel. payPrice starts at 1 so that without a discount the chosen
     * channel is used. With a real discount the actual amount is computed and clamped at 0, e.g.
     * price 10 with a coupon of 15 gives 0.
     */
    private void showPay() {
        double payPrice = 1;
        if (selectMode != null && !selectMode.id.equals("null")) {
            if (payType == type_tuwen) {
                payPrice = Double.parseDouble(doctorinfo.consultPrice) - selectMode.getValue();
            } else if (payType == type_yuyin) {
                if (doctorinfo.voiceConsult == 2) {
                    payPrice = Double.parseDouble(doctorinfo.voiceConsultPrice) - selectMode.getValue();
                } else {
                    payPrice = 1;
                }
            }
            if (payPrice < 0) payPrice = 0;
        }

        // A positive amount follows the radio buttons, and if neither is checked nothing happens.
        // A zero amount always goes through payWX, whatever the radio selection.
        if (payPrice > 0) {
            if (rndZFB.isChecked()) {
                appPayHelp.payZFB();
            } else if (rndWx.isChecked()) {
                appPayHelp.payWX();
            }
        } else {
            appPayHelp.payWX();
        }

    }


}
