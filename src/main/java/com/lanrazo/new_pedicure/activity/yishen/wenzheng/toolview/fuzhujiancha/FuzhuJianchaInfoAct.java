/*
 * Shows one auxiliary examination report passed in from another screen: its type label and icon,
 * report date, optional remark, and a list of report images that open an image viewer when tapped.
 * open serializes the record to JSON under the "json" extra, and initView parses it back before
 * filling any view.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.toolview.fuzhujiancha;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.activity.ImageInfoActivity;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.BaseRecyclerViewHelp;
import com.comm.androidview.adapter.SimpleDelegationAdapter;
import com.comm.help.OnClickDelayed;
import com.comm.util.GsonUtil;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.yisheng.R;

import com.calrano.ImageLoader;

import java.util.ArrayList;

public class FuzhuJianchaInfoAct extends ProjBaseActivity {

    /**
     * Filled in initView from the intent extra; the activity finishes if parsing gives null, so
     * later code never sees it unset.
     */
    ModeFuzhuJiancha mode;

    public static final void open(Context context, ModeFuzhuJiancha mode) {
        Intent intent = new Intent();
        // The key must match the one read back in initView.
        intent.putExtra("json", GsonUtil.objectToJson(mode));
        BaseAct.open(context, FuzhuJianchaInfoAct.class, intent);
    }

    @Override
    public int getContextViewLayoutId() {
        return R.layout.wenzheng_toolview_fuzhujiancha_info;
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_base_white_sec;
    }

    @Override
    public void initView() {
        super.initView();

        BaseAct.setStatusBarColor(mActivity, R.color.white_sec);
        helpTitleView.imageViewTitleLeft.setOnClickListener(v -> {
            finish();
        });
        helpTitleView.setTitle("辅助检查详情");

        mode = GsonUtil.jsonToBean(getIntent().getStringExtra("json"), ModeFuzhuJiancha.class);
        // If the extra is missing or does not parse, the screen closes before any view lookup, so
        // the code below can assume mode is non-null.
        if (mode == null) {
            finish();
            return;
        }
        TextView tvType = findViewById(R.id.chat_item_fuzhujiancha_tv_type);
        TextView tvTime = findViewById(R.id.chat_item_fuzhujiancha_tv_time);
        ImageView ivType = findViewById(R.id.chat_item_fuzhujiancha_iv_type);
        TextView tvDesc = findViewById(R.id.chat_item_fuzhujiancha_tv_desc);

        tvType.setText(ModeFuzhuJianchaType.getTypeStr(mode.type));
        ivType.setImageResource(ModeFuzhuJianchaType.getTypeImage(mode.type));
        tvTime.setText(mode.reportDate);
        // A remark that fails the notNull check hides the description view instead of leaving a
        // blank area.
        if (StringUtil.notNull(mode.remark)) {
            tvDesc.setText(mode.remark);
        } else {
            tvDesc.setVisibility(View.GONE);
        }

        helpRecyclerView = new BaseRecyclerViewHelp(null, findViewById(R.id.MyRecyclerView), null);
        helpRecyclerView.initView(mActivity);

        // Copying into a fresh list turns a null content field into an empty image list, and both
        // the click handler and the adapter work on this same list.
        ArrayList<String> datalist = new ArrayList<>();
        if (mode.content != null) {
            datalist.addAll(mode.content);
        }
        OnClickDelayed clickedListener = new OnClickDelayed() {
            @Override
            public void click(View v) {
                // The tag is the adapter position stored in convert; a missing tag falls back to
                // the first image.
                Integer position = (Integer) v.getTag();
                if (position == null) position = 0;
                // The whole list goes to the viewer together with the tapped index, so it gets
                // every image and knows which one was tapped.
                ImageInfoActivity.setImageData(mActivity, position, null, datalist);
            }
        };
        SimpleDelegationAdapter<String> simpleAdapter = new SimpleDelegationAdapter<String>(R.layout.wenzheng_toolview_fuzhujiancha_info_item) {
            @Override
            public void convert(BaseRecyclerHolder.ViewHelp helper, String item, int position) {
                View v_click = helper.getView(R.id.v_click);
                ImageView iv = (ImageView) helper.getView(R.id.wenzheng_fuzhujiancha_info_item_img);
                ImageLoader.loadImage(item, iv);
                // Storing the position on the view lets the one shared listener tell which image
                // was tapped.
                v_click.setTag(position);
                v_click.setOnClickListener(clickedListener);
            }
        };
        helpRecyclerView.setAdataer(datalist, simpleAdapter);
        helpRecyclerView.setDividerGrey();
    }

    BaseRecyclerViewHelp helpRecyclerView;
}
