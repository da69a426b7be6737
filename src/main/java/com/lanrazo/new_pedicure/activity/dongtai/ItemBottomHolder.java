/*
 * Delegate that draws a fixed bottom row for a list item equal to the string TAG. Its holder binds
 * nothing, so the row is pure layout.
 */
package com.lanrazo.new_pedicure.activity.dongtai;

import android.view.ViewGroup;

import com.comm.androidview.adapter.BaseDelegationAdapter;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.lanrazo.new_pedicure.dongtai.R;

public class ItemBottomHolder extends BaseDelegationAdapter {
    public static final String TAG = "dongtai_ItemBottomHolder";

    @Override
    public boolean isForViewType(Object item, int position) {
        // Unlike DongtaiTabAdapter, an item that is not a String never matches here, and the
        // instanceof test also keeps a null item from throwing.
        return item instanceof String && item.equals(TAG);
    }

    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent) {
        return new BaseRecyclerHolder<String>(parent, R.layout.dongtai_xiangqing_bottom_item) {
            @Override
            public void onBindViewHolder(ViewHelp helpHolder, String data, int position) {

            }
        };
    }
}
