/*
 * Notification settings screen that ties four Switch views to server switch names through view
 * tags and a HashMap. loadSetting fetches the switch list and applies each value to the matching
 * Switch. A user toggle sends only that one setting. Switches are disabled during programmatic
 * updates and while a save is pending. The shared listener forwards changes only from enabled
 * switches, so values applied from the server are not sent back.
 */
package com.lanrazo.new_pedicure.activity.setting;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.comm.androidutil.HandlerUtil;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.client.api.BaseResponse;
import com.rentarex.SettingService;
import com.lanrazo.new_pedicure.umeng.UmengHelp;

import java.util.ArrayList;
import java.util.HashMap;

public class SettingSystemNoticeAct extends ProjBaseActivity {


    @Override
    public int getContextViewLayoutId() {
        return R.layout.setting_notice_open_layout;
    }

    /**
     * Keyed by each switch's tag string; filled in initView and read by loadSetting to match the
     * names the server returns.
     */
    private HashMap<String, Switch> switchHashMap;

    @Override
    public void initView() {
        super.initView();
        helpTitleView.setTitle("消息设置");
        UmengHelp.event(mActivity, "消息设置");
        helpTitleView.imageViewTitleLeft.setOnClickListener((View view) -> {
            finish();
        });
        Switch noticeReport = findViewById(R.id.notice_setting_report);
        Switch noticePinglun = findViewById(R.id.notice_setting_pinglun);
        Switch noticeCard = findViewById(R.id.notice_setting_card);
        Switch noticeDongtai = findViewById(R.id.notice_setting_dongtai);
        // 默认勾选
        noticeReport.setChecked(true);
        noticePinglun.setChecked(true);
        noticeCard.setChecked(true);
        noticeDongtai.setChecked(true);

        switchHashMap = new HashMap<>();
        // These tags double as the server switch names; changeSetting reads them back to name the
        // setting it sends.
        noticeReport.setTag("REPORT");
        noticePinglun.setTag("TOPIC");
        noticeCard.setTag("CARD");
        noticeDongtai.setTag("RESERVATION");
        switchHashMap.put(noticeReport.getTag().toString(), noticeReport);
        switchHashMap.put(noticePinglun.getTag().toString(), noticePinglun);
        switchHashMap.put(noticeCard.getTag().toString(), noticeCard);
        switchHashMap.put(noticeDongtai.getTag().toString(), noticeDongtai);

        CompoundButton.OnCheckedChangeListener listener = (button, checked) -> {
            // Because of this gate, setChecked calls made while a switch is disabled do not
            // trigger a save.
            if (button.isEnabled()) {
                changeSetting(button, checked);
            }
        };
        noticeReport.setOnCheckedChangeListener(listener);
        noticePinglun.setOnCheckedChangeListener(listener);
        noticeCard.setOnCheckedChangeListener(listener);
        noticeDongtai.setOnCheckedChangeListener(listener);

        loadSetting();
    }

    private void changeSetting(CompoundButton button, boolean checked) {
        String tag = (String) button.getTag();
        if (tag == null) {
            return;
        }
        sendSetting(button, tag, checked);
    }

    private void sendSetting(CompoundButton button, String name, boolean checked) {
        // The switch stays disabled until the call returns; the result of setSwitchList is not
        // read, and the switch is then re-enabled.
        button.setEnabled(false);
        BackgroundThreadUtil.execute(() -> {
            SettingService.setSwitchList(name, checked);
            HandlerUtil.post(() -> {
                button.setEnabled(true);
            });
        });
    }

    private void loadSetting() {
        showProgressDialog("正在加载设置");
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ArrayList<ModeNoticeSwitch>> resp = SettingService.getSwitchList();
            HandlerUtil.post(() -> {
                hideProgressDialog();
                // A null response or null data leaves every switch at its default checked state.
                if (resp == null || resp.data == null) {
                    return;
                }
                for (ModeNoticeSwitch mns : resp.data) {
                    // Names missing from the map are skipped.
                    Switch aSwitch = switchHashMap.get(mns.switchName);
                    if (aSwitch != null) {
                        aSwitch.setEnabled(false);
                        // A switchValue of 0 turns the switch on and any other value turns it off;
                        // the surrounding disable and enable keep this from echoing through the
                        // listener.
                        aSwitch.setChecked(mns.switchValue == 0);
                        aSwitch.setEnabled(true);
                    }
                }
            });
        });
    }
}
