/*
 * Shows four notification switches, loads their current values from ChatService on a background
 * thread and sends each user change back the same way. Each switch is tagged with a switch name,
 * and switchHashMap maps that name back to its view when the loaded list is applied. Switches
 * start checked, so they stay on if loading fails. The enabled state acts as the guard: only
 * enabled switches send requests, and a switch is disabled while it is updated from loaded data or
 * while its own change request runs.
 */
package com.lanrazo.new_pedicure.activity.chat;

import android.widget.CompoundButton;
import android.widget.Switch;

import com.comm.androidutil.HandlerUtil;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.activity.chat.mode.ModeNoticeSwitch;
import com.lanrazo.new_pedicure.chat.R;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.rentarex.ChatService;

import java.util.ArrayList;
import java.util.HashMap;

public class SettingSystemNoticeAct extends ProjBaseActivity {

    @Override
    public int getContextViewLayoutId() {
        return R.layout.setting_notice_open_layout;
    }

    @Override
    public void initView() {
        super.initView();
        helpTitleView.setTitle("消息设置");
        UmengHelp.event(mActivity, "消息设置");
        helpTitleView.imageViewTitleLeft.setOnClickListener(view -> finish());
        Switch report = findViewById(R.id.notice_setting_report);
        Switch pinglun = findViewById(R.id.notice_setting_pinglun);
        Switch card = findViewById(R.id.notice_setting_card);
        Switch dongtai = findViewById(R.id.notice_setting_dongtai);
        report.setChecked(true);
        pinglun.setChecked(true);
        card.setChecked(true);
        dongtai.setChecked(true);
        // Keyed by the tag strings, which must equal the switchName values from getSwitchList for
        // loadSetting to find each view.
        switchHashMap = new HashMap<>();
        report.setTag("REPORT");
        pinglun.setTag("TOPIC");
        card.setTag("CARD");
        dongtai.setTag("RESERVATION");
        switchHashMap.put(report.getTag().toString(), report);
        switchHashMap.put(pinglun.getTag().toString(), pinglun);
        switchHashMap.put(card.getTag().toString(), card);
        switchHashMap.put(dongtai.getTag().toString(), dongtai);
        // disabled switches are being updated programmatically and must not send a request
        CompoundButton.OnCheckedChangeListener listener = (compoundButton, aBoolean) -> {
            if (compoundButton.isEnabled()) {
                changeSetting(compoundButton, aBoolean);
            }
        };
        report.setOnCheckedChangeListener(listener);
        pinglun.setOnCheckedChangeListener(listener);
        card.setOnCheckedChangeListener(listener);
        dongtai.setOnCheckedChangeListener(listener);
        // Called last so the map and listeners exist before loaded values are applied.
        loadSetting();
    }

    private HashMap<String, Switch> switchHashMap;

    private void changeSetting(CompoundButton compoundButton, boolean status) {
        // Untagged buttons have no switch name to send, so they are ignored.
        String tag = (String) compoundButton.getTag();
        if (tag == null) {
            return;
        }
        sendSetting(compoundButton, tag, status);
    }

    private void loadSetting() {
        showProgressDialog("正在加载设置");
        BackgroundThreadUtil.execute(() -> {
            BaseResponse response = ChatService.getSwitchList();
            HandlerUtil.post(() -> {
                hideProgressDialog();
                // A null response or data leaves the default checked state; names with no matching
                // switch are skipped.
                if (response != null && response.data != null) {
                    for (Object o : (ArrayList) response.data) {
                        ModeNoticeSwitch mns = (ModeNoticeSwitch) o;
                        Switch aSwitch = switchHashMap.get(mns.switchName);
                        if (aSwitch != null) {
                            aSwitch.setEnabled(false);
                            // A switchValue of 0 means on; any other value turns the switch off.
                            aSwitch.setChecked(mns.switchValue == 0);
                            aSwitch.setEnabled(true);
                        }
                    }
                }
            });
        });
    }

    private void sendSetting(CompoundButton compoundButton, String type, boolean status) {
        // Disabled until the background call finishes, so it cannot be toggled again mid-request;
        // it is re-enabled on the main thread whatever the call returns.
        compoundButton.setEnabled(false);
        BackgroundThreadUtil.execute(() -> {
            ChatService.setSwitchList(type, status);
            HandlerUtil.post(() -> {
                compoundButton.setEnabled(true);
            });
        });
    }

}
