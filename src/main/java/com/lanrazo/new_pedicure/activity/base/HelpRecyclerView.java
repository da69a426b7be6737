/*
 * BaseRecyclerViewHelp subclass that finds its swipe-refresh layout, recycler view and load-more
 * view by the shared ids, either in an activity or under a root view. Both constructors then
 * inflate the comm_layout_nulldata placeholder into the view with id mainview, if that view
 * exists. The placeholder is wrapped in a NulldataHelp with the default empty image and starts
 * hidden.
 */
package com.lanrazo.new_pedicure.activity.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.comm.androidview.BaseAct;
import com.comm.androidview.NulldataHelp;
import com.comm.androidview.adapter.BaseRecyclerViewHelp;
import com.lanrazo.new_pedicure.comm.R;

public class HelpRecyclerView extends BaseRecyclerViewHelp {

    public HelpRecyclerView(BaseAct act) {
        swipeRefreshLayout = act.findViewById(R.id.SwipeRefreshLayout);
        recyclerView = act.findViewById(R.id.RecyclerView);
        viewLoadMore = act.findViewById(R.id.view_load_more);

        ViewGroup mainview = act.findViewById(R.id.mainview);
        initNullData(act, mainview);
    }

    public HelpRecyclerView(View rootView) {
        swipeRefreshLayout = rootView.findViewById(R.id.SwipeRefreshLayout);
        recyclerView = rootView.findViewById(R.id.RecyclerView);
        viewLoadMore = rootView.findViewById(R.id.view_load_more);

        ViewGroup mainview = rootView.findViewById(R.id.mainview);
        initNullData(rootView.getContext(), mainview);
    }

    /**
     * Does nothing when viewGroup is null, which leaves nulldataHelp unset. inflate with a root
     * returns that root, so NulldataHelp wraps the whole container rather than only the
     * placeholder.
     */
    public void initNullData(Context context, ViewGroup viewGroup) {
        if (viewGroup != null) {
            View nulldataView = LayoutInflater.from(context).inflate(R.layout.comm_layout_nulldata, viewGroup);
            nulldataHelp = new NulldataHelp(nulldataView);
            nulldataHelp.setNullImage(R.mipmap.img_nulldata);
            showNullData(false);
        }
    }
}
