/*
 * Shows the user's own live dashboard: a profile header, history and notice counts, and one row
 * for a pending or running live. initView binds the views, wires the clicks, calls loadData and
 * registers a handler callback under msg_key_flush, so the static flush() reloads the page from
 * elsewhere. loadData fetches the profile and the current live on a background thread. It then
 * stores them in modeLiveMyInfo and modeGetMyLive through HandlerUtil.post and calls flushData to
 * render them. goPub, reached through pubFrom, opens a publish screen only when no pending or
 * running live exists.
 */
package com.lanrazo.live.qlz;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.GsonUtil;
import com.comm.util.SimpleDateFormatUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.live.help.LiveApiService;
import com.lanrazo.live.help.LiveViewHelp;
import com.lanrazo.live.mode.ModeLiveMyInfo;
import com.lanrazo.new_pedicure.activity.base.ProjBaseWhiteSecActivity;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.live.R;
import com.lanrazo.new_pedicure.mode.ModeLiveData;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.rentarex.AbstractService;

import java.util.Date;

public class ActLiveMy extends ProjBaseWhiteSecActivity {
    /**
     * Message key shared by flush() and the callback registered in initView; both must use this
     * same string.
     */
    private static final String msg_key_flush = "ActLiveMy_flush";
    TextView tvName;
    TextView tvName2;
    TextView tvYiyuan;
    TextView tvHangye;
    TextView tvWaitTitle;
    TextView tvWaitTime;
    TextView tvRunTitle;
    TextView tvHistoryCount;
    TextView tvYugaoCount;
    ImageView ivHead;



    View vHistory;
    View vYugao;
    View vPubRun;
    View vPubWait;
    View vWaitGo;
    View vRunGo;



    /**
     * Profile from the last successful load; it stays null until loadData's posted callback runs,
     * and is passed as JSON to ActLiveMyList.
     */
    ModeLiveMyInfo modeLiveMyInfo;
    /**
     * Current live, or null when there is none or its status was 999; it drives the two entry rows
     * and the checks in goPub.
     */
    ModeLiveData modeGetMyLive;

    /**
     * Static entry that forwards to the private goPub; isNow true leads to the immediate publish
     * page, false to the scheduled one.
     */
    public static void pubFrom(ActLiveMy act, boolean isNow) {
        act.goPub(isNow);
    }

    /**
     * Sends msg_key_flush, the key whose callback, registered in initView, reruns loadData.
     */
    public static void flush() {
        HandlerUtil.sendRequest(msg_key_flush);
    }

    /**
     * Renders both models and must be called only after loadData has set modeLiveMyInfo, because
     * every field read here assumes it is non-null.
     */
    private void flushData() {
        CommModuleHelp.showHead(modeLiveMyInfo.avatar, ivHead);
        tvName.setText(modeLiveMyInfo.realname);
        // A blank title hides the second name line, while a blank hospital only clears its text
        // and leaves its visibility unchanged.
        if (StringUtil.notNull(modeLiveMyInfo.title)) {
            tvName2.setText(modeLiveMyInfo.title);
            tvName2.setVisibility(View.VISIBLE);
        } else {
            tvName2.setVisibility(View.GONE);
        }
        if (StringUtil.notNull(modeLiveMyInfo.hospital)) {
            tvYiyuan.setText(modeLiveMyInfo.hospital);
        } else {
            tvYiyuan.setText("");
        }
        if (StringUtil.notNull(modeLiveMyInfo.industry)) {
            tvHangye.setText(modeLiveMyInfo.industry);
            tvHangye.setVisibility(View.VISIBLE);
        } else {
            tvHangye.setVisibility(View.GONE);
        }

        // The empty-string concatenation is needed because setText(int) would treat the count as a
        // string resource id; for example, 3 becomes "3".
        tvHistoryCount.setText("" + modeLiveMyInfo.previousCount);
        tvYugaoCount.setText("" + modeLiveMyInfo.noticeCount);

        // Without a current live, both entry rows are hidden.
        if(modeGetMyLive != null){
            // Status 0 shows the waiting row with the title and startTime, read as epoch
            // milliseconds and formatted by sdf_yyyy_MM_dd_HHmm; any other status shows the
            // running row with the title only.
            if(modeGetMyLive.status == 0){
                vWaitGo.setVisibility(View.VISIBLE);
                vRunGo.setVisibility(View.GONE);
                tvWaitTitle.setText(modeGetMyLive.title);
                tvWaitTime.setText(SimpleDateFormatUtil.sdf_yyyy_MM_dd_HHmm.format(new Date(modeGetMyLive.startTime)));
            }else{
                vWaitGo.setVisibility(View.GONE);
                vRunGo.setVisibility(View.VISIBLE);
                tvRunTitle.setText(modeGetMyLive.title);
            }
        } else {
            vWaitGo.setVisibility(View.GONE);
            vRunGo.setVisibility(View.GONE);
        }

    }

    @Override
    public int getContextViewLayoutId() {
        return R.layout.live_page_my;
    }

    @Override
    public void initView() {
        helpTitleView.setTitle("我的直播");
        helpTitleView.imageViewTitleLeft.setOnClickListener(v -> finish());

        tvName = findViewById(R.id.live_my_name);
        tvName2 = findViewById(R.id.live_my_name2);
        tvYiyuan = findViewById(R.id.live_my_yiyuan);
        tvHangye = findViewById(R.id.live_my_hangye);
        tvWaitTitle = findViewById(R.id.live_my_v_wait_title);
        tvWaitTime = findViewById(R.id.live_my_v_wait_time);
        tvRunTitle = findViewById(R.id.live_my_v_run_title);
        tvHistoryCount = findViewById(R.id.live_my_history_count);
        tvYugaoCount = findViewById(R.id.live_my_yugao_count);
        ivHead = findViewById(R.id.live_my_head);


        vHistory = findViewById(R.id.live_my_v_history);
        vYugao = findViewById(R.id.live_my_v_yugao);
        vPubRun = findViewById(R.id.live_my_v_pub_now);
        vPubWait = findViewById(R.id.live_my_pub_wait);
        vWaitGo = findViewById(R.id.live_my_v_wait);
        vRunGo = findViewById(R.id.live_my_v_run);
        // Both entry rows start hidden so they cannot be clicked before loadData sets
        // modeGetMyLive; flushData then shows at most one of them.
        vWaitGo.setVisibility(View.GONE);
        vRunGo.setVisibility(View.GONE);

        // One OnClickDelayed listener serves all six views and matches the clicked view by
        // identity; each branch returns, so only one action runs per click.
        BaseActHelp.addClick(new OnClickDelayed() {
            @Override
            public void click(View v) {
                if (v == vHistory) {
                    // The history and notice entries open ActLiveMyList with the profile as JSON,
                    // and the boolean picks which tab opens first.
                    ActLiveMyList.open(mActivity, false, GsonUtil.objectToJson(modeLiveMyInfo));
                    return;
                }
                if (v == vYugao) {
                    ActLiveMyList.open(mActivity, true, GsonUtil.objectToJson(modeLiveMyInfo));
                    return;
                }
                if (v == vPubRun) {
                    pubFrom(ActLiveMy.this, true);
                    return;
                }

                if (v == vPubWait) {
                    pubFrom(ActLiveMy.this, false);
                    return;
                }
                // Both entry rows pass the same current live to checkLiveState; flushData makes
                // them visible only when modeGetMyLive is non-null.
                if(v == vWaitGo){
                    LiveViewHelp.checkLiveState(mActivity,modeGetMyLive.id,modeGetMyLive.userid,modeGetMyLive);
                    return;
                }
                if(v == vRunGo){
                    LiveViewHelp.checkLiveState(mActivity,modeGetMyLive.id,modeGetMyLive.userid,modeGetMyLive);
                }
            }
        }, vHistory, vYugao, vPubRun, vPubWait, vWaitGo,vRunGo);

        loadData();

        // Registered after the first load starts, so a later flush() reruns loadData under this
        // activity's handler key.
        HandlerUtil.regCallback(mActivity.getHandlerMsgKey(), msg_key_flush, () -> loadData());
    }

    private void loadData() {
        // The progress dialog is closed only by this 2000 ms delayed post, however long the
        // requests take to return.
        showProgressDialog("正在加载数据");
        HandlerUtil.postDelayed(() -> hideProgressDialog(), 2000);
        // Both requests run one after the other off the calling thread, and their results reach
        // the views only through HandlerUtil.post.
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ModeLiveMyInfo> be = LiveApiService.getLiveMyInfo();
            BaseResponse<ModeLiveData> beNow = LiveApiService.getLiveNow();

            HandlerUtil.post(() -> {
                // Only the profile response is checked: a non-null error message is shown as a
                // toast and the page closes, so flushData never runs without a profile.
                String errMsg = AbstractService.success(be, "网络异常");
                if (errMsg != null) {
                    LogUtil.showToast(errMsg);
                    finish();
                    return;
                }
                modeLiveMyInfo = be.data;
                modeGetMyLive = beNow.data;
                // 状态999视为没有直播
                if(modeGetMyLive != null && modeGetMyLive.status == 999){
                    modeGetMyLive = null;
                }

                flushData();
            });

        });
    }


    /**
     * Publishing is blocked with a message dialog while a live is running (status 1) or pending
     * (status 0); any other status, or no live, opens ActLivePubNow when isNow is true and
     * ActLivePubAdvance otherwise.
     */
    private void goPub(boolean isNow){
        if(modeGetMyLive != null){
            if(modeGetMyLive.status == 1){
                MessageDialogUtil.showMessageCenter(mActivity,
                        "您已经有一场正在进行中的直播");
                return;
            } else {
                if(modeGetMyLive.status == 0){
                    MessageDialogUtil.showMessageCenter(mActivity,
                            "您已经有一场即将开始的直播");
                    return;
                }
            }
        }
        if(isNow){
            BaseAct.open(mActivity, ActLivePubNow.class);
        }else{
            BaseAct.open(mActivity, ActLivePubAdvance.class);
        }
    }
}
