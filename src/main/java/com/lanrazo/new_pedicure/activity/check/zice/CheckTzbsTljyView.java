/*
 * One page of the suggestion dialog shows a TZitem's title and its lines joined by newlines. It
 * also has a button labelled with another suggestion's title that moves the shared pager to the
 * index given at construction; CheckTzbsResAct builds one per suggestion, each pointing to the
 * next and the last back to the first.
 */
package com.lanrazo.new_pedicure.activity.check.zice;

import android.view.View;
import android.widget.TextView;

import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.HelpViewPager;
import com.lanrazo.new_pedicure.activity.base.ProjBaseView;
import com.lanrazo.new_pedicure.mode.TZData;

public class CheckTzbsTljyView extends ProjBaseView
{
    public CheckTzbsTljyView(BaseAct activity, TZData.TZitem item,HelpViewPager viewPager,int next,String nextText)
    {
        super(activity);
        this.item = item;
        this.helpViewPager = viewPager;
        this.nextIndex = next;
        this.nextText = nextText;
    }

    /**
     * Pager index the button jumps to; it must be a valid page of helpViewPager.
     */
    int nextIndex;
    String nextText;
    TZData.TZitem item;
    HelpViewPager helpViewPager;

    @Override
    protected View getView()
    {
        return getInflaterView(R.layout.item_check_tzbs_dialog_res);
    }

    @Override
    protected void initView(View view)
    {
        TextView tvTitle = (TextView) view.findViewById(R.id.tzbs_item_res_title);
        tvTitle.setText(item.title);
        tvTitle = (TextView) view.findViewById(R.id.tzbs_item_res_txt);
        tvTitle.setText(StringUtil.listToString(item.items,"\n",false).toString());

        tvTitle = (TextView) view.findViewById(R.id.tzbs_item_res_tv_next);
        tvTitle.setText(nextText);
        tvTitle.setOnClickListener(v->{
            helpViewPager.viewPager.setCurrentItem(nextIndex);
        });
    }

    @Override
    protected boolean addChange()
    {
        return false;
    }
}
