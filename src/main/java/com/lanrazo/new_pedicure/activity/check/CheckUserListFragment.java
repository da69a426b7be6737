/*
 * Shows the same paged user list as CheckUserListAct, hosted in a fragment. It builds its own
 * HelpRecyclerView, whose load-more callback calls loadMore here, and anchors the filter menu to
 * the host activity's right title icon. Each load calls getCheckUserList on a background thread;
 * then, on the main thread, page 1 replaces dataList and later pages append to it. flush lets the
 * host reload page 1 with the saved filter. A successful response with null data only stops paging
 * here, leaving the shown rows and the empty view as they were.
 */
package com.lanrazo.new_pedicure.activity.check;

import android.content.Context;
import android.my.widget.RoundImageView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseFragment;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.SimpleDelegationAdapter;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.HelpRecyclerView;
import com.lanrazo.new_pedicure.mode.CheckUserListMode;
import com.lanrazo.client.api.BaseResponse;
import com.rentarex.CheckService;
import com.rentarex.CommonDataUtil;
import com.calrano.ImageLoadUtil;

import java.util.ArrayList;

/**
 * 客户管理，用户列表界面
 */
public class CheckUserListFragment extends BaseFragment {


    @Override
    protected int getLayoutId() {
        return R.layout.check_kehu_list_fragment;
    }


    View vSearch;
    HelpRecyclerView helpRecyclerView;

    @Override
    protected void initView(View view) {
        vSearch = findViewById(R.id.v_search);
        vSearch.setOnClickListener(v -> BaseAct.open((Context) mActivity, CheckUserListSearchAct.class));

        // The anonymous subclass sends the recycler helper's load-more request to this fragment's
        // loadMore, which owns the page counter.
        helpRecyclerView = new HelpRecyclerView(view) {
            @Override
            public void loadMore() {
                CheckUserListFragment.this.loadMore();
            }
        };
        helpRecyclerView.initView(mActivity);

        // The icon is looked up in the host activity's views, not the fragment's, so the menu
        // anchors to the activity's title bar.
        View titleRgith = mActivity.findViewById(R.id.title_ico_right);
        MenuUserManagerFilter menuUserManagerFilter = new MenuUserManagerFilter(mActivity, titleRgith, findViewById(R.id.mainview));
        menuUserManagerFilter.setFiltIml(new MenuUserManagerFilter.FiltIml() {

            @Override
            public void filter(Boolean gender, Integer days) {
                saveGender = gender;
                saveDays = days;
                // Resetting to page 1 makes the response replace the rows rather than append to
                // them.
                page = 1;
                loadData(gender, days);
            }
        });

        // The adapter keeps this same list object; getData clears and appends to it in place.
        dataList = new ArrayList<>();

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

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
                // For the signed-in user's own row, the current account's avatar replaces the one
                // sent with the list.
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

        loadData(null, null);

    }

    /**
     * Reloads page 1 with the saved filter. The list is replaced when the response arrives.
     */
    public void flush(){
        page = 1;
        loadData(saveGender, saveDays);
    }

    ArrayList<CheckUserListMode> dataList;
    /**
     * Both are null until the filter menu reports a choice. loadMore and flush reuse them so that
     * every page keeps the filter.
     */
    private Boolean saveGender = null;
    private Integer saveDays = null;

    private void loadData(Boolean gender, Integer days) {
        showProgressDialog("正在加载数据");
        getData(page, gender, days);
    }

    /**
     * Page numbers start at 1. Only page 1 clears dataList before the new rows are added.
     */
    int page = 1;

    protected void loadMore() {
        // The page number is raised before the request and is rolled back on failure.
        page++;
        helpRecyclerView.isLoadMore = true;
        helpRecyclerView.showLoadMore();
        loadData(saveGender, saveDays);
    }

    /**
     * The requested page is captured by the lambdas, so the callback compares that value, not the
     * field, which may have moved meanwhile.
     */
    private void getData(int page, Boolean gender, Integer days) {
        helpRecyclerView.isLoadData = true;
        BackgroundThreadUtil.execute(() -> {
            BaseResponse baseResponse = CheckService.getCheckUserList(page, gender, days);
            HandlerUtil.post(() -> {
                // Flags, the progress dialog and the load indicator reset before the response is
                // examined, whatever the result.
                helpRecyclerView.isLoadMore = false;
                helpRecyclerView.isLoadData = false;
                hideProgressDialog();
                helpRecyclerView.hideLoad();
                if (baseResponse != null) {
                    if (baseResponse.errcode == 0) {
                        if (baseResponse.data == null) {
                            helpRecyclerView.canLoadMore = false;
                            // Returning here skips the page rollback and the refresh below; paging
                            // simply stops.
                            return;
                        } else {
                            ArrayList<CheckUserListMode> list = (ArrayList<CheckUserListMode>) baseResponse.data;
                            // A page holds at most 20 rows. Fewer than 20 marks the last page;
                            // exactly 20 allows one more request.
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
                // On a null response or a nonzero errcode past page 1, the field steps back: a
                // failed request for page 3 leaves page at 2.
                if ((baseResponse == null || baseResponse.errcode != 0) && page > 1) {
                    CheckUserListFragment.this.page = page - 1;
                }
                helpRecyclerView.notifyDataSetChanged();
                helpRecyclerView.showNullData((dataList.size() == 0));// 列表为空时显示空页面
            });
        });
    }
}
