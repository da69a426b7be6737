/*
 * Shows one record's details. The caller passes a ModeChufangList through an in-memory cache, and
 * initView reads it back to fill the header and build child rows. open must be the entry point,
 * because initView finishes at once when nothing is cached under the key. Each child row is
 * inflated from its own layout and appended to a vertical container.
 */
package com.lanrazo.new_pedicure.activity.yishen.chufang;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.comm.androidutil.MemCacheUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.util.SimpleDateFormatUtil;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.activity.yishen.mode.ModeChufangList;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.yisheng.R;

import java.util.Date;

public class ChufangInfoAct extends ProjBaseActivity{
    /**
     * Key shared by open and initView for passing the record through MemCacheUtil rather than
     * through the intent.
     */
    private static final String dataKey = "ChufangInfoAct_data_mode";
    
    @Override
    public int getContextViewLayoutId() {
        return R.layout.yisheng_chufang_info_act;
    }
    
    public static void open(Context context, ModeChufangList mode) {
        MemCacheUtil.putData(dataKey, mode);
        BaseAct.open(context, ChufangInfoAct.class);

    }
    
    @Override
    public void initView() {
        super.initView();
        helpTitleView.setTitle("处方详情");
        UmengHelp.event(mActivity, "处方详情");
        helpTitleView.imageViewTitleLeft.setOnClickListener((v)->{finish();});
        
        // When nothing is cached under the key, the screen closes before touching any of its
        // views.
        ModeChufangList mode = (ModeChufangList) MemCacheUtil.getData(dataKey);
        if (mode == null){
            finish();
            return;
        }
        TextView tvUserName = findViewById(R.id.item_wenzheng_chufang_tv_name);
        TextView tvDocName = findViewById(R.id.item_wenzheng_chufang_tv_yishengname);
        TextView tvTime = findViewById(R.id.item_wenzheng_chufang_tv_time);
        
        tvUserName.setText(mode.realname + "的处方");
        // With no doctor name set, the doctor field shows "--".
        if (StringUtil.notNull(mode.docName))
            tvDocName.setText(mode.docName);
        else
            tvDocName.setText("--");
        // createTime is read as epoch milliseconds by the Date constructor.
        tvTime.setText(SimpleDateFormatUtil.sdf_yyyyCMCdC.format(new Date(mode.createTime)));
        
        LinearLayout layoutChild = findViewById(R.id.layout_child);
        // A record whose entry list is null or empty still shows one row built from its own type,
        // content and usage. Otherwise each entry gets its own row, in list order.
        if (mode.prescription == null || mode.prescription.size() == 0) {
            addChild(layoutChild, mode.getType(), mode.content, mode.usage);
        } else {
            for (ModeChufangList.ChufangListChild child : mode.prescription) {
                addChild(layoutChild, child.getType(), child.content, child.usage);
            }
        }
    }

    private void addChild(LinearLayout layoutChild, String type, String text,  String fuyong ){
        // Inflated with attachToRoot false so the row takes the container's layout params; it is
        // added to the container explicitly further down.
        View viewChild = LayoutInflater.from(mActivity).inflate(R.layout.wenzheng_chat_item_chufang_child, layoutChild, false);
        TextView tvChildText = viewChild.findViewById(R.id.item_chufang_child_text);
        TextView tvChildName = viewChild.findViewById(R.id.item_chufang_child_name);
        TextView tvYongfa = viewChild.findViewById(R.id.item_chufang_child_yongliang);
        tvChildText.setText(text);
        tvChildName.setText(type);
        tvYongfa.setText(fuyong);
        
        layoutChild.addView(viewChild);
    }

}
