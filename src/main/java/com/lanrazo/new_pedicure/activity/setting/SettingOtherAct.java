/*
 * Screen with one switch that shows and stores the LoginUserData.isNewAnim preference; the back
 * arrow closes it.
 */
package com.lanrazo.new_pedicure.activity.setting;

import android.widget.Switch;

import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.data.LoginUserData;

public class SettingOtherAct extends ProjBaseActivity {
    @Override
    public int getContextViewLayoutId() {
        return R.layout.act_setting_other;
    }

    @Override
    public void initView() {
        super.initView();

        helpTitleView.textViewTitle.setText("其它设置");

        helpTitleView.imageViewTitleLeft.setOnClickListener(v -> {
            finish();
        });

        Switch aSwitch = findViewById(R.id.setting_switch_anim);
        // The stored value is set before the listener is attached, so this initial setChecked does
        // not trigger a save.
        aSwitch.setChecked(LoginUserData.isNewAnim(mActivity));
        aSwitch.setOnCheckedChangeListener((v, bb) -> {
            // Each toggle is saved immediately; there is no separate confirm step.
            LoginUserData.saveNewAnim(mActivity, bb);
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
