/*
 * Sets up the doctor-side toolbar of the consultation chat by showing the bottom tools layout and
 * wiring three buttons. Common-phrase picking opens a panel in the shared container. The
 * prescription button hands off to the activity's wenZhengTools. The card button opens a dialog
 * without touching the container. The anonymous subclasses turn panel events into activity calls:
 * sending text, refreshing messages and hiding the tool container.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.toolview;

import android.view.View;
import android.widget.FrameLayout;

import com.comm.androidview.BaseActHelp;
import com.comm.help.OnClickDelayed;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.WenzhengChatAct;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.toolview.changyongyu.ChangYongYuToolView;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.toolview.changyongyu.ModeChangYongYu;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.toolview.mingpian.DialogMingpian;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.toolview.yaofang.YaofangToolView;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.yisheng.R;

import java.util.ArrayList;

public class YishengToolsViewHelp {

    public View vToolsViewGrup;
    public View vToolsLayout;
    private final ChangYongYuToolView changYongYuToolView;
    private final DialogMingpian dialogMingpian;
    private final YaofangToolView yaofangToolView;
    private final String wenzhengId;
    private final String patientId;

    public YishengToolsViewHelp(WenzhengChatAct act, String patientId, String wenzhengId, FrameLayout vToolsViewGrup) {
        this.vToolsViewGrup = vToolsViewGrup;
        this.patientId = patientId;
        this.wenzhengId = wenzhengId;

        vToolsLayout = act.findViewById(R.id.layout_bottom_yisheng_tools);
        vToolsLayout.setVisibility(View.VISIBLE);

        View vDuiHua = vToolsLayout.findViewById(R.id.tools_yisheng_duihua);
        View vYaofang = vToolsLayout.findViewById(R.id.tools_yisheng_yaofang);
        View vMingpian = vToolsLayout.findViewById(R.id.tools_yisheng_mingpian);


        changYongYuToolView = new ChangYongYuToolView(act.mActivity, vToolsViewGrup, 1) {
            @Override
            public void onSend(ArrayList<ModeChangYongYu> lst) {
                // Each selected phrase goes out as its own text message, in list order; a null or
                // empty selection sends nothing.
                if (lst != null && lst.size() > 0) {
                    for (ModeChangYongYu modeChangYongYu : lst) {
                        act.sendText(modeChangYongYu.content);
                    }
                }
            }

            @Override
            public void onBack() {
                act.hideToolsView();
            }
        };

        // The card dialog is built once with the locally saved UUID and reused on every tap; a
        // successful send refreshes the messages.
        dialogMingpian = new DialogMingpian(act.mActivity, LoginUserData.getLocalSaveUUID(), wenzhengId) {
            @Override
            public void sendSuccess() {
                act.flushMsg();
            }
        };

        yaofangToolView = new YaofangToolView(act.mActivity, vToolsViewGrup, wenzhengId) {
            @Override
            public void onBack() {
                act.hideToolsView();
            }

            @Override
            public void onSendSuccess() {
                act.flushMsg();
            }
        };

        // Buttons are told apart by reference; only the phrase button calls showToolsView first,
        // because it is the only one shown in the shared container.
        BaseActHelp.addClick(new OnClickDelayed() {
            @Override
            public void click(View v) {
                if (v == vDuiHua) {
                    act.showToolsView();
                    changYongYuToolView.show();
                } else if (v == vYaofang) {
                    // Prescription sending is delegated to the activity's wenZhengTools.
                    act.wenZhengTools.showChufangSendBySave();
                } else if (v == vMingpian) {
                    // The card dialog does not use the tool container, so showToolsView is not
                    // called first.
                    dialogMingpian.show();
                }

            }
        }, vDuiHua, vYaofang, vMingpian);

    }
}
