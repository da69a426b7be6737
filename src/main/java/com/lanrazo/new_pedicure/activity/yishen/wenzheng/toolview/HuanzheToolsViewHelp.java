/*
 * Sets up the patient-side toolbar of the consultation chat. It shows the bottom tools layout,
 * creates four tool panels that all draw into the same container, and routes each button tap to
 * the host activity and the matching panel. The panels receive this helper and call back into it
 * through flushMsg, onBack and the public patientId and wenzhengId fields, so they reach the
 * activity without holding it. It also keeps a members list: it starts with a self entry built
 * from the login account, then is rebuilt after a background fetch of family check info succeeds.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.toolview;

import android.view.View;
import android.widget.FrameLayout;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseActHelp;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.WenzhengChatAct;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.toolview.bingli.BingliToolView;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.toolview.fuzhujiancha.FuzhuJianchaToolView;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.toolview.jiankang.JiankangXinxiToolView2;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.toolview.report.ReportToolView;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.mode.CheckJiatingMode;
import com.lanrazo.new_pedicure.mode.CheckJiatingModeRes;
import com.lanrazo.new_pedicure.mode.UserMyInfo;
import com.lanrazo.new_pedicure.module.checklib.CheckModuleHelp;
import com.lanrazo.new_pedicure.yisheng.R;
import com.rentarex.AbstractService;

import java.util.ArrayList;

public class HuanzheToolsViewHelp {
    private final WenzhengChatAct act;
    public ReportToolView reportToolView;
    public BingliToolView bingliToolView;
    public JiankangXinxiToolView2 jiankangXinxiToolView;
    public FuzhuJianchaToolView fuzhuJianchaToolView;
    public View vToolsViewGrup;
    public View vToolsLayout;

    /**
     * Within this class it always holds modeWo as its first element; other entries are added only
     * by setModeRes, after the fetch succeeds.
     */
    public ArrayList<CheckJiatingMode> members;
    /**
     * Entry for the logged-in user; the same object is kept across reloads, so setModeRes updates
     * its fields in place.
     */
    CheckJiatingMode modeWo;
    public String patientId;
    public String wenzhengId;

    public HuanzheToolsViewHelp(WenzhengChatAct act, String patientId, String wenzhengId, FrameLayout vToolsViewGrup) {
        this.act = act;
        this.patientId = patientId;
        this.wenzhengId = wenzhengId;
        this.vToolsViewGrup = vToolsViewGrup;
        members = new ArrayList<>();
        vToolsLayout = act.findViewById(R.id.layout_bottom_huanzhe_tools);
        vToolsLayout.setVisibility(View.VISIBLE);

        View vReport = vToolsLayout.findViewById(R.id.tools_huanzhe_report);
        View vBingli = vToolsLayout.findViewById(R.id.tools_huanzhe_bingli);
        View vFuzhu = vToolsLayout.findViewById(R.id.tools_huanzhe_fuzhu);
        View vJiankang = vToolsLayout.findViewById(R.id.tools_huanzhe_jiankang);
        View vEnd = vToolsLayout.findViewById(R.id.tools_huanzhe_end);

        // The report panel gets an anonymous subclass so that a successful send refreshes the chat
        // messages through the activity.
        reportToolView = new ReportToolView(act.mActivity, vToolsViewGrup, patientId, wenzhengId, this) {
            @Override
            public void sendSuccess() {
                act.flushMsg();
            }
        };
        bingliToolView = new BingliToolView(act.mActivity, vToolsViewGrup, this);
        jiankangXinxiToolView = new JiankangXinxiToolView2(act.mActivity, vToolsViewGrup, this);
        fuzhuJianchaToolView = new FuzhuJianchaToolView(act.mActivity, vToolsViewGrup, this);

        // One delayed-click listener serves all five buttons and tells them apart by reference.
        // The four panel buttons call showToolsView before showing their panel, while the end
        // button only calls act.end().
        BaseActHelp.addClick(new OnClickDelayed() {
            @Override
            public void click(View v) {
                if (v == vReport) {
                    act.showToolsView();
                    reportToolView.show();
                } else if (v == vBingli) {
                    act.showToolsView();
                    bingliToolView.show(patientId);
                } else if (v == vFuzhu) {
                    act.showToolsView();
                    fuzhuJianchaToolView.show(patientId);
                } else if (v == vJiankang) {
                    act.showToolsView();
                    jiankangXinxiToolView.show(patientId);
                } else if (v == vEnd) {
                    act.end();
                }

            }
        }, vReport, vBingli, vFuzhu, vJiankang, vEnd);

        modeWo = new CheckJiatingMode();
        modeWo.familyRole = "我";
        UserMyInfo accountInfo = LoginUserData.getAccountInfo();
        if (accountInfo != null) {
            modeWo.avatar = accountInfo.avatar;
            modeWo.realname = accountInfo.realname;
            // A missing gender falls back to true; without an account, the entry keeps only its
            // family role.
            modeWo.gender = accountInfo.gender == null ? true : accountInfo.gender;
            modeWo.phone = accountInfo.phone;
        }
        members.add(modeWo);
        // Runs after members already holds the self entry, so the list is never empty while the
        // fetch is pending or if it fails.
        loadJiatingInfo();
    }

    /**
     * Fetches off the main thread, then posts the result back, so members and modeWo change only
     * on the main thread. A non-null message from AbstractService.success means failure and leaves
     * the list as it was.
     */
    private void loadJiatingInfo() {
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<CheckJiatingModeRes> jiatingCheckInfo = CheckModuleHelp.getJaitingCheckInfo();
            HandlerUtil.post(() -> {
                String errmsg = AbstractService.success(jiatingCheckInfo, "网络错误");
                if (errmsg == null) {
                    setModeRes(jiatingCheckInfo);
                }
            });
        });
    }

    private void setModeRes(BaseResponse<CheckJiatingModeRes> jiatingCheckInfo) {
        modeWo.nextDate = jiatingCheckInfo.data.nextDate;
        modeWo.state = jiatingCheckInfo.data.state;
        modeWo.patientid = jiatingCheckInfo.data.patientid;
        // Rebuilding from scratch keeps repeated successful loads from duplicating entries.
        members.clear();
        members.add(modeWo);

        if (jiatingCheckInfo.data.members != null) {
            ArrayList<CheckJiatingMode> lst = jiatingCheckInfo.data.members;
            for (CheckJiatingMode bean : lst) {
                if (bean == null) {
                    continue;
                }
                // Null roles are rewritten to an empty string on the bean itself, so the equals
                // check below cannot throw.
                if (bean.familyRole == null) {
                    bean.familyRole = "";
                }
                // A server entry whose role matches the self label is not added; it only supplies
                // patientid when that is non-empty. Example: members [null, {role "我", patientid
                // "p9"}, {role null}] gives [modeWo with patientid p9, the third bean with role
                // ""].
                if (bean.familyRole.equals("我")) {
                    if (StringUtil.notNull(bean.patientid)) {
                        modeWo.patientid = bean.patientid;
                    }
                } else {
                    members.add(bean);
                }
            }
        }
    }


    /**
     * Called by the panels after a successful send so the chat reloads its messages.
     */
    public void flushMsg() {
        act.flushMsg();
    }

    /**
     * Called when a panel closes itself, letting the activity hide the tool container.
     */
    public void onBack() {
        act.hideToolsView();
    }
}
