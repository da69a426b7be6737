/*
 * Supplies the detail header delegates: it inflates the layout id passed to the constructor and
 * hands every bind back to the subclass's abstract onBindViewHolder. It also offers empty
 * lifecycle hooks that a host can forward to.
 */
package com.lanrazo.new_pedicure.activity.dongtai;

import android.content.res.Configuration;
import android.view.ViewGroup;

import com.comm.androidview.BaseAct;
import com.comm.androidview.adapter.BaseDelegationAdapter;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.lanrazo.new_pedicure.mode.ShouYeTuijian;

public abstract class BaseZixunInfo extends BaseDelegationAdapter {
    protected BaseAct mActivity;
    private int layoutid;

    public BaseZixunInfo(BaseAct mActivity,int layoutid) {
        this.layoutid = layoutid;
        this.mActivity = mActivity;
    }


    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup layout) {
        // The holder does no work itself and routes each bind to the outer instance, so subclasses
        // can keep view state in their own fields across binds.
        return new BaseRecyclerHolder<ShouYeTuijian>(layout,layoutid) {

            @Override
            public void onBindViewHolder(ViewHelp viewHelp, ShouYeTuijian zixun, int pos) {
                BaseZixunInfo.this.onBindViewHolder(viewHelp,zixun,pos);

            }
        };
    }

    public abstract void onBindViewHolder(BaseRecyclerHolder.ViewHelp viewHelp, ShouYeTuijian zixun, int pos);



    /**
     * Returns false, so by default the back press is not consumed here.
     */
    public boolean onBackPressed() {
        return false;
    }

    public void onPause(){

    }

    public void onConfigurationChanged(Configuration newConfig){

    }


    public void onResume(){

    }

    public void onDestroy(){

    }
}
