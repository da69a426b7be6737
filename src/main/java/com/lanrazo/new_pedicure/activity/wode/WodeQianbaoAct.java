/*
 * Builds a wallet screen with three setting rows stacked in a scroll layout and wires the title's
 * left image to close the screen. The three rows share one OnClickDelayed listener, which tells
 * them apart by asking each row whether it owns the clicked view through isClick.
 */
package com.lanrazo.new_pedicure.activity.wode;

import android.view.View;
import android.widget.myview.PaddingView;

import com.comm.help.OnClickDelayed;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.zalvavo.ScrollLayoutHelp;
import com.zalvavo.WidgetSetting;

public class WodeQianbaoAct extends ProjBaseActivity {

    @Override
    public void initView() {
        super.initView();
        helpTitleView.textViewTitle.setText("我的钱包");
        ScrollLayoutHelp help = new ScrollLayoutHelp(mActivity);

        WidgetSetting sYue = new WidgetSetting(mActivity).setLeftText("余额充值").showArrow(false);
        WidgetSetting sCishu = new WidgetSetting(mActivity).setLeftText("购买次数").showArrow(false);
        WidgetSetting sBaoyue = new WidgetSetting(mActivity).setLeftText("包月购买").showArrow(false);

        // A PaddingView with value 8 goes between rows only, so nothing follows the last row.
        help.addView(sYue.getView()).addView(new PaddingView(mActivity, 8));
        help.addView(sCishu.getView()).addView(new PaddingView(mActivity, 8));
        help.addView(sBaoyue.getView());

        // Attached only to the title's left image, yet it still checks the source view, so other
        // views can reuse it.
        View.OnClickListener onclick = (View v) -> {
            if (v == helpTitleView.imageViewTitleLeft) {
                finish();
            }
        };
        helpTitleView.imageViewTitleLeft.setOnClickListener(onclick);

        OnClickDelayed onClickDelayed = new OnClickDelayed() {
            @Override
            public void click(View view) {
                if (sYue.isClick(view)) {

                } else if (sCishu.isClick(view)) {

                } else if (sBaoyue.isClick(view)) {

                }
            }
        };

        // One listener instance serves all three rows; the isClick checks inside it pick the
        // branch.
        sYue.setOnClick(onClickDelayed);
        sCishu.setOnClick(onClickDelayed);
        sBaoyue.setOnClick(onClickDelayed);
    }

    @Override
    public int getContextViewLayoutId() {
        return R.layout.act_scroll_linearlayout;
    }

    @Override
    public void initData() {
    }
}
