/*
 * Shows the logged-in user's own check reports as a paged recycler list, fetched with
 * CheckService.getReportListMy on a background thread and applied on the main thread. Every row is
 * drawn as the current user: the name is always "我", and the avatar comes from the account info
 * read once in initView. loadMore appends further pages, using the last record's createtime as a
 * cursor. Row clicks branch by view id into sharing, opening the user's own profile screen, or
 * opening the report.
 */
package com.lanrazo.new_pedicure.activity.check.report;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.SimpleDelegationAdapter;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.base.BaseListView;
import com.lanrazo.new_pedicure.check.R;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.dialog.ReportShareDialog;
import com.lanrazo.new_pedicure.mode.CheckReportListMode;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.module.wode.WodeModuleHelp;
import com.rentarex.AbstractService;
import com.rentarex.CheckService;

import java.util.ArrayList;

public class ReportListByMyView extends BaseListView {

    public ReportListByMyView() {
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        CommModuleHelp.setBackSec(findViewById(R.id.act_rootview));
        dataList = new ArrayList<>();
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's record is read back from the tag that helper.setClick attached; views
                // without one are ignored.
                CheckReportListMode date = (CheckReportListMode) v.getTag();
                if (date == null) {
                    return;
                }
                if (v.getId() == R.id.item_lishijilu_share) {
                    shareReport(ReportListByMyView.this, date.recordid, date.getName());
                } else if (v.getId() == R.id.item_lishijilu_userclick) {
                    // Every row belongs to the current user, so the user area opens the profile
                    // screen instead of a per-user report list.
                    WodeModuleHelp.getInstance().openWodeInfoAct(mActivity);
                } else {
                    // Reports with a url open by url, the rest by recordid.
                    if(date.url != null) {
                        ResultViewActivity.open(date.url, mActivity);
                    }else{
                        ResultViewActivity.openReportId(date.recordid, mActivity);
                    }
                }
            }
        };

        // The avatar is captured once here; if the account info is null, head stays null and every
        // row passes null to showHead.
        if(LoginUserData.getAccountInfo() != null){
            head = LoginUserData.getAccountInfo().avatar;
        }
        helpRecyclerView.setAdataer(dataList, new SimpleDelegationAdapter<CheckReportListMode>(R.layout.item_check_lishi_jilu) {
            @Override
            public void convert(BaseRecyclerHolder.ViewHelp helper, CheckReportListMode date, int position) {
                helper.getView(R.id.item_lishijilu_l3).setVisibility(View.GONE);
                View share = helper.getView(R.id.item_lishijilu_share);
                ((TextView) helper.getView(R.id.item_lishijilu_score1)).setText(date.getScore2());

                // score1 at or below 0.1 hides the second score block, e.g. 0.05 hides it and 0.5
                // shows it; both branches set visibility because rows are recycled.
                if(date.score1 <= 0.1){
                    helper.getView(R.id.item_lishijilu_score2_layout).setVisibility(View.GONE);
                }else{
                    helper.getView(R.id.item_lishijilu_score2_layout).setVisibility(View.VISIBLE);
                }

                ((TextView) helper.getView(R.id.item_lishijilu_score2)).setText(date.getScore1());
                ((TextView) helper.getView(R.id.item_lishijilu_time)).setText(date.getTime());

                helper.setClick(helper.getItemView(), date, onClickListener);
                helper.setClick(helper.getView(R.id.item_lishijilu_goreport), date, onClickListener);
                helper.setClick(share, date, onClickListener);
                helper.setClick(helper.getView(R.id.item_lishijilu_userclick), date, onClickListener);

                ((TextView) helper.getView(R.id.item_lishijilu_name)).setText("我");
                // realname is refreshed from the account on each bind and left unchanged when no
                // account info is present.
                if (LoginUserData.getAccountInfo() != null) {
                    date.realname = LoginUserData.getAccountInfo().realname;
                }
                ImageView imageView = (ImageView) helper.getView(R.id.item_lishijilu_head);
                CommModuleHelp.showHead(head, imageView);

                View quanyijing = helper.getView(R.id.item_lishijilu_quanyijing);
                // A null or non-positive deviceFund hides this marker.
                if(date.deviceFund != null && date.deviceFund > 0){
                    quanyijing.setVisibility(View.VISIBLE);
                }else {
                    quanyijing.setVisibility(View.GONE);
                }
            }
        });

        // The first load passes andSet false, so getTime is reset and the list is replaced when
        // data arrives.
        loadData(false);

        helpRecyclerView.setNullImage(R.mipmap.img_nulldata);
    }

    public static void shareReport(ReportListByMyView pulseRecordActivity, String taskid, String name) {
        pulseRecordActivity.showShareDialog(taskid, name);
    }

    @Override
    public void loadMore() {
        loadData(true);
    }

    /**
     * Paging cursor: null requests the newest page; after a full page it holds the last record's
     * createtime.
     */
    private Long getTime = null;

    /**
     * true for load-more (footer loader, cursor kept, results appended); false for a refresh
     * (cursor cleared, progress dialog, list replaced when data arrives).
     */
    private void loadData(boolean andSet) {
        if (andSet) {
            helpRecyclerView.showLoadMore();
        } else {
            getTime = null;
            showProgressDialog("正在加载数据");
        }
        BackgroundThreadUtil.execute(() -> {

            BaseResponse<ArrayList<CheckReportListMode>> success = CheckService.getReportListMy(getTime, null, null);
            HandlerUtil.post(() -> {
                helpRecyclerView.hideLoad();
                hideProgressDialog();

                // A non-null message means the request failed; it is toasted and the list is left
                // unchanged.
                String s = AbstractService.success(success, "网络异常", false);
                if (s != null) {
                    LogUtil.showToast(s);
                } else {
                    if (success.data != null && success.data.size() > 0) {
                        // a full page of 20 means more records may follow
                        if (success.data.size() >= 20) {
                            helpRecyclerView.canLoadMore = true;
                            // Example: 20 records set canLoadMore and move the cursor to the 20th
                            // record's createtime; a later page of 12 is appended and turns paging
                            // off.
                            getTime = success.data.get(success.data.size() - 1).getCreatetime();
                        } else {
                            helpRecyclerView.canLoadMore = false;
                        }

                        helpRecyclerView.showNullData(false);
                        if (!andSet) {
                            dataList.clear();
                        }

                        dataList.addAll(success.data);

                        helpRecyclerView.notifyDataSetChanged();
                    } else {
                        // An empty page turns paging off without clearing, so a refresh that
                        // returns nothing keeps the old rows.
                        helpRecyclerView.canLoadMore = false;
                    }
                }
                // Always re-evaluated, even after an error, so the empty-state image follows the
                // list.
                helpRecyclerView.showNullData(dataList.size() == 0);
            });
        });
    }

    /**
     * Avatar shown on every row, set in initView.
     */
    String head = null;
    private ArrayList<CheckReportListMode> dataList;

    private void showShareDialog(String recordId, String name) {
        ReportShareDialog dialog = new ReportShareDialog(mActivity, mActivity.newRootView);
        dialog.showShare(recordId, name);
    }

}
