/*
 * Waiting screen shown while a patient pays through a third-party payment service. One
 * CustomThread repeatedly asks the server whether the order is paid, while a second counts down 60
 * seconds on screen. A paid result stops both threads and opens the treatment page. When the
 * countdown hits zero, both threads pause and a re-check button restarts them. The back key is
 * swallowed, so the only way out is the title-bar exit dialog.
 */
package com.lanrazo.new_pedicure.activity.check.other;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.comm.androidutil.CustomThread;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidview.BaseAct;
import com.comm.help.OnClickDelayed;
import com.comm.util.GsonUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.CheckHelp;
import com.lanrazo.new_pedicure.activity.base.ProjBaseWhiteActivity;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.activity.check.chekpage.TreatmentBaseAct;
import com.lanrazo.new_pedicure.activity.check.mode.ModeOtherPayRes;
import com.lanrazo.new_pedicure.check.R;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.mode.CheckPatient;
import com.rentarex.CheckService;

/*
 * 等待第三方支付 页面
 */
public class WaitPayAct extends ProjBaseWhiteActivity {

    /**
     * Polling thread, which calls CheckService.checkOtherPayRes with the json body.
     */
    private CustomThread customThread;
    /**
     * Countdown thread, which decrements timeCount and posts the new value to the UI.
     */
    private CustomThread customThreadTime;
    private String json;
    /**
     * Seconds left in the current wait. startCheck resets it to 60, the countdown thread
     * decrements it, and the UI thread reads it.
     */
    private int timeCount = 60;
    TextView tvTime;
    TextView tvReCheck;

    public static void open(Context mActivity) {
        BaseAct.open(mActivity, WaitPayAct.class);
    }

    @Override
    public void initView() {
        super.initView();
        helpTitleView.imageViewTitleLeft.setOnClickListener(v -> showExit());
        helpTitleView.setTitle("检查支付");
        CheckPatient userPatient = CheckHelp.getUserPatient();
        // Both openid and unionid are needed for the payment query, so without them the page
        // closes before any thread is created.
        if (null == userPatient || null == userPatient.unionid || null == userPatient.openid) {
            LogUtil.showToast("扫码数据丢失");
            finish();
            return;
        }
        json = GsonUtil.getJson("openid", userPatient.openid, "unionid", userPatient.unionid);
        customThread = new CustomThread("wei_pay" + System.currentTimeMillis(), new Runnable() {
            @Override
            public void run() {
                BaseResponse response = CheckService.checkOtherPayRes(json);
                // Only a response with errcode 0, non-null data and paied set leads on to
                // treatment; a null, failed or unpaid result just waits for the next poll.
                if (response != null && response.errcode == 0) {
                    if (response.data != null) {
                        ModeOtherPayRes modeOtherPayRes = (ModeOtherPayRes) response.data;
                        if (modeOtherPayRes.paied) {
                            goTre();
                        }
                    }
                }
            }
        });
        customThread.setSleepTime(2000);

        customThreadTime = new CustomThread("wei_pay_time" + System.currentTimeMillis(), new Runnable() {
            @Override
            public void run() {
                // At zero, the view swap and the pausing of both threads are posted to the main
                // thread together, so polling stops at the same moment the re-check button
                // appears.
                if (timeCount <= 0) {
                    HandlerUtil.post(() -> {
                        tvReCheck.setVisibility(View.VISIBLE);
                        tvTime.setVisibility(View.GONE);
                        customThread.pause();
                        customThreadTime.pause();
                    });
                } else {
                    // The label runnable reads timeCount when it runs on the main thread, not when
                    // it is posted here.
                    HandlerUtil.post(runnable);
                    timeCount--;
                }
            }
        });
        customThreadTime.setSleepTime(999);

        // The views are looked up before startCheck, which writes to them straight away; the
        // thread runnables only touch them after they are started.
        tvTime = findViewById(R.id.tv_time);
        tvReCheck = findViewById(R.id.tv_recheck);
        startCheck();
        tvReCheck.setOnClickListener(new OnClickDelayed() {
            @Override
            public void click(View v) {
                startCheck();
            }
        });
    }

    private final Runnable runnable = new Runnable() {
        public void run() {
            tvTime.setText("" + timeCount);
        }
    };

    private void startCheck() {
        // Each start or re-check gives a fresh 60-second window and shows the countdown in place
        // of the re-check button.
        timeCount = 60;
        tvTime.setText("" + timeCount);
        tvReCheck.setVisibility(View.GONE);
        tvTime.setVisibility(View.VISIBLE);
        customThread.start();
        customThreadTime.start();
    }

    private void goTre() {
        // Pausing both threads first stops further polls and ticks from firing while the treatment
        // page opens.
        customThread.pause();
        customThreadTime.pause();
        //前往检测页面
        TreatmentBaseAct.open(mActivity, false);
        finish();
    }

    private void showExit() {
        MessageDialogUtil.showMessageCenter(mActivity, "是否退出检测?", "取消", "退出", new ProjMsgDialog.OnClick() {
            @Override
            public void onClick(ProjMsgDialog dialog, int onclikTag) {
                // Only tag 3 closes the page; any other tag leaves it waiting.
                if (onclikTag == 3) {
                    finish();
                    return;
                }
            }
        });
    }

    @Override
    public int getContextViewLayoutId() {
        return R.layout.act_check_waitpay;
    }

    @Override
    public boolean onBackPressed() {
        // Returns true for every back press, so leaving goes through the exit dialog in the title
        // bar.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // the threads are never created when the patient data is missing
        if (customThread != null) {
            customThread.exit();
        }
        if (customThreadTime != null) {
            customThreadTime.exit();
        }
    }
}
