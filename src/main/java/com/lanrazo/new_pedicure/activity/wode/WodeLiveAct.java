/*
 * Fetches a user's live history one page at a time and shows it in a two-column grid with an
 * empty-data image. initView picks the user id, from the "userid" argument or else the logged-in
 * user, binds dataList to the recycler helper and requests page 1. loadMore repeats the request
 * for the current page. loadData runs the request on a background thread and posts the result to
 * the main thread. There page 1 replaces the list and later pages append to it, and page advances
 * only after a full page arrives.
 */
package com.lanrazo.new_pedicure.activity.wode;

import android.os.BaseBundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidview.adapter.BaseDelegationAdapter;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.BaseRecyclerViewHelp;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.live.help.LiveApiService;
import com.lanrazo.live.mode.ModeLiveHistory;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.BaseListView;
import com.lanrazo.new_pedicure.activity.base.NullAdapter;
import com.lanrazo.new_pedicure.data.LoginUserData;

import java.util.ArrayList;

import view.headviewpager.HeadViewPagerHelp;

public class WodeLiveAct extends BaseListView implements HeadViewPagerHelp.ScrollListener {

    /**
     * Backing list for the adapter; it is changed in place, and notifyDataSetChanged then shows
     * the change.
     */
    private ArrayList<ModeLiveHistory> dataList;

    private String  uid;   //用户id

    /**
     * Next page to request; it starts at 1 and only loadData changes it.
     */
    private int page = 1;

    private void loadData(String uid)
    {
        // Marks a request in flight until the posted result runs; page 1 gets the full loading
        // view, later pages the load-more footer.
        helpRecyclerView.isLoadData = true;
        if(page != 1)
        {
            helpRecyclerView.showLoadMore();
            helpRecyclerView.isLoadMore = true;
        }
        else
        {
            helpRecyclerView.showLoad();
            helpRecyclerView.isLoadMore = false;
        }
        BackgroundThreadUtil.execute(() -> {
            // Called off the main thread; the result is posted back because dataList and the views
            // are changed there.
            BaseResponse<ArrayList<ModeLiveHistory>> res = LiveApiService.getHistoryLiveList(page, uid);
            HandlerUtil.post(() -> {
                mActivity.hideProgressDialog();
                helpRecyclerView.hideLoad();
                helpRecyclerView.isLoadData = false;
                // On a null response, nonzero errcode or null data, only the loading state is
                // cleared; list, page and canLoadMore stay as they were, so the next request asks
                // for the same page again.
                if(res != null && res.errcode == 0 && res.data!=null)
                {
                    // Page 1 is a refresh, so earlier items are dropped before the new ones are
                    // added.
                    if(page == 1) dataList.clear();
                    dataList.addAll(res.data);

                    // A full page of 20 or more means more may exist, so the page advances only
                    // then. With 20 items on page 1 the next call asks for page 2; with 15 it
                    // stays on page 1 and canLoadMore is set to false.
                    if(res.data.size() >= 20)
                    {
                        helpRecyclerView.canLoadMore = true;
                        page++;
                    }
                    else
                    {
                        helpRecyclerView.canLoadMore = false;
                    }
                    helpRecyclerView.notifyDataSetChanged();
                    // The empty-data image shows only when no items at all have been loaded.
                    helpRecyclerView.showNullData(dataList.size() == 0);
                }
            });
        });
    }



    @Override
    public View getScrollableView() {
        return helpRecyclerView.recyclerView;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

    }

    /**
     * 初始化控件
     */
    @Override
    public void initView(View parentView) {

        super.initView(parentView);

        BaseBundle b = getArguments();
        // The "userid" argument selects whose history is shown; without it the logged-in user's id
        // is used.
        if(b != null) uid = b.getString("userid");
        if (uid==null) uid = LoginUserData.getLoginUUID(mActivity);
        dataList = new ArrayList<>();

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        helpRecyclerView.recyclerView.setLayoutManager(layoutManager);

        helpRecyclerView.setAdataer(dataList, new BaseDelegationAdapter() {
            @Override
            public boolean isForViewType(Object item, int position) {
                // The adapter takes only ModeLiveHistory items.
                if(item instanceof ModeLiveHistory) return true;
                else return false;
            }
            @Override
            public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent) {
                return null;
            }
        }, new NullAdapter());
        helpRecyclerView.setNullImage(R.mipmap.img_nulldata);

        loadData(uid);

    }


    @Override
    public void loadMore() {
        loadData(uid);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
        if(helpRecyclerView != null)
        {
            helpRecyclerView.notifyDataSetChanged();
            // Refreshes the grid and empty-data state on return to the screen; the null check
            // skips this while helpRecyclerView is not yet set.
            helpRecyclerView.showNullData(dataList.size() == 0);

        }
    }


}
