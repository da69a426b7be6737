/*
 * Shows a list of records fetched from YishengService.getYianList page by page, and filters it
 * with a search box. Pages of the unfiltered list build up in allList, keyword results build up in
 * tempList, and adapterList, which the recycler view draws, is refilled from one of the two. Each
 * text change goes through search, which either restarts paging for the key or brings back the
 * cached full list and its paging position. Once a full-list page comes back short, allLoaded
 * makes later searches filter allList locally instead of asking the server.
 */
package com.lanrazo.new_pedicure.activity.yishen.settingview;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseFragment;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.SimpleDelegationAdapter;
import com.comm.help.OnClickDelayed;
import com.comm.help.TextWatcherHelp;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.base.HelpRecyclerView;
import com.lanrazo.new_pedicure.activity.yishen.binan.HuanzheYianListAct;
import com.lanrazo.new_pedicure.activity.yishen.mode.ModeYianList;
import com.lanrazo.new_pedicure.yisheng.R;
import com.rentarex.YishengService;

import java.util.ArrayList;

public class HuanzheGuanliYianFragment extends BaseFragment {
    EditText etSearch;
    HelpRecyclerView helpRecyclerView;
    private TextView tvNullSearch;
    /**
     * Next page to request for what is on screen; the load-more handler passes it on through
     * loadData.
     */
    private int page = 1;
    /**
     * Becomes true when a full-list (empty key) response holds fewer than 20 items, meaning
     * allList has every record.
     */
    private boolean allLoaded;
    /**
     * Page to resume the full list from when the search box is cleared, so load-more continues
     * where the unfiltered paging stopped.
     */
    private int allPage = 1;

    /**
     * adapterList is the adapter's backing list and is only refilled, never replaced; allList and
     * tempList are caches for the unfiltered and keyword results.
     */
    private ArrayList<ModeYianList> adapterList,allList,tempList;

    @Override
    public int getLayoutId() {
        return R.layout.yisheng_huanzhe_guanli_frame_yian;
    }
    @Override
    public void initView(View view) {
        etSearch = (EditText) findViewById(R.id.huznzhe_guanli_et_search);
        // Every edit, including a programmatic setText, runs search with the trimmed text.
        etSearch.addTextChangedListener(new TextWatcherHelp(){
            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString().trim());
            }
        });
        tvNullSearch =(TextView) findViewById(R.id.nullres);

        // Load-more simply requests the current page value, which loadData advanced after the last
        // full page.
        helpRecyclerView = new HelpRecyclerView(view){
            @Override
            public void loadMore() {
                super.loadMore();
                loadData();
            }
        };
        helpRecyclerView.initView(mActivity);
        helpRecyclerView.setNullImage(R.mipmap.img_nulldata);
        // Pull-to-refresh is off, so flush is the only way to reload from page 1.
        helpRecyclerView.swipeRefreshLayout.setEnabled(false);

        adapterList = new ArrayList<>();
        allList = new ArrayList<>();
        tempList = new ArrayList<>();

        OnClickDelayed onClickDelayed = new OnClickDelayed() {
            @Override
            public void click(View v) {
                ModeYianList mode = (ModeYianList)v.getTag();
                if(mode!=null){
                    HuanzheYianListAct.open(mActivity, mode.diseaseName);
                }
            }
        };

        helpRecyclerView.setAdataer(adapterList, new SimpleDelegationAdapter<ModeYianList>(R.layout.yisheng_yian_list_item) {
            @Override
            public void convert(BaseRecyclerHolder.ViewHelp helper, ModeYianList item, int index) {
                TextView tvName = (TextView) helper.getView(R.id.yian_list_item_name);
                TextView tvCount = (TextView) helper.getView(R.id.yian_list_item_count);
                TextView tvTime = (TextView) helper.getView(R.id.yian_list_item_time);
                // The row's item rides on the view tag, so one shared listener serves every row.
                View viewClick = helper.getView(R.id._click);
                viewClick.setTag(item);
                viewClick.setOnClickListener(onClickDelayed);
                tvName.setText(item.diseaseName);
                tvCount.setText(item.categoryCount+"例");
                tvTime.setText(item.getTime());
            }
        });

        flush();
    }

    /**
     * 刷新界面
     */
    private void flushView() {

        helpRecyclerView.notifyDataSetChanged();
        // An empty list with text in the box shows the no-search-result text instead of the
        // general empty image.
        if (adapterList.size() == 0) {
            if (etSearch.getText().length() > 0) {
                tvNullSearch.setVisibility(View.VISIBLE);
                helpRecyclerView.showNullData(false);
            } else {
                tvNullSearch.setVisibility(View.GONE);
                helpRecyclerView.showNullData(true);
            }
        } else {

            helpRecyclerView.showNullData(false);
            tvNullSearch.setVisibility(View.GONE);
        }
    }

    private void search(String s){
        // A non-empty key restarts paging at 1 with an empty tempList; otherwise nothing is
        // requested and the cache is shown.
        if(StringUtil.notNull(s)){
            page = 1;
            tempList.clear();
            loadData();
        }else{
            //查询全部
            page = allPage;

            adapterList.clear();
            adapterList.addAll(allList);
            helpRecyclerView.canLoadMore = false;
            // Load-more is offered only after at least one full page and while allLoaded is false;
            // for example two full pages of 20 leave allPage at 3, so it is enabled.
            if(page>1){
                //加载更多
                if(!allLoaded){
                    //可能还有更多
                    helpRecyclerView.canLoadMore = true;
                }
            }
            flushView();
        }
    }

    private void loadData() {

        String key = etSearch.getText().toString().trim();
        // True for any non-empty key; false means the request is for the full list.
        boolean isDiffKey = StringUtil.notNull(key);
        // Once the server returned a short page of the full list, allList already holds every
        // record and a local substring filter is enough.
        if (isDiffKey && allLoaded) {
            //不是检索全部逻辑
            tempList.clear();
            adapterList.clear();
            for (ModeYianList item : allList) {
                if (StringUtil.isContains(item.diseaseName, key)) {
                    tempList.add(item);
                }
            }
            adapterList.addAll(tempList);

            flushView();
            return;
        }

        // Page 1 shows the full loading view, later pages only the load-more footer.
        if (page == 1) {
            helpRecyclerView.showLoad();
        } else {
            helpRecyclerView.showLoadMore();
        }
        // The requested page is saved on the main thread before the request, so the page-1 check
        // below still clears the list on a first load.
        final int mpage = page;
        BackgroundThreadUtil.execute(()->{
            // Runs off the main thread; the result is applied back on it through HandlerUtil.post.
            BaseResponse res = YishengService.getYianList(mpage, key);
            HandlerUtil.post(()->{
                helpRecyclerView.hideLoad();
                // A result for a key that is no longer in the search box is not shown; a page of
                // the full list is still kept in allList for when the search is cleared.
                boolean isShown = key.equals(etSearch.getText().toString().trim());
                if (isDiffKey && !isShown) {
                    return;
                }
                if (isShown) {
                    helpRecyclerView.canLoadMore = false;
                }

                if (res != null && res.errcode == 0 && res.data != null){
                    // 20 items count as a full page; for example page 2 returning 20 moves page to
                    // 3 and enables load-more, while 13 ends paging.
                    boolean more = ((ArrayList) res.data).size() >= 20;
                    if(more && isShown){
                        //有可能更多
                        ++page;
                        helpRecyclerView.canLoadMore = true;
                    }
                    if(!isDiffKey){
                        allLoaded = !more;
                        // Updated even when the full-list result is not on screen, so search("")
                        // later resumes at the right page; for example mpage 2 with 13 items gives
                        // allLoaded true and allPage 2.
                        allPage = more ? mpage + 1 : mpage;
                        // Page 1 replaces the cache instead of appending to it.
                        if(mpage == 1){
                            allList.clear();
                        }
                        for(ModeYianList item : (ArrayList<ModeYianList>)res.data){
                            // Entries with categoryCount of 0 or less are dropped, so a shown page
                            // can have fewer than 20 rows while more pages exist.
                            if(item.categoryCount>0){
                                allList.add(item);
                            }
                        }
                    }else{
                        if(mpage==1){
                            tempList.clear();
                        }

                        for(ModeYianList item : (ArrayList<ModeYianList>)res.data){
                            if(item.categoryCount>0){
                                tempList.add(item);
                            }
                        }
                    }
                    // A full-list page that arrived while a key is typed only updates the cache
                    // and leaves the screen alone.
                    if (!isShown) {
                        return;
                    }
                    adapterList.clear();
                    if(isDiffKey ){
                        adapterList.addAll(tempList);
                    }else{
                        adapterList.addAll(allList);
                    }
                }
                // Also runs when the request fails or data is null, leaving adapterList as it was.
                flushView();
            });
        });
    }

    public void flush() {
        // Loads with whatever text is in the search box.
        page = 1;
        loadData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode) {
                case 2101:
                    // Clearing the text fires the watcher, which first shows the cached allList;
                    // flush then requests page 1 fresh.
                    etSearch.setText("");
                    flush();
                    break;
            }
        }
    }
}
