/*
 * Shows a panel for a cached check record that has not been uploaded yet, and lets the user delete
 * it or submit it again. initLastCheck runs at most once per five seconds. It reads the cache on a
 * background thread and passes the result to setLastCheckView on the main handler.
 * setLastCheckView hides the panel, or shows it with the record's time and keeps the record in
 * upData. The upload button sends upData through sendData, which submits it off the main thread,
 * then on success clears the cache, upData and the panel, or on failure shows the error message.
 */
package com.lanrazo.new_pedicure.view;

import android.view.View;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidview.BaseAct;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.SimpleDateFormatUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.check.chekpage.DialogTrePay;
import com.lanrazo.new_pedicure.activity.check.chekpage.TreatmentResultHelp;
import com.lanrazo.new_pedicure.activity.check.chekpage.TreatmentResultHelp.CacheDataBean;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.mode.CheckRecordIdMode;
import com.lanrazo.new_pedicure.module.weblib.WebModuleHelp;
import com.rentarex.Constants;
import com.evranix.data.RecordInputData;

import app.permission.LayoutSwitcher;

import java.util.Date;

public class CheckUploadErrorHelp {
    /**
     * Record behind the visible panel: set by setLastCheckView, set to null after a successful
     * upload; when it is null, pressing upload only shows a toast.
     */
    RecordInputData upData;
    View vMainView;
    TextView tvTime;
    View vDel, vUpload;
    private BaseAct mActivity;
    private ViewCheck viewCheck;

    public CheckUploadErrorHelp(ViewCheck v) {
        viewCheck = v;
        mActivity = v.getActivity();
        vMainView = viewCheck.findViewById(R.id.check_view_lastupload);
        tvTime = viewCheck.findViewById(R.id.check_view_lastupload_time);
        vDel = viewCheck.findViewById(R.id.check_view_lastupload_del);
        vUpload = viewCheck.findViewById(R.id.check_view_lastupload_upload);

        vDel.setOnClickListener(new OnClickDelayed() {
            @Override
            public void click(View v) {
                TreatmentResultHelp.delTreCache();
                vMainView.setVisibility(View.GONE);
            }
        });
        vUpload.setOnClickListener(new OnClickDelayed() {
            @Override
            public void click(View v) {
                // Reads upData at click time, so it sends whatever record setLastCheckView stored
                // most recently.
                sendUploadData(CheckUploadErrorHelp.this, upData);
            }
        });
    }

    /**
     * Time of the last accepted initLastCheck call, in epoch milliseconds; 0 lets the first call
     * through.
     */
    private long lastCheckTime = 0;

    public void initLastCheck() {
        // Throttle: with calls at t=0 and t=3000 ms, the second returns at once; a call at t=5000
        // ms runs again.
        if (System.currentTimeMillis() - lastCheckTime < 5 * 1000) {
            return;
        }
        // Stamped before the cache read starts, so a read that is still running also blocks repeat
        // calls.
        lastCheckTime = System.currentTimeMillis();
        if (Constants.isReUrl()) {
            // checkCache runs on a worker thread and the view update is posted back, because views
            // may only be touched on the main thread.
            BackgroundThreadUtil.execute(() -> {
                CacheDataBean cacheDataBean = TreatmentResultHelp.checkCache();
                HandlerUtil.post(() -> {
                    // A cache entry with a null pao counts as no record, and the panel is hidden.
                    if (cacheDataBean == null || cacheDataBean.pao == null) {
                        setLastCheckView(null);
                    } else {
                        setLastCheckView(cacheDataBean);
                    }
                });

            });
        } else {
            // When Constants.isReUrl() is false, the cache is not read and the panel is simply
            // hidden.
            setLastCheckView(null);
        }
    }

    public static void sendUploadData(CheckUploadErrorHelp checkUploadErrorHelp, RecordInputData upData) {
        checkUploadErrorHelp.sendData(upData);
    }

    private void sendData(RecordInputData upData) {
        if (upData == null) {
            LogUtil.showToast("数据异常");
            return;
        }
        // The progress dialog is posted before the worker starts, and it is hidden in the posted
        // result block whatever the outcome.
        HandlerUtil.post(() -> mActivity.showProgressDialog("正在提交数据中..."));
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<CheckRecordIdMode> data = TreatmentResultHelp.send(upData);
            HandlerUtil.post(() -> {
                // The pay flag is cleared on both success and failure.
                DialogTrePay.clearPayFlag(mActivity);
                mActivity.hideProgressDialog();
                // Success needs a non-null response, non-null data and errcode 0; anything else
                // takes the failure branch.
                if (data != null && data.data != null && data.errcode == 0) {
                    String recordId = data.data.recordid;
                    LayoutSwitcher.recordEvent(mActivity, "tre_check_success");
                    // Deleting the cache and setting upData to null means a later upload click
                    // shows the toast and does not submit the same record twice.
                    TreatmentResultHelp.delTreCache();
                    this.upData = null;
                    if (vMainView != null) {
                        vMainView.setVisibility(View.GONE);
                    }
                    LogUtil.showToast("提交成功");
                    // Broadcasts the returned record under this message key so that listeners can
                    // react to the success.
                    HandlerUtil.sendRequestData("TreatmentBaseAct_msg_check_success", data.data);

                    // The result page opens only when WebModuleHelp.openReport is set.
                    if (WebModuleHelp.openReport) {
                        TreatmentResultHelp.goResultAcitivty(recordId, mActivity, false);
                    }
                } else {
                    LayoutSwitcher.recordEvent(mActivity, "tre_check_fail");
                    // Default text, used when there is no response or it has no errmsg.
                    String msg = "网络错误";
                    if (data != null && data.errmsg != null) {
                        msg = data.errmsg;
                    }
                    MessageDialogUtil.showMessageCenter(mActivity, msg);
                }
            });
        });
    }

    /**
     * The parameter shadows the field of the same name; the field receives upData.pao.
     * initLastCheck only passes null or a bean whose pao is non-null.
     */
    private void setLastCheckView(CacheDataBean upData) {
        if (vMainView == null)
            return;

        if (upData == null) {
            vMainView.setVisibility(View.GONE);
            return;
        }
        Date date = upData.pao.getCreatetime();
        // A record with no creation time is treated as created now, so it is shown and not
        // expired.
        if (date == null) {
            date = new Date();
        }
        // 3*24*60*60*1000 = 259,200,000 ms, which fits in an int. A record created 80 hours ago
        // exceeds 72 hours, so its cache is deleted and the panel is hidden.
        if (System.currentTimeMillis() - date.getTime() > 3 * 24 * 60 * 60 * 1000) {
            TreatmentResultHelp.delTreCache();
            vMainView.setVisibility(View.GONE);
            return;
        }

        vMainView.setVisibility(View.VISIBLE);
        this.upData = upData.pao;
        tvTime.setText(SimpleDateFormatUtil.sdf_yyyy_MM_dd_HHmm.format(date));
    }
}
