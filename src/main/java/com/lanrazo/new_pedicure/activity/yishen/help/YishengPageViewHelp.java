/*
 * Drives the lower part of a doctor's profile page: it shows the doctor's prices, honours and
 * weekly schedule, and starts either an online consultation or an offline reservation. The
 * constructor inflates two ViewStubs, binds the views, wires the tip list and the click listeners,
 * builds the tip texts and then calls loadData. loadData fetches the page info off the main thread
 * and posts it back to setData, then calls loadPlanData. loadPlanData fires two parallel requests
 * whose results meet in setTimeLayoutChild. Tapping a tab writes a label onto the send button, and
 * goChat later reads that label to choose goYuyue or goWenzheng; subclasses supply hideAddFriend.
 */
package com.lanrazo.new_pedicure.activity.yishen.help;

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
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.yishen.ModeYishengPageInfo;
import com.lanrazo.new_pedicure.activity.yishen.ModeYishengPageInfoReservation;
import com.lanrazo.new_pedicure.activity.yishen.ShanchangLinyu.ServerShanchang;
import com.lanrazo.new_pedicure.activity.yishen.YishengZixunPayAct;
import com.lanrazo.new_pedicure.activity.yishen.mode.ModePlanChild;
import com.lanrazo.new_pedicure.activity.yishen.mode.ModePlanList;
import com.lanrazo.new_pedicure.activity.yishen.mode.ModePlanSwitch;
import com.lanrazo.new_pedicure.activity.yishen.settingview.ChuZhengSettingItemHelp;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.ModeWenzhengStartInfo;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.WenzhengChatAct;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.YuyueChatAct;
import com.lanrazo.new_pedicure.activity.yishen.wode.TiwenWriteAct;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.client.api.BaseResponse;
import com.rentarex.ChatService;
import com.rentarex.CommonDataUtil;
import com.rentarex.UserService;
import com.rentarex.YishengService;

import java.util.ArrayList;

public abstract class YishengPageViewHelp {

    /**
     * Day labels from Monday to Sunday, taken by index for the first seven plan entries in
     * loadPlanData, so index 0 labels the first entry.
     */
    private final static String[] items = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
    public TextView tvSeeCount;
    View layoutTipBg;
    public TextView tvCommYiyuan;
    View vZixun;
    TextView tvTuwenpPrice;
    public TextView tvButtonPrice;
    View vTuwen;
    View vYuyue;
    public TextView tvYuyueCount;
    TextView tvSendText;
    View layoutTip;
    View vTipClose;
    private ListView tipListview;
    private ArrayList<CharSequence> tipTuwenList;
    private ArrayList<CharSequence> tipYuyueList;
    private ArrayList<CharSequence> adapteList;
    private CommonAdapter<CharSequence> tipAdapter;
    private String userid;
    private BaseAct mActivity;
    private ModeYishengPageInfo pageInfo;
    /**
     * Tip bubble backgrounds: showTuwenTip uses the left one and showYuyue uses the right one.
     */
    private final int bg_res_left = R.drawable.img_bg_round_down_sj_9_left;
    private final int bg_res_right = R.drawable.img_bg_round_down_sj_9_right;
    /**
     * 初诊咨询里面的时间，用来显示 和 查看时间
     */
    private LinearLayout timeLayout;
    private String textColorTip = "#5283FF";
    private String uName, uHead;
    private TextView tvTimeState;
    /**
     * Set from the plan-switch response (true when consult > 0) and pushed onto every schedule row
     * by setTimeLayoutChild.
     */
    private boolean state_chuzheng = false;

    private View vTimeNull;

    public TextView tvShangchang, tvJingli, tvYiyuanName, tvGerenRongyu;

    public YishengPageViewHelp(BaseAct activity, String userid, String uname, String uhead) {
        this.userid = userid;
        this.uName = uname;
        this.uHead = uhead;
        this.mActivity = activity;
        ViewStub viewStub = activity.findViewById(R.id.geren_zhuye_layout_add);
        viewStub.setLayoutResource(R.layout.yisheng_pageinfo_private);
        viewStub.inflate();
        ViewStub viewStub01 = activity.findViewById(R.id.viewstub);
        viewStub01.setLayoutResource(R.layout.yisheng_pageinfo_other);
        viewStub01.inflate();

        View viewLayout = activity.findViewById(R.id.yisheng_pageinfo_other_layout);
        // Any touch on the page closes an open tip overlay; returning false lets the touch go on
        // to the touched view, so scrolling and clicks still work.
        viewLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (layoutTipBg.getVisibility() == View.VISIBLE) {
                    layoutTipBg.setVisibility(View.GONE);
                }
                return false;
            }
        });

        activity.findViewById(R.id.lv_see_count).setVisibility(View.VISIBLE);
        tvSeeCount = activity.findViewById(R.id.tv_see_count);
        layoutTipBg = activity.findViewById(R.id.yisheng_pageinfo_tiplayout_bg);
        tvCommYiyuan = activity.findViewById(R.id.userpage_tv_yiyuan);
        vZixun = activity.findViewById(R.id.v_send);
        tvTuwenpPrice = activity.findViewById(R.id.yisheng_pageinfo_tv_price_tuwen);
        tvButtonPrice = activity.findViewById(R.id.text_send_price);
        vTuwen = activity.findViewById(R.id.yisheng_pageinfo_v_tuwen);
        vYuyue = activity.findViewById(R.id.yisheng_pageinfo_v_yuyue);
        tvYuyueCount = activity.findViewById(R.id.yisheng_pageinfo_tv_price_yuyue_end);
        tvSendText = activity.findViewById(R.id.text_send_text);
        layoutTip = activity.findViewById(R.id.yisheng_pageinfo_tiplayout);
        // The tip overlay starts hidden, and tapping its backdrop hides it again.
        layoutTipBg.setVisibility(View.GONE);
        layoutTipBg.setOnClickListener(v -> {
            layoutTipBg.setVisibility(View.GONE);
        });
        vTipClose = activity.findViewById(R.id.yisheng_pageinfo_img_close);
        tipListview = (ListView) activity.findViewById(R.id.yisheng_pageinfo_listview);
        tipTuwenList = new ArrayList<>();
        tipYuyueList = new ArrayList<>();
        adapteList = new ArrayList<>();
        // The adapter is backed by adapteList, so showTuwenTip and showYuyue switch the tip
        // content by refilling that one list and notifying the adapter.
        tipAdapter = new CommonAdapter<CharSequence>(mActivity, adapteList, R.layout.yisheng_pageinfo_other_tip_item) {
            @Override
            public void convert(CommViewHolder holder, CharSequence item, int pos) {
                ((TextView) holder.getView(R.id.textview)).setText(item);
            }
        };
        tipListview.setAdapter(tipAdapter);

        // goChat decides between reservation and consultation from the current text of tvSendText,
        // so the tab chosen last sets what this button does.
        vZixun.setOnClickListener(new OnClickDelayed() {
            @Override
            public void click(View v1) {
                goChat();
            }
        });
        // A single listener is shared by both tabs and tells them apart by view identity.
        View.OnClickListener onChoseClick = v -> {
            if (v == vTuwen) {
                openTuwen(true);
            } else if (v == vYuyue) {
                openYuyue();
            }
        };
        vTuwen.setOnClickListener(onChoseClick);
        vYuyue.setOnClickListener(onChoseClick);

        vTimeNull = activity.findViewById(R.id.wenzheng_pageinfo_time_state_null);
        tvShangchang = activity.findViewById(R.id.wenzheng_pageinfo_tv_shangchang);
        tvJingli = activity.findViewById(R.id.wenzheng_pageinfo_tv_jingli);
        tvYiyuanName = activity.findViewById(R.id.wenzheng_pageinfo_tv_yiyuan_info);
        tvGerenRongyu = activity.findViewById(R.id.wenzheng_pageinfo_tv_yiyuan_desc);

        tvTimeState = activity.findViewById(R.id.wenzheng_pageinfo_time_state);
        timeLayout = activity.findViewById(R.id.wenzheng_pageinfo_time_layout);

        // Honours text stays empty until setData fills it in or sets the placeholder.
        tvGerenRongyu.setText("");

        // Every view field is assigned before loadData starts, because its callbacks post back to
        // the main thread and use those views.
        initTipStr();
        loadData();
    }

    /**
     * The response is checked on the background thread and the result is applied on the main
     * thread. On success the schedule is loaded only after pageInfo is set; on failure only a
     * toast is shown and loadPlanData never runs.
     */
    private void loadData() {
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ModeYishengPageInfo> response = YishengService.yishengPageInfo(userid);
            String err = UserService.success(response, "网络错误");
            HandlerUtil.post(() -> {
                if (err == null) {
                    pageInfo = response.data;
                    setData();
                    loadPlanData();
                } else {
                    LogUtil.showToast(err);
                }
            });
        });
    }

    /**
     * Two requests run side by side: the schedule list builds the day rows and the switch sets
     * state_chuzheng. Both end in setTimeLayoutChild, so the rows get the right enabled state
     * whichever request finishes first. If the switch finishes first it finds no rows yet, and the
     * list callback applies the stored flag afterwards.
     */
    private void loadPlanData() {
        //时间列表显示
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ArrayList<ModePlanList>> response = YishengService.getPlanList(userid);
            HandlerUtil.post(() -> {
                String err = UserService.success(response, "获取数据出错");
                if (err == null) {
                    timeLayout.setVisibility(View.VISIBLE);
                    timeLayout.removeAllViews();
                    boolean haveTimeState = false;
                    // Rows are built only when at least seven entries come back, and only the
                    // first seven are read; a shorter list builds no rows and shows the
                    // empty-state view.
                    if (response.data.size() >= 7) {
                        for (int i = 0; i < 7; i++) {
                            ModePlanList list = response.data.get(i);
                            if (list.list != null && list.list.size() > 0) {
                                // Only the first slot of each day is shown, and only when both
                                // times are positive. For example, a day whose first slot has
                                // starttime 0 gets no row, and if no day qualifies vTimeNull
                                // becomes visible.
                                ModePlanChild child = list.list.get(0);
                                if (child.starttime > 0 && child.endtime > 0) {
                                    ChuZhengSettingItemHelp helpTime = new ChuZhengSettingItemHelp(mActivity, timeLayout, items[i]);
                                    helpTime.setShowText(child.starttime, child.endtime);
                                    timeLayout.addView(helpTime.contextView);
                                    haveTimeState = true;
                                }
                            }
                        }
                    }
                    if (!haveTimeState) {
                        vTimeNull.setVisibility(View.VISIBLE);
                    } else {
                        vTimeNull.setVisibility(View.GONE);
                    }
                } else {
                    // On a failed list request the whole schedule is hidden, and vTimeNull keeps
                    // whatever visibility it had.
                    timeLayout.setVisibility(View.GONE);
                }

                setTimeLayoutChild();
            });
        });

        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ModePlanSwitch> response = YishengService.getPlanSwitch(userid);
            HandlerUtil.post(() -> {
                // A null response or null data counts as switched off, so tvTimeState stays
                // visible and the rows are disabled.
                if (response != null && response.data != null && response.data.consult > 0) {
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
     * Expects each child's tag to hold its ChuZhengSettingItemHelp; children with no tag are
     * skipped, and a child whose tag is any other type would throw ClassCastException.
     */
    private void setTimeLayoutChild() {
        int childCount = timeLayout.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View view = timeLayout.getChildAt(i);
                ChuZhengSettingItemHelp helpTime = (ChuZhengSettingItemHelp) view.getTag();
                if (helpTime != null) {
                    helpTime.setEnabled(state_chuzheng);
                }
            }
        }
    }


    /**
     * state 0 hides the consultation tab and shows "未开启". state 1 shows it as free. state 2 shows
     * "已支付" when a reservation exists, otherwise the price, so a value of "30" reads "￥30". Any
     * other state changes neither the text nor the tab.
     */
    private void setPriceText(TextView tv, int state, String value, ModeYishengPageInfoReservation reservation) {
        if (state == 0) {
            tv.setText("未开启");
            vTuwen.setVisibility(View.GONE);
        } else if (state == 1) {
            tv.setText("免费");
            vTuwen.setVisibility(View.VISIBLE);
        } else if (state == 2) {
            vTuwen.setVisibility(View.VISIBLE);
            if (reservation != null) {
                tv.setText("已支付");
            } else {
                tv.setText("￥" + value);
            }
        }
    }

    /**
     * Shared reset before a tab is opened: it closes the tip overlay, clears the price label and
     * hides the send button. INVISIBLE keeps the button's layout space.
     */
    private void initBg() {
        layoutTipBg.setVisibility(View.GONE);
        tvButtonPrice.setText("");
        vZixun.setVisibility(View.INVISIBLE);
    }

    /**
     * The send button is hidden first and shown again only when doctorinfo.consult > 0. A null
     * pageInfo or doctorinfo leaves every text untouched.
     */
    public void setData() {
        vZixun.setVisibility(View.GONE);
        if (pageInfo != null && pageInfo.doctorinfo != null) {
            if (this.pageInfo.doctorinfo.consult > 0) {
                vZixun.setVisibility(View.VISIBLE);
            }
            //设置被浏览数量
            tvSeeCount.setText(" 浏览:" + this.pageInfo.doctorinfo.totalVisit);
            //图文问诊价格
            setPriceText(tvTuwenpPrice, this.pageInfo.doctorinfo.consult,
                    this.pageInfo.doctorinfo.consultPrice, this.pageInfo.reservation);

            //个人荣誉
            if (this.pageInfo.doctorinfo.honors != null) {
                // Passes the whole honors array, from 0 to its length, to StringUtil.getString
                // together with a "·" marker and a line break.
                String rongyu = StringUtil.getString("·", "\n", pageInfo.doctorinfo.honors, 0, this.pageInfo.doctorinfo.honors.length);
                tvGerenRongyu.setText(rongyu);
            } else {
                tvGerenRongyu.setText("未填写");
            }
            if (StringUtil.notNull(pageInfo.doctorinfo.hospitalName))
                tvCommYiyuan.setText(pageInfo.doctorinfo.hospitalName);
            else
                tvCommYiyuan.setText("");

            // The placeholder is written into the model itself, so later reads of
            // pageInfo.doctorinfo.intro also see it.
            if (pageInfo.doctorinfo.intro == null) {
                pageInfo.doctorinfo.intro = "未填写";
            }

            tvShangchang.setText(ServerShanchang.getShanchang(pageInfo.doctorinfo.getShangChang()));
            tvJingli.setText(pageInfo.doctorinfo.intro);
            // Like tvCommYiyuan, a null or empty hospitalName leaves the text empty.
            tvYiyuanName.setText(StringUtil.notNull(pageInfo.doctorinfo.hospitalName) ? "·" + pageInfo.doctorinfo.hospitalName : "");

            // Prefixing "" turns the numeric count into a String, so setText does not treat it as
            // a resource id.
            tvYuyueCount.setText("" + this.pageInfo.doctorinfo.totalOfflineConsult);

            // showBecomeFriend is a Boolean: only an explicit false hides the add-friend entry,
            // and null leaves it shown.
            if (this.pageInfo.doctorinfo.showBecomeFriend != null && this.pageInfo.doctorinfo.showBecomeFriend == false) {
                hideAddFriend();
            }
        }
    }

    protected abstract void hideAddFriend();

    /**
     * Each tip is assembled from plain text plus highlighted spans built with getHtmlStr in
     * textColorTip, then turned into a styled CharSequence by Html.fromHtml. This must run before
     * either tip list is shown.
     */
    private void initTipStr() {
        tipTuwenList.add(Html.fromHtml(StringUtil.addString("此功能仅支持咨询医生",
                StringUtil.getHtmlStr("线下坐诊时间", textColorTip), "和坐诊地点以进行线下问诊预约。")));

        tipTuwenList.add(Html.fromHtml(StringUtil.addString("为保障医生的合法劳动权益，如需在线咨询健康问题请选择", StringUtil.getHtmlStr("“图文问诊”", textColorTip))));
        tipTuwenList.add(Html.fromHtml(StringUtil.addString("医生将在您发起",
                StringUtil.getHtmlStr("预约申请", textColorTip), "后",
                StringUtil.getHtmlStr("24小时", textColorTip),
                "内进行回复，逾期未回复则视为预约失败，请重新进行线下预约。")));
        tipTuwenList.add(Html.fromHtml(StringUtil.addString("具体就医时间请与",
                StringUtil.getHtmlStr("医生预约时间", textColorTip), "及",
                StringUtil.getHtmlStr("线下实际挂号时间", textColorTip), "，综合结果为准。")));

        tipYuyueList.add(Html.fromHtml(StringUtil.addString("此功能仅支持咨询医生",
                StringUtil.getHtmlStr("线下坐诊时间", textColorTip),
                "和坐诊地点以进行线下问诊预约。")));

        tipYuyueList.add(Html.fromHtml(StringUtil.addString("为保障医生的合法劳动权益，如需在线咨询健康问题请选择", StringUtil.getHtmlStr("“图文问诊”", textColorTip))));
        tipYuyueList.add(Html.fromHtml(StringUtil.addString("医生将在您发起",
                StringUtil.getHtmlStr("预约申请", textColorTip), "后",
                StringUtil.getHtmlStr("24小时", textColorTip),
                "内进行回复，逾期未回复则视为预约失败，请重新进行线下预约。")));
        tipYuyueList.add(Html.fromHtml(StringUtil.addString("具体就医时间请与",
                StringUtil.getHtmlStr("医生预约时间", textColorTip), "及",
                StringUtil.getHtmlStr("线下实际挂号时间", textColorTip), "，综合结果为准。")));
    }

    /**
     * Fills the shared list with the consultation tips, redraws the list and shows the overlay
     * with the left bubble.
     */
    private void showTuwenTip() {
        adapteList.clear();
        adapteList.addAll(tipTuwenList);
        tipAdapter.notifyDataSetChanged();
        layoutTip.setBackgroundResource(bg_res_left);
        layoutTipBg.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the shared list with the reservation tips, redraws the list and shows the overlay with
     * the right bubble.
     */
    private void showYuyue() {
        adapteList.clear();
        adapteList.addAll(tipYuyueList);
        tipAdapter.notifyDataSetChanged();
        layoutTip.setBackgroundResource(bg_res_right);
        layoutTipBg.setVisibility(View.VISIBLE);
    }

    /**
     * @param showTip 是否显示文字提示
     */
    private void openTuwen(boolean showTip) {
        // The send-button label and visibility are set before the login check, so a user who is
        // not logged in still sees the tab switch.
        initBg();
        tvSendText.setText("立即咨询");
        vZixun.setVisibility(View.VISIBLE);
        if (!CommonDataUtil.isLogin(mActivity, true))
            return;

        if (pageInfo != null) {
            if (pageInfo.doctorinfo != null) {
                // A doctor with consult 0 has the button hidden again and the flow ends here; the
                // toast appears only when showTip is true.
                if (pageInfo.doctorinfo.consult == 0) {
                    vZixun.setVisibility(View.INVISIBLE);
                    if (showTip)
                        LogUtil.showToast("当前医生尚未开启咨询服务");
                    return;
                }
            }
            // The button label goes in this order: an existing reservation shows "咨询中", then a
            // free state shows "免费", and otherwise the price is shown.
            if (pageInfo.reservation != null) {
                tvButtonPrice.setText("咨询中");
            } else if (pageInfo.state == 1 && pageInfo.doctorinfo != null && pageInfo.doctorinfo.consult == 1) {
                tvButtonPrice.setText("免费");
            } else if (pageInfo.doctorinfo != null) {
                tvButtonPrice.setText("￥" + pageInfo.doctorinfo.consultPrice);
            }
        }
        // The user's own profile is refused by comparing the locally saved UUID with this page's
        // userid.
        if (CommonDataUtil.getLocalSaveUUID().equals(userid)) {
            LogUtil.showToast("不能咨询或预约自己");
            return;
        }
        if (pageInfo != null && pageInfo.doctorinfo != null) {
            goWenzheng();
        } else
            LogUtil.showToast("数据错误");
    }

    /**
     * 预约
     */
    private void openYuyue() {
        initBg();
        tvSendText.setText("立即预约");
        vZixun.setVisibility(View.VISIBLE);
        if (!CommonDataUtil.isLogin(mActivity, true))
            return;

        // Opening the reservation tab only shows the tips and sets the label; the reservation
        // itself starts when the send button is pressed.
        showYuyue();
    }

    /**
     * 点击发送消息
     */
    private void goChat() {
        // Login and self checks are repeated here because this path runs from the send button,
        // separately from the tab handlers.
        if (!CommonDataUtil.isLogin(mActivity, true))
            return;
        if (CommonDataUtil.getLocalSaveUUID().equals(userid)) {
            LogUtil.showToast("不能咨询或预约自己");
            return;
        }
        if (pageInfo != null && pageInfo.doctorinfo != null) {
            String text = tvSendText.getText().toString();
            // The label "立即预约" comes from openYuyue; any other label text leads to the
            // consultation flow.
            if (text.equals("立即预约")) {
                goYuyue();
            } else {
                goWenzheng();
            }
        } else
            LogUtil.showToast("数据错误");
    }

    /**
     * 预约开始
     */
    private void goYuyue() {
        // Every branch below hides the progress dialog inside its posted runnable, so the dialog
        // closes on success and on failure.
        mActivity.showProgressDialog("正在获取信息");
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ModeYishengPageInfoReservation> response = null;
            response = ChatService.yuyueStartCheck(userid);

            if (response != null && response.errcode == 0 && response.data != null) {
                // A new reservation is started when the existing one has status -1 or 2 or has no
                // id; otherwise the existing reservationId is reopened without a second request.
                if (response.data.status == -1 || response.data.status == 2 ||
                        response.data.reservationId == null) {
                    response = ChatService.yuyueStart(userid);
                    BaseResponse<ModeYishengPageInfoReservation> finalResponse1 = response;
                    HandlerUtil.post(() -> {
                        mActivity.hideProgressDialog();
                        if (finalResponse1 != null && finalResponse1.errcode == 0 && finalResponse1.data != null) {
                            YuyueChatAct.open(mActivity, finalResponse1.data.reservationId, uHead, uName, userid, false);
                            // After the chat screen opens, the tip overlay is closed so it is not
                            // still showing on return.
                            layoutTipBg.setVisibility(View.GONE);
                        } else {
                            if (finalResponse1 != null && finalResponse1.errmsg != null)
                                LogUtil.showToast(finalResponse1.errmsg);
                            else
                                LogUtil.showToast("获取预约信息失败");
                        }
                    });
                } else {
                    BaseResponse<ModeYishengPageInfoReservation> finalResponse = response;
                    HandlerUtil.post(() -> {
                        mActivity.hideProgressDialog();
                        YuyueChatAct.open(mActivity, finalResponse.data.reservationId, uHead, uName, userid, false);
                        layoutTipBg.setVisibility(View.GONE);
                    });
                }
            } else {
                BaseResponse<ModeYishengPageInfoReservation> finalResponse = response;
                HandlerUtil.post(() -> {
                    mActivity.hideProgressDialog();
                    if (finalResponse != null && finalResponse.errmsg != null) {
                        // A failed check whose errmsg is "ok" would show a misleading toast, so
                        // the generic failure text is shown in its place.
                        if (finalResponse.errmsg.equals("ok"))
                            LogUtil.showToast("获取预约信息失败");
                        else
                            LogUtil.showToast(finalResponse.errmsg);
                    } else {
                        LogUtil.showToast("获取预约信息失败");
                    }
                });
            }
        });
    }

    /**
     * 打开问诊功能
     */
    private void goWenzheng() {
        mActivity.showProgressDialog("正在获取信息");
        BackgroundThreadUtil.execute(() -> {
            // The start request gives the consultation id, and only when that id exists is a
            // second request made for the patientId passed to the chat screen.
            BaseResponse<ModeWenzhengStartInfo> response = ChatService.zixunStart(userid);
            BaseResponse<ModeWenzhengStartInfo> chatResponse = null;
            if (response != null && response.data != null && response.data.id != null) {
                chatResponse = ChatService.getWenzhengState(response.data.id);
            }
            BaseResponse<ModeWenzhengStartInfo> finalChatResponse = chatResponse;
            HandlerUtil.post(() -> {
                mActivity.hideProgressDialog();
                if (response != null && response.data != null) {
                    // status -1 means the doctor has closed consultation. status 0 or 1 opens the
                    // info form when infoStatus is 0 and the chat otherwise. status 2 opens the
                    // payment screen. Any other status only closes the progress dialog.
                    if (response.data.status == -1) {
                        MessageDialogUtil.showMessageCenter(mActivity, "该医生已关闭问诊功能");
                    } else if (response.data.status == 0 || response.data.status == 1) {
                        if (response.data.infoStatus == 0) {
                            LogUtil.showToast("请先完善问诊信息");
                            TiwenWriteAct.open(mActivity, userid, uName, uHead, response.data.id);
                            layoutTipBg.setVisibility(View.GONE);
                        } else {
                            String patientId = null;
                            if (finalChatResponse != null && finalChatResponse.data != null) {
                                // patientId stays null when the state request failed, and the chat
                                // is still opened with that null.
                                patientId = finalChatResponse.data.patientId;
                            }
                            WenzhengChatAct.open(mActivity, response.data.id, uHead, uName, userid, false, patientId);
                            layoutTipBg.setVisibility(View.GONE);
                        }
                    } else if (response.data.status == 2) {
                        // pageInfo.doctorinfo is used without a null check; both callers verify it
                        // before starting this flow.
                        YishengZixunPayAct.open(mActivity, pageInfo.doctorinfo,0);
                        layoutTipBg.setVisibility(View.GONE);
                    }
                } else {
                    // With no data, the server message is shown when there is one, and the generic
                    // failure text otherwise.
                    if (response != null && response.errmsg != null) {
                        LogUtil.showToast(response.errmsg);
                    } else {
                        LogUtil.showToast("获取咨询信息失败");
                    }
                }
            });
        });
    }
}
