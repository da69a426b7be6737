/*
 * Detail screen for one Chinese patent medicine entry. open parks the model in an in-memory cache
 * and passes only its key through the Intent. initData fetches the model back and builds one
 * labelled row with an icon for each non-empty field, below an 8dp spacer.
 */
package com.lanrazo.new_pedicure.activity.fuwu;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.comm.androidutil.DensityUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.activity.base.ProjBaseWhiteActivity;
import com.lanrazo.new_pedicure.mode.ZhongchengYaoMode;
import com.lanrazo.new_pedicure.yisheng.R;

public class YaoResAct extends ProjBaseWhiteActivity
{
    ZhongchengYaoMode data;

    public static void open(Activity context, ZhongchengYaoMode data)
    {
        // The key embeds the current time in milliseconds, so opens in different milliseconds do
        // not overwrite each other's cached entry.
        String k = "YaoResAct_" + System.currentTimeMillis();
        MemCacheUtil.putData(k, data);

        Intent intent = new Intent();
        intent.putExtra("key", k);
        BaseAct.open(context, YaoResAct.class, intent);
    }

    @Override
    public int getContextViewLayoutId()
    {
        return R.layout.act_scroll_linearlayout;
    }

    @Override
    public void initData()
    {
        Intent i = getIntent();

        String k = i.getStringExtra("key");

        // A missing key and a cache miss both end the screen with an error toast, so the code
        // below can rely on data being non-null.
        if (k == null)
        {
            LogUtil.showToast("数据错误");
            mActivity.finish();
            return;
        }

        data = (ZhongchengYaoMode) MemCacheUtil.getData(k);
        if (data == null)
        {
            LogUtil.showToast("数据错误");
            mActivity.finish();
            return;
        }

        helpTitleView.textViewTitle.setText(data.productName);

        LinearLayout lla = findViewById(R.id.linearlayout);

        View fgView = new View(mActivity);
        // A 1px-wide, 8dp-tall blank view spaces the first row from the top.
        fgView.setLayoutParams(new ViewGroup.LayoutParams(1, DensityUtil.dip2px(mActivity, 8)));
        lla.addView(fgView);
        // Rows appear in this fixed order. addView skips any field that is null or empty, so the
        // screen shows only what the entry has.
        addView(lla, "中成药名称", this.data.productName, R.mipmap.img_yao_mingcheng);
        addView(lla, "具体成份", this.data.rawMaterial, R.mipmap.img_yao_chengfen);
        addView(lla, "功能主治", this.data.prdUs, R.mipmap.img_yao_gongneng);
        addView(lla, "主要剂型", this.data.doseType, R.mipmap.img_yao_jixing);
        addView(lla, "说明", this.data.prdSpec, R.mipmap.img_yao_shuoming);
    }

    private void addView(LinearLayout lla, String name, String data, int imRes)
    {
        if (data == null || data.length() == 0)
            return;

        // The row is inflated with lla as parent but not attached, so it gets LinearLayout params,
        // and it is then added explicitly at the end.
        View item = LayoutInflater.from(mActivity).inflate(R.layout.item_yao_res_text, lla, false);
        TextView textView_name = item.findViewById(R.id.item_yao_name);
        TextView textView_text = item.findViewById(R.id.item_yao_text);
        ImageView imgView = item.findViewById(R.id.item_yao_img);

        imgView.setImageResource(imRes);
        textView_name.setText(name);
        textView_text.setText(data);

        lla.addView(item);
    }

    @Override
    public void initView()
    {
        super.initView();

        BaseAct.setStatusBarColor(mActivity, R.color.white);
        BaseAct.setBlackStateFont(mActivity);
        helpTitleView.imageViewTitleLeft.setOnClickListener((view) ->
        {
            mActivity.finish();
        });
        helpTitleView.textViewTitle.setText("中成药查询");
    }

}
