/*
 * Shows a searchable customer list. Tapping the edit box's cancel view, relabelled as a search
 * button, reads the trimmed text into input and either empties the list or starts a fresh page-1
 * query. getData calls CheckService.getCheckUserList on a background thread and posts the result
 * back through HandlerUtil, where it updates the shared dataList, the paging flags on
 * helpRecyclerView and the page counter. loadMore increments page before calling getData, and a
 * failed later page rolls it back. Tapping a row opens ReportListByUserAct for that row's patient.
 */
package com.lanrazo.new_pedicure.activity.check;

import android.my.widget.RoundImageView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.mywidget.MyEditText;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.SimpleDelegationAdapter;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.ProjBaseListAct;
import com.lanrazo.new_pedicure.mode.CheckUserListMode;
import com.lanrazo.client.api.BaseResponse;
import com.rentarex.CheckService;
import com.rentarex.CommonDataUtil;
import com.calrano.ImageLoadUtil;

import java.util.ArrayList;

public class CheckUserListSearchAct extends ProjBaseListAct {
    protected MyEditText myEditText;
    /**
     * Rows behind the adapter: this same list is handed to setAdataer, and every change to it is
     * followed by notifyDataSetChanged and an empty-state refresh.
     */
    ArrayList<CheckUserListMode> dataList;
    protected LinearLayout linearLayout;
    @Override
    protected int getHeadLayout() {
        return R.layout.layout_usermanager_search;
    }


    @Override
    public void initView() {
        super.initView();
        helpTitleView.setTitle("客户搜索");
        helpTitleView.imageViewTitleLeft.setOnClickListener(v -> finish());

        linearLayout = findViewById(R.id.title_input_layout);
        myEditText = findViewById(R.id.et_myedittext);
        myEditText.getCancelView().setText("搜索");
        myEditText.getCancelView().setTextColor(getResources().getColor(R.color.bg_title));
        //初始化adpter
        View.OnClickListener adapterOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // convert attaches the row model as the tag through help.setClick; a click with no
                // tag does nothing.
                CheckUserListMode mode = (CheckUserListMode) view.getTag();
                if (mode != null) {
                    // The fourth argument is the row model rather than a String, so the
                    // ImlUserInfo overload of open is chosen, which passes the model on through
                    // MemCacheUtil.
                    ReportListByUserAct.open(mActivity, mode.patientid, mode.realname, mode);
                }
            }
        };
        dataList = new ArrayList<>();

        helpRecyclerView.setAdataer(dataList, new SimpleDelegationAdapter<CheckUserListMode>(R.layout.item_usemanager_list) {
            @Override
            public void convert(BaseRecyclerHolder.ViewHelp help, CheckUserListMode mode, int position) {
                RoundImageView head = help.getView(R.id.item_userlist_head);
                TextView name = help.getView(R.id.item_userlist_namme);
                TextView time = help.getView(R.id.item_userlist_time);
                TextView tipStr = help.getView(R.id.item_userlist_tagtext);
                View tag = help.getView(R.id.item_userlist_tag);
                ImageView sesICO = help.getView(R.id.item_userlist_sex);
                ImageView checkTypeICO = help.getView(R.id.item_userlist_checktype);

                String headStr = mode.avatar;
                // For the logged-in user's own row, the account avatar replaces the row's avatar.
                if (mode.me) {
                    headStr = CommonDataUtil.getAccountInfo().avatar;
                }
                if (headStr != null && headStr.length() > 0 && headStr.indexOf("//") > 0) {
                    ImageLoadUtil.load(headStr, head, false, true);
                } else {
                    head.setImageResource(R.mipmap.img_default_head);
                }
                name.setText(mode.realname);
                time.setText(mode.getCreateTime());
                //性别图标
                sesICO.setVisibility(View.GONE);
                //整个条目
                help.setClick(help.getItemView(), mode, adapterOnClickListener);
            }
        });

        //搜索按钮
        myEditText.getCancelView().setOnClickListener(view -> {
            // The query is kept in a field because getData reads it on the background thread, both
            // for page 1 and for every later page.
            input=myEditText.getEditText().getText().toString().trim();
            // Empty search text sends no request; the list is cleared and the empty state is shown
            // at once.
            if(input.length()==0){
                dataList.clear();
                helpRecyclerView.notifyDataSetChanged();
                helpRecyclerView.showNullData(dataList.size() == 0);
            }else{
                loadData();
            }

        });
    }

    @Override
    public void finish() {
        if(mActivity.isInputLayoutShow()){
            hideInput(myEditText.getEditText());
        }else{
            super.finish();
        }
    }

    private void loadData() {
        showProgressDialog("正在加载数据");
        // A new search always restarts at page 1, so the callback replaces the old rows instead of
        // appending to them.
        page=1;
        getData(page);
    }

    @Override
    protected void loadMore() {
        // The page is incremented before the request, and it is rolled back if the request
        // fails.
        page++;
        helpRecyclerView.isLoadMore = true;
        helpRecyclerView.showLoadMore();
        getData(page);
    }

    int page=1;
    private String input;//用户搜索的字符串
    /**
     * p is final and captured by both lambdas, so the callback knows which page it answers even if
     * page has moved on since the request.
     */
    private void getData(final int p) {
        // Marks a request in flight; the posted callback clears this flag together with
        // isLoadMore.
        helpRecyclerView.isLoadData=true;
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ArrayList<CheckUserListMode>> listBaseResponse = CheckService.getCheckUserList(p,input);
            HandlerUtil.post(() -> {
                helpRecyclerView.isLoadMore=false;
                helpRecyclerView.isLoadData=false;
                hideProgressDialog();
                helpRecyclerView.hideLoad();
                // Only errcode 0 counts as success; a null response or any other code adds no
                // rows.
                if (listBaseResponse != null && listBaseResponse.errcode == 0) {
                    // Null data ends paging; on page 1 it also clears the old results, then refreshes and returns early.
                    if (listBaseResponse.data == null) {
                        //没有更多数据
                        helpRecyclerView.canLoadMore=false;
                        if (p<=1) {
                            dataList.clear();
                        }
                        helpRecyclerView.notifyDataSetChanged();
                        helpRecyclerView.showNullData(dataList.size() == 0);
                        return;
                    }
                    // A page with fewer than 20 rows is taken as the last one: 20 rows keep paging
                    // on, 19 turn it off.
                    if (listBaseResponse.data.size() < 20) {
                        helpRecyclerView.canLoadMore=false;
                        //没有更多数据
                    } else {
                        helpRecyclerView.canLoadMore=true;
                    }
                    // Page 1 replaces the list, and later pages append to it.
                    if (p<=1) {
                        dataList.clear();
                    }
                    dataList.addAll(listBaseResponse.data);

                } else if (p > 1 && page == p) {
                    page--;
                }
                // Runs on failure too, so the empty state always matches the current dataList
                // size.
                helpRecyclerView.notifyDataSetChanged();
                helpRecyclerView.showNullData(dataList.size() == 0);
            });
        });
    }
}
