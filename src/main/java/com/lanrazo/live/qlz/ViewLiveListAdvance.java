/*
 * Shows a refreshable, paged list of ModeLiveAdvList entries fetched with
 * LiveApiService.getLiveAdvList. initView sets up the row adapter and pull-to-refresh, then calls
 * flush. Both flush and loadMore go through loadNow, which runs the request on a background thread
 * and applies the result on the main thread through HandlerUtil.post. The page and loadGeneration
 * fields are shared by these calls: flush resets the page and raises the generation, so late
 * results of earlier requests are ignored. Tapping a row runs the live-state check, and tapping
 * its name area opens the user main page for the entry's userid.
 */
package com.lanrazo.live.qlz;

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
import com.lanrazo.live.mode.ModeLiveAdvList;
import com.lanrazo.new_pedicure.activity.base.BaseListView;
import com.lanrazo.new_pedicure.live.R;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.module.dongtailib.DongtaiModuleHelp;

import com.calrano.ImageLoader;

import java.util.ArrayList;

public class ViewLiveListAdvance extends BaseListView {
    /**
     * Holds the next page to request. It starts at 1, flush resets it, and it moves forward only
     * after a response of at least 20 items.
     */
    private int page = 1;
    /**
     * This is raised on every refresh, so results of requests started before it are dropped.
     */
    private int loadGeneration;
    /**
     * Holds the rows the adapter draws, in display order. It is changed only inside the
     * main-thread post in loadNow, and each change is followed by notifyDataSetChanged.
     */
    private final ArrayList<ModeLiveAdvList> dataList = new ArrayList();

    @Override
    public int getNullDataLayout() {
        return R.layout.live_list_advance;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Rows are drawn from dataList, so any change to that list needs a later
        // notifyDataSetChanged before it shows on screen.
        this.helpRecyclerView.setAdataer(this.dataList, new BaseDelegationAdapter<ModeLiveAdvList>() {
            @Override
            public boolean isForViewType(Object item, int position) {
                // This is the only delegate, and it claims every ModeLiveAdvList, which is all
                // that dataList holds.
                return item instanceof ModeLiveAdvList;
            }

            @Override
            public BaseRecyclerHolder<ModeLiveAdvList> onCreateViewHolder(ViewGroup parent) {
                return new BaseRecyclerHolder<ModeLiveAdvList>(parent, R.layout.live_list_advance_item) {

                    // Each holder has one listener, shared by both clickable views. The item comes
                    // from the view's tag rather than from a captured field, so a recycled holder
                    // always acts on the item it was last bound to.
                    final View.OnClickListener clickListener = new OnClickDelayed() {
                        @Override
                        public void click(View v) {
                            Object object = v.getTag();
                            // A view that was never bound has no tag, and a click on it does
                            // nothing.
                            if (object == null) {
                                return;
                            }
                            ModeLiveAdvList mode = (ModeLiveAdvList) object;
                            // The id decides the action. The whole row runs the live-state check
                            // with id, userid and the full item. The name area opens the user main
                            // page. Any other id falls through and does nothing.
                            if (v.getId() == R.id.item_live_click) {
                                LiveViewHelp.checkLiveState(mActivity, mode.id, mode.userid, mode);
                                return;
                            }
                            if (v.getId() == R.id.item_live_name_click) {
                                DongtaiModuleHelp.getInstance().openUserMainPage(mActivity, mode.userid);
                                return;
                            }

                        }
                    };

                    @Override
                    public void onBindViewHolder(ViewHelp holder, ModeLiveAdvList item, int position) {
                        View v_item_live_name_click = holder.getView(R.id.item_live_name_click);
                        View v_item_live_click = holder.getView(R.id.item_live_click);
                        View v_item_live_iv_play = holder.getView(R.id.item_live_iv_play);
                        // These subviews are looked up under item_live_click, not under the holder
                        // root, so the item layout must nest them inside that view.
                        TextView item_live_username = v_item_live_click.findViewById(R.id.item_live_username);
                        TextView item_live_username2 = v_item_live_click.findViewById(R.id.item_live_username2);
                        TextView item_live_textinfo = v_item_live_click.findViewById(R.id.item_live_textinfo);
                        TextView item_live_useryiyuan = v_item_live_click.findViewById(R.id.item_live_useryiyuan);
                        TextView item_live_tv_see = v_item_live_click.findViewById(R.id.item_live_tv_see);
                        ImageView item_live_img = v_item_live_click.findViewById(R.id.item_live_img);
                        ImageView item_live_userhead = v_item_live_click.findViewById(R.id.item_live_userhead);

                        v_item_live_click.setOnClickListener(clickListener);
                        v_item_live_name_click.setOnClickListener(clickListener);
                        // The tag is reset on every bind, so the shared listener sees the row's
                        // current item after recycling.
                        v_item_live_click.setTag(item);
                        v_item_live_name_click.setTag(item);

                        item_live_username.setText(item.name);
                        // Both branches set the visibility because a recycled row keeps whatever
                        // visibility its previous item left.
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
                        ((TextView) v_item_live_click.findViewById(R.id.item_live_tv_time)).setText(item.startTimeStr);

                        // The viewer count and the play icon are always hidden in this list,
                        // whatever the item holds.
                        item_live_tv_see.setVisibility(View.GONE);
                        v_item_live_iv_play.setVisibility(View.GONE);
                    }
                };
            }
        });

        // Pull-to-refresh takes the same path as the first load in initView.
        this.helpRecyclerView.swipeRefreshLayout.setEnabled(true);
        this.helpRecyclerView.swipeRefreshLayout.setOnRefreshListener(() -> {
            flush();
        });
        flush();
    }

    /**
     * Example: a request starts under generation 3, and the user refreshes, raising it to 4. When
     * the old result posts, 3 != 4, so it returns without touching the list or the loading flags.
     */
    private void flush() {
        this.page = 1;
        this.loadGeneration++;
        loadNow();
    }

    private void loadNow() {
        // Marks a request in progress. Only a result from the current generation clears it.
        this.helpRecyclerView.isLoadData = true;
        // The generation and page are captured on the main thread before the hop, so the
        // background call asks for the page current at start.
        final int generation = this.loadGeneration;
        final int requestPage = this.page;
        BackgroundThreadUtil.execute(() -> {
            // The call blocks on the background thread. All list and recycler state is touched
            // only inside the post that follows.
            BaseResponse<ArrayList<ModeLiveAdvList>> response = LiveApiService.getLiveAdvList(requestPage, null);
            HandlerUtil.post(() -> {
                if (generation != this.loadGeneration) {
                    return;
                }
                this.helpRecyclerView.hideLoad();
                this.helpRecyclerView.isLoadData = false;
                if (response != null && response.data != null) {
                    // Whether to clear is decided by the page field when the result arrives. On
                    // page 1 the list is replaced, and on later pages it is appended to.
                    if (page == 1) {
                        this.dataList.clear();
                    }
                    this.dataList.addAll(response.data);
                    // A full page of 20 or more means more may follow. Example: page 1 returns 20
                    // items, so canLoadMore becomes true and page becomes 2. If it returns 7
                    // items, canLoadMore becomes false and page stays 1.
                    this.helpRecyclerView.canLoadMore = response.data.size() >= 20;
                    if (this.helpRecyclerView.canLoadMore) {
                        this.page++;
                    }
                    this.helpRecyclerView.notifyDataSetChanged();
                } else {
                    // On a null response or a missing body, paging stops but the rows already
                    // shown stay.
                    this.helpRecyclerView.canLoadMore = false;
                }
                // The empty state follows the list size after every current result, including a
                // failed first load.
                this.helpRecyclerView.showNullData(this.dataList.size() == 0);
            });
        });
    }


    @Override
    public void loadMore() {
        // This reuses loadNow with the current page and does not raise the generation, so a
        // refresh started meanwhile discards this page's result.
        super.loadMore();
        this.helpRecyclerView.showLoadMore();
        loadNow();
    }
}
