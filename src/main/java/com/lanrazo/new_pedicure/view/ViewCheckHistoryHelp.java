/*
 * Drives the check-history panel of a ViewCheck screen: it binds the panel's views once, fetches
 * report data on a background task and redraws the panel as each result arrives. show() and
 * initLogin() first refresh the header (avatar, name, radar chart), then run four service calls
 * one after another; each result is handled through HandlerUtil.post, where the fields
 * tcmListData, wzListData and wzRecord are updated before the views are redrawn. The two item
 * slots show the first two entries of either the TCM list or the Wz list, chosen by the isTcm flag
 * that showListData stores. hide() puts the header and day labels back to their logged-out text.
 */
package com.lanrazo.new_pedicure.view;

import android.content.Context;
import android.graphics.Color;
import android.mywidget.myview.RadarChartView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilatia.widget.CheckReportLineView;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.check.CheckJiaTingListAct;
import com.lanrazo.new_pedicure.activity.check.report.CheckReportAct;
import com.lanrazo.new_pedicure.activity.check.report.ResultViewActivity;
import com.lanrazo.new_pedicure.activity.wode.WodeInfoAct;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.mode.CheckReportListMode;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.module.weblib.WebModuleHelp;
import com.rentarex.AbstractService;
import com.rentarex.CheckService;
import com.rentarex.TongueService;
import com.rentarex.mode.WzRecord;

import java.util.ArrayList;

/**
 * Holds no data of its own beyond the cached lists; every view it touches comes from the ViewCheck
 * passed in, so it must be built after that view's layout holds all the ids it looks up.
 */
public class ViewCheckHistoryHelp {
    private ViewCheck viewCheck;
    private BaseAct mActivity;

    View vLayout;
    TextView tv_last_score, tv_last_tag;
    CheckReportLineView lineView;
    View vItemNull, vItem1, vItem2;
    TextView tvItemName1, tvItemScore1, tvItemTime1, tvItemTag1;
    ImageView ivItem1;
    TextView tvItemName2, tvItemScore2, tvItemTime2, tvItemTag2;
    ImageView ivItem2;
    RadarChartView radarChartView;
    View vRadarNull;
    TextView tvItemScore1Tag, tvItemScore2Tag;

    /**
     * Only read in loadLastCheckUserInfo; while it is false, that method refreshes the header on
     * every call.
     */
    protected boolean loadSuccess = false;
    TextView tvDay1, tvDay2, tvDay3, tvNullCheck;
    View vTip;
    View vMyl1, vMyl2;
    TextView tvName;
    ImageView ivHead;
    View vCheck;

    public ViewCheckHistoryHelp(ViewCheck viewCheck) {
        this.viewCheck = viewCheck;
        mActivity = viewCheck.getActivity();

        vLayout = viewCheck.findViewById(R.id.check_jiating_layout_history);
        tv_last_score = viewCheck.findViewById(R.id.tv_last_score);
        tv_last_tag = viewCheck.findViewById(R.id.tv_health_status);
        View vSeeList = viewCheck.findViewById(R.id.check_jiating_golist);
        lineView = viewCheck.findViewById(R.id.check_jiating_list_item_lineview);
        vItemNull = viewCheck.findViewById(R.id.check_list_history_null);
        radarChartView = this.viewCheck.findViewById(R.id.check_look_view_qs);
        vRadarNull = this.viewCheck.findViewById(R.id.check_look_view_qs_null);

        tvDay1 = viewCheck.findViewById(R.id.check_jiating_list_item_tv1);
        tvDay2 = viewCheck.findViewById(R.id.check_jiating_list_item_tv2);
        tvDay3 = viewCheck.findViewById(R.id.check_jiating_list_item_tv3);
        tvNullCheck = viewCheck.findViewById(R.id.check_jiating_list_item_tv_null);
        vTip = viewCheck.findViewById(R.id.check_jiating_list_item_showtip);
        vMyl1 = viewCheck.findViewById(R.id.check_jiating_list_item_showtip_myl1);
        vMyl2 = viewCheck.findViewById(R.id.check_jiating_list_item_showtip_myl2);
        // The two tip views start hidden and are shown later by setData, only when the newest
        // report has a positive score1.
        showMlyTip(false);

        vTip.setVisibility(View.VISIBLE);

        tvName = viewCheck.findViewById(R.id.check_jiating_list_item_tv_name);
        ivHead = viewCheck.findViewById(R.id.check_jiating_list_item_iv_head);
        vCheck = viewCheck.findViewById(R.id.check_jiating_list_item_v_check);

        vCheck.setVisibility(View.GONE);

        View vHead = viewCheck.findViewById(R.id.check_jiating_list_item_v_head);
        // A single listener serves all five clickable views and tells them apart by reference.
        // vItem1 and vItem2 are assigned further down, which works because they are compared only
        // when a click happens, after the constructor has finished.
        OnClickDelayed o = new OnClickDelayed(){
            @Override
            public void click(View v) {
                if(v == vSeeList){
                    LoginUserData.postLogin(mActivity, () -> {
                        // The request code depends on which list the slots show at click time: 101
                        // while isTcm is true, 103 for the Wz list.
                        CheckReportAct.open(mActivity, isTcm? 101 : 103);
                    });
                }else if(v == lineView){
                    LoginUserData.postLogin(mActivity, () -> {
                        CheckReportAct.open(mActivity, 102);
                    });
                }else if(v == vHead){
                    LoginUserData.postLogin(mActivity, () -> {
                        BaseAct.open((Context) mActivity, WodeInfoAct.class);
                    });
                }else if(v == vItem1 || v == vItem2){
                    clickItem(v);
                }
            }
        };
        vSeeList.setOnClickListener(o);
        lineView.setOnClickListener(o);
        vHead.setOnClickListener(o);

        vLayout.setVisibility(View.VISIBLE);
        vItem1 = viewCheck.findViewById(R.id.item_check_l1);
        tvItemName1 = viewCheck.findViewById(R.id.item_check_tv_name1);
        tvItemScore1 = viewCheck.findViewById(R.id.item_check_tv_score1);
        tvItemTime1 = viewCheck.findViewById(R.id.item_check_tv_time1);
        tvItemTag1 = viewCheck.findViewById(R.id.item_check_tv_tag1);
        ivItem1 = viewCheck.findViewById(R.id.item_check_iv_avatar1);

        vItem2 = viewCheck.findViewById(R.id.item_check_l2);
        tvItemName2 = viewCheck.findViewById(R.id.item_check_tv_name2);
        tvItemScore2 = viewCheck.findViewById(R.id.item_check_tv_score2);
        tvItemTime2 = viewCheck.findViewById(R.id.item_check_tv_time2);
        tvItemTag2 = viewCheck.findViewById(R.id.item_check_tv_tag2);
        ivItem2 = viewCheck.findViewById(R.id.item_check_iv_avatar2);

        tvItemScore1Tag = viewCheck.findViewById(R.id.item_check_tv_score1_tag);
        tvItemScore2Tag = viewCheck.findViewById(R.id.item_check_tv_score2_tag);

        // The item views get the listener before they are hidden, so they respond as soon as
        // setTcmData or setWzData makes them visible.
        vItem1.setOnClickListener(o);
        vItem2.setOnClickListener(o);
        vItem1.setVisibility(View.GONE);
        vItem2.setVisibility(View.GONE);
    }

    /**
     * Slot 1 maps to index 0 and slot 2 to index 1 of whichever list isTcm selects. The size
     * checks (>= 1, >= 2) keep a tap from reading past the list if it was replaced by a shorter or
     * null one after the slot was drawn.
     */
    private void clickItem(View v){
        if(v == vItem1){
            if(isTcm){
                // For TCM entries a non-null url opens the result page directly; otherwise the
                // page is opened by recordid, so a report without a url can still be viewed.
                if(tcmListData != null && tcmListData.size() >= 1){
                    if(tcmListData.get(0).url != null){
                        ResultViewActivity.open(tcmListData.get(0).url, mActivity);
                    }else{
                        ResultViewActivity.openReportId(tcmListData.get(0).recordid, mActivity);
                    }
                }
            }else{
                if(wzListData != null && wzListData.size() >= 1){
                    // Wz entries have no id-based fallback: a null url only shows a toast and
                    // opens nothing.
                    if(wzListData.get(0).url != null){
                        WebModuleHelp.getInstance().open(mActivity, wzListData.get(0).url, "望诊报告");
                    }else{
                        LogUtil.showToast("url为空，功能正在完善中");
                    }
                }
            }
        }else if(v == vItem2){
            if(isTcm){
                if(tcmListData != null && tcmListData.size() >= 2){
                    if(tcmListData.get(1).url != null){
                        ResultViewActivity.open(tcmListData.get(1).url, mActivity);
                    }else{
                        ResultViewActivity.openReportId(tcmListData.get(1).recordid, mActivity);
                    }
                }
            }else{
                if(wzListData != null && wzListData.size() >= 2){
                    if(wzListData.get(1).url != null){
                        WebModuleHelp.getInstance().open(mActivity, wzListData.get(1).url, "望诊报告");
                    }else{
                        LogUtil.showToast("url为空，功能正在完善中");
                    }
                }
            }
        }
    }

    /**
     * Id of the user whose report list was last loaded, taken from
     * LoginUserData.getLocalSaveUUID(); while it is null or differs from the current id, both load
     * methods ignore their time windows.
     */
    private String lastUserDataId = null;
    /**
     * Set only when loadReportLimit starts a fetch, so both time windows are measured from the
     * start of the last fetch, not from when it completed.
     */
    private long lastGetTime = 0;

    /**
     * Runs before loadReportLimit in initLogin, so it sees lastGetTime before that method updates
     * it. Example: a fetch started at t=0; a call at t=10 s by the same user with loadSuccess true
     * skips flushView, and a call at t=30 s refreshes it.
     */
    private void loadLastCheckUserInfo(){
        if(lastUserDataId == null || !lastUserDataId.equals(LoginUserData.getLocalSaveUUID())
                || !loadSuccess
                || System.currentTimeMillis() - lastGetTime >= 30 * 1000
        ) {
            flushView();
        }
    }

    /**
     * Last TCM report list received; null after a failed request, and kept unchanged when a
     * successful response carries null data.
     */
    private ArrayList<CheckReportListMode> tcmListData;

    /**
     * Skips the whole fetch if the same user asked less than 3 s ago. Example: lastGetTime = 1000,
     * a call at 3500 gives 2500 < 3000 and is skipped, while a call at 4000 starts a new fetch.
     */
    private void loadReportLimit() {
        if(lastUserDataId == null || !lastUserDataId.equals(LoginUserData.getLocalSaveUUID())
                //3秒内，缓存不再获取
                || System.currentTimeMillis() - lastGetTime >= 3 * 1000){
            // Stamped before the background work starts, so a second call during a fetch already
            // in progress falls inside the 3 s window and is dropped.
            lastGetTime = System.currentTimeMillis();
            // Clears the trend line right away, so old values are not left on screen while the new
            // list loads.
            lineView.resetValues();
            BackgroundThreadUtil.execute(() -> {
                // The four requests run in sequence inside one background task, each after a 200
                // ms pause, so their results reach the views in this order: trend list, TCM list,
                // latest Wz record, Wz history.
                BackgroundThreadUtil.sleep(200);
                BaseResponse<ArrayList<CheckReportListMode>> getListBaseResponse = CheckService.getReportListMy(null, null, null);
                HandlerUtil.post(() -> {
                    String error = AbstractService.success(getListBaseResponse, "网络异常", false);
                    if(error != null){
                        LogUtil.showToast(error);
                    }else{
                        // An empty or null list leaves the trend views and lastUserDataId as they
                        // were; the user id is recorded only after real data has been drawn, so a
                        // user with no reports skips the 3 s window on every call.
                        if(getListBaseResponse.data != null && getListBaseResponse.data.size() > 0) {
                            setData(getListBaseResponse.data);
                            lastUserDataId = LoginUserData.getLocalSaveUUID();
                        }
                    }
                });

                BackgroundThreadUtil.sleep(200);
                // The TCM slot list; on error it is cleared so the slots fall back to the empty
                // placeholder instead of showing stale entries.
                BaseResponse<ArrayList<CheckReportListMode>> getListBaseResponse2 = CheckService.getReportList(null, null, null);
                HandlerUtil.post(() -> {
                    String error = AbstractService.success(getListBaseResponse2, "网络异常", false);
                    if(error != null){
                        LogUtil.showToast(error);
                        tcmListData = null;
                    }else{
                        if(getListBaseResponse2.data != null) {
                            tcmListData = getListBaseResponse2.data;
                        }
                    }
                    // Passes the stored mode back in, so the slots redraw in whatever mode is
                    // current when this callback runs.
                    showListData(isTcm);
                });

                BackgroundThreadUtil.sleep(200);
                // Latest Wz record, used only by the radar chart; a failed request clears it so
                // the chart is swapped for its empty view.
                BaseResponse<WzRecord> reportWzLast = TongueService.getReportWzLast();
                HandlerUtil.post(() -> {
                    String error = AbstractService.success(reportWzLast, "网络异常", false);
                    if(error != null){
                        LogUtil.showToast(error);
                        wzRecord = null;
                    }else{
                        if(reportWzLast.data != null) {
                            wzRecord = reportWzLast.data;
                        }
                    }
                    setRadarChartView();
                });

                BackgroundThreadUtil.sleep(200);
                BaseResponse<ArrayList<WzRecord>> reportWzHistoryList = TongueService.getReportWzHistoryList(null, null);
                HandlerUtil.post(() -> {
                    String error = AbstractService.success(reportWzHistoryList, "网络异常", false);
                    if(error != null){
                        LogUtil.showToast(error);
                        wzListData = null;
                    }else{
                        if(reportWzHistoryList.data != null) {
                            wzListData = reportWzHistoryList.data;
                        }
                    }
                    // The Wz history arrives last and redraws the slots again; with isTcm true
                    // this just repeats the TCM rendering, and the Wz list takes effect once
                    // showListData(false) is called.
                    showListData(isTcm);
                });

            });
        }
    }

    /**
     * Record behind the radar chart, filled by the third request; null means no chart.
     */
    private WzRecord wzRecord = null;
    private ArrayList<WzRecord> wzListData;
    /**
     * True by default, so the slots start in TCM mode; changed only through showListData.
     */
    private boolean isTcm = true;

    /**
     * Fills the three day labels and the trend line via CheckJiaTingListAct.setData, then shows
     * the newest entry's score2 followed by "分" and its level text. A null or empty list still
     * reaches that helper but changes neither the score nor the tag.
     */
    private void setData(ArrayList<CheckReportListMode> list) {
        showMlyTip(list != null && list.size() > 0 && list.get(0).score1 > 0);
        CheckJiaTingListAct.setData(list, tvDay1, tvDay2, tvDay3, lineView);
        if (list != null && list.size() > 0) {
            CheckReportListMode checkListMode = list.get(0);
            tv_last_score.setText(checkListMode.getScore2() + "分");
            tv_last_tag.setText(checkListMode.getLevelString());
        }
    }

    private void setRadarChartView(){
        if(wzRecord != null){
            // Scores are divided by 100.0 for the chart in the order face, hand, tongue; for
            // example face 80, hand 65 and tongue 90 become 0.8, 0.65 and 0.9.
            radarChartView.setData(new double[]{wzRecord.faceScore/100.0, wzRecord.handScore/100.0, wzRecord.tongueScore/100.0});
            radarChartView.setVisibility(View.VISIBLE);
            vRadarNull.setVisibility(View.GONE);
        }else{
            radarChartView.setVisibility(View.GONE);
            vRadarNull.setVisibility(View.VISIBLE);
        }
    }

    /**
     * ARGB colours for levels 0, 1 and 2 in setTcmData; setWzData always uses lv2Color.
     */
    public static final int lv1Color = 0xFF00FF00, lv2Color = Color.parseColor("#5283FF"), lv3Color = Color.parseColor("#FF8E43");

    /**
     * data2 is only looked at when data1 is non-null, and a null data1 hides both slots and shows
     * the empty view. Both score labels are renamed first, because the same views also serve the
     * Wz mode.
     */
    private void setTcmData(CheckReportListMode data1, CheckReportListMode data2) {
        tvItemScore1Tag.setText("健康分数");
        tvItemScore2Tag.setText("健康分数");

        if(data1 != null){
            vItemNull.setVisibility(View.GONE);
            vItem1.setVisibility(View.VISIBLE);
            tvItemName1.setText(data1.getName());
            tvItemScore1.setText(data1.getScore2());

            // Levels other than 0, 1 or 2 change no colour, so the score and tag keep whatever
            // colour the slot had from an earlier render.
            switch (data1.getLevel()) {
                case 0:
                    tvItemScore1.setTextColor(lv1Color);
                    tvItemTag1.setTextColor(lv1Color);
                    break;
                case 1:
                    tvItemScore1.setTextColor(lv2Color);
                    tvItemTag1.setTextColor(lv2Color);
                    break;
                case 2:
                    tvItemScore1.setTextColor(lv3Color);
                    tvItemTag1.setTextColor(lv3Color);
                    break;
            }
            tvItemTime1.setText(data1.getTime());
            if (StringUtil.notNull(data1.healthDesc)) {
                tvItemTag1.setText(data1.healthDesc);
                tvItemTag1.setVisibility(View.VISIBLE);
            }else{
                tvItemTag1.setVisibility(View.GONE);
            }

            CommModuleHelp.showHead(data1.avatar, ivItem1);

            // Slot 2 fills its text, avatar and then colours in a different order from slot 1, but
            // ends up with the same content.
            if(data2 != null){
                vItem2.setVisibility(View.VISIBLE);
                tvItemName2.setText(data2.getName());
                tvItemScore2.setText(data2.getScore2());

                tvItemTime2.setText(data2.getTime());
                if (StringUtil.notNull(data2.healthDesc)) {
                    tvItemTag2.setText(data2.healthDesc);
                    tvItemTag2.setVisibility(View.VISIBLE);
                }else{
                    tvItemTag2.setVisibility(View.GONE);
                }

                CommModuleHelp.showHead(data2.avatar, ivItem2);

                switch (data2.getLevel()) {
                    case 0:
                        tvItemScore2.setTextColor(lv1Color);
                        tvItemTag2.setTextColor(lv1Color);
                        break;
                    case 1:
                        tvItemScore2.setTextColor(lv2Color);
                        tvItemTag2.setTextColor(lv2Color);
                        break;
                    case 2:
                        tvItemScore2.setTextColor(lv3Color);
                        tvItemTag2.setTextColor(lv3Color);
                        break;
                }
            }else{
                vItem2.setVisibility(View.GONE);
            }

        }else{
            vItem1.setVisibility(View.GONE);
            vItem2.setVisibility(View.GONE);
            vItemNull.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same slot layout as setTcmData, but with the Wz fields: overallScore is cast to int, so 87.6
     * shows as "87", and the tag line is always hidden because Wz records fill no tag.
     */
    private void setWzData(WzRecord data1, WzRecord data2) {
        tvItemScore1Tag.setText("综合分数");
        tvItemScore2Tag.setText("综合分数");

        if(data1 != null){
            vItemNull.setVisibility(View.GONE);
            vItem1.setVisibility(View.VISIBLE);
            tvItemName1.setText(data1.patientRealName);
            tvItemScore1.setText((int)data1.overallScore + "");

            tvItemScore1.setTextColor(lv2Color);

            tvItemTime1.setText(data1.getTime());
            tvItemTag1.setVisibility(View.GONE);

            CommModuleHelp.showHead(data1.patientAvatar, ivItem1);

            if(data2 != null){
                vItem2.setVisibility(View.VISIBLE);
                tvItemName2.setText(data2.patientRealName);
                tvItemScore2.setText((int)data2.overallScore + "");

                tvItemTime2.setText(data2.getTime());
                tvItemTag2.setVisibility(View.GONE);

                CommModuleHelp.showHead(data2.patientAvatar, ivItem2);
                tvItemScore2.setTextColor(lv2Color);
            }else{
                vItem2.setVisibility(View.GONE);
            }

        }else{
            vItem1.setVisibility(View.GONE);
            vItem2.setVisibility(View.GONE);
            vItemNull.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both tip views always switch together.
     */
    private void showMlyTip(boolean show){
        vMyl1.setVisibility(show? View.VISIBLE : View.GONE);
        vMyl2.setVisibility(show? View.VISIBLE : View.GONE);
    }

    //刷新头像和名字
    public void flushView(){
        // The avatar is updated only when account info exists, but the name is always set to "我".
        // The radar chart is redrawn from the cached wzRecord, so it can show the previous result
        // until the third request replaces it.
        if(LoginUserData.getAccountInfo() != null)CommModuleHelp.showHead(LoginUserData.getAccountInfo().avatar, ivHead);
        tvName.setText("我");
        setRadarChartView();
    }

    /**
     * Resets the header, trend line and day labels to their not-logged-in text, but leaves the
     * item slots, the radar chart and the cached lists as they were.
     */
    public void hide(){
        ivHead.setImageResource(R.mipmap.img_head_nologin);
        tvName.setText("未登录");
        lineView.resetValues();
        tvDay1.setText("未检测");
        tvDay2.setText("未检测");
        tvDay3.setText("未检测");
    }

    /**
     * Order matters: the header check reads lastGetTime before loadReportLimit restamps it.
     */
    public void initLogin() {
        loadLastCheckUserInfo();
        loadReportLimit();
    }

    /**
     * Same as initLogin, so showing the panel is what triggers the time-limited refresh.
     */
    public void show(){
        initLogin();
    }

    /**
     * Stores the mode for later calls from the fetch callbacks and clickItem, then draws the first
     * two entries of the chosen list. Example: a TCM list of 1 becomes setTcmData(list[0], null),
     * and a null or empty list shows the empty placeholder.
     */
    public void showListData(boolean isTcm) {
        this.isTcm = isTcm;
        //刷新数据
        if(isTcm){
            if(tcmListData != null){
                if(tcmListData.size() >= 2){
                    setTcmData(tcmListData.get(0), tcmListData.get(1));
                }else if(tcmListData.size() == 1){
                    setTcmData(tcmListData.get(0), null);
                }else{
                    setTcmData(null, null);
                }
            }else{
                setTcmData(null, null);
            }
        }else{
            if(wzListData != null) {
                if (wzListData.size() >= 2) {
                    setWzData(wzListData.get(0), wzListData.get(1));
                } else if (wzListData.size() == 1) {
                    setWzData(wzListData.get(0), null);
                } else {
                    setWzData(null, null);
                }
            }else{
                setWzData(null, null);
            }
        }
    }
}
