/*
 * Provides a base for `ShouYeTuijian` row delegates that inflate one fixed layout and keep the
 * hosting activity. Subclasses implement only the abstract `onBindViewHolder`. The holder built
 * here forwards each bind to it, and the lifecycle hooks are empty defaults that subclasses may
 * override.
 */
package com.lanrazo.new_pedicure.activity.dongtai;

import android.content.res.Configuration;
import android.view.ViewGroup;

import com.comm.androidview.BaseAct;
import com.comm.androidview.adapter.BaseDelegationAdapter;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.lanrazo.new_pedicure.mode.ShouYeTuijian;

public abstract class BaseDongtaiInfo extends BaseDelegationAdapter {
    private final int layoutid;

    protected BaseAct mActivity;

    public BaseDongtaiInfo(BaseAct mActivity,int layoutid) {
        this.layoutid = layoutid;
        this.mActivity = mActivity;

    }

    /**
     * Returns false, meaning the back press is not consumed, unless a subclass overrides this.
     */
    public boolean onBackPressed() {
        return false;
    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onDestroy() {

    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public abstract void onBindViewHolder(BaseRecyclerHolder.ViewHelp helper, ShouYeTuijian item, int position);


    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent) {
        // The holder uses the layout id given to the constructor and delegates binding through the
        // outer instance, so subclasses never create holders themselves.
        return new BaseRecyclerHolder<ShouYeTuijian>(parent, layoutid) {
            @Override
            public void onBindViewHolder(ViewHelp help, ShouYeTuijian mode, int position) {
                BaseDongtaiInfo.this.onBindViewHolder(help,mode,position);
            }
        };
    }
}
