/*
 * Placeholder fragment that CommModuleHelp.getCheckCountView returns when no delegate is
 * registered; it shows the shared empty-data layout and clears its text.
 */
package com.lanrazo.new_pedicure.module.commlib;

import android.view.View;
import android.widget.TextView;

import com.comm.androidview.BaseFragment;
import com.lanrazo.new_pedicure.comm.R;

public class CommNullFragment extends BaseFragment {
    @Override
    public int getLayoutId() {
        return  com.lanrazo.new_pedicure.comm.R.layout.comm_layout_nulldata;
    }

    @Override
    public void initView(View view) {
        TextView title= findViewById(R.id.nulldata_txt);
        title.setText("");
    }
}
