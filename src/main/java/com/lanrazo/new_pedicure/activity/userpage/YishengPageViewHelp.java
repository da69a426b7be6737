/*
 * Builds a doctor's profile page from two layouts inflated into the given view stubs, then loads
 * the profile in the background and renders it. Once the profile loads, it fetches the weekly
 * clinic schedule and a schedule switch, and both results decide whether the schedule rows are
 * enabled. The bottom button has two modes, chosen by its label text. Image-and-text consultation
 * (`goWenzheng`) starts or resumes an inquiry chat, and appointment mode (`goYuyue`) starts or
 * resumes an offline booking chat. A tip overlay, filled from one of two prepared lists, is shown
 * when switching to appointment mode and is closed by any touch outside it or when a chat screen
 * opens.
 */
package com.lanrazo.new_pedicure.activity.userpage;

import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.CommViewHolder;
import com.comm.androidview.CommonAdapter;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.yishen.YishengZixunPayAct;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.ModeWenzhengStartInfo;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.WenzhengChatAct;
import com.lanrazo.new_pedicure.activity.yishen.wode.TiwenWriteAct;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.mode.ModePlanChild;
import com.lanrazo.new_pedicure.mode.ModePlanList;
import com.lanrazo.new_pedicure.mode.ModePlanSwitch;
import com.lanrazo.new_pedicure.mode.ModeYishengPageInfo;
import com.lanrazo.new_pedicure.mode.ModeYishengPageInfoReservation;
import com.lanrazo.new_pedicure.module.dongtailib.YishengPageViewHelpBase;
import com.lanrazo.new_pedicure.module.yishenglib.ServerShanchang;
import com.lanrazo.new_pedicure.module.yishenglib.YishengModuleHelp;
import com.lanrazo.new_pedicure.yisheng.R;
import com.rentarex.AbstractService;
import com.rentarex.ChatService;
import com.rentarex.YishengService;

import java.util.ArrayList;

/**
 * Abstract only so a subclass can supply `hideAddFriend`, which `setData` calls when the profile
 * explicitly forbids adding the doctor as a friend.
 */
public abstract class YishengPageViewHelp extends YishengPageViewHelpBase {
    private final BaseAct mActivity;
    /**
     * Stays null until `loadData` succeeds. `goChat` and `openTuwen` check it before starting any
     * flow.
     */
    private ModeYishengPageInfo pageInfo;
    /**
     * The viewed doctor's id. It is passed to every service call and compared with the locally
     * saved UUID to stop users consulting or booking themselves.
     */
    private final String userid;
    private final String uName;
    private final String uHead;
    View layoutTip;
    public TextView tvCommYiyuan;
    TextView tvSendText;
    public TextView tvButtonPrice;
    TextView tvTuwenpPrice;
    public TextView tvYuyueCount;
    View vZixun;
    View vTuwen;
    View vYuyue;

    /**
     * Set only by the schedule-switch request in `loadPlanData`. `setTimeLayoutChild` copies it
     * onto each schedule row.
     */
    private boolean state_chuzheng = false;
    public TextView tvGerenRongyu;
    public TextView tvSeeCount;
    public TextView tvYiyuanName;
    public TextView tvJingli;
    public TextView tvShangchang;
    private final TextView tvTimeState;

    /**
     * Holds one row per weekday that has a valid first time slot. It is rebuilt on each schedule
     * load.
     */
    private final LinearLayout timeLayout;
    private final View vTimeNull;
    View layoutTipBg;
    View vTipClose;
    private final ListView tipListview;
    /**
     * Shows whatever `adapteList` holds. `showTuwenTip` and `showYuyue` overwrite that list with
     * one of the two prepared tip lists, then notify the adapter.
     */
    private final CommonAdapter<CharSequence> tipAdapter;
    private final ArrayList<CharSequence> tipTuwenList;
    private final ArrayList<CharSequence> tipYuyueList;
    private final ArrayList<CharSequence> adapteList;
    /**
     * Tip bubble backgrounds: left for the consultation tip, right for the appointment tip.
     */
    private final int bg_res_left = R.drawable.img_bg_round_down_sj_9_left;
    private final int bg_res_right = R.drawable.img_bg_round_down_sj_9_right;
    private final String textColorTip = "#5283FF";


    /**
     * Both stubs must be inflated before any `findViewById` call, because every looked-up view
     * lives in those two layouts. `set_item_textview` lets the caller choose which TextView shows
     * the hospital name. The constructor ends by building the tips and starting the network load,
     * so a created instance immediately begins fetching.
     */
    public YishengPageViewHelp(BaseAct mActivity, String userid, String uName, String uHead, ViewStub viewStub, ViewStub other_viewStub, int set_item_textview) {
        this.userid = userid;
        this.uName = uName;
        this.uHead = uHead;
        this.mActivity = mActivity;
        viewStub.setLayoutResource(R.layout.yisheng_pageinfo_private);
        viewStub.inflate();

        other_viewStub.setLayoutResource(R.layout.yisheng_pageinfo_other);
        other_viewStub.inflate();
        // Any touch on the lower layout hides an open tip overlay. It returns false in both
        // branches so the touch still reaches the views underneath.
        mActivity.findViewById(R.id.yisheng_pageinfo_other_layout).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (layoutTipBg.getVisibility() == View.VISIBLE) {
                    layoutTipBg.setVisibility(View.GONE);
                    return false;
                }
                return false;
            }
        });

        tvSeeCount = mActivity.findViewById(R.id.tv_see_count);
        layoutTipBg = mActivity.findViewById(R.id.yisheng_pageinfo_tiplayout_bg);
        tvCommYiyuan = mActivity.findViewById(set_item_textview);
        vZixun = mActivity.findViewById(R.id.v_send);
        tvTuwenpPrice = mActivity.findViewById(R.id.yisheng_pageinfo_tv_price_tuwen);
        tvButtonPrice = mActivity.findViewById(R.id.text_send_price);
        vTuwen = mActivity.findViewById(R.id.yisheng_pageinfo_v_tuwen);
        vYuyue = mActivity.findViewById(R.id.yisheng_pageinfo_v_yuyue);
        tvYuyueCount = mActivity.findViewById(R.id.yisheng_pageinfo_tv_price_yuyue_end);
        tvSendText = mActivity.findViewById(R.id.text_send_text);

        layoutTip = mActivity.findViewById(R.id.yisheng_pageinfo_tiplayout);
        // The overlay starts hidden, and tapping its dimmed background dismisses it.
        layoutTipBg.setVisibility(View.GONE);
        layoutTipBg.setOnClickListener(v -> layoutTipBg.setVisibility(View.GONE));

        vTipClose = mActivity.findViewById(R.id.yisheng_pageinfo_img_close);
        tipListview = mActivity.findViewById(R.id.yisheng_pageinfo_listview);

        tipTuwenList = new ArrayList<>();
        tipYuyueList = new ArrayList<>();
        adapteList = new ArrayList<>();
        tipAdapter = new CommonAdapter<CharSequence>(mActivity, adapteList, R.layout.yisheng_pageinfo_other_tip_item) {
            @Override
            public void convert(CommViewHolder helper, CharSequence item, int position) {
                ((TextView) helper.getView(R.id.textview)).setText(item);
            }
        };
        tipListview.setAdapter(tipAdapter);

        // The bottom button routes through `onConsultClick` to `goChat`, which picks the
        // consultation or appointment flow from the current button label.
        vZixun.setOnClickListener(new OnClickDelayed() {
            @Override
            public void click(View v) {
                onConsultClick(YishengPageViewHelp.this);
            }
        });
        // One listener serves both entries and tells them apart by view identity.
        // `openTuwen(true)` shows a toast if the doctor has consultation turned off.
        View.OnClickListener onClickListener = v -> {
            if (v == vTuwen) {
                openTuwen(true);
            } else if (v == vYuyue) {
                openYuyue();
            }
        };

        vTuwen.setOnClickListener(onClickListener);
        vYuyue.setOnClickListener(onClickListener);
        vTimeNull = mActivity.findViewById(R.id.wenzheng_pageinfo_time_state_null);
        tvShangchang = mActivity.findViewById(R.id.wenzheng_pageinfo_tv_shangchang);
        tvJingli = mActivity.findViewById(R.id.wenzheng_pageinfo_tv_jingli);
        tvYiyuanName = mActivity.findViewById(R.id.wenzheng_pageinfo_tv_yiyuan_info);
        tvGerenRongyu = mActivity.findViewById(R.id.wenzheng_pageinfo_tv_yiyuan_desc);
        tvTimeState = mActivity.findViewById(R.id.wenzheng_pageinfo_time_state);
        timeLayout = mActivity.findViewById(R.id.wenzheng_pageinfo_time_layout);
        // Cleared here so no layout placeholder shows before `setData` fills in the honors.
        tvGerenRongyu.setText("");
        initTipStr();
        loadData();
    }

    /**
     * Each list gets four entries built as HTML strings. The key phrases are wrapped in
     * `textColorTip` colour spans, and `Html.fromHtml` turns them into styled CharSequences the
     * tip adapter can display directly.
     */
    private void initTipStr() {
        tipTuwenList.add(Html.fromHtml(StringUtil.addString(
                "此功能仅支持咨询医生", StringUtil.getHtmlStr("线下坐诊时间", textColorTip), "和坐诊地点以进行线下问诊预约。")));
        tipTuwenList.add(Html.fromHtml(StringUtil.addString(
                "为保障医生的合法劳动权益，如需在线咨询健康问题请选择",
                StringUtil.getHtmlStr("“图文问诊”", textColorTip))));
        tipTuwenList.add(Html.fromHtml(StringUtil.addString(
                "医生将在您发起", StringUtil.getHtmlStr("预约申请", textColorTip), "后",
                StringUtil.getHtmlStr("24小时", textColorTip),
                "内进行回复，逾期未回复则视为预约失败，请重新进行线下预约。")));
        tipTuwenList.add(Html.fromHtml(StringUtil.addString(
                "具体就医时间请与", StringUtil.getHtmlStr("医生预约时间", textColorTip), "及", StringUtil.getHtmlStr("线下实际挂号时间", textColorTip), "，综合结果为准。")));

        tipYuyueList.add(Html.fromHtml(StringUtil.addString(
                "此功能仅支持咨询医生", StringUtil.getHtmlStr("线下坐诊时间", textColorTip), "和坐诊地点以进行线下问诊预约。")));
        tipYuyueList.add(Html.fromHtml(StringUtil.addString(
                "为保障医生的合法劳动权益，如需在线咨询健康问题请选择",
                StringUtil.getHtmlStr("“图文问诊”", textColorTip))));
        tipYuyueList.add(Html.fromHtml(StringUtil.addString(
                "医生将在您发起", StringUtil.getHtmlStr("预约申请", textColorTip), "后",
                StringUtil.getHtmlStr("24小时", textColorTip),
                "内进行回复，逾期未回复则视为预约失败，请重新进行线下预约。")));
        tipYuyueList.add(Html.fromHtml(StringUtil.addString(
                "具体就医时间请与", StringUtil.getHtmlStr("医生预约时间", textColorTip), "及", StringUtil.getHtmlStr("线下实际挂号时间", textColorTip), "，综合结果为准。")));
    }

    /**
     * The request runs on a background thread, and the result is handed back through
     * `HandlerUtil.post` before any view is touched. `AbstractService.success` returns null on
     * success, or an error text falling back to the given message. The schedule is requested only
     * after the profile succeeds, so a failed profile leaves the schedule area in its layout
     * default.
     */
    private void loadData() {
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ModeYishengPageInfo> response = YishengService.yishengPageInfo(userid);
            String errmsg = AbstractService.success(response, "网络错误");
            HandlerUtil.post(() -> {
                if (errmsg == null) {
                    pageInfo = response.data;
                    setData();
                    loadPlanData();
                } else {
                    LogUtil.showToast(errmsg);
                }
            });
        });
    }

    /**
     * Weekday labels indexed 0 to 6. They are paired by position with the first seven entries of
     * the plan list, so entry 0 is labelled Monday.
     */
    private final String[] items = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    /**
     * Two independent requests run in parallel. Both end with `setTimeLayoutChild`, so whichever
     * finishes second applies `state_chuzheng` to the final set of rows, whatever the arrival
     * order.
     */
    private void loadPlanData() {
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ArrayList<ModePlanList>> planList = YishengService.getPlanList(userid);

            HandlerUtil.post(() -> {
                String msg = AbstractService.success(planList, "获取数据出错");
                if (msg == null) {
                    timeLayout.setVisibility(View.VISIBLE);

                    // Rows are removed first so a repeated load does not stack duplicate weekdays.
                    timeLayout.removeAllViews();
                    boolean isAdd = false;
                    // With fewer than seven entries nothing is added and the empty view is shown.
                    // For each day, only the first slot counts, and both its start and end must be
                    // above zero. Example: if Tuesday's first slot has starttime 0, Tuesday gets
                    // no row. If every day fails this test, `isAdd` stays false and `vTimeNull`
                    // appears.
                    if (planList.data.size() >= 7) {
                        for (int i = 0; i < 7; i++) {
                            ModePlanList item = planList.data.get(i);
                            if (item.list != null && item.list.size() > 0) {
                                ModePlanChild modePlanChild = item.list.get(0);
                                if (modePlanChild.starttime > 0 &&
                                        modePlanChild.endtime > 0) {
                                    ChuZhengSettingItemHelp chuZhengSettingItemHelp = new ChuZhengSettingItemHelp(mActivity, timeLayout, items[i]);
                                    chuZhengSettingItemHelp.setShowText(modePlanChild.starttime, modePlanChild.endtime);
                                    timeLayout.addView(chuZhengSettingItemHelp.contextView);
                                    isAdd = true;
                                }
                            }
                        }
                    }
                    if (!isAdd) {
                        vTimeNull.setVisibility(View.VISIBLE);
                    } else {
                        vTimeNull.setVisibility(View.GONE);
                    }
                } else {
                    // On failure the whole schedule is hidden, and `vTimeNull` keeps whatever
                    // visibility it had.
                    timeLayout.setVisibility(View.GONE);
                }
                setTimeLayoutChild();
            });
        });
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ModePlanSwitch> planList = YishengService.getPlanSwitch(userid);
            HandlerUtil.post(() -> {
                // A null response, null data or `consult` of 0 all count as switched off. That
                // disables the rows and shows the status text. Only a positive `consult` enables
                // them and hides the text as INVISIBLE, keeping its space.
                if (planList != null && planList.data != null && planList.data.consult > 0) {
                    state_chuzheng = true;
                    tvTimeState.setVisibility(View.INVISIBLE);
                } else {
                    tvTimeState.setVisibility(View.VISIBLE);
                    state_chuzheng = false;
                }
                setTimeLayoutChild();
            });
        });
    }

    /**
     * Each row's tag is cast to `ChuZhengSettingItemHelp`. Rows with a null tag are skipped, but a
     * tag of any other type would throw at the cast.
     */
    private void setTimeLayoutChild() {
        int count = timeLayout.getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                View view = timeLayout.getChildAt(i);
                ChuZhengSettingItemHelp chuZhengSettingItemHelp = (ChuZhengSettingItemHelp) view.getTag();
                if (chuZhengSettingItemHelp != null) {
                    chuZhengSettingItemHelp.setEnabled(state_chuzheng);
                }
            }
        }
    }

    public abstract void hideAddFriend();

    /**
     * The consult button is hidden first and shown again only when `consult` is positive, so a
     * null profile or null `doctorinfo` leaves it hidden. The honors array is joined through
     * `StringUtil.getString` with "·" and a newline. A null array shows "未填写" instead. A null
     * `intro` is replaced inside the model itself, so later reads of `pageInfo` see "未填写" too.
     */
    public void setData() {
        vZixun.setVisibility(View.GONE);
        if (pageInfo != null && pageInfo.doctorinfo != null) {
            if (pageInfo.doctorinfo.consult > 0) {
                vZixun.setVisibility(View.VISIBLE);
            }
            tvSeeCount.setText(" 浏览:" + pageInfo.doctorinfo.totalVisit);
            setPriceText(tvTuwenpPrice, pageInfo.doctorinfo.consult, pageInfo.doctorinfo.consultPrice, pageInfo.reservation);

            String[] strings = pageInfo.doctorinfo.honors;
            if (strings != null) {
                String temp = StringUtil.getString("·", "\n", strings, 0, strings.length);
                tvGerenRongyu.setText(temp);
            } else {
                tvGerenRongyu.setText("未填写");
            }
            if (StringUtil.notNull(pageInfo.doctorinfo.hospitalName)) {
                tvCommYiyuan.setText(pageInfo.doctorinfo.hospitalName);
            } else {
                tvCommYiyuan.setText("");
            }
            if (pageInfo.doctorinfo.intro == null) {
                pageInfo.doctorinfo.intro = "未填写";
            }
            tvShangchang.setText(ServerShanchang.getShanchang(pageInfo.doctorinfo.getShangChang()));
            tvJingli.setText(pageInfo.doctorinfo.intro);
            tvYiyuanName.setText(StringUtil.notNull(pageInfo.doctorinfo.hospitalName) ? "·" + pageInfo.doctorinfo.hospitalName : "");
            tvYuyueCount.setText("" + pageInfo.doctorinfo.totalOfflineConsult);
            // `showBecomeFriend` is a nullable Boolean. Null leaves the friend control alone, and
            // only an explicit false calls `hideAddFriend`.
            if (pageInfo.doctorinfo.showBecomeFriend != null) {
                if (!pageInfo.doctorinfo.showBecomeFriend) {
                    hideAddFriend();
                }
            }
        }
    }

    /**
     * Resets the shared bottom UI before a mode switch. The overlay is hidden, the price cleared,
     * and the button made INVISIBLE, so the layout keeps its space until the caller decides
     * visibility.
     */
    private void initBg() {
        layoutTipBg.setVisibility(View.GONE);
        tvButtonPrice.setText("");
        vZixun.setVisibility(View.INVISIBLE);
    }

    /**
     * `consult` 0 means off and hides the consultation entry, 1 means free, and 2 means paid. When
     * paid, an existing reservation shows "已支付" instead of the price. Example: `consult`=2, no
     * reservation, `consultPrice` "30" gives "￥30". Any other value leaves both the text and
     * `vTuwen` unchanged.
     */
    private void setPriceText(TextView tvPrice, int consult, String consultPrice, ModeYishengPageInfoReservation reservation) {
        if (consult == 0) {
            tvPrice.setText("未开启");
            vTuwen.setVisibility(View.GONE);
        } else if (consult == 1) {
            tvPrice.setText("免费");
            vTuwen.setVisibility(View.VISIBLE);
        } else if (consult == 2) {
            vTuwen.setVisibility(View.VISIBLE);
            if (reservation != null) {
                tvPrice.setText("已支付");
            } else {
                tvPrice.setText("￥" + consultPrice);
            }
        }
    }

    /**
     * `isLogin(mActivity, true)` gates the whole flow. The button label doubles as mode state.
     * Only the exact text "立即预约", set by `openYuyue`, leads to `goYuyue`, and any other label
     * leads to `goWenzheng`. Changing that string in one place without the other would silently
     * switch flows.
     */
    private void goChat() {
        if (LoginUserData.isLogin(mActivity, true)) {
            if (LoginUserData.getLocalSaveUUID().equals(userid)) {
                LogUtil.showToast("不能咨询或预约自己");
                return;
            }
            if (pageInfo != null && pageInfo.doctorinfo != null) {
                if (tvSendText.getText().toString().equals("立即预约")) {
                    goYuyue();
                } else {
                    goWenzheng();
                }
            } else {
                LogUtil.showToast("数据错误");
            }
        }
    }

    /**
     * A progress dialog is shown here and hidden first in the posted block on every path. The
     * state lookup is made only when the start call returned an id, so `stateInfo` may be null.
     * Status -1 shows a closed-service dialog. Status 0 or 1 opens either the info form or the
     * chat. Status 2 opens payment. Any other status just closes the dialog.
     */
    private void goWenzheng() {
        mActivity.showProgressDialog("正在获取信息");
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ModeWenzhengStartInfo> response = ChatService.zixunStart(userid);
            BaseResponse<ModeWenzhengStartInfo> stateInfo = (response == null || response.data == null || response.data.id == null) ? null : ChatService.getWenzhengState(response.data.id);
            HandlerUtil.post(() -> {
                mActivity.hideProgressDialog();
                if (response != null && response.data != null) {
                    if (response.data.status == -1) {
                        MessageDialogUtil.showMessageCenter(mActivity, "该医生已关闭问诊功能");
                        return;
                    }
                    if (response.data.status == 0 || response.data.status == 1) {
                        // When `infoStatus` is 0, the patient must first fill in the inquiry form,
                        // which is opened with the new inquiry id instead of the chat.
                        if (response.data.infoStatus == 0) {
                            LogUtil.showToast("请先完善问诊信息");
                            TiwenWriteAct.open(mActivity, userid, uName, uHead, response.data.id);
                            layoutTipBg.setVisibility(View.GONE);
                            return;
                        }
                        // The patient id comes from the separate state lookup. If that lookup
                        // failed, the chat opens with a null patient id.
                        String petid = null;
                        if (stateInfo != null && stateInfo.data != null) {
                            petid = stateInfo.data.patientId;
                        }
                        WenzhengChatAct.open(mActivity, response.data.id, uHead, uName, userid, false, petid);
                        layoutTipBg.setVisibility(View.GONE);
                    } else if (response.data.status == 2) {
                        // This relies on `pageInfo.doctorinfo` being non-null, which both callers
                        // check before calling `goWenzheng`.
                        YishengZixunPayAct.open(mActivity, pageInfo.doctorinfo, 0);
                        layoutTipBg.setVisibility(View.GONE);
                    }
                } else if (response != null && response.errmsg != null) {
                    LogUtil.showToast(response.errmsg);
                } else {
                    LogUtil.showToast("获取咨询信息失败");
                }
            });
        });
    }


    //开始预约
    private void goYuyue() {
        // Both service calls run on the same background thread. The first checks for an existing
        // booking, and the second runs only when a new one is needed. Every branch posts back to
        // hide the progress dialog before any toast or navigation.
        mActivity.showProgressDialog("正在获取信息");
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ModeYishengPageInfoReservation> response = YishengService.yuyueStartCheck(userid);
            if (response != null && response.errcode == 0 && response.data != null) {
                // A new booking is started when the check reports status -1 or 2, or has no
                // `reservationId`. Example: status 1 with a `reservationId` skips the second call
                // and reopens that existing booking chat.
                if (response.data.status == -1 || response.data.status == 2 || response.data.reservationId == null) {
                    BaseResponse<ModeYishengPageInfoReservation> startResponse = YishengService.yuyueStart(userid);
                    HandlerUtil.post(() -> {
                        mActivity.hideProgressDialog();
                        if (startResponse != null && startResponse.errcode == 0 && startResponse.data != null) {
                            YishengModuleHelp.getInstance().openYuyueChatAct(mActivity, startResponse.data.reservationId, uHead, uName, userid, false);
                            layoutTipBg.setVisibility(View.GONE);
                        } else if (startResponse != null && startResponse.errmsg != null) {
                            LogUtil.showToast(startResponse.errmsg);
                        } else {
                            LogUtil.showToast("获取预约信息失败");
                        }
                    });
                } else {
                    HandlerUtil.post(() -> {
                        mActivity.hideProgressDialog();
                        YishengModuleHelp.getInstance().openYuyueChatAct(mActivity, response.data.reservationId, uHead, uName, userid, false);
                        layoutTipBg.setVisibility(View.GONE);
                    });
                }
            } else {
                HandlerUtil.post(() -> {
                    mActivity.hideProgressDialog();
                    // An `errmsg` of "ok" is not treated as a real error text. The generic failure
                    // toast is shown instead.
                    if (response != null && response.errmsg != null && !response.errmsg.equals("ok")) {
                        LogUtil.showToast(response.errmsg);
                    } else {
                        LogUtil.showToast("获取预约信息失败");
                    }
                });
            }
        });
    }

    /**
     * A static entry point, so the click listener, or any code holding an instance, can run the
     * same login, self-check and routing as the button.
     */
    public static void onConsultClick(YishengPageViewHelp yishengPageViewHelp) {
        yishengPageViewHelp.goChat();
    }

    /**
     * `isTip` controls only the toast shown when consultation is off. The price label is chosen in
     * this order: "咨询中" for an existing reservation, "免费" when `state` is 1 and `consult` is 1,
     * otherwise the listed price. The inquiry is then started straight away, without waiting for
     * the bottom button.
     */
    private void openTuwen(boolean isTip) {
        initBg();
        tvSendText.setText("立即咨询");
        vZixun.setVisibility(View.VISIBLE);
        if (LoginUserData.isLogin(mActivity, true)) {
            if (pageInfo != null) {
                if (pageInfo.doctorinfo != null && pageInfo.doctorinfo.consult == 0) {
                    vZixun.setVisibility(View.INVISIBLE);
                    if (isTip) {
                        LogUtil.showToast("当前医生尚未开启咨询服务");
                    }
                    return;
                }
                if (pageInfo.reservation != null) {
                    tvButtonPrice.setText("咨询中");
                } else if (pageInfo.state == 1 && pageInfo.doctorinfo != null && pageInfo.doctorinfo.consult == 1) {
                    tvButtonPrice.setText("免费");
                } else if (pageInfo.doctorinfo != null) {
                    tvButtonPrice.setText("￥" + pageInfo.doctorinfo.consultPrice);
                }
            }
            if (LoginUserData.getLocalSaveUUID().equals(userid)) {
                LogUtil.showToast("不能咨询或预约自己");
                return;
            }
            if (pageInfo != null && pageInfo.doctorinfo != null) {
                goWenzheng();
            } else {
                LogUtil.showToast("数据错误");
            }
        }
    }

    /**
     * Unlike `openTuwen`, this does not start a booking. It sets the label that `goChat` reads and
     * opens the appointment tip overlay. The booking starts only when the user then presses the
     * bottom button.
     */
    private void openYuyue() {
        initBg();
        tvSendText.setText("立即预约");
        vZixun.setVisibility(View.VISIBLE);
        if (!LoginUserData.isLogin(mActivity, true)) {
            return;
        }
        showYuyue();
    }

    /**
     * The adapter list is replaced rather than appended to, so repeated calls never duplicate
     * tips. The left-pointing bubble is used for the consultation entry.
     */
    private void showTuwenTip() {
        adapteList.clear();
        adapteList.addAll(tipTuwenList);
        tipAdapter.notifyDataSetChanged();
        layoutTip.setBackgroundResource(bg_res_left);
        layoutTipBg.setVisibility(View.VISIBLE);
    }

    /**
     * Same replace-and-notify sequence as `showTuwenTip`, but it uses the appointment tips and the
     * right-pointing bubble.
     */
    private void showYuyue() {
        adapteList.clear();
        adapteList.addAll(tipYuyueList);
        tipAdapter.notifyDataSetChanged();
        layoutTip.setBackgroundResource(bg_res_right);
        layoutTipBg.setVisibility(View.VISIBLE);
    }
}
