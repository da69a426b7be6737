/*
 * Report screen. The open methods pack an id, a type and optional prefilled text into intent
 * extras. initView reads these extras and closes the screen if id or type is missing, or if the
 * user is not logged in. It also wires the character counter, the back and send buttons, and hides
 * image selection. send rejects blank text, runs UserService.jubao on a background thread, and
 * keeps the progress dialog up for a minimum time. It then posts the result to the main thread,
 * which either toasts the error or confirms and closes.
 */
package com.lanrazo.new_pedicure.activity.dongtai;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.help.OnClickDelayed;
import com.comm.help.TextWatcherHelp;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.dongtai.R;
import com.lanrazo.new_pedicure.mode.FeedBackMode;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.rentarex.AbstractService;
import com.rentarex.UserService;

/**
 * 举报
 */
public class SettingJubaoAct extends ProjBaseActivity {
    EditText etconText;
    FeedBackMode feedBackMode;

    OnClickDelayed onClickListener = new OnClickDelayed() {
        @Override
        public void click(View v) {
            // One listener dispatches by view identity: the title's back arrow closes the screen
            // and the send view submits.
            if (v == helpTitleView.imageViewTitleLeft) {
                finish();
            } else if (v == vSend) {
                submit(SettingJubaoAct.this);
            }
        }
    };

    View vSend;

    private String sId, sType;

    public static String getSId(SettingJubaoAct act) {
        return act.sId;
    }

    public static String getSType(SettingJubaoAct act) {
        return act.sType;
    }

    public static void submit(SettingJubaoAct act) {
        act.send();
    }


    public static final void open(Context context, String id, String type) {
        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        BaseAct.open(context, SettingJubaoAct.class, intent);
    }

    public static final void open(Context context, String id, String type, String msg) {
        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        intent.putExtra("text", msg);
        BaseAct.open(context, SettingJubaoAct.class, intent);
    }

    /**
     * 提交举报
     */
    private void send() {
        hideInput();
        // Trimmed first, so whitespace-only input counts as empty and is rejected.
        String text = etconText.getText().toString().trim();
        if (text.length() == 0) {
            LogUtil.showToast("内容不能为空");
            return;
        }
        showProgressDialog("正在提交");
        BackgroundThreadUtil.execute(new Runnable() {
            public void run() {
                long start = System.currentTimeMillis();
                // success yields null when the call worked and otherwise the message that is
                // toasted below; the text is captured from the UI thread before the task starts.
                String error = AbstractService.success(UserService.jubao(getSId(SettingJubaoAct.this), getSType(SettingJubaoAct.this), text), "网络错误", false);
                // If the call finished in under 1500 ms, a further full 1500 ms is slept, so a 300
                // ms call keeps the dialog up for about 1800 ms.
                if (System.currentTimeMillis() - start < 1500)
                    BackgroundThreadUtil.sleep(1500);
                // The dialog, toast and finish are posted back to the main thread because this
                // code runs on the background thread.
                HandlerUtil.post(new Runnable() {
                    public void run() {
                        hideProgressDialog();
                        if (error != null) {
                            LogUtil.showToast(error);
                        } else {
                            LogUtil.showToast("提交成功");
                            finish();
                        }
                    }
                });
            }
        });
    }


    @Override
    public int getContextViewLayoutId() {
        return R.layout.act_setting_feedback;
    }

    @Override
    public void initView() {
        super.initView();

        sType = getIntent().getStringExtra("type");
        sId = getIntent().getStringExtra("id");
        // Both extras are required by send; the return stops view wiring for a screen that is
        // already closing.
        if (sId == null || sType == null) {
            finish();
            return;
        }
        String msg = getIntent().getStringExtra("text");
        etconText = (EditText) findViewById(R.id.feedback_text);
        TextView tvTextchange = (TextView) findViewById(R.id.feedback_textlen);
        etconText.addTextChangedListener(new TextWatcherHelp() {
            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length over 150, so 42 characters reads "42/150".
                tvTextchange.setText(s.length() + "/150");
            }
        });
        if (StringUtil.notNull(msg)) {
            // Moving the cursor to the end of the prefilled text lets the user continue typing
            // after it.
            etconText.setText(msg);
            etconText.setSelection(msg.length());
        }
        helpTitleView.textViewTitle.setText("举报");
        UmengHelp.event(mActivity, "举报");
        helpTitleView.imageViewTitleLeft.setOnClickListener(onClickListener);
        vSend = findViewById(R.id.feedback_send);
        vSend.setOnClickListener(onClickListener);
        findViewById(R.id.feedback_imgselect).setVisibility(View.GONE);
        // The login check runs after the views are wired; a user who is not logged in sees the
        // screen close.
        if (!LoginUserData.isLogin(mActivity, true)) {
            finish();
        }
    }

}
