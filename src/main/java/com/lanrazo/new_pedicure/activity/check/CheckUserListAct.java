/*
 * Shows a paged list of check users; tapping a row opens ReportListByUserAct for that user. Each
 * load calls CheckService.getCheckUserList on a background thread and applies the result on the
 * main thread. A page-1 response replaces dataList, and later pages append to it. The filter menu
 * saves its gender and days choice and restarts from page 1, while loadMore raises page and reuses
 * the saved filter. A failed request past page 1 steps page back, and paging stops once a response
 * brings fewer than 20 rows or no data.
 */
package com.lanrazo.new_pedicure.activity.check;

import android.content.Context;
import android.content.Intent;
import android.my.widget.RoundImageView;
import android.view.View;
import android.widget.ImageView;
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

/**
 * 客户管理，用户列表界面
 */
public class CheckUserListAct extends ProjBaseListAct {
    /**
     * Both are null until the filter menu reports a choice. loadMore passes them on so that later
     * pages keep the current filter.
     */
    private Boolean saveGender = null;
    private Integer saveDays = null;

    /**
     * The given string becomes the screen title.
     */
    public static void open(Context context, String mod) {
        Intent intent = new Intent();
        intent.putExtra("title", mod);
        open(context, CheckUserListAct.class, intent);
    }

    @Override
    public void initView() {
        super.initView();
        findViewById(R.id.search_click).setOnClickListener(v -> open((Context) mActivity, CheckUserListSearchAct.class));
        helpTitleView.imageViewTitleLeft.setOnClickListener(v -> finish());
        String title = getIntent().getStringExtra("title");
        helpTitleView.textViewTitle.setText(title);
        helpTitleView.imageViewTitleRight.setImageResource(R.mipmap.img_usermanager_filter);
        helpTitleView.imageViewTitleRight.setVisibility(View.VISIBLE);
        MenuUserManagerFilter menuUserManagerFilter = new MenuUserManagerFilter(mActivity, helpTitleView.imageViewTitleRight, findViewById(R.id.mainview));
        menuUserManagerFilter.setFiltIml(new MenuUserManagerFilter.FiltIml() {

            @Override
            public void filter(Boolean gender, Integer days) {
                saveGender = gender;
                saveDays = days;
                // Resetting to page 1 makes the response replace the rows instead of appending to
                // the filtered-out list.
                page = 1;
                loadData(gender, days);
            }
        });


        // The adapter is given this same list object. getData clears and appends to it in place,
        // then notifies the recycler.
        dataList = new ArrayList<>();

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tag is the row's model, attached by helper.setClick when the row is bound.
                CheckUserListMode baseObject = (CheckUserListMode) v.getTag();
                if (baseObject != null) {
                    ReportListByUserAct.open(mActivity, baseObject.patientid, baseObject.realname, baseObject);
                }
            }
        };
        SimpleDelegationAdapter<CheckUserListMode> wrapTagAdapter = new SimpleDelegationAdapter<CheckUserListMode>(R.layout.item_usemanager_list) {


            @Override
            public void convert(BaseRecyclerHolder.ViewHelp helper, CheckUserListMode userBaseObject, int position) {

                RoundImageView head = (RoundImageView) helper.getView(R.id.item_userlist_head);
                TextView namme = (TextView) helper.getView(R.id.item_userlist_namme);
                TextView time = (TextView) helper.getView(R.id.item_userlist_time);
                TextView tagtext = (TextView) helper.getView(R.id.item_userlist_tagtext);
                View tag = helper.getView(R.id.item_userlist_tag);

                ImageView img_sex = (ImageView) helper.getView(R.id.item_userlist_sex);
                ImageView img_tag = (ImageView) helper.getView(R.id.item_userlist_checktype);

                String headUrl = userBaseObject.avatar;
                // For the signed-in user's own row, the current account's avatar is used instead
                // of the one sent with the list.
                if (userBaseObject.me) {
                    headUrl = CommonDataUtil.getAccountInfo().avatar;
                }
                //设置头像
                if (headUrl == null || headUrl.length() <= 0 || headUrl.indexOf("//") <= 0) {
                    head.setImageResource(R.mipmap.img_default_head);
                } else {
                    ImageLoadUtil.load(headUrl, head, false, true);
                }

                namme.setText(userBaseObject.realname);
                time.setText(userBaseObject.getCreateTime());

                img_sex.setVisibility(View.GONE);//先简单处理

                helper.setClick(helper.getItemView(), userBaseObject, listener);
            }
        };

        helpRecyclerView.setAdataer(dataList, wrapTagAdapter);

        // The first load runs with no filter, and page is still 1.
        loadData(null, null);
    }

    ArrayList<CheckUserListMode> dataList;

    /**
     * The progress dialog shown here is hidden in getData's main-thread callback, on success and
     * on failure alike.
     */
    private void loadData(Boolean gender, Integer days) {
        showProgressDialog("正在加载数据");
        getData(page, gender, days);
    }

    /**
     * Page numbers start at 1. Only page 1 replaces dataList; any higher page appends to it.
     */
    int page = 1;

    @Override
    protected void loadMore() {
        // The page number is raised before the request. A failed request rolls it back, so the
        // next loadMore asks for the same page again.
        page++;
        helpRecyclerView.isLoadMore = true;
        helpRecyclerView.showLoadMore();
        loadData(saveGender, saveDays);
    }

    @Override
    protected int getHeadLayout() {
        return R.layout.layout_search_center_click;
    }

    /**
     * The page parameter is captured by both lambdas. The callback therefore tests the page that
     * was requested, not the field, which may have changed meanwhile.
     */
    private void getData(int page, Boolean gender, Integer days) {
        helpRecyclerView.isLoadData = true;
        BackgroundThreadUtil.execute(() -> {
            BaseResponse baseResponse = CheckService.getCheckUserList(page, gender, days);
            // Views and dataList are touched only inside this posted block, never on the
            // background thread.
            HandlerUtil.post(() -> {
                // Flags and loading indicators are cleared before the response is checked, so they
                // reset whatever the outcome.
                helpRecyclerView.isLoadMore = false;
                helpRecyclerView.isLoadData = false;
                hideProgressDialog();
                helpRecyclerView.hideLoad();
                if (baseResponse != null) {
                    if (baseResponse.errcode == 0) {
                        if (baseResponse.data == null) {
                            helpRecyclerView.canLoadMore = false;
                            // A null data field ends paging and returns early. On page 1 the old
                            // rows are cleared and the list and empty view refreshed first.
                            if (page <= 1) {
                                dataList.clear();
                                helpRecyclerView.notifyDataSetChanged();
                                helpRecyclerView.showNullData(true);
                            }
                            return;
                        } else {
                            ArrayList<CheckUserListMode> list = (ArrayList<CheckUserListMode>) baseResponse.data;
                            // A page holds at most 20 rows, so a short page is the last one. A
                            // full page of 20 allows one more request; if that page is empty,
                            // canLoadMore turns off and nothing is added.
                            if (list.size() < 20) {
                                helpRecyclerView.canLoadMore = false;
                            } else {
                                helpRecyclerView.canLoadMore = true;
                            }
                            if (page <= 1) {
                                dataList.clear();
                            }
                            dataList.addAll(list);
                        }
                    }
                }
                // This covers a null response or a nonzero errcode. For example, loadMore moves
                // page from 2 to 3 and the call fails, so the field goes back to 2. Page 1 never
                // drops to 0.
                if ((baseResponse == null || baseResponse.errcode != 0) && page > 1) {
                    CheckUserListAct.this.page = page - 1;
                }
                helpRecyclerView.notifyDataSetChanged();
                // The empty view follows the list's size after every successful or failed load,
                // including a failed load more that leaves earlier rows in place.
                helpRecyclerView.showNullData((dataList.size() == 0));// 列表为空时显示空页面
            });
        });
    }
}
