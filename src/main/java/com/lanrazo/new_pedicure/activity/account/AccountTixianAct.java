/*
 * Withdrawal screen. open() puts the bind info, the channel flag and the balance into an Intent
 * and passes req_code to BaseAct.open. initView reads these values back, shows the channel icon,
 * the account and the balance, and wires the clear, withdraw-all and submit buttons. send() checks
 * the typed amount against the minimum and the balance, runs the request on a background thread,
 * and then posts the outcome back to hide the progress dialog and show a toast. On success it sets
 * RESULT_OK and finishes.
 */
package com.lanrazo.new_pedicure.activity.account;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.util.PriceUtil;
import com.lanrazo.client.api.BaseResponse;
import com.rentarex.UserService;

/**
 * 提现
 */
public class AccountTixianAct extends ProjBaseActivity {
    private static final String key_data = "AccountTixianAct_data";
    /**
     * Passed to BaseAct.open; a successful withdrawal ends the screen with RESULT_OK.
     */
    public static final int req_code = 30010;
    ImageView ivType;
    TextView tvPayInfo;
    TextView tvAllMoney;
    EditText etInput;
    View vClear;
    View vButton;
    View vGetall;
    /**
     * Read from the Intent in initView; it picks the icon and the channel type sent to
     * UserService.tixian.
     */
    boolean isZfb = true;
    /**
     * The balance from the Intent. It is the upper limit in send(), and the withdraw-all button
     * copies it into the field.
     */
    double money = 0;
    //最小金额
    private double moneyMin = 1;

    /**
     * The bind info goes in the Intent, so the screen still has it when it is made anew.
     */
    public static void open(BaseAct baseAct, ModeBindInfo data, boolean iszfb, double money) {
        Intent intent = new Intent();
        intent.putExtra("isZfb", iszfb);
        intent.putExtra("money", money);
        intent.putExtra(key_data, data);
        BaseAct.open(baseAct, AccountTixianAct.class, intent, req_code);
    }

    @Override
    public void initView() {
        super.initView();
        // The bind info comes from open().
        ModeBindInfo data = (ModeBindInfo) getIntent().getSerializableExtra(key_data);

        helpTitleView.imageViewTitleLeft.setOnClickListener(v -> finish());
        helpTitleView.setTitle("提现");
        //选择框
        ivType = findViewById(R.id.iv_pay_type);
        //账户信息
        tvPayInfo = findViewById(R.id.tv_pay_info);
        //金额显示
        tvAllMoney = findViewById(R.id.tv_all_money);
        //金额输入框
        etInput = findViewById(R.id.et_input_money);
        //金额输入框清楚按钮
        vClear = findViewById(R.id.v_clear);
        //全部提现按钮
        vGetall = findViewById(R.id.tv_all_get);
        //按钮
        vButton = findViewById(R.id.tv_button);

        //数据设置
        etInput.setText("");

        // If the extra is missing the balance is 0. Then an input of 5 passes the minimum check
        // but fails as over the balance.
        money = getIntent().getDoubleExtra("money", 0);
        isZfb = getIntent().getBooleanExtra("isZfb", true);
        if (isZfb) {
            ivType.setImageResource(R.mipmap.img_ico_zfb);
            // Both branches show the same account text; only the icon differs.
            tvPayInfo.setText(data.account);
        } else {
            ivType.setImageResource(R.mipmap.img_ico_wx);
            tvPayInfo.setText(data.account);
        }

        setMoneyText(money);


        vClear.setOnClickListener(v -> etInput.setText(""));
        vButton.setOnClickListener(v -> send());
        // Fills the field with the formatted balance. send() parses that text again, and the
        // NumberFormatException branch refuses it if it is not a plain number.
        vGetall.setOnClickListener(v -> etInput.setText(PriceUtil.getPrice(money)));
    }

    private void send() {
        // The keyboard is hidden first so the toasts that follow can be seen.
        hideInput();
        String input = etInput.getText().toString().trim();
        if (StringUtil.notNull(input)) {
            // Text that is not a number is refused like an empty field.
            double val;
            try {
                val = Double.parseDouble(input);
            } catch (NumberFormatException e) {
                LogUtil.showToast("请输入提现金额");
                return;
            }
            // The minimum is checked before the balance. With a balance of 0.5 and an input of
            // 0.8, the minimum message is shown, not the balance one.
            if (val < moneyMin) {
                LogUtil.showToast("提现金额不能低于" + moneyMin + "元");
            } else if (val > money) {
                LogUtil.showToast("提现金额不能超过余额");
            } else {
                showProgressDialog("正在提交请求");
                // The network call runs off the UI thread. val is assigned once, so the lambda can
                // capture it.
                BackgroundThreadUtil.execute(() -> {
                    // The channel sent follows isZfb: Alipay or WeChat.
                    BaseResponse<?> response = UserService.tixian(isZfb ? UserService.tixian_type_zfb : UserService.tixian_type_wx, val);
                    // The dialog and toasts are handled through HandlerUtil.post, not on the
                    // worker thread.
                    HandlerUtil.post(() -> {
                        hideProgressDialog();
                        // errcode 0 means success. A non-null data is shown as the server's
                        // message; otherwise a fixed notice is shown.
                        if (response != null && response.errcode == 0) {
                            if (response.data != null) {
                                LogUtil.showToast(String.valueOf(response.data));
                            } else {
                                LogUtil.showToast("提现成功，提现金额将在3小时内到账");
                            }

                            setResult(RESULT_OK);
                            finish();
                        } else if (response != null && response.errmsg != null) {
                            LogUtil.showToast(response.errmsg);
                        } else {
                            LogUtil.showToast("操作失败");
                        }
                    });
                });
            }
        } else {
            LogUtil.showToast("请输入提现金额");
        }
    }

    private void setMoneyText(double money) {
        // The balance is formatted by PriceUtil, the same formatter the withdraw-all button uses.
        String num = PriceUtil.getPrice(money);
        tvAllMoney.setText("可用余额：" + num + "元");
    }

    @Override
    public int getContextViewLayoutId() {
        return R.layout.account_tixian_act;
    }
}
