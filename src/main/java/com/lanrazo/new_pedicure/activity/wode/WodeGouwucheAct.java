/*
 * Builds a scrollable screen of three setting rows without arrows, with a 4-unit PaddingView
 * spacer after each row except the last. The title's left icon closes the screen through a plain
 * click listener. The three rows share one OnClickDelayed handler that tells them apart with
 * isClick.
 */
package com.lanrazo.new_pedicure.activity.wode;

import android.view.View;
import android.widget.myview.PaddingView;

import com.comm.help.OnClickDelayed;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.zalvavo.ScrollLayoutHelp;
import com.zalvavo.WidgetSetting;

public class WodeGouwucheAct extends ProjBaseActivity {
    @Override
    public int getContextViewLayoutId() {
        return R.layout.act_scroll_linearlayout;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        super.initView();

        helpTitleView.textViewTitle.setText("我的钱包");

        ScrollLayoutHelp scrollLayoutHelp = new ScrollLayoutHelp(mActivity);
        WidgetSetting sYue = new WidgetSetting(mActivity).setLeftText("余额充值").showArrow(false);
        WidgetSetting sCishu = new WidgetSetting(mActivity).setLeftText("购买次数").showArrow(false);
        WidgetSetting sBaoyue = new WidgetSetting(mActivity).setLeftText("包月购买").showArrow(false);
        scrollLayoutHelp.addView(sYue.getView()).addView(new PaddingView(mActivity, 4));
        scrollLayoutHelp.addView(sCishu.getView()).addView(new PaddingView(mActivity, 4));
        scrollLayoutHelp.addView(sBaoyue.getView());

        // Only the title's left icon is compared here, so attaching this listener to any other
        // view would do nothing.
        View.OnClickListener clickListener = v -> {
            if (v == helpTitleView.imageViewTitleLeft) {
                finish();
            }
        };
        helpTitleView.imageViewTitleLeft.setOnClickListener(clickListener);
        // One shared instance serves all three rows, and each WidgetSetting's isClick decides
        // which row a clicked view belongs to, checked in row order.
        OnClickDelayed delayed = new OnClickDelayed() {
            @Override
            public void click(View v) {
                if (sYue.isClick(v)) {

                } else if (sCishu.isClick(v)) {

                } else if (sBaoyue.isClick(v)) {

                }
            }
        };

        sYue.setOnClick(delayed);
        sCishu.setOnClick(delayed);
        sBaoyue.setOnClick(delayed);
    }
}
