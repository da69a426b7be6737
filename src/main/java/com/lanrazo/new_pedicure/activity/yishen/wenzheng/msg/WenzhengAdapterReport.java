/*
 * Renders chat messages of type "REPORT" as a card with avatar, nickname, send time, two overall
 * scores and four category rows. Each category row shows a name and a score. Every bind first
 * fills all texts with "--" and then overwrites what the parsed report supplies. Tapping the card
 * opens the report by its id, or shows a toast when the message could not be parsed.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.adapter.BaseDelegationAdapter;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.help.OnClickDelayed;
import com.comm.util.SimpleDateFormatUtil;
import com.lanrazo.new_pedicure.mode.msg.ModeMsgBase;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.yisheng.R;

import java.util.Date;

public class WenzhengAdapterReport extends BaseDelegationAdapter<ModeMsgBase>
{
    public WenzhengAdapterReport()
    {

    }

    /**
     * Scales by ten and truncates toward zero: 8.57 gives "85" and 0.99 gives "9".
     */
    private String getScore(double score)
    {
        return String.valueOf((int)(score*10));
    }

    /**
     * Writes the same text into every given view; used to reset placeholders before binding.
     */
    private void initText(String txt, TextView...tv)
    {
        for (TextView t : tv)
        {
            t.setText(txt);
        }

    }

    @Override
    public boolean isForViewType(Object item, int position) {
        // Claims only messages whose msgType is exactly "REPORT".
        return item instanceof ModeMsgBase&&((ModeMsgBase)item).msgType.equals("REPORT");
    }

    @Override
    public BaseRecyclerHolder<ModeMsgBase> onCreateViewHolder(ViewGroup parent) {
        return new BaseRecyclerHolder<ModeMsgBase>(parent, R.layout.wenzheng_chat_item_report) {
            @Override
            public void onBindViewHolder(ViewHelp help, ModeMsgBase item, int position)
            {
                View vClick=help.getView(R.id.v_item);
                ImageView iv=help.getView(R.id.report_iv_head);
                TextView name=help.getView(R.id.report_tv_name);
                TextView time=help.getView(R.id.report_tv_time);

                TextView score1=help.getView(R.id.report_tv_score1);

                TextView score2=help.getView(R.id.report_tv_score2);

                //脏腑评分
                TextView score_zf=help.getView(R.id.report_tv_score_zf);
                TextView name_zf=help.getView(R.id.report_tv_name_zf);

                //经络评分
                TextView score_jl=help.getView(R.id.report_tv_score_jl);
                TextView name_jl=help.getView(R.id.report_tv_name_jl);

                //脊椎评分
                TextView score_jz=help.getView(R.id.report_tv_score_jz);
                TextView name_jz=help.getView(R.id.report_tv_name_jz);

                //气血评分
                TextView score_qx=help.getView(R.id.report_tv_score_qx);
                TextView name_qx=help.getView(R.id.report_tv_name_qx);

                // Resetting everything to "--" first means a recycled holder never shows the
                // previous report, and a missing category keeps "--".
                initText("--",name,time,score1,score2,score_zf,score_jl,score_jz,score_qx,name_zf,name_jl,name_jz,name_qx);

                ModeWenzhengReportChild mode=ModeTypeHelp.getMsgObject(item, ModeWenzhengReportChild.class);

                if(mode==null){
                    // A null tag makes the click listener show the toast instead of opening a
                    // report.
                    vClick.setTag(null);
                }
                else{
                    vClick.setTag(mode);

                    CommModuleHelp.showHead(mode.avatar,iv);
                    name.setText(mode.nickname);

                    // createTime is read as epoch milliseconds.
                    time.setText(SimpleDateFormatUtil.sdf_yyyy_M_d_HHmm.format(new Date(item.createTime)));

                    score1.setText(getScore(mode.score1));
                    score2.setText(getScore(mode.score2));

                    if(mode.zhangfu!=null){
                        setChildItem(mode.zhangfu,name_zf,score_zf);
                    }
                    if(mode.jingluo!=null){
                        setChildItem(mode.jingluo,name_jl,score_jl);
                    }
                    if(mode.jizhui!=null){
                        setChildItem(mode.jizhui,name_jz,score_jz);
                    }
                    if(mode.qixue!=null){
                        setChildItem(mode.qixue,name_qx,score_qx);
                    }
                }

                // The listener is attached in both cases; the tag decides what a click does.
                vClick.setOnClickListener(clickListener);
            }
        };
    }

    private final View.OnClickListener clickListener=new OnClickDelayed() {
        @Override
        public void click(View v) {
            // Reads the report stored on the view during binding; a null tag means parsing failed.
            ModeWenzhengReportChild mode=(ModeWenzhengReportChild) v.getTag();

            if(mode==null){
                LogUtil.showToast("报告不存在");
                return;
            }

            CommModuleHelp.openReportId(mode.reportId,v.getContext());
        }
    };

    /**
     * Shows "正常" when StringUtil.notNull rejects the name. Only a positive value10 is scaled, e.g.
     * 6.5 becomes "65"; zero or less shows "--".
     */
    private void setChildItem(ModeWenzhengReportChild.ChildItem childItem, TextView tv_name, TextView tv_score) {

        if(StringUtil.notNull(childItem.name)){
            tv_name.setText(childItem.name);
        }
        else{
            tv_name.setText("正常");
        }

        if(childItem.value10>0){
            tv_score.setText(getScore(childItem.value10));
        }
        else{
            tv_score.setText("--");
        }
    }
}
