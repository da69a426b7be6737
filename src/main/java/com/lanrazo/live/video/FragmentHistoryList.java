/*
 * Lists one doctor's past live broadcasts in a two-column grid and loads them page by page from
 * LiveApiService. initView reads docId and isPlayMode from the arguments, sets up the adapter and
 * loads page 1. When an item near the end is bound, the next page is requested. loadData runs the
 * request on a background thread and posts the result to the main thread, using the helper's
 * isLoadData and canLoadMore flags to control further loads. Tapping an item either opens
 * LiveHistoryPlayAct or, in play mode, tells the hosting play screen to show that broadcast.
 */
package com.lanrazo.live.video;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.DensityUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.adapter.BaseDelegationAdapter;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.BaseRecyclerViewHelp;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.GsonUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.live.help.LiveApiService;
import com.lanrazo.live.mode.ModeLiveHistory;
import com.lanrazo.new_pedicure.activity.base.BaseListView;
import com.lanrazo.new_pedicure.live.R;

import com.calrano.ImageLoader;

import java.util.ArrayList;

import me.nereo.multi_image_selector.bean.MultiMedia;

public class FragmentHistoryList extends BaseListView {

    private String docId;
    /**
     * When true, taps switch the broadcast on the current play screen instead of opening a new
     * one.
     */
    private boolean isPlayMode = false;
    /**
     * Next page to request; it starts at 1 and moves forward only after a full page comes back.
     */
    private int page = 1;
    ArrayList<ModeLiveHistory> dataList;

    private void flushView(){
        helpRecyclerView.notifyDataSetChanged();
        // The empty-data layout is shown only when the list holds no items at all.
        helpRecyclerView.showNullData(dataList.size() == 0);
    }


    @Override
    public int getNullDataLayout() {
        return R.layout.comm_layout_nulldata;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        // Requires arguments that carry docId; without arguments, getArguments() returns null and
        // this line throws.
        docId = getArguments().getString("docId");
        isPlayMode = getArguments().getBoolean("isPlayMode", false);
        rootView.findViewById(R.id.act_rootview).setBackgroundColor(getResources().getColor(R.color.white_sec));
        helpRecyclerView.setGridMode(2);
        dataList = new ArrayList<>();

        View.OnClickListener onClickListener = new OnClickDelayed() {
            @Override
            public void click(View view) {
                // The item is attached as the view's tag when the row is bound.
                ModeLiveHistory tag = (ModeLiveHistory) view.getTag();
                if (tag != null){
                    if (!isPlayMode){
                        LiveHistoryPlayAct.open(mActivity, GsonUtil.objectToJson(tag), docId);
                    }else{
                        // In play mode the cast expects the activity helper to be a
                        // LiveHistoryPlayAct.
                        LiveHistoryPlayAct parent = (LiveHistoryPlayAct) mActivity.getBaseActHelp();
                        if (parent !=null){
                            parent.showModeLiveHistory(tag);
                        }
                    }
                }
            }
        };

        // The cast assumes the swipe layout sits inside a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) helpRecyclerView.swipeRefreshLayout.getLayoutParams();
        layoutParams.leftMargin = DensityUtil.dip2px(mActivity, 14);
        layoutParams.rightMargin = DensityUtil.dip2px(mActivity, 14);
        helpRecyclerView.swipeRefreshLayout.setLayoutParams(layoutParams);
        helpRecyclerView.setAdataer(dataList, new BaseDelegationAdapter() {
            @Override
            public boolean isForViewType(Object item, int position) {
                // Every item uses this one delegate, so the list has a single view type.
                return true;
            }

            @Override
            public BaseRecyclerHolder<ModeLiveHistory> onCreateViewHolder(ViewGroup parent) {
                return new BaseRecyclerHolder<ModeLiveHistory>(parent, R.layout.live_history_item) {
                    @Override
                    public void onBindViewHolder(ViewHelp helper, ModeLiveHistory item, int position) {
                        View viewItem = helper.getView(R.id.v_item);
                        viewItem.setTag(item);
                        viewItem.setOnClickListener(onClickListener);
                        ImageView imageView = helper.getView(R.id.iv_img);
                        TextView tvMsg = helper.getView(R.id.tv_msg);
                        if (StringUtil.notNull(item.title)){
                            tvMsg.setText(item.title);
                        }else {
                            tvMsg.setText(item.content);
                        }

                        TextView viewById = helper.getView(R.id.tv_time);
                        viewById.setText(MultiMedia.formatTime(item.duration, true));
                        ImageLoader.showImage(item.image,imageView);

                        // near the end of the list: fetch the next page
                        if (position >= dataList.size() - 2){
                            // canLoadMore stays false while a request is running and after a short
                            // page, so the last page stops further loads. For example, with 20
                            // items, binding position 18 (which is at least 20 - 2) triggers a
                            // load.
                            if (helpRecyclerView.canLoadMore){
                                loadMoreData();
                            }
                        }
                    }
                };
            }
        });
        page = 1;
        loadData();
    }

    private void loadData(){


        // Both flags are set before the request starts, so rows bound while it is running do not
        // start another request.
        helpRecyclerView.isLoadData = true;
        helpRecyclerView.canLoadMore = false;
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ArrayList<ModeLiveHistory>> historyLiveList = LiveApiService.getHistoryLiveList(page, docId);
            // On a null response or null data the load indicator is hidden and the flags are
            // released, so a later scroll can request the page again.
            if (historyLiveList != null && historyLiveList.data != null){
                HandlerUtil.post(() -> {
                    helpRecyclerView.hideLoad();
                    // Page 1 replaces the list and later pages are appended. The check runs before
                    // page++, so the first page of 20 items clears the list and then moves page to
                    // 2.
                    if (page == 1){
                        dataList.clear();
                    }
                    // a full page means more may follow
                    if (historyLiveList.data.size() >= 20){
                        helpRecyclerView.canLoadMore = true;
                        page++;
                    }
                    dataList.addAll(historyLiveList.data);
                    flushView();
                });
            } else {
                HandlerUtil.post(() -> {
                    helpRecyclerView.hideLoad();
                    helpRecyclerView.isLoadData = false;
                    // On failure the flags are released and page is not changed, so the same page
                    // is requested again on the next scroll.
                    helpRecyclerView.canLoadMore = true;
                    helpRecyclerView.showNullData(dataList.size() == 0);
                });
            }
        });
    }

    private void loadMoreData(){
        // Skips the request while another one is marked as running.
        if (helpRecyclerView.isLoadData){
            return;
        }
        loadData();
    }
}
