/*
 * Renders one page of the suggestion dialog's pager: the item's title, its items joined by
 * newlines, and a next label that moves the shared pager to nextIndex. The caller supplies
 * nextIndex and the label text. This view holds no list of its own, so whoever builds the pages
 * decides the order in which they chain.
 */
package com.lanrazo.new_pedicure.activity.check;

import android.view.View;
import android.widget.TextView;

import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.HelpViewPager;
import com.lanrazo.new_pedicure.activity.base.ProjBaseView;
import com.lanrazo.new_pedicure.mode.TZData.TZitem;

public class CheckTzbsTljyView extends ProjBaseView {
    HelpViewPager helpViewPager;
    TZitem item;
    int nextIndex;
    String nextText;

    public CheckTzbsTljyView(BaseAct mActivity, TZitem item, HelpViewPager helpViewPager, int nextIndex, String nextText) {
        super(mActivity);
        this.item = item;
        this.helpViewPager = helpViewPager;
        this.nextIndex = nextIndex;
        this.nextText = nextText;
    }

    @Override
    protected View getView() {
        return getInflaterView(R.layout.item_check_tzbs_dialog_res);
    }

    @Override
    protected void initView(View view) {
        ((TextView) view.findViewById(R.id.tzbs_item_res_title)).setText(item.title);
        ((TextView) view.findViewById(R.id.tzbs_item_res_txt)).setText(StringUtil.listToString(item.items, "\n", false).toString());
        TextView tvNext = ((TextView) view.findViewById(R.id.tzbs_item_res_tv_next));
        tvNext.setText(nextText);
        // The pager is the one passed in by the dialog's builder, so this jump moves the same
        // dialog that holds this page.
        tvNext.setOnClickListener(v -> {
            helpViewPager.viewPager.setCurrentItem(nextIndex);
        });

    }

    @Override
    protected boolean addChange() {
        return false;
    }
}
