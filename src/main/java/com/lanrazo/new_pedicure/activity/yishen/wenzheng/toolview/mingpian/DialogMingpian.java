/*
 * Shows a doctor's card in a dialog and lets the user send it into a consultation. The doctor's
 * page info is loaded on a background thread as soon as the dialog is constructed, and again on
 * show if it has not arrived. Results come back to the UI thread through HandlerUtil.post. Loading
 * can finish before or after onCreate binds the views, so flushView is guarded by ivHead and is
 * called both when the data arrives and when show runs with data already present. Subclasses
 * implement sendSuccess to react once the card has been sent.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.toolview.mingpian;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.WenzhengHelp;
import com.lanrazo.new_pedicure.mode.ModeYishengPageInfo;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.yisheng.R;
import com.rentarex.AbstractService;
import com.rentarex.YishengService;

/**
 * Abstract only through sendSuccess; callers subclass it to learn when a card was sent.
 */
public abstract class DialogMingpian extends Dialog {
    private final String wenzhengId;
    private final String docId;
    private ImageView ivHead;
    private ImageView ivFlag;
    private View vClose;
    private View vSend;
    private TextView tvName;
    private TextView tvName2;
    private TextView tvYiyuan;
    private ModeYishengPageInfo modeYishengPageInfo;

    public DialogMingpian(Context context, String docId, String wenzhengId) {
        super(context, R.style.dialog);
        this.docId = docId;
        this.wenzhengId = wenzhengId;
        // Loading starts before the dialog is shown, so the data may already be in place by the
        // time show runs.
        loadData();
    }

    private void flushView() {
        // Views are bound only in onCreate. Until then ivHead is null, and the loaded data is just
        // kept for show to render later.
        if (ivHead == null) {
            return;
        }
        CommModuleHelp.showHead(modeYishengPageInfo.doctorinfo.avatar, ivHead);
        tvName.setText(modeYishengPageInfo.topicinfo.realname);
        // The second name line is always cleared; only the topic realname, the avatar and the
        // hospital name are filled.
        tvName2.setText("");
        tvYiyuan.setText(modeYishengPageInfo.doctorinfo.hospitalName);
    }

    public abstract void sendSuccess();

    private void sendMingPian() {
        BackgroundThreadUtil.execute(() -> {
            BaseResponse res = WenzhengHelp.sendMingpian(wenzhengId);
            HandlerUtil.post(() -> {
                // Success needs both errcode 0 and non-null data. A reply with errcode 0 but null
                // data falls through to the errmsg toast or the generic failure toast.
                if (res != null && res.errcode == 0) {
                    if (res.data != null) {
                        sendSuccess();
                        LogUtil.showToast("发送成功");
                        return;
                    }
                }
                if (res != null && res.errmsg != null) {
                    LogUtil.showToast(res.errmsg);
                } else {
                    LogUtil.showToast("发送失败");
                }
            });
        });
    }

    private void loadData() {
        BackgroundThreadUtil.execute(() -> {
            BaseResponse res = YishengService.yishengPageInfo(docId);
            // The check runs off the UI thread and its result is carried into the posted block,
            // where a null err counts as success.
            String err = AbstractService.success(res, "网络错误");
            HandlerUtil.post(() -> {
                if (err == null) {
                    ModeYishengPageInfo data = (ModeYishengPageInfo) res.data;
                    modeYishengPageInfo = data;
                    flushView();
                } else {
                    // only report the error once the dialog's views exist
                    if (ivHead != null) {
                        LogUtil.showToast(err);
                        DialogMingpian.this.cancel();
                    }
                }
            });
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wenzheng_toolview_mingpian);

        ivHead = findViewById(R.id.mingpian_iv_head);
        ivFlag = findViewById(R.id.mingpian_iv_flag);
        vClose = findViewById(R.id.mingpian_v_close);
        vSend = findViewById(R.id.mingpian_tv_send);

        tvName = findViewById(R.id.mingpian_tv_name);
        tvName2 = findViewById(R.id.mingpian_tv_name2);
        tvYiyuan = findViewById(R.id.mingpian_tv_yiyuan);

        vClose.setOnClickListener(v -> cancel());
        // The dialog is cancelled right after the send starts, so sendSuccess and the toasts run
        // after it has closed.
        vSend.setOnClickListener(v -> {
            DialogMingpian.this.sendMingPian();
            DialogMingpian.this.cancel();
        });
    }

    @Override
    public void show() {
        super.show();
        // Loads again whenever data is still missing, for example when the load started in the
        // constructor failed before onCreate had run.
        if (modeYishengPageInfo == null) {
            loadData();
        } else {
            flushView();
        }
    }
}
