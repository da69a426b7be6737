/*
 * Shows a doctor's profile in a fragment: avatar, specialty, intro, honors, name, title, hospital
 * and fan count. The page info and fan count may arrive before or after the views exist.
 * setModeYishengPageInfo and setFansCount store their values and write them to the views only once
 * the views are bound. initView binds the views and then replays both stored values, so the calls
 * work in either order.
 */
package com.lanrazo.live.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseFragment;
import com.lanrazo.live.help.LiveViewHelp;
import com.lanrazo.new_pedicure.live.R;
import com.lanrazo.new_pedicure.mode.ModeYishengPageInfoDoctor;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;

public class FragmentDoctorInfo extends BaseFragment {

    private TextView tvShangchang;
    private TextView tvJingli;
    private TextView tvYiyuanName;
    private TextView tvGerenRongyu;
    ModeYishengPageInfoDoctor pageInfo;
    /**
     * Holds the last count passed in, so that initView can show it even when setFansCount ran
     * before the views existed.
     */
    private int fansCount = 0;
    private TextView tvFanscount;
    private TextView tvName;
    private TextView tvNameSec;
    private TextView tvYiyuan;
    ImageView ivHead;

    public void flush(){

        // Does nothing until initView has bound the views and page info has been set. tvShangchang
        // is the only view checked because initView assigns all the views together.
        if (tvShangchang != null && pageInfo!=null) {

            CommModuleHelp.showHead(pageInfo.avatar, ivHead);
            tvShangchang.setText(pageInfo.getShangChang());
            tvJingli.setText(pageInfo.intro);
            String[] honors = pageInfo.honors;
            if(honors !=null){
                // Joins every honor from index 0 to honors.length into one string, passing "·" and
                // "\n" to StringUtil.getString.
                String s = StringUtil.getString("·", "\n", honors, 0, honors.length);
                tvGerenRongyu.setText(s);
            }else{
                // Placeholder text shown when the doctor has no honors array.
                tvGerenRongyu.setText("未填写");
            }
            tvName.setText(pageInfo.realname);
            if(StringUtil.notNull(pageInfo.title)){
                tvNameSec.setText(pageInfo.title);
            }else{
                tvNameSec.setText("");
            }
            if (StringUtil.notNull(pageInfo.hospitalName)){
                tvYiyuan.setText(pageInfo.hospitalName);
                // The hospital name appears in two places, and the second copy gets a "·" prefix;
                // when the name is missing the second view gets a single space rather than an
                // empty string.
                tvYiyuanName.setText("·" + pageInfo.hospitalName);
            }else{
                tvYiyuan.setText("");
                tvYiyuanName.setText(" ");
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_page_doctor_info_layout;
    }

    @Override
    public void initView(View rootView) {
        tvShangchang = rootView.findViewById(R.id.docinfo_tv_shangchang);
        tvJingli = rootView.findViewById(R.id.docinfo_tv_jingli);
        tvYiyuanName = rootView.findViewById(R.id.docinfo_tv_yiyuan);
        tvGerenRongyu = rootView.findViewById(R.id.docinfo_tv_rongyu);

        tvName = rootView.findViewById(R.id.docinfo_tv_title_name);
        tvNameSec = rootView.findViewById(R.id.docinfo_tv_title_namesec);
        tvYiyuan = rootView.findViewById(R.id.docinfo_tv_title_yiyuan);
        tvFanscount = rootView.findViewById(R.id.docinfo_tv_title_fanscount);
        ivHead = findViewById(R.id.docinfo_tv_title_head);

        // Replays the data set before the views existed; with no page info yet, flush simply
        // returns.
        flush();
        setFansCount(fansCount);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setFansCount(int count){
        this.fansCount = count;
        // Before initView runs the count is only stored, and initView applies it later.
        if (tvFanscount != null){
            tvFanscount.setText(LiveViewHelp.getFansCountStr("粉丝数：", count));
        }
    }

    public void setModeYishengPageInfo(ModeYishengPageInfoDoctor pageInfo){
        this.pageInfo = pageInfo;
        flush();
    }

}
