/*
 * Builds the privacy settings screen in code: five titled switches added to an ItemGroup with a
 * PaddingView between each pair. The back arrow closes the screen. One shared check listener is
 * attached to all five switches and tells them apart by identity.
 */
package com.lanrazo.new_pedicure.activity.setting;

import android.widget.myview.PaddingView;
import android.view.View;
import android.widget.CompoundButton;

import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.umeng.UmengHelp;

import settingitem.ItemGroup;
import settingitem.SwitchItem;

public class SettingYinsiAct extends ProjBaseActivity {
    @Override
    public int getContextViewLayoutId() {
        // A generic scrolling linear layout; the items are created in initView rather than in XML.
        return R.layout.act_scroll_linearlayout;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        super.initView();

        helpTitleView.textViewTitle.setText("隐私设置");
        UmengHelp.event(mActivity, "隐私设置");
        ItemGroup group = new ItemGroup(mActivity);
        SwitchItem sHaoyou = new SwitchItem(mActivity).setTitle("允许将我推荐给好友");
        SwitchItem sTouXiang = new SwitchItem(mActivity).setTitle("允许主页显示我的头像");
        SwitchItem sTongXunLu = new SwitchItem(mActivity).setTitle("允许通过通讯录找到我");
        SwitchItem sFuJin = new SwitchItem(mActivity).setTitle("允许通过附近的人找到我");
        SwitchItem sWeiGunZhu = new SwitchItem(mActivity).setTitle("允许接受未关注对象消息");
        // A PaddingView follows each switch except the last, giving four spacers for five
        // switches.
        group.add(sHaoyou.getView()).add(new PaddingView(mActivity));
        group.add(sTouXiang.getView()).add(new PaddingView(mActivity));
        group.add(sTongXunLu.getView()).add(new PaddingView(mActivity));
        group.add(sFuJin.getView()).add(new PaddingView(mActivity));
        group.add(sWeiGunZhu.getView());

        // Only the back arrow uses this listener.
        View.OnClickListener listener = v -> {
            if (v == helpTitleView.imageViewTitleLeft) {
                finish();
            }
        };

        helpTitleView.imageViewTitleLeft.setOnClickListener(listener);

        CompoundButton.OnCheckedChangeListener listener1 = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The first four switches share one branch and the fifth has its own.
                if (buttonView == sHaoyou.switchView
                        || buttonView == sTouXiang.switchView
                        || buttonView == sTongXunLu.switchView
                        || buttonView == sFuJin.switchView) {
                } else if (buttonView == sWeiGunZhu.switchView) {

                }
            }
        };
        // The same listener instance serves all five switches.
        sHaoyou.switchView.setOnCheckedChangeListener(listener1);
        sTouXiang.switchView.setOnCheckedChangeListener(listener1);
        sTongXunLu.switchView.setOnCheckedChangeListener(listener1);
        sFuJin.switchView.setOnCheckedChangeListener(listener1);
        sWeiGunZhu.switchView.setOnCheckedChangeListener(listener1);
    }

}
