/*
 * Builds a screen with three action views and two fixed text lists. initView wires one click
 * handler that compares the clicked view against the three view fields and, after a
 * CommonDataUtil.isLogin check, opens PayShebeiAct, PayFuwuKaAct or FuwuKaListAct. The two
 * ListViews are fed hard-coded TextMode rows through two CommonAdapter instances that differ only
 * in the text color they apply. Rows with no left text hide their left view.
 */
package com.lanrazo.new_pedicure.activity.yewuyuan;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.CommViewHolder;
import com.comm.androidview.CommonAdapter;
import com.comm.help.OnClickDelayed;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.rentarex.CommonDataUtil;

import java.util.ArrayList;
import java.util.List;

public class YouhuiGouAct extends ProjBaseActivity {

    @Override
    public int getContextViewLayoutId() {
        return R.layout.baoxian_checkcount_act;
    }

    @Override
    public void initView() {
        super.initView();
        BaseAct.setStatusBarColor(mActivity, R.color.white_sec);
        BaseAct.setBlackStateFont(mActivity);
        helpTitleView.setTitle("优惠购");
        helpTitleView.imageViewTitleLeft.setOnClickListener(v -> finish());
        CommonDataUtil.setBackSec(helpTitleView.vTitle);
        // The handler refers to the three view fields, which are still null at this point. It
        // works because it runs only on a click, after the fields are assigned a few lines below
        // and registered through addClick.
        OnClickDelayed onClickDelayed = new OnClickDelayed() {
            @Override
            public void click(View v) {
                if (v == vShebiePay) {
                    // Each branch opens its screen only when isLogin returns true; otherwise this
                    // handler opens nothing.
                    if (CommonDataUtil.isLogin(mActivity,true)) {
                        BaseAct.open((Context) mActivity, PayShebeiAct.class);
                    }
                } else if (v == vFuwukaPay) {
                    if (CommonDataUtil.isLogin(mActivity,true)) {
                        BaseAct.open((Context) mActivity, PayFuwuKaAct.class);
                    }
                } else if (v == vFuwukaSee) {
                    if (CommonDataUtil.isLogin(mActivity,true)) {
                        FuwuKaListAct.open(mActivity);
                    }
                }
            }
        };
        vShebiePay = findViewById(R.id.v_qiye);
        vFuwukaPay = findViewById(R.id.v_pix_layout);
        vFuwukaSee = findViewById(R.id.v_playflag);
        addClick(onClickDelayed, vShebiePay, vFuwukaPay, vFuwukaSee);
        ListView listview1 = findViewById(R.id._listview1);
        ListView listview2 = findViewById(R.id._listview2);


        // Seven single-text rows: the one-argument constructor leaves left null, so these rows
        // show only the right-hand view.
        List<TextMode> list1 = new ArrayList<>();
        list1.add(new TextMode("无设备的新用户，请点击【设备购买】"));
        list1.add(new TextMode("设备所有权归购买者所有"));
        list1.add(new TextMode("一台设备可多人共用，建议3人共用一台最佳"));
        list1.add(new TextMode("设备一经拆封，概不退货"));
        list1.add(new TextMode("服务到期的老用户，请点击【服务卡购买】"));
        list1.add(new TextMode("购买或获赠的服务卡在【我的卡包】中"));
        list1.add(new TextMode("服务卡启用：请到【我的卡包】选中并点击【启用】"));

        // Four label/value rows, so both views of each row are shown.
        List<TextMode> list2 = new ArrayList<>();
        list2.add(new TextMode("免费次数：", "10次/月，赠送次数每月清零不累计"));
        list2.add(new TextMode("1人1账号：", "不建议多人共用一个账号"));
        list2.add(new TextMode("风险提示：", "如多人共用一个账号，客户信息会被共用人看到，存在客户信息泄露风险"));
        list2.add(new TextMode("免责条款：", "如多人共用一个账号造成的客户信息泄露由共用人自行承担"));

        // Parsed once and captured by the adapters below: color1 is used for the first list and
        // color2 for the second.
        int color1 = Color.parseColor("#1F908F");
        int color2 = Color.parseColor("#C93E00");

        CommonAdapter adapter1 = new CommonAdapter<TextMode>(mActivity, list1, R.layout.yuyue_act_head) {
            @Override
            public void convert(CommViewHolder holder, TextMode textMode, int position) {
                TextView left = holder.getView(R.id.ys_tiwen_add_et_jiancha);
                TextView right = holder.getView(R.id.ys_tiwen_add_et_shichang);
                // Visibility is set in both branches so a row's left view depends only on its own
                // item, not on what the row showed before.
                if (StringUtil.notNull(textMode.left)) {
                    left.setVisibility(View.VISIBLE);
                    left.setText(textMode.left);
                } else {
                    left.setVisibility(View.GONE);
                }
                right.setText(textMode.right);
                left.setTextColor(color1);
                right.setTextColor(color1);
            }
        };
        // Same binding as adapter1 apart from the text color, so a layout change must be mirrored
        // in both convert methods.
        CommonAdapter adapter2 = new CommonAdapter<TextMode>(mActivity, list2, R.layout.yuyue_act_head) {
            @Override
            public void convert(CommViewHolder holder, TextMode textMode, int position) {
                TextView left = holder.getView(R.id.ys_tiwen_add_et_jiancha);
                TextView right = holder.getView(R.id.ys_tiwen_add_et_shichang);
                if (StringUtil.notNull(textMode.left)) {
                    left.setVisibility(View.VISIBLE);
                    left.setText(textMode.left);
                } else {
                    left.setVisibility(View.GONE);
                }
                right.setText(textMode.right);
                left.setTextColor(color2);
                right.setTextColor(color2);
            }
        };
        listview1.setAdapter(adapter1);
        listview2.setAdapter(adapter2);
    }

    private View vShebiePay;//设备购买
    private View vFuwukaPay;//服务卡支付
    private View vFuwukaSee;//服务卡查看

    /**
     * Row model for both lists. left is optional and may stay null, while right is set by either
     * constructor.
     */
    class TextMode {
        String left;
        String right;

        public TextMode(String right) {
            this.right = right;
        }

        public TextMode(String left, String right) {
            this.right = right;
            this.left = left;
        }
    }
}
