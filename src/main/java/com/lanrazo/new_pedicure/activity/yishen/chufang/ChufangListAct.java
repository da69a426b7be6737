/*
 * Lists records in pages of 20, with a search bar that either queries the server or filters rows
 * already loaded. Three lists share the work: dataList holds pages of the unfiltered list,
 * searchList holds search results, and adapterList, the one the recycler shows, is refilled from
 * either of them. lastTime is the paging cursor: 0 asks for the first page, otherwise it holds the
 * createTime of the last item of the previous full page. Text changes go through search, which
 * resets or restores the cursor and may call loadData; loadData delivers its result on the main
 * thread and ends in flushView.
 */
package com.lanrazo.new_pedicure.activity.yishen.chufang;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.androidview.adapter.BaseDelegationAdapter;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.help.OnClickDelayed;
import com.comm.help.TextWatcherHelp;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.SimpleDateFormatUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.base.HelpRecyclerView;
import com.lanrazo.new_pedicure.activity.base.HelpTitleView;
import com.lanrazo.new_pedicure.activity.yishen.mode.ModeChufangList;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.yisheng.R;
import com.rentarex.YishengService;

import java.util.ArrayList;
import java.util.Date;

public class ChufangListAct extends BaseActHelp {
    /**
     * Set from the opener's isYisheng extra. It picks the search hint and the flag sent with the
     * list request, and decides whether opening a row stamps the logged-in user's name as docName.
     */
    private boolean myIsYisheng = false;
    private HelpTitleView helpTitleView;
    private EditText etInput;

    private long lastTime = 0;
    private ArrayList<ModeChufangList> adapterList;
    private ArrayList<ModeChufangList> dataList;
    private ArrayList<ModeChufangList> searchList;
    private HelpRecyclerView helpRecyclerView;
    
    @Override
    public int getLayoutId() {
        return R.layout.yisheng_chufang_list_act;
    }


    public static void openByHuanzhe(Context context) {
        Intent it = new Intent();
        it.putExtra("isYisheng", false);
        BaseAct.open(context, ChufangListAct.class, it);
    }
    
    public static void openByYisheng(Context context) {
        Intent it = new Intent();
        it.putExtra("isYisheng", true);
        BaseAct.open(context, ChufangListAct.class, it);
    }
    
    @Override
    public void initView() {
        BaseAct.setStatusBarColor(mActivity, R.color.white_sec);
        BaseAct.setBlackStateFont(mActivity);

        // A missing extra counts as false, the same as openByHuanzhe.
        myIsYisheng = getIntent().getBooleanExtra("isYisheng", false);
        helpTitleView = new HelpTitleView(mActivity);
        helpTitleView.imageViewTitleLeft.setOnClickListener((v) -> {
            finish();
        });

        helpTitleView.imageViewTitleRight.setImageResource(R.drawable.ic_search_grey_24dp);

        helpTitleView.setTitle("处方记录");
        UmengHelp.event(mActivity, "处方记录");

        View titleSearch = findViewById(R.id.title_search);
        etInput = findViewById(R.id.et_search);
        if (myIsYisheng)
            etInput.setHint("输入患者姓名");
        else
            etInput.setHint("输入医生姓名");
        View viewSearchCancel = findViewById(R.id.search_cancel);

        // Swaps the title bar for the search bar; the cancel button below reverses this.
        helpTitleView.imageViewTitleRight.setOnClickListener((v) -> {
            titleSearch.setVisibility(View.VISIBLE);
            helpTitleView.vTitle.setVisibility(View.GONE);
            etInput.setFocusable(true);
            etInput.requestFocus();
        });

        viewSearchCancel.setOnClickListener((v) -> {
            // Clearing the text fires the watcher with an empty string, so search restores the
            // full unfiltered list as part of cancelling.
            etInput.setText("");
            etInput.clearFocus();
            hideInput();
            helpTitleView.vTitle.setVisibility(View.VISIBLE);
            titleSearch.setVisibility(View.GONE);
        });

        etInput.addTextChangedListener(new TextWatcherHelp() {

            @Override
            public void afterTextChanged(Editable s) {
                String sinput = s.toString().trim();
                search(sinput);
            }
        });

        dataList = new ArrayList<>();
        adapterList = new ArrayList<>();
        searchList = new ArrayList<>();
        
        View.OnClickListener clickListener = new OnClickDelayed() {
            @Override
            public void click(View v) {
                ModeChufangList mode = (ModeChufangList) v.getTag();
                if (mode != null){
                    // The tagged object is the same instance held in the lists, so setting docName
                    // here also changes it in the list it came from.
                    if (getMyIsYisheng()){
                        mode.docName = LoginUserData.getAccountInfo().realname;
                    }
                    ChufangInfoAct.open(mActivity, mode);
                }
            }
        };
        
        helpRecyclerView = new HelpRecyclerView(mActivity);
        helpRecyclerView.initView(mActivity);
        helpRecyclerView.setAdataer(adapterList, new BaseDelegationAdapter() {
            @Override
            public boolean isForViewType(Object item, int position) {
                return true;
            }
            
            @Override
            public BaseRecyclerHolder onCreateViewHolder(ViewGroup viewGroup) {
                return new BaseRecyclerHolder<ModeChufangList>(viewGroup, R.layout.yisheng_chufang_list_item) {
                    @Override
                    public void onBindViewHolder(ViewHelp help, ModeChufangList mode, int position) {
                        ImageView ivHead = (ImageView) help.getView(R.id.chufang_item_iv_head);
                        TextView tvName = (TextView) help.getView(R.id.chufang_item_tv_name_user);
                        TextView tvTime = (TextView) help.getView(R.id.chufang_item_tv_time);
                        TextView tvType = (TextView) help.getView(R.id.chufang_item_tv_name_fang);
                        TextView tvBingzhing = (TextView) help.getView(R.id.chufang_item_tv_name_bing);
                        
                        CommModuleHelp.showHead(mode.avatar, ivHead);
                        tvName.setText(mode.realname);
                        tvBingzhing.setText(mode.diseaseName);
                        tvType.setText(mode.getType());
                        tvTime.setText(SimpleDateFormatUtil.sdf_yyyy_MM_dd.format(new Date(mode.createTime)));
                        
                        View vClick = help.getView(R.id.v_click);
                        // The row's model rides on the view tag, so one shared listener serves
                        // every row.
                        vClick.setTag(mode);
                        vClick.setOnClickListener(clickListener);
                    }
                };
            }
        });
        
        // On first load lastTime is 0 and the search box is empty, so this fetches page one into
        // dataList.
        loadData();
    }

    private boolean getMyIsYisheng(){
        return myIsYisheng;
    }
    
    private void search(String str) {
        // A non-empty query restarts from the first page; loadData then chooses between a server
        // search and a local filter.
        if (StringUtil.notNull(str)) {
            lastTime = 0;
            searchList.clear();
            loadData();
        } else {
            // With the query cleared, the cursor is rebuilt from the last loaded unfiltered item.
            // More pages are offered only when a cursor exists and the count is a whole number of
            // 20-item pages: 40 rows allow loading more, 37 do not.
            if (dataList.size() > 0)
                lastTime = dataList.get(dataList.size() - 1).createTime;
            else
                lastTime = 0;
            adapterList.clear();
            adapterList.addAll(dataList);
            helpRecyclerView.canLoadMore =  lastTime > 1 && adapterList.size() % 20 == 0;
            flushView();
        }
    }

    private void loadData() {
        String strSearch = etInput.getText().toString().trim();
        boolean notNull = StringUtil.notNull(strSearch);
        // The server is asked when there is no query, or when dataList's length is a multiple of
        // 20, meaning unfetched rows may remain; 0 counts, so an empty list also fetches.
        // Otherwise the full list is already local. With 37 rows, 37 % 20 is 17, so the else
        // branch applies the query to those rows.
        if (!notNull || dataList.size() % 20 == 0) {
            if (lastTime == 0) {
                helpRecyclerView.showLoad();
            } else {
                helpRecyclerView.showLoadMore();
            }

            // Copied so the background call and the result handler both use the cursor as it was
            // when the request started, even if lastTime changes meanwhile.
            long thisLastTime = lastTime;

            BackgroundThreadUtil.execute(() -> {
                // The search text is sent with the same list request that serves both normal and
                // search loads.
                BaseResponse<ArrayList<ModeChufangList>> response = YishengService.getChufangList(myIsYisheng, thisLastTime, strSearch);
                HandlerUtil.post(()->{
                    helpRecyclerView.hideLoad();
                    // Load-more stays off unless this response brings a full page.
                    helpRecyclerView.canLoadMore = false;
                    
                    if (response != null && response.errcode == 0 && response.data != null) {
                        // Only a full page moves the cursor, to the 20th item's createTime. A
                        // shorter page leaves lastTime as it was and ends paging.
                        if (response.data.size() >= 20) {
                            lastTime = response.data.get(19).createTime;
                            helpRecyclerView.canLoadMore = true;
                        }
                        if (notNull) {
                            // A first-page response replaces the list, and a later page appends to
                            // it.
                            if (thisLastTime == 0)
                                searchList.clear();
                            searchList.addAll(response.data);
                        } else {
                            if (thisLastTime == 0)
                                dataList.clear();
                            dataList.addAll(response.data);
                        }
                        
                        adapterList.clear();
                        if (notNull)
                            adapterList.addAll(searchList);
                        else
                            adapterList.addAll(dataList);
                    }
                    
                    // Runs on failure too, so the view and the empty state refresh even when the
                    // lists are unchanged.
                    flushView();
                });
            });
        } else {
            searchList.clear();
            adapterList.clear();
            for (ModeChufangList mode : dataList) {
                // Local search keeps rows whose realname or diseaseName matches the query by
                // StringUtil.isContains.
                if (StringUtil.isContains(mode.realname, strSearch) || StringUtil.isContains(mode.diseaseName, strSearch)) {
                    searchList.add(mode);
                }
            }
            adapterList.addAll(searchList);
            flushView();
        }
    }

    /**
     * Public reload hook: resets the cursor and reloads page one for whatever query is in the box.
     */
    public void flush() {
        lastTime = 0;
        loadData();
    }

    private void flushView() {
        helpRecyclerView.notifyDataSetChanged();
        // The empty-data view follows the shown list, so it also appears for an empty search
        // result.
        helpRecyclerView.showNullData(adapterList.size() == 0);
    }
}
