/*
 * Report form for a user, article or group chat, opened through either open overload with a target
 * id, a type constant and optional prefilled text. initView reads the extras and closes the screen
 * when the id or type is missing, or when the user is not logged in. send trims the text, rejects
 * it if empty, submits it on a background thread and posts the outcome to the UI thread, closing
 * on success. It reuses the feedback layout with the image picker hidden.
 */
package com.lanrazo.new_pedicure.activity.setting;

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
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.mode.FeedBackMode;
import com.lanrazo.client.api.BaseResponse;
import com.rentarex.CommonDataUtil;
import com.rentarex.UserService;
import com.lanrazo.new_pedicure.umeng.UmengHelp;

/**
 * 举报
 */
public class SettingJubaoAct extends ProjBaseActivity {
    /**
     * These type values travel as the "type" extra and reach UserService.jubao unchanged as sType.
     */
    public static final String type_user = "1";
    public static final String type_zixun = "0";
    public static final String type_chat_qun = "2";

    private String sType, sId;

    public static final void open(Context context, String sId, String jubaoType) {
        Intent intent = new Intent();
        intent.putExtra("type", jubaoType);
        intent.putExtra("id", sId);
        BaseAct.open(context, SettingJubaoAct.class, intent);
    }

    /**
     * Same as the overload above, plus a "text" extra that prefills the report body.
     */
    public static final void open(Context context, String sId, String jubaoType, String textValue) {
        Intent intent = new Intent();
        intent.putExtra("type", jubaoType);
        intent.putExtra("id", sId);
        intent.putExtra("text", textValue);
        BaseAct.open(context, SettingJubaoAct.class, intent);
    }

    EditText etconText;

    @Override
    public void initView() {
        super.initView();
        sType = getIntent().getStringExtra("type");
        sId = getIntent().getStringExtra("id");
        // Both extras are required; either one null closes the screen before any view is set up.
        if (sId == null || sType == null) {
            finish();
            return;
        }
        String text = getIntent().getStringExtra("text");

        etconText = findViewById(R.id.feedback_text);
        TextView tvTextchange = findViewById(R.id.feedback_textlen);
        // Shows the current length against 150, for example "12/150"; the watcher only displays
        // the count and blocks nothing.
        etconText.addTextChangedListener(new TextWatcherHelp() {
            @Override
            public void afterTextChanged(Editable editable) {
                int len = editable.length();
                tvTextchange.setText(len + "/" + "150");
            }
        });
        // Set after the watcher is attached, so the counter already reflects the prefill; the
        // cursor moves to the end of the text.
        if (StringUtil.notNull(text)) {
            etconText.setText(text);
            etconText.setSelection(text.length());
        }

        helpTitleView.textViewTitle.setText("举报");
        UmengHelp.event(mActivity, "举报");
        helpTitleView.imageViewTitleLeft.setOnClickListener(onClickListener);
        vSend = findViewById(R.id.feedback_send);
        vSend.setOnClickListener(onClickListener);
        View vSelect = findViewById(R.id.feedback_imgselect);
        vSelect.setVisibility(View.GONE);
        // Runs after all views are wired, so a logged-out user sees the screen briefly set up
        // before it finishes.
        if (!CommonDataUtil.isLogin(mActivity, true)) {
            finish();
        }
    }

    /**
     * A field initializer, but it reads helpTitleView and vSend only when a click happens, after
     * initView has assigned them.
     */
    OnClickDelayed onClickListener = new OnClickDelayed() {
        @Override
        public void click(View view) {
            if (view == helpTitleView.imageViewTitleLeft) {
                finish();
            } else if (view == vSend) {
                send();
            }
        }
    };

    View vSend;

    private void send() {
        hideInput();
        String text = etconText.getText().toString().trim();
        // Checked after trim, so text made only of whitespace is rejected too.
        if (text.length() == 0) {
            LogUtil.showToast("内容不能为空");
            return;
        }

        showProgressDialog("正在提交");
        BackgroundThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                final long startTime = System.currentTimeMillis();
                BaseResponse resp = UserService.jubao(sId, sType, text);
                final String err = UserService.success(resp, "网络错误", false);
                // If the call returns within 1500 ms, the thread sleeps a full extra 1500 rather
                // than the remainder, so a 400 ms call keeps the dialog up about 1900 ms.
                if (System.currentTimeMillis() - startTime < 1500) {
                    BackgroundThreadUtil.sleep(1500);
                }
                HandlerUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        if (err != null) {
                            LogUtil.showToast(err);
                        } else {
                            LogUtil.showToast("提交成功");
                            finish();
                        }
                    }
                });
            }
        });
    }


    FeedBackMode feedBackMode;

    @Override
    public int getContextViewLayoutId() {
        return R.layout.act_setting_feedback;
    }
}
