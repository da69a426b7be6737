/*
 * Runs a keyword search screen with paged results and a saved search history. Text changes start a
 * first-page search through search(String), the list's load-more callback continues it through
 * loadMore(), and both end in search(), which calls ZixunService on a background thread and
 * applies the response on the main thread. searchStr is non-null while a request is in flight, so
 * typing during a request does not start a parallel one; the reply handler re-runs the search if
 * the input moved on meanwhile. History entries live in listLs, are shown in a flow layout, and
 * are stored as JSON in SharedPreferences per type, loaded in initView and written on destroy or
 * clear.
 */
package com.lanrazo.new_pedicure.activity.dongtai;

import android.content.Context;
import android.content.Intent;
import android.my.widget.MyFlowLayout;
import android.view.MotionEvent;
import android.view.View;
import android.mywidget.MyEditText;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.SharedPreferencesUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.androidview.CacheViewAdapter;
import com.comm.androidview.CommViewHolder;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.GsonUtil;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.HelpRecyclerView;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.mode.ShouYeTuijian;
import com.lanrazo.new_pedicure.viewhelp.ViewDataHelp;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.base.NullAdapter;
import com.rentarex.ZixunService;

import java.util.ArrayList;
import java.util.List;

public class ZixunSearchAct extends BaseActHelp {

    HelpRecyclerView helpRecyclerView;
    ArrayList<ShouYeTuijian> dataList;
    ViewDataHelp<ShouYeTuijian> viewDataHelp;
    ItemHelpShouYe itemHelpShouYe;

    private String intputStr;
    /**
     * Set from intputStr when each request starts and reset to null once the reply matches the
     * current input.
     */
    private String searchStr; // 搜索内容，null为未搜索
    MyEditText myEditText;
    MyFlowLayout flowLayoutHot;
    View hotLayout;
    MyFlowLayout flowLayoutLs;
    View lsLayout;
    View vClear;
    /**
     * Search history, oldest first, capped at 20 entries by the item-click handler.
     */
    ArrayList<String> listLs;
    private static final String saveKey = "ZixunSearchAct_saveKey";


    /**
     * The type extra is forwarded to every search request and to getSaveKey(), so each type has
     * its own history.
     */
    public static void open(Context context, int type) {
        Intent intent = new Intent();
        intent.putExtra("type", type);
        BaseAct.open(context, ZixunSearchAct.class, intent);
    }

    private int type = 0;

    @Override
    public int getLayoutId() {
        return R.layout.act_main_search;
    }

    View resLayout;

    @Override
    public void initView() {
        BaseAct.setBlackStateFont(mActivity);
        BaseAct.setStatusBarColor(mActivity , R.color.white);

        type = getIntent().getIntExtra("type" , 0);

        resLayout = findViewById(R.id.zixun_search_res_layout);
        myEditText = (MyEditText) findViewById(R.id.et_myedittext);
        myEditText.getEditText().setHint("搜索您想知道的内容");
        hotLayout = findViewById(R.id.zixun_search_layout_hot);
        hotLayout.setVisibility(View.GONE);
        lsLayout = findViewById(R.id.zixun_search_layout_ls);
        flowLayoutHot = (MyFlowLayout) findViewById(R.id.zixun_search_flowlayout_hot);
        flowLayoutLs = (MyFlowLayout) findViewById(R.id.zixun_search_flowlayout_ls);
        vClear = findViewById(R.id.zixun_search_flowlayout_ls_del);
        listLs = new ArrayList<>();
        lsLayout.setVisibility(View.GONE);
        {
            // Each history entry's text is also stored as its view tag; clickListener reads the
            // tag to refill the input and search for it.
            flowLayoutLs.setChildIml(new CacheViewAdapter<String>(listLs , flowLayoutLs , R.layout.item_zixun_search_ls) {
                @Override
                public void convert(CommViewHolder holder, String item, int position) {
                    TextView textView = (TextView) holder.getView(R.id.textview);
                    textView.setText(item);
                    textView.setTag(item);
                    textView.setOnClickListener(clickListener);
                }
            });
        }
        loadLs();

        {
            // Empty input hides the results layer, and any other input shows it. A search starts
            // only when no request is pending; otherwise the pending reply re-runs the search with
            // the latest intputStr.
            myEditText.setInputChange(s -> {
                intputStr = s.trim();

                if (intputStr.length() == 0) {
                    resLayout.setVisibility(View.GONE);
                } else {
                    resLayout.setVisibility(View.VISIBLE);
                }

                if(searchStr == null){
                    search(intputStr);
                }
            });
            myEditText.getCancelView().setOnClickListener(clickListener);
        }

        vClear.setOnClickListener(clickListener);
        resLayout.setOnClickListener(clickListener);

        helpRecyclerView = new HelpRecyclerView(mActivity){
            @Override
            public void loadMore() {
                ZixunSearchAct.this.loadMore();
            }
        };
        helpRecyclerView.initView(mActivity);
        // Hides the keyboard on any touch of the list; returning false leaves the event to the
        // RecyclerView so scrolling still works.
        helpRecyclerView.recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mActivity.isInputLayoutShow()) {
                    hideInput();
                }
                return false;
            }
        });
        dataList = new ArrayList<>();

        viewDataHelp = new ViewDataHelp<>();

        itemHelpShouYe = new ItemHelpShouYe(mActivity);
        // Opening a result records the current trimmed input in the history if it is new. Once
        // there are more than 20 entries, the oldest at index 0 are removed, so a 21st entry drops
        // the first one.
        itemHelpShouYe.setItemClick(view -> {
            String str = myEditText.getEditText().getText().toString().trim();
            if (str.length() > 0) {
                if(!listLs.contains(str)){
                    listLs.add(str);

                    while (listLs.size() > 20) {
                        listLs.remove(0);
                    }

                    flowLayoutLs.notifyDataSetChanged();
                }
            }

            if (listLs.size() > 0) {
                lsLayout.setVisibility(View.VISIBLE);
            }
        });
        helpRecyclerView.setAdataer(dataList, new ItemHelpShouYe.CommAdapter2(itemHelpShouYe), new NullAdapter());

        BaseAct.regMsgFinish(mActivity, handlerMsgKey, "ZixunSearchAct_close");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // History is persisted here and after clear(), not on each addition.
        saveList();
    }

    /**
     * Starts from the first page: lastTime 1 is the cursor sent for page one, and isLoadMore false
     * makes the reply replace dataList instead of appending.
     */
    private void search(final String search) {
        searchStr = search;

        lastTime = 1;
        helpRecyclerView.isLoadMore = false;
        search();
    }

    private void loadMore() {
        helpRecyclerView.isLoadMore = true;
        helpRecyclerView.showLoadMore();
        search();
    }

    /**
     * Shared by fresh searches and load-more; the isLoadMore flag set by the caller decides
     * whether the reply replaces or extends dataList.
     */
    private void search(){
        helpRecyclerView.isLoadData = true;

        BackgroundThreadUtil.execute(() -> {
            // Copies the input into searchStr at request time, so the reply handler can tell
            // whether intputStr was reassigned while the request ran.
            String keyword = searchStr = intputStr;
            BaseResponse response = ZixunService.searchZixun2(lastTime, type, keyword);

            HandlerUtil.post(() -> {
                // A fresh search clears old results even when the request fails, so a failed
                // search shows an empty list.
                if(!helpRecyclerView.isLoadMore){
                    dataList.clear();
                }

                if (response != null) {
                    if (response.errcode == 0) {
                        if(response.data != null){
                            ArrayList<ShouYeTuijian> list = (ArrayList<ShouYeTuijian>) response.data;
                            // A full page means more may follow: with 20 items, the 20th item's
                            // createTime becomes the cursor for the next page. With 7 items,
                            // lastTime becomes 0 and load-more is turned off.
                            if (list.size() >= pageSize) {
                                helpRecyclerView.canLoadMore = true;
                                lastTime = list.get(pageSize - 1).createTime;
                            } else {
                                lastTime = 0;
                                helpRecyclerView.canLoadMore = false;
                            }

                            viewDataHelp.setList(dataList, list, !helpRecyclerView.isLoadMore);
                        }
                    }
                }

                helpRecyclerView.hideLoad();
                helpRecyclerView.notifyDataSetChanged();

                helpRecyclerView.isLoadData = false;
                helpRecyclerView.isLoadMore = false;
                // 请求期间输入已变化，则按新输入重新搜索
                if (searchStr != intputStr) {
                    search(intputStr);
                } else {
                    searchStr = null;
                }

                if (!helpRecyclerView.isLoadMore) {
                    if (dataList.size() == 0) {
                        // The empty-result toast appears only for non-empty input, so clearing the
                        // box stays silent.
                        if(StringUtil.notNull(intputStr)) {
                            LogUtil.showToast("暂无相关数据");
                        }
                    }
                }
            });
        });
    }

    long lastTime = 0;
    int pageSize = 20;

    /**
     * Clears the history, hides its section and saves the empty list, but only when the dialog
     * reports position 3.
     */
    private void clear() { // 清空历史记录
        MessageDialogUtil.showMessageCenter(mActivity, "是否清空历史记录", "否", "是", new ProjMsgDialog.OnClick() {
            @Override
            public void onClick(ProjMsgDialog dialog, int position) {
                if(position == 3) {
                    listLs.clear();
                    lsLayout.setVisibility(View.GONE);
                    flowLayoutLs.notifyDataSetChanged();
                    saveList();
                }
            }
        });
    }

    /**
     * Reads and parses the stored JSON off the main thread, then appends it to listLs on the main
     * thread; a null parse result leaves the history untouched.
     */
    private void loadLs(){
        BackgroundThreadUtil.execute(() -> {
            String json = SharedPreferencesUtil.getString(mActivity, getSaveKey(), "");
            ArrayList<String> list = GsonUtil.jsonToList(json, String.class);

            HandlerUtil.post(() -> {
                if (list != null) {
                    listLs.addAll(list);
                    flowLayoutLs.notifyDataSetChanged();

                    if (listLs.size() > 0) {
                        lsLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        });
    }

    private void saveList(){
        BackgroundThreadUtil.execute(() -> {
            String str = GsonUtil.objectToJson(listLs);
            SharedPreferencesUtil.save(mActivity, getSaveKey(), str);
        });
    }

    /**
     * Appending type keeps the histories of different search types apart, e.g. type 2 uses
     * "ZixunSearchAct_saveKey_2".
     */
    private String getSaveKey(){
        return saveKey + "_" + type;
    }


    /**
     * The result layer, the cancel view and the clear view are matched by identity first; any
     * other clicked view is treated as a history entry through its String tag.
     */
    View.OnClickListener clickListener = new OnClickDelayed() {
        @Override
        public void click(View view) {
            if(view == resLayout){
                // 仅仅为了确保不被底部穿透
            } else if(view == myEditText.getCancelView()){
                finish();
            } else if (view == vClear) {
                clear();
            } else {
                Object obj = view.getTag();
                if (obj != null) {
                    String str = (String) obj;

                    myEditText.getEditText().setText(str);
                    // Puts the cursor after the inserted text before searching that history entry
                    // directly.
                    myEditText.getEditText().setSelection(str.length());

                    search(str);
                }
            }
        }
    };
}
