/*
 * Shows one refreshable list that joins live entries from getLiveList with past entries from
 * getLiveHistory. loadNow pages through the live list into dataListNow. When a live page returns
 * fewer than 20 items or fails, it starts loadHistory from the first history page, and loadHistory
 * pages into dataListHistory. After each result, dataList is rebuilt as the live entries followed
 * by the history entries, and two adapter delegates pick the row layout by the item's type. The
 * isHistory flag routes loadMore to whichever source is currently paging, and loadGeneration makes
 * every result from before the latest refresh drop out.
 */
package com.lanrazo.live.qlz;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.adapter.BaseDelegationAdapter;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.live.help.LiveApiService;
import com.lanrazo.live.help.LiveViewHelp;
import com.lanrazo.live.mode.ModeLiveHistory;
import com.lanrazo.live.mode.ModeLiveList;
import com.lanrazo.new_pedicure.activity.base.BaseListView;
import com.lanrazo.new_pedicure.live.R;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.module.dongtailib.DongtaiModuleHelp;

import com.calrano.ImageLoader;

import java.util.ArrayList;
import java.util.Date;

/**
 * 直播列表
 */
public class ViewLiveListNow extends BaseListView {
    /**
     * Set by whichever load starts last, so loadMore keeps pulling from the source that is
     * currently paging.
     */
    private boolean isHistory = false;
    /**
     * Rebuilt after each current result from the two lists below, live entries first.
     */
    private final ArrayList<Object> dataList = new ArrayList<>();//显示数据
    private final ArrayList<Object> dataListNow = new ArrayList<>();//正在直播数据
    private final ArrayList<Object> dataListHistory = new ArrayList<>();//往期直播数据
    /**
     * Holds the next live page. flush resets it, and it advances only after a full page of 20.
     */
    private int pageNow = 1;
    /**
     * Holds the next history page. loadNow resets it to 1 each time it switches to history.
     */
    private int pageHistory = 1;
    /**
     * This is raised on every refresh, so results of requests started before it are dropped.
     */
    private int loadGeneration;

    @Override
    public int getNullDataLayout() {
        return R.layout.live_list_advance;
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        // Two delegates are chosen by instanceof: ModeLiveList rows use the live layout and
        // ModeLiveHistory rows use the history layout.
        this.helpRecyclerView.setAdataer(this.dataList, new BaseDelegationAdapter<ModeLiveList>() {
            @Override
            public boolean isForViewType(Object item, int position) {
                return item instanceof ModeLiveList;
            }

            @Override
            public BaseRecyclerHolder<ModeLiveList> onCreateViewHolder(ViewGroup parent) {
                return new BaseRecyclerHolder<ModeLiveList>(parent, R.layout.live_item_now_big) {
                    // The listener is shared by the row and name views of this holder. It reads
                    // the item from the view tag, so recycled holders act on their current item.
                    final View.OnClickListener clickListener = new OnClickDelayed() {
                        @Override
                        public void click(View v) {
                            Object object = v.getTag();
                            if (object == null) {
                                return;
                            }
                            ModeLiveList mode = (ModeLiveList) object;

                            Context context = getContext();
                            // Tapping the row runs the live-state check with id, userid and the
                            // item. Tapping the name area opens the user main page.
                            if (v.getId() == R.id.item_live_click) {
                                LiveViewHelp.checkLiveState(context, mode.id, mode.userid, mode);
                                return;
                            }
                            if (v.getId() == R.id.item_live_name_click) {
                                DongtaiModuleHelp.getInstance().openUserMainPage(context, mode.userid);
                                return;
                            }
                        }
                    };

                    @Override
                    public void onBindViewHolder(ViewHelp holder, ModeLiveList item, int position) {
                        View v_item_live_name_click = holder.getView(R.id.item_live_name_click);
                        View v_item_live_click = holder.getView(R.id.item_live_click);
                        View v_item_live_iv_play = holder.getView(R.id.item_live_iv_play);
                        View v_item_live_state = v_item_live_click.findViewById(R.id.item_live_state);
                        v_item_live_state.setVisibility(View.GONE);

                        TextView item_live_username = v_item_live_click.findViewById(R.id.item_live_username);
                        TextView item_live_username2 = v_item_live_click.findViewById(R.id.item_live_username2);
                        TextView item_live_textinfo = v_item_live_click.findViewById(R.id.item_live_textinfo);
                        TextView item_live_useryiyuan = v_item_live_click.findViewById(R.id.item_live_useryiyuan);
                        TextView item_live_tv_see = v_item_live_click.findViewById(R.id.item_live_tv_see);
                        ImageView item_live_gif = v_item_live_click.findViewById(R.id.item_live_gif);
                        ImageView item_live_img = v_item_live_click.findViewById(R.id.item_live_img);
                        ImageView item_live_userhead = v_item_live_click.findViewById(R.id.item_live_userhead);

                        // Listeners and tags are set on every bind, so a recycled row points at
                        // its new item.
                        v_item_live_click.setOnClickListener(clickListener);
                        v_item_live_name_click.setOnClickListener(clickListener);
                        v_item_live_click.setTag(item);
                        v_item_live_name_click.setTag(item);

                        item_live_username.setText(item.name);
                        // Both visibility branches are needed because recycled rows keep the
                        // visibility left by their previous item.
                        if (StringUtil.notNull(item.doctorTitle)) {
                            item_live_username2.setText(item.doctorTitle);
                            item_live_username2.setVisibility(View.VISIBLE);
                        } else {
                            item_live_username2.setVisibility(View.GONE);
                        }
                        if (StringUtil.notNull(item.hospital)) {
                            item_live_useryiyuan.setText(item.hospital);
                            item_live_useryiyuan.setVisibility(View.VISIBLE);
                        } else {
                            item_live_useryiyuan.setVisibility(View.GONE);
                        }

                        item_live_textinfo.setText(item.title);
                        ImageLoader.showImage(item.image, item_live_img);
                        CommModuleHelp.showHead(item.avatar, item_live_userhead);
                        v_item_live_state.setVisibility(View.VISIBLE);
                        // Joining with an empty string passes text to setText, so a numeric count
                        // is shown as digits and not looked up as a resource id.
                        item_live_tv_see.setText("" + item.online);
                        // Live rows hide the play icon, and history rows show it.
                        v_item_live_iv_play.setVisibility(View.GONE);
                    }
                };
            }
        }, new BaseDelegationAdapter<ModeLiveHistory>() {
            @Override
            public boolean isForViewType(Object item, int position) {
                return item instanceof ModeLiveHistory;
            }

            @Override
            public BaseRecyclerHolder<ModeLiveHistory> onCreateViewHolder(ViewGroup parent) {
                return new BaseRecyclerHolder<ModeLiveHistory>(parent, R.layout.live_item_history_big) {
                    final View.OnClickListener clickListener = new OnClickDelayed() {
                        @Override
                        public void click(View v) {
                            Object object = v.getTag();
                            if (object == null) {
                                return;
                            }
                            ModeLiveHistory mode = (ModeLiveHistory) object;

                            Context mActivity = getContext();
                            if (v.getId() == R.id.item_live_click) {
                                // A history row opens through openHistory with userid and the
                                // item, not through the live-state check.
                                LiveViewHelp.openHistory(mActivity, mode.userid, mode);
                                return;
                            }

                            if (v.getId() == R.id.item_live_name_click) {
                                DongtaiModuleHelp.getInstance().openUserMainPage(mActivity, mode.userid);
                                return;
                            }
                        }
                    };

                    @Override
                    public void onBindViewHolder(ViewHelp holder, ModeLiveHistory item, int position) {
                        View v_item_live_name_click = holder.getView(R.id.item_live_name_click);
                        View v_item_live_click = holder.getView(R.id.item_live_click);
                        View v_item_live_iv_play = holder.getView(R.id.item_live_iv_play);

                        TextView item_live_username = v_item_live_click.findViewById(R.id.item_live_username);
                        TextView item_live_username2 = v_item_live_click.findViewById(R.id.item_live_username2);
                        TextView item_live_textinfo = v_item_live_click.findViewById(R.id.item_live_textinfo);
                        TextView item_live_useryiyuan = v_item_live_click.findViewById(R.id.item_live_useryiyuan);
                        TextView item_live_tv_see = v_item_live_click.findViewById(R.id.item_live_tv_see);
                        ImageView item_live_gif = v_item_live_click.findViewById(R.id.item_live_gif);
                        ImageView item_live_img = v_item_live_click.findViewById(R.id.item_live_img);
                        ImageView item_live_userhead = v_item_live_click.findViewById(R.id.item_live_userhead);
                        TextView item_live_time = v_item_live_click.findViewById(R.id.item_live_time);

                        v_item_live_click.setOnClickListener(clickListener);
                        v_item_live_name_click.setOnClickListener(clickListener);
                        v_item_live_click.setTag(item);
                        v_item_live_name_click.setTag(item);

                        item_live_username.setText(item.name);
                        if (StringUtil.notNull(item.doctorTitle)) {
                            item_live_username2.setText(item.doctorTitle);
                            item_live_username2.setVisibility(View.VISIBLE);
                        } else {
                            item_live_username2.setVisibility(View.GONE);
                        }
                        if (StringUtil.notNull(item.hospital)) {
                            item_live_useryiyuan.setText(item.hospital);
                            item_live_useryiyuan.setVisibility(View.VISIBLE);
                        } else {
                            item_live_useryiyuan.setVisibility(View.GONE);
                        }

                        item_live_textinfo.setText(item.title);
                        ImageLoader.showImage(item.image, item_live_img);
                        CommModuleHelp.showHead(item.avatar, item_live_userhead);
                        // The start time is read as milliseconds and shown as a date through the
                        // shared yyyy-MM-dd formatter, after the fixed label.
                        item_live_time.setText("往期直播:" + com.comm.util.SimpleDateFormatUtil.sdf_yyyy_MM_dd.format(new Date(item.startTime)));
                        // The play count is shown in the field that live rows use for the online
                        // count.
                        item_live_tv_see.setText("" + item.playCount);
                        v_item_live_iv_play.setVisibility(View.VISIBLE);
                    }
                };
            }
        });

        this.helpRecyclerView.swipeRefreshLayout.setEnabled(true);
        this.helpRecyclerView.swipeRefreshLayout.setOnRefreshListener(() -> {
            flush();
        });
        flush();
    }

    /**
     * Only the live page is reset here. The history page is reset later, when loadNow moves on to
     * history. Raising the generation drops the result of any live or history request still in
     * flight.
     */
    private void flush() {
        this.pageNow = 1;
        this.loadGeneration++;
        loadNow();
    }

    private void loadHistory() {
        // From now on, loadMore asks for more history and no longer asks for live entries.
        isHistory = true;
        this.helpRecyclerView.isLoadData = true;
        // The generation is captured before the hop, so a refresh during this request makes its
        // result return early.
        final int generation = this.loadGeneration;
        BackgroundThreadUtil.execute(() -> {
            // The pageHistory field is read on the background thread when the request runs.
            BaseResponse<ArrayList<ModeLiveHistory>> response = LiveApiService.getLiveHistory(pageHistory, null);
            HandlerUtil.post(() -> {
                if (generation != this.loadGeneration) {
                    return;
                }
                this.helpRecyclerView.hideLoad();
                this.helpRecyclerView.isLoadData = false;
                if (response != null && response.data != null) {
                    // On the first history page the old history entries are cleared. Later pages
                    // append to them.
                    if (pageHistory == 1) {
                        this.dataListHistory.clear();
                    }
                    for (ModeLiveHistory history : response.data) {
                        // Entries with a duration of 0 or less are dropped. Example: a page of 20
                        // with 3 such entries adds 17, yet canLoadMore is still judged on all 20
                        // received.
                        if (history.duration > 0) {
                            dataListHistory.add(history);
                        }
                    }
                    this.helpRecyclerView.canLoadMore = response.data.size() >= 20;
                    if (this.helpRecyclerView.canLoadMore) {
                        this.pageHistory++;
                    }
                } else {
                    this.helpRecyclerView.canLoadMore = false;
                }
                // The displayed list is rebuilt on success and on failure, so live entries stay
                // first and history follows.
                this.dataList.clear();
                this.dataList.addAll(dataListNow);
                this.dataList.addAll(dataListHistory);
                this.helpRecyclerView.notifyDataSetChanged();
                // Only the history path sets the empty state, and it runs after the live path has
                // drained.
                this.helpRecyclerView.showNullData(this.dataList.size() == 0);
            });
        });

    }

    private void loadNow() {
        // Paging goes back to the live source until a short or failed live page switches it again.
        isHistory = false;
        this.helpRecyclerView.isLoadData = true;
        final int generation = this.loadGeneration;
        BackgroundThreadUtil.execute(() -> {
            // The pageNow field is read on the background thread when the request runs.
            BaseResponse<ArrayList<ModeLiveList>> response = LiveApiService.getLiveList(pageNow);
            HandlerUtil.post(() -> {
                if (generation != this.loadGeneration) {
                    return;
                }
                this.helpRecyclerView.hideLoad();
                this.helpRecyclerView.isLoadData = false;
                if (response != null && response.data != null) {
                    // On the first live page the old live entries are cleared. Later pages append
                    // to them.
                    if (pageNow == 1) {
                        this.dataListNow.clear();
                    }
                    this.dataListNow.addAll(response.data);
                    // A live page of 20 or more means more may follow. Example: page 1 returns 20
                    // items, so pageNow becomes 2. If it returns 5 items, canLoadMore is false and
                    // history loading starts below.
                    this.helpRecyclerView.canLoadMore = response.data.size() >= 20;
                    if (this.helpRecyclerView.canLoadMore) {
                        this.pageNow++;
                    }

                } else {
                    this.helpRecyclerView.canLoadMore = false;
                }
                // The displayed list keeps its items until the response arrives; then only the
                // current-live items are put back.
                this.dataList.clear();
                this.dataList.addAll(dataListNow);
                if (!helpRecyclerView.canLoadMore) {//当当前直播加载没有了就加载往期直播
                    // History restarts at page 1 every time the live list runs out. loadHistory
                    // captures the same generation, so a refresh still cancels it.
                    pageHistory = 1;
                    loadHistory();
                }
                // The live entries are drawn now. The history entries appear when loadHistory
                // posts its own result.
                this.helpRecyclerView.notifyDataSetChanged();
            });
        });
    }


    @Override
    public void loadMore() {
        super.loadMore();
        this.helpRecyclerView.showLoadMore();
        // The flag picks the source. Live pages are fetched until they run short, and history
        // pages are fetched after that.
        if (isHistory) {
            loadHistory();
        } else {
            loadNow();
        }
    }
}
