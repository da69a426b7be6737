/*
 * Search screen that only supplies its layout. initView sets up nothing.
 */
package com.lanrazo.live.qlz;

import com.lanrazo.new_pedicure.activity.base.ProjBaseWhiteActivity;
import com.lanrazo.new_pedicure.live.R;

public class ActLiveSearch extends ProjBaseWhiteActivity {
    @Override
    public int getContextViewLayoutId() {
        return R.layout.live_search_main;
    }

    @Override
    public void initView() {

    }
}
