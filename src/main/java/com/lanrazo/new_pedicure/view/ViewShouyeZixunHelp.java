/*
 * Drives a paged feed list with pull-to-refresh. flush or loadMore fetches a page on a background
 * thread and posts the response back to the main thread into loadZixunData. loadZixunData updates
 * the paging state, replaces or merges dataList, and rebuilds adapterList, the list the recycler
 * view shows: optional banner data, optional tab mode, then the feed items. initView must run
 * before most other methods, because it creates the lists and the recycler helper. A refresh
 * counter drops load-more results that come back after a newer refresh has started.
 */
package com.lanrazo.new_pedicure.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidview.BaseAct;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.HelpRecyclerView;
import com.lanrazo.new_pedicure.activity.dongtai.DongtaiAdAdapter;
import com.lanrazo.new_pedicure.activity.dongtai.DongtaiTabAdapter;
import com.lanrazo.new_pedicure.activity.dongtai.ItemHelpShouYe;
import com.lanrazo.new_pedicure.mode.ShouYeTuijian;
import com.lanrazo.new_pedicure.viewhelp.ViewDataHelp;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.base.NullAdapter;
import com.rentarex.ZixunService;

import java.util.ArrayList;

public class ViewShouyeZixunHelp {

    HelpRecyclerView helpRecyclerView;

    ViewDataHelp<ShouYeTuijian> viewDataHelp;
    private ArrayList<Object> adapterList;
    private ArrayList<ShouYeTuijian> dataList;

    ViewShouyeTuijian.BannerAdapter bannerAdapter;

    private BaseAct mActivity;
    private int type;

    /**
     * Paging cursor for types 1 to 4: the createTime of the last item received, reset to 1 on each
     * refresh. Type 0 pages by page instead.
     */
    private long lastTime = 1;
    private int page = 1;
    /**
     * Read only in initView, so setBannerAdapter takes effect only if it is called before
     * initView.
     */
    private boolean showBanner = false;

    private DongtaiTabAdapter.Mode tabMode;
    public void setDongtaiMode(DongtaiTabAdapter.Mode mode){
        this.tabMode = mode;
    }

    public ViewShouyeZixunHelp(BaseAct mActivity, int type) {
        this.mActivity = mActivity;
        this.type = type;
    }

    public void setBannerAdapter(boolean flag){
        this.showBanner = flag;
    }

    /**
     * dataList is created in initView, so calling this earlier throws a NullPointerException.
     */
    public boolean isHaveData() {
        return this.dataList.size() > 0;
    }

    public void initView(View view) {
        dataList = new ArrayList<>();
        adapterList = new ArrayList<>();
        viewDataHelp = new ViewDataHelp<>();

        // The helper's load-more callback is forwarded to this class's loadMore. Scroll events are
        // ignored.
        helpRecyclerView = new HelpRecyclerView(view) {
            @Override
            public void loadMore() {
                ViewShouyeZixunHelp.this.loadMore();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }
        };
        helpRecyclerView.initNullData(mActivity, (ViewGroup) view.findViewById(R.id.v_mainview));
        helpRecyclerView.initView(mActivity);

        helpRecyclerView.swipeRefreshLayout.setEnabled(true);
        helpRecyclerView.swipeRefreshLayout.setOnRefreshListener(() -> flush(true));

        if (showBanner) {
            // When banner data arrives, onFlush rebuilds adapterList so the banner row appears
            // above the items already loaded.
            bannerAdapter = new ViewShouyeTuijian.BannerAdapter() {
                @Override
                public void onFlush() {
                    ViewShouyeZixunHelp.this.reSetDataList();
                    ViewShouyeZixunHelp.this.notifyDataSetChanged();
                }
            };
        }

        itemHelpShouYe = new ItemHelpShouYe(mActivity);


        // The banner adapter is registered only when the banner is enabled. The other adapters are
        // the same in both branches.
        if (bannerAdapter != null) {
            helpRecyclerView.setAdataer(adapterList, bannerAdapter, new ItemHelpShouYe.CommAdapter2(itemHelpShouYe), new DongtaiAdAdapter(), new DongtaiTabAdapter(mActivity), new NullAdapter());
        } else {
            helpRecyclerView.setAdataer(adapterList, new ItemHelpShouYe.CommAdapter2(itemHelpShouYe), new DongtaiAdAdapter(), new DongtaiTabAdapter(mActivity), new NullAdapter());
        }

    }

    /**
     * Rebuilt from scratch on each call, in a fixed order: banner data (only if its list is
     * non-null), then tabMode, then every feed item. Callers must then call notifyDataSetChanged.
     */
    private void reSetDataList(){
        adapterList.clear();
        if (bannerAdapter != null && bannerAdapter.bannerData != null && bannerAdapter.bannerData.list != null) {
            adapterList.add(bannerAdapter.bannerData);
        }
        if(tabMode != null){
            adapterList.add(tabMode);
        }
        adapterList.addAll(dataList);
    }

    public void reFlush(){
        reSetDataList();
        notifyDataSetChanged();
    }

    public void removeData(String topicId) {
        if (ItemHelpShouYe.removeData(topicId, dataList)) {
            reSetDataList();
            notifyDataSetChanged();
        }
    }

    /**
     * Runs on the main thread. It clears the loading flags and turns load-more off, then turns it
     * back on only for a full page. Example: 10 items move page from 1 to 2 and allow another
     * loadMore, while 7 items end paging.
     */
    public void loadZixunData(BaseResponse<ArrayList<ShouYeTuijian>> baseResponse) {
        helpRecyclerView.hideLoad();
        helpRecyclerView.isLoadData = false;
        helpRecyclerView.canLoadMore = false;
        helpRecyclerView.swipeRefreshLayout.setRefreshing(false);
        if (baseResponse != null && baseResponse.data != null && baseResponse.data.size() > 0) {
            lastTime = baseResponse.data.get(baseResponse.data.size() - 1).createTime;
            if (baseResponse.data.size() >= 10) {
                page++;
                helpRecyclerView.canLoadMore = true;
            }
            // Only first-page results are cached, at most once per 60 seconds.
            if (!helpRecyclerView.isLoadMore && System.currentTimeMillis() - lastSaveTime > 60 * 1000) {
                ZixunService.saveCache(baseResponse.data, type);
                lastSaveTime = System.currentTimeMillis();
            }
            loadData(dataList, baseResponse.data, helpRecyclerView.isLoadMore);
        } else {
            // An empty or null response on a refresh empties the list. During load-more, the items
            // already shown are kept.
            if (!helpRecyclerView.isLoadMore) {
                dataList.clear();
            }
        }
        helpRecyclerView.isLoadMore = false;

        reSetDataList();
        notifyDataSetChanged();
    }

    private void loadData(ArrayList<ShouYeTuijian> dataList, ArrayList<ShouYeTuijian> list, boolean isLoadMore) {
        // Load-more merges the new page into dataList through viewDataHelp. A refresh replaces the
        // contents outright.
        if (isLoadMore) {
            viewDataHelp.setList(dataList, list, false);
        } else {
            dataList.clear();
            dataList.addAll(list);
        }
    }

    public void clear() {
        dataList.clear();
        reSetDataList();
        if(helpRecyclerView != null){
            helpRecyclerView.notifyDataSetChanged();
        }
    }

    public void goTop() {
        if (adapterList.size() > 0) {
            helpRecyclerView.scrollToPos(0);
        }
    }

    long time = System.currentTimeMillis();
    private long lastSaveTime = 0;
    private int refreshCount = 0;

    /**
     * After a 100 ms delay on the main handler, cached items for this type are shown if any were
     * loaded. A forced refresh then starts in every case.
     */
    public void loadCache(){
        HandlerUtil.postDelayed(() -> {
            if (ZixunService.loadCache(dataList, type)) {
                reSetDataList();
                notifyDataSetChanged();
            }
            flush(true);
        },100);
    }

    /**
     * msg.t is matched against topicId and msg.v is the new praised state. The count moves by one
     * and never drops below zero. adapterList holds the same objects as dataList, so a notify is
     * enough.
     */
    public void changeDianzan(ZixunService.Msg<String, Boolean> msg) {
        if (msg != null) {
            for (ShouYeTuijian data : dataList) {
                if (data.topicId.equals(msg.t)) {
                    data.praised = msg.v;
                    if (data.praised) {
                        data.praiseCount++;
                    } else {
                        data.praiseCount--;
                        if (data.praiseCount < 0) {
                            data.praiseCount = 0;
                        }
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Does nothing before initView. It otherwise reloads when forced, when the list is empty, or
     * when the last fetch finished more than 60 seconds ago.
     */
    public void flush(boolean flag) {
        if (helpRecyclerView == null) {
            return;
        }
        if (dataList.size() == 0 || flag || System.currentTimeMillis() - time > 1000 * 60) {
            if (null != bannerAdapter) {
                bannerAdapter.getData();
            }
            helpRecyclerView.isLoadMore = false;
            helpRecyclerView.swipeRefreshLayout.setRefreshing(true);
            lastTime = 1;
            page = 1;
            // Bumping the counter makes any load-more still in flight discard its result.
            refreshCount++;
            BackgroundThreadUtil.execute(() -> {
                BaseResponse<ArrayList<ShouYeTuijian>> baseResponse = getData(type);
                // Set when the fetch finishes, not when it starts, so the 60-second window counts
                // from completion.
                time = System.currentTimeMillis();
                HandlerUtil.post(() -> loadZixunData(baseResponse));
            });
        }
    }

    public void loadMore(){
        // canLoadMore is true only after a page of at least 10 items.
        if (helpRecyclerView.canLoadMore) {
            helpRecyclerView.isLoadData = true;
            helpRecyclerView.isLoadMore = true;
            helpRecyclerView.showLoadMore();
            final int startCount = refreshCount;

            BackgroundThreadUtil.execute(() -> {
                BaseResponse<ArrayList<ShouYeTuijian>> baseResponse = getData(type);
                HandlerUtil.post(() -> {
                    // The result is dropped if flush ran after this load started, so older pages
                    // cannot be appended to fresh data.
                    if (startCount == refreshCount) {
                        loadZixunData(baseResponse);
                    }
                });
            });
        }
    }

    public void notifyDataSetChanged() {
        if (helpRecyclerView != null) {
            helpRecyclerView.notifyDataSetChanged();
            // The count includes the banner and tab rows, so the empty view stays hidden while
            // either is present.
            helpRecyclerView.showNullData(adapterList.size() <= 0);
        }
    }

    /**
     * Type 0 fetches by page number, types 1 to 4 by the lastTime cursor. Any other type returns
     * null, which loadZixunData treats as an empty response.
     */
    public BaseResponse<ArrayList<ShouYeTuijian>> getData(int type) {
        if (type == 0) {
            return ZixunService.getShouyeTuijian(page);
        } else if (type == 1) {
            return ZixunService.getShouyeShequ(lastTime);
        } else if (type == 2) {
            return ZixunService.getShouyeGuanzhu(lastTime);
        } else if (type == 3) {
            return ZixunService.getShouyeZhongyi(lastTime);
        } else if (type == 4) {
            return ZixunService.getShouyeMingyi(lastTime);
        }
        return null;
    }

    private ItemHelpShouYe itemHelpShouYe;
    long time_user = System.currentTimeMillis();
}
