/*
 * Drives a feed RecyclerView with pull-to-refresh and paged loading, for the feed chosen by the
 * constructor's type. initView must run first, because it creates the lists and the
 * HelpRecyclerView that the other methods use. Fetched items go into dataList, and reSetDataList
 * rebuilds adapterList as the subclass's addTag entries followed by dataList; adapterList is what
 * the adapter renders. Requests run in the background and are applied on the main thread by
 * loadZixunData, and loadSeq discards responses from loads started before the latest refresh.
 */
package com.lanrazo.new_pedicure.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidview.BaseAct;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.rentarex.ZixunService;
import com.lanrazo.new_pedicure.activity.base.HelpRecyclerView;
import com.lanrazo.new_pedicure.activity.base.NullAdapter;
import com.lanrazo.new_pedicure.activity.dongtai.DongtaiAdAdapter;
import com.lanrazo.new_pedicure.activity.dongtai.ItemHelpShouYe;
import com.lanrazo.new_pedicure.dongtai.R;
import com.lanrazo.new_pedicure.mode.ShouYeTuijian;
import com.lanrazo.new_pedicure.viewhelp.ViewDataHelp;

import java.util.ArrayList;

abstract public class ViewShouyeDongtaiHelp {
    private final BaseAct mActivity;
    private final int type;

    public ViewShouyeDongtaiHelp(BaseAct activity, int type) {
        this.mActivity = activity;
        this.type = type;
    }

    /**
     * lastSaveTime limits cache writes to one every sixty seconds.
     */
    private long lastSaveTime = 0;
    /**
     * lastTime is the paging cursor for types 1 to 4: it is reset to 1 on refresh and set to the
     * last item's createTime after each page.
     */
    private long lastTime = 1;

    /**
     * page is the paging counter used only by type 0.
     */
    private int page = 1;

    /**
     * loadSeq is incremented by each refresh; loadMore reads it without incrementing it.
     */
    private int loadSeq = 0;

    private boolean usePubuMode = false;
    public void setPubuMode(boolean is){
        usePubuMode = is;
    }

    private boolean showBanner = false;
    public void setBannerAdapter(boolean is){
        showBanner = is;
    }

    private ArrayList<ShouYeTuijian> dataList;
    private ArrayList<Object> adapterList;
    ViewDataHelp<ShouYeTuijian> viewDataHelp;
    HelpRecyclerView helpRecyclerView;
    private ItemHelpShouYe itemHelpShouYe;

    /**
     * time records when the last refresh response arrived, and flush uses it to judge staleness.
     */
    long time = System.currentTimeMillis();

    /**
     * With false, a load still starts if the list is empty or the last refresh is over 60000 ms
     * old; for example, 90 seconds after the last refresh, flush(false) reloads.
     */
    public void flush(boolean startLoadNetWork) {
        if(helpRecyclerView == null) return;

        if (!startLoadNetWork)
            if(dataList.size() == 0 || System.currentTimeMillis() - time > 1000*60) {
                startLoadNetWork = true;
            }

        if (startLoadNetWork) {
            // Paging state is reset before the first page is requested, so no load-more can start
            // during the refresh.
            helpRecyclerView.isLoadMore = false;
            helpRecyclerView.canLoadMore = false;
            helpRecyclerView.swipeRefreshLayout.setRefreshing(true);
            lastTime = 1;
            page = 1;
            final int seq = ++loadSeq;
            BackgroundThreadUtil.execute(() -> {
                BaseResponse response = getData(type);
                time = System.currentTimeMillis();
                HandlerUtil.post(() -> {
                    // Only the response of the newest refresh is applied; if another flush started
                    // meanwhile, this result is dropped.
                    if (seq == loadSeq) {
                        loadZixunData(response);
                    }
                });
            });
        }
    }

    long time_user = System.currentTimeMillis();

    abstract public void addTag(ArrayList<Object> data);

    public void clear() {
        dataList.clear();
        reSetDataList();
        if(helpRecyclerView != null) {
            helpRecyclerView.notifyDataSetChanged();
        }
    }

    /**
     * After 100 ms, fills dataList from the cache for this type and shows it if loading succeeded,
     * then always refreshes from the network.
     */
    public void loadCache() {
        HandlerUtil.postDelayed(() -> {
            boolean b = ZixunService.loadCache(dataList, type);
            if (b) {
                reSetDataList();
                notifyDataSetChanged();
            }

            flush(true);
        }, 100);
    }

    public void goTop() {
        if (adapterList.size() > 0) {
            helpRecyclerView.scrollToPos(0);
        }
    }


    public void initView(View mainView) {

        dataList = new ArrayList<>();

        adapterList = new ArrayList<>();
        viewDataHelp = new ViewDataHelp<>();
        helpRecyclerView = new HelpRecyclerView(mainView) {
            @Override
            public void loadMore() {
                ViewShouyeDongtaiHelp.this.loadMore();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }
        };
        helpRecyclerView.initNullData(mActivity, (ViewGroup) mainView.findViewById(R.id.v_mainview));
        helpRecyclerView.initView(mActivity);
        helpRecyclerView.swipeRefreshLayout.setEnabled(true);
        helpRecyclerView.swipeRefreshLayout.setOnRefreshListener(() -> {
            flush(true);
        });

        itemHelpShouYe = new ItemHelpShouYe(mActivity);

        // usePubuMode is read here, so setPubuMode only takes effect if it is called before
        // initView.
        ViewDataHelp.setPubuMode(mActivity,helpRecyclerView,usePubuMode);
        // The adapter gets the same adapterList instance that reSetDataList clears and refills.
        helpRecyclerView.setAdataer(adapterList, new ItemHelpShouYe.CommAdapter2(itemHelpShouYe,usePubuMode), new DongtaiAdAdapter(), new NullAdapter());
        if(usePubuMode){
            helpRecyclerView.recyclerView.setPadding(ViewShouyeTuijian.setPubuPadding,0,ViewShouyeTuijian.setPubuPadding,0);
        }
    }

    public boolean isHaveData() {
        return dataList.size() > 0;
    }

    public void changeDianzan(ZixunService.Msg<String, Boolean> msg) {
        if(msg != null){
            for(ShouYeTuijian d : dataList){
                if(d.topicId.equals(msg.t)){
                    // Assigns msg.v to praised and branches on the new value: true adds one like,
                    // false removes one with a floor of 0, for every item whose topicId matches.
                    if(d.praised = msg.v){
                        d.praiseCount ++;
                    }else{
                        d.praiseCount --;
                        if(d.praiseCount < 0){
                            d.praiseCount = 0;
                        }
                    }
                }
            }

            notifyDataSetChanged();
        }
    }

    public void loadMore() {
        // A load-more starts only when the last page was full and no load-more is already running.
        if (helpRecyclerView.canLoadMore && !helpRecyclerView.isLoadMore) {
            helpRecyclerView.isLoadData = true;
            helpRecyclerView.isLoadMore = true;

            helpRecyclerView.showLoadMore();

            // The current sequence is captured without incrementing it, so a refresh started
            // during this load makes its result be dropped.
            final int seq = loadSeq;
            BackgroundThreadUtil.execute(() -> {
                BaseResponse response = getData(type);
                HandlerUtil.post(() -> {
                    if (seq == loadSeq) {
                        loadZixunData(response);
                    }
                });
            });
        }
    }

    /**
     * Type 0 pages by page number, types 1 to 4 page by the lastTime cursor, and any other type
     * returns null, which loadZixunData handles as an empty result.
     */
    public BaseResponse<ArrayList<ShouYeTuijian>> getData(int testType){
        if(testType == 0){
            return ZixunService.getShouyeTuijian(page);
        }else if(testType == 1){
            return ZixunService.getShouyeShequ(lastTime);
        }else if(testType == 2){
            return ZixunService.getShouyeGuanzhu(lastTime);
        }else if(testType == 3){
            return ZixunService.getShouyeZhongyi(lastTime);
        }else if(testType == 4){
            return ZixunService.getShouyeMingyi(lastTime);
        }else{
            return null;
        }
    }

    public void loadZixunData(BaseResponse<ArrayList<ShouYeTuijian>> response) {

        helpRecyclerView.hideLoad();
        helpRecyclerView.isLoadData = false;
        helpRecyclerView.canLoadMore = false;
        helpRecyclerView.swipeRefreshLayout.setRefreshing(false);
        if (response != null && response.data != null && response.data.size() > 0) {
            lastTime = response.data.get(response.data.size() - 1).createTime;
            // A page of 10 or more items advances page and allows more loading; for example, 10
            // items move page from 1 to 2, while 7 items end paging.
            if (response.data.size() >= 10) {
                page++;
                helpRecyclerView.canLoadMore = true;
            }

            // Only refresh results are cached, and at most once per sixty seconds.
            if(!helpRecyclerView.isLoadMore && System.currentTimeMillis() - lastSaveTime > 1000*60) {//避免过多的io
                ZixunService.saveCache(response.data, type);
                lastSaveTime = System.currentTimeMillis();
            }

            loadData(dataList, response.data, helpRecyclerView.isLoadMore);
        } else {
            // An empty refresh clears the list; an empty load-more keeps what is already shown.
            if (!helpRecyclerView.isLoadMore) {
                dataList.clear();
            }
        }
        // isLoadMore is cleared only after the cache check and loadData have read it.
        helpRecyclerView.isLoadMore = false;

        reSetDataList();

        notifyDataSetChanged();
    }

    private void loadData(ArrayList<ShouYeTuijian> dataList, ArrayList<ShouYeTuijian> data, boolean isLoadMore) {
        if (isLoadMore) {
            viewDataHelp.setList(dataList, data, false);
        } else {
            dataList.clear();
            dataList.addAll(data);
        }
    }

    /**
     * Rebuilds the rendered list from scratch each time, so tags always come first and are never
     * duplicated.
     */
    private void reSetDataList() {

        adapterList.clear();

        addTag(adapterList);

        adapterList.addAll(dataList);

    }

    public void notifyDataSetChanged(){
        if(helpRecyclerView != null) {
            helpRecyclerView.notifyDataSetChanged();
            // The empty placeholder shows only when adapterList is empty, so any tag entries added
            // by addTag suppress it.
            helpRecyclerView.showNullData(adapterList.size() <= 0);
        }
    }

    public void reFlush(){
        reSetDataList();
        notifyDataSetChanged();
    }

    public void removeData(String topicId){
        if(ItemHelpShouYe.removeData(topicId,dataList)){
            reSetDataList();
            notifyDataSetChanged();
        }
    }

}
