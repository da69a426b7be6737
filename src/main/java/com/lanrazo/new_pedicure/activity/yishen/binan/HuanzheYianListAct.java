/*
 * Lists patient case archives for the name passed to open(), loading 20 per page from
 * YishengService.getYianHuanzheList. A search box filters them by real name. Three lists are
 * involved: allList collects unfiltered pages, searchList collects search results, and adapterList
 * is the list bound to the adapter, refilled from whichever of the other two is current. Each text
 * change calls search(): non-empty text restarts at page 1 through loadData, while empty text
 * restores allList and recomputes page and canLoadMore. requestSeq numbers requests so that stale
 * search replies are dropped. A row tap opens the detail screen, fetching the record by archiveId
 * on the first tap and caching it in cacheMap.
 */
package com.lanrazo.new_pedicure.activity.yishen.binan;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.BaseRecyclerViewAct;
import com.comm.androidview.adapter.SimpleDelegationAdapter;
import com.comm.help.OnClickDelayed;
import com.comm.help.TextWatcherHelp;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.SimpleDateFormatUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.base.HelpTitleView;
import com.lanrazo.new_pedicure.activity.yishen.mode.ModeHuanzheList;
import com.lanrazo.new_pedicure.activity.yishen.mode.ModeSendYian;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.yisheng.R;
import com.rentarex.AbstractService;
import com.rentarex.YishengService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class HuanzheYianListAct extends BaseRecyclerViewAct {
    EditText etSearch;
    View vClear;
    /**
     * Only adapterList is bound to the adapter; the other two lists are copied into it.
     */
    ArrayList<ModeHuanzheList> allList, searchList, adapterList;
    private String searchName;
    /**
     * Next page to request, counting from 1; it advances only after a full page arrives for the
     * list being shown.
     */
    private int page = 1;
    /**
     * Incremented on every loadData and on every clearing of the search, so a reply whose captured
     * seq no longer matches is known to be outdated.
     */
    private int requestSeq;

    @Override
    public int getHeadLayout() {
        return R.layout.yisheng_yian_list_act;
    }

    @Override
    public int getTitleLayout() {
        return R.layout.act_base_title_white_sec;
    }

    @Override
    public void initView() {
        super.initView();
        BaseAct.setStatusBarColor(mActivity, R.color.white_sec);
        BaseAct.setBlackStateFont(mActivity);
        UmengHelp.event(mActivity, "医案列表");
        findViewById(R.id.act_rootview).setBackgroundColor(getResources().getColor(R.color.white_sec));
        searchName = getIntent().getStringExtra("name");
        // The name is both the title and a request parameter, so the screen cannot run without it.
        if(searchName == null || searchName.length() == 0){
            finish();
            return;
        }
        HelpTitleView helpTitleView = new HelpTitleView(mActivity);
        helpTitleView.imageViewTitleLeft.setOnClickListener((view)->{
            finish();
        });
        helpTitleView.setTitle(searchName);

        etSearch = findViewById(R.id.edittext);
        vClear = findViewById(R.id.edittext_clear);
        vClear.setVisibility(View.GONE);
        vClear.setOnClickListener(v -> {
           etSearch.setText("");
        });
        // setText("") from the clear button also fires this listener, so clearing runs search("")
        // as well.
        etSearch.addTextChangedListener(new TextWatcherHelp(){
            @Override
            public void afterTextChanged(Editable s) {
                vClear.setVisibility(s.length() > 0 ? View.VISIBLE: View.GONE);
                search(s.toString().trim());
            }
        });
        allList = new ArrayList<>();
        searchList = new ArrayList<>();
        adapterList = new ArrayList<>();

        View.OnClickListener onclick = new OnClickDelayed(){
            @Override
            public void click(View v) {
                // The tag is the archiveId set in convert.
                String mode = (String) v.getTag();
                if(mode != null){
                    ModeSendYian yian = cacheMap.get(mode);
                    if(yian != null){
                        HuanzheYianXiangqingAct.open(mActivity, yian);
                    }else{
                        loadYian(mode);
                    }
                }
            }
        };
        helpRecyclerView.setNullImage(R.mipmap.img_nulldata);
        helpRecyclerView.setAdataer(adapterList, new SimpleDelegationAdapter<ModeHuanzheList>(R.layout.yisheng_huanzhe_item_child) {
            @Override
            public void convert(BaseRecyclerHolder.ViewHelp helper, ModeHuanzheList item, int position) {
                View v_state = helper.getView(R.id.v_state);
                v_state.setVisibility(View.GONE);
                ImageView ivHead = helper.getView(R.id.huanzhe_item_iv_head);
                TextView tvName = helper.getView(R.id.huanzhe_item_tv_name);
                TextView tvZhengState = helper.getView(R.id.huanzhe_item_tv_zhengzhuang);
                TextView tvTime = helper.getView(R.id.huanzhe_item_tv_time);
                TextView tvCiShu = helper.getView(R.id.huanzhe_item_tv_cishu);

                View vClick = helper.getView(R.id.v_click);
                // updateTime is used as epoch milliseconds.
                tvTime.setText(SimpleDateFormatUtil.sdf_MM_dd_HHmm.format(new Date(item.updateTime)));
                vClick.setTag(item.archiveId);
                vClick.setOnClickListener(onclick);

                CommModuleHelp.showHead(item.avatar, ivHead);
                tvName.setText(item.realname);
                if(StringUtil.notNull(item.diseaseName)){
                    tvZhengState.setText("病名：" + item.diseaseName);
                }else if(StringUtil.notNull(item.questionName)){
                    tvZhengState.setText("症状：" + item.questionName);
                }else{
                    tvZhengState.setText(" ");
                }
                // totalCount is shown as the consultation count.
                tvCiShu.setText("咨询" +item.totalCount + "次");
            }
        });
        loadData();
    }

    private void flushView(){
        // Shows the empty-data view whenever adapterList has no rows, whether because of a failed
        // load, an empty page or a search with no match.
        helpRecyclerView.notifyDataSetChanged();
        helpRecyclerView.showNullData(adapterList.size() == 0);
    }

    private void loadData(){
        // The search text is read here, not passed in, so flush() and load-more use whatever is in
        // the box at that moment.
        String nameKey = etSearch.getText().toString().trim();
        boolean isSearch = StringUtil.notNull(nameKey);
        final int seq = ++requestSeq;
        // a partial last page means the whole list is loaded, so filter it locally
        if(isSearch && allList.size() % 20 != 0){
            searchList.clear();
            for (ModeHuanzheList modeHuanzheList : allList) {
                if(StringUtil.isContains(modeHuanzheList.realname, nameKey)){
                    searchList.add(modeHuanzheList);
                }
            }
            adapterList.clear();
            adapterList.addAll(searchList);
            flushView();
            return;
        }
        if(page == 1){
            helpRecyclerView.showLoad();
        }else {
            helpRecyclerView.showLoadMore();
        }
        // Copied because page can change before the reply arrives; the reply must be stored
        // according to the page it answers.
        final int loadPage = page;
        BackgroundThreadUtil.execute(()->{
            BaseResponse<ArrayList<ModeHuanzheList>> response = YishengService.getYianHuanzheList(loadPage, searchName, nameKey);
            HandlerUtil.post(()->{
                helpRecyclerView.hideLoad();
                // A search reply to an earlier request is dropped; a page of the full list is
                // always kept in allList, and shown only while the search box is empty.
                if(isSearch && seq != requestSeq){
                    return;
                }
                // A search reply that passed the seq check is always shown. A full-list reply is
                // shown only if the box is empty when it arrives.
                boolean isShown = isSearch || !StringUtil.notNull(etSearch.getText().toString().trim());
                if(isShown){
                    // Load-more stays off after an error or a short page; only a full page below
                    // turns it back on.
                    helpRecyclerView.canLoadMore = false;
                }
                if(response == null || response.errcode != 0 || response.data == null){
                    flushView();
                    return;
                }
                // Example: 20 rows for page 1 move page to 2 and allow load-more; 12 rows leave
                // page at 1 with load-more off.
                if(response.data.size() >= 20 && isShown){
                    page ++;
                    helpRecyclerView.canLoadMore = true;
                }
                // Full-list pages always go into allList, even when not shown, so clearing the
                // search later can restore them.
                if(isSearch == false){
                    if(loadPage == 1){
                        allList.clear();
                    }
                    allList.addAll(response.data);
                }else{
                    if(loadPage == 1){
                        searchList.clear();
                    }
                    searchList.addAll(response.data);
                }
                // A full-list page that arrives while a search is showing is stored but does not
                // replace the search results.
                if(!isShown){
                    return;
                }
                adapterList.clear();
                if(isSearch){
                    adapterList.addAll(searchList);
                }else {
                    adapterList.addAll(allList);
                }
                flushView();
            });
        });
    }

    /**
     * Detail records keyed by archiveId, filled by loadYian. Later taps on the same row open the
     * cached record without a request; entries are never removed in this class.
     */
    private final HashMap<String, ModeSendYian> cacheMap = new HashMap<>();

    /**
     * success returns an error message for a failed response, or null; on an error a toast is
     * shown and nothing is opened or cached.
     */
    private void loadYian(String mode){
        showProgressDialog("正在获取数据");
        BackgroundThreadUtil.execute(()->{
            BaseResponse<ModeSendYian> response = YishengService.getYianMoreInfo(mode);
            HandlerUtil.post(()->{
                hideProgressDialog();
                String error = AbstractService.success(response, "网络异常");
                if(error != null){
                    LogUtil.showToast(error);
                    return;
                }
                cacheMap.put(mode, response.data);
                HuanzheYianXiangqingAct.open(mActivity, response.data);
            });
        });
    }

    public static final void open(Context mActivity, String name){
        Intent intent = new Intent();
        intent.putExtra("name", name);
        // Opened without a request code, unlike HuanzheBinAnListAct.open.
        BaseAct.open(mActivity, HuanzheYianListAct.class, intent);
    }


    private void search(String key){
        boolean match = StringUtil.notNull(key);
        if(match){
            // The search starts from page 1; searchList is cleared here and again when the first
            // page arrives; after a full page of 20 the count steps to 2.
            page = 1;
            searchList.clear();
            loadData();
        }else{
            // Example: 45 rows give page 3 and 45 % 20 = 5, so load-more is off; 40 rows give page
            // 3 with load-more on; 0 rows give page 1 with load-more off.
            page = allList.size() / 20 + 1;
            // Invalidates any search request still in flight, so its reply cannot overwrite the
            // restored full list.
            requestSeq++;
            adapterList.clear();
            adapterList.addAll(allList);
            helpRecyclerView.canLoadMore = page > 1 && adapterList.size() % 20 == 0;
            flushView();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == BaseAct.RESULT_OK){
            // Any OK result for HuanzheYianXiangqingAct.reqCode reloads from the first page.
            if(requestCode == HuanzheYianXiangqingAct.reqCode){
                flush();
            }
        }
    }

    public void flush() {
        // Restarts at page 1 in whichever mode the box is in. With search text and a row count
        // that is not a multiple of 20, this only filters locally.
        page = 1;
        loadData();
    }
}
