/*
 * Shows a grid of entries fetched page by page with LiveApiService.getLiveAdvMyList, with 14 dp
 * side margins on the refresh layout. Paging is driven from row binding: when a row near the end
 * of dataList is bound and canLoadMore is set, loadMoreData calls loadData. loadData clears
 * canLoadMore while a request runs, fetches on a background thread, and applies the result on the
 * main thread. Start times are formatted through a static cache that every instance shares.
 * Tapping a row passes its tagged item to LiveViewHelp.checkLiveState.
 */
package com.lanrazo.live.qlz;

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
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.live.help.LiveApiService;
import com.lanrazo.live.help.LiveViewHelp;
import com.lanrazo.live.mode.ModeLiveAdvList;
import com.lanrazo.live.mode.ModeLiveHistory;
import com.lanrazo.new_pedicure.activity.base.BaseListView;
import com.lanrazo.new_pedicure.live.R;

import com.calrano.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ViewLiveListMyAdvance extends BaseListView {
    private int page = 1;
    /**
     * Created in initView just before it is handed to setAdataer, and filled only inside
     * main-thread posts from loadData.
     */
    ArrayList<ModeLiveHistory> dataList;

    /**
     * The pattern gives month, day, weekday name and 24-hour time in the default locale. It is
     * used only by setTime, which runs during binding on the main thread.
     */
    final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日 E HH:mm");

    @Override
    public void initView(View view) {
        super.initView(view);
        view.findViewById(R.id.act_rootview).setBackgroundColor(getResources().getColor(R.color.white_sec));
        this.helpRecyclerView.setGridMode(2);
        dataList = new ArrayList<>();

        // One listener serves every row. The item is read from the view tag at click time, and a
        // view without a tag is ignored.
        OnClickDelayed clickListener = new OnClickDelayed() {
            @Override
            public void click(View v) {
                Object object = v.getTag();
                if (object == null) {
                    return;
                }
                ModeLiveAdvList mode = (ModeLiveAdvList) object;
                LiveViewHelp.checkLiveState(mActivity, mode.id, mode.userid, mode);
            }
        };

        // The cast requires the refresh layout's parent to give it FrameLayout.LayoutParams. The
        // 14 dp margins are converted to pixels for the current screen density.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.helpRecyclerView.swipeRefreshLayout.getLayoutParams();
        layoutParams.leftMargin = DensityUtil.dip2px(mActivity, 14.0F);
        layoutParams.rightMargin = DensityUtil.dip2px(mActivity, 14.0F);
        this.helpRecyclerView.swipeRefreshLayout.setLayoutParams(layoutParams);
        this.helpRecyclerView.setAdataer(this.dataList, new BaseDelegationAdapter() {
            @Override
            public boolean isForViewType(Object item, int position) {
                // This delegate accepts every item, so it handles all rows.
                return true;
            }

            @Override
            public BaseRecyclerHolder<ModeLiveAdvList> onCreateViewHolder(ViewGroup parent) {
                return new BaseRecyclerHolder<ModeLiveAdvList>(parent, R.layout.live_history_advance_item) {
                    @Override
                    public void onBindViewHolder(ViewHelp holder, ModeLiveAdvList advList, int position) {
                        View bt_item_live_see = holder.getView(R.id.v_item);

                        bt_item_live_see.setTag(advList);
                        bt_item_live_see.setOnClickListener(clickListener);
                        ImageView imgView = holder.getView(R.id.iv_img);
                        TextView tvDongtaiTitleTitle = holder.getView(R.id.tv_msg);
                        // The title is shown when it is not empty. Otherwise the content is shown.
                        if (StringUtil.notNull(advList.title)) {
                            tvDongtaiTitleTitle.setText(advList.title);
                        } else {
                            tvDongtaiTitleTitle.setText(advList.content);
                        }
                        TextView timeTextView = holder.getView(R.id.tv_time);
                        setTime(timeTextView, advList);

                        ImageLoader.showImage(advList.image, imgView);
                        // near the end of the list: fetch the next page
                        if (position >= dataList.size() - 2) {
                            // Example: with 20 rows, binding position 18 or 19 asks for more.
                            // loadData clears canLoadMore at once, so the next bind does not start
                            // a second request.
                            if (helpRecyclerView.canLoadMore) {
                                loadMoreData();
                            }
                        }
                    }
                };
            }
        });
        // The first load always asks for page 1, which replaces the list.
        this.page = 1;
        loadData();
    }

    /**
     * Redraws the rows and shows the empty state when no entries remain.
     */
    private void flushView() {
        this.helpRecyclerView.notifyDataSetChanged();
        this.helpRecyclerView.showNullData(this.dataList.size() == 0);
    }

    private void loadData() {
        this.helpRecyclerView.isLoadData = true;
        // canLoadMore is saved and cleared so that bind-triggered calls start no request while
        // this one runs. Only the failure branch restores it.
        final boolean couldLoadMore = this.helpRecyclerView.canLoadMore;
        this.helpRecyclerView.canLoadMore = false;
        BackgroundThreadUtil.execute(() -> {
            // The page field is read on the background thread when the request starts, and it is
            // advanced only in the success post.
            BaseResponse<ArrayList<ModeLiveAdvList>> response = LiveApiService.getLiveAdvMyList(page);
            // A null or empty-bodied response leaves the list as it was, but the loading state is
            // cleared so that a later load can run.
            if (response != null && response.data != null) {
                HandlerUtil.post(() -> {
                    this.helpRecyclerView.hideLoad();
                    if (page == 1) {
                        this.dataList.clear();
                    }
                    // Example: page 1 returns 20 items, so canLoadMore is true again and page
                    // becomes 2. If it returns 8 items, canLoadMore stays false from the start of
                    // loadData, and paging ends.
                    if (response.data.size() >= 20) {
                        this.helpRecyclerView.canLoadMore = true;
                        page++;
                    }
                    // Items are appended after the optional clear, so page 1 replaces the list and
                    // later pages extend it.
                    this.dataList.addAll(response.data);
                    flushView();
                });
            } else {
                HandlerUtil.post(() -> {
                    this.helpRecyclerView.hideLoad();
                    this.helpRecyclerView.isLoadData = false;
                    this.helpRecyclerView.canLoadMore = couldLoadMore;
                });
            }
        });
    }

    private void loadMoreData() {
        // The load is skipped while isLoadData is set.
        if (this.helpRecyclerView.isLoadData) {
            return;
        }
        loadData();
    }

    /**
     * The cache is static, so all instances share it, keyed by the start time in milliseconds.
     * Example: two rows with the same startTime are formatted only once.
     */
    static HashMap<Long, String> cacheTimeStr = new HashMap<>();

    private void setTime(TextView timeTextView, ModeLiveAdvList advList) {
        // When startTime is null, the string from the server is shown as is.
        if (advList.startTime != null) {
            String timeValue = cacheTimeStr.get(advList.startTime);
            if (timeValue == null) {
                timeValue = simpleDateFormat.format(new Date(advList.startTime));
                cacheTimeStr.put(advList.startTime, timeValue
                );
            }

            timeTextView.setText(timeValue);
        } else {
            timeTextView.setText(advList.startTimeStr);
        }
    }
}
