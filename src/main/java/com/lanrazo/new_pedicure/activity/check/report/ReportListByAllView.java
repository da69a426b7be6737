/*
 * Shows a paged list of check reports for all users in a recycler, loaded from
 * CheckService.getReportList on a background thread and applied on the main thread. initView
 * builds one click listener shared by every row, binds rows through an adapter over dataList and
 * starts the first load. loadMore appends further pages, using the createtime of the last loaded
 * record, kept in getTime, as a cursor. Row clicks branch by view id into sharing, opening the
 * owner's per-user list, or opening the report itself.
 */
package com.lanrazo.new_pedicure.activity.check.report;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.SimpleDelegationAdapter;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.base.BaseListView;
import com.lanrazo.new_pedicure.check.R;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.dialog.ReportShareDialog;
import com.lanrazo.new_pedicure.mode.CheckReportListMode;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.rentarex.AbstractService;
import com.rentarex.CheckService;

import java.util.ArrayList;

public class ReportListByAllView extends BaseListView {
    public ReportListByAllView() {
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        CommModuleHelp.setBackSec(findViewById(R.id.act_rootview));
        dataList = new ArrayList<>();

        View.OnClickListener onClickListener = new OnClickDelayed() {
            @Override
            public void click(View v) {
                // Each clickable view in a row carries its CheckReportListMode as the tag,
                // attached through helper.setClick in convert, so a view without one is ignored.
                CheckReportListMode date = (CheckReportListMode) v.getTag();
                if (date == null) {
                    return;
                }
                if (v.getId() == R.id.item_lishijilu_share) {
                    shareReport(ReportListByAllView.this, date.recordid, date.getName());
                } else if (v.getId() == R.id.item_lishijilu_userclick) {
                    // The callback copies an updated realname back into this row's record and
                    // redraws the list, so a name change made on the per-user screen shows here
                    // without reloading.
                    ReportListByUserAct.open(mActivity, date.userid, date.getName(), date.avatar, item -> {
                        date.realname = item.realname;
                        helpRecyclerView.notifyDataSetChanged();
                    });
                } else {
                    // A record with a url is opened by that url; otherwise the report is looked up
                    // by recordid.
                    if(date.url != null) {
                        ResultViewActivity.open(date.url, mActivity);
                    }else{
                        ResultViewActivity.openReportId(date.recordid, mActivity);
                    }
                }
            }
        };

        helpRecyclerView.setAdataer(dataList, new SimpleDelegationAdapter<CheckReportListMode>(R.layout.item_check_lishi_jilu) {
            @Override
            public void convert(BaseRecyclerHolder.ViewHelp helper, CheckReportListMode date, int position) {
                helper.getView(R.id.item_lishijilu_l3).setVisibility(View.GONE);
                View share = helper.getView(R.id.item_lishijilu_share);
                ((TextView) helper.getView(R.id.item_lishijilu_score1)).setText(date.getScore2());

                // The second score block is hidden when score1 is at most 0.1, e.g. 0.1 hides it
                // and 0.2 shows it; both branches set visibility because rows are recycled.
                if(date.score1 <= 0.1){
                    helper.getView(R.id.item_lishijilu_score2_layout).setVisibility(View.GONE);
                }else{
                    helper.getView(R.id.item_lishijilu_score2_layout).setVisibility(View.VISIBLE);
                }

                ((TextView) helper.getView(R.id.item_lishijilu_score2)).setText(date.getScore1());
                ((TextView) helper.getView(R.id.item_lishijilu_time)).setText(date.getTime());

                // All four targets share one listener, which tells them apart by view id; the item
                // view and the goreport button both fall to the report-opening branch.
                helper.setClick(helper.getItemView(), date, onClickListener);
                helper.setClick(helper.getView(R.id.item_lishijilu_goreport), date, onClickListener);
                helper.setClick(share, date, onClickListener);
                helper.setClick(helper.getView(R.id.item_lishijilu_userclick), date, onClickListener);

                ImageView imageView = (ImageView) helper.getView(R.id.item_lishijilu_head);
                TextView textViewName = (TextView) helper.getView(R.id.item_lishijilu_name);
                // Records owned by the logged-in user are labelled "我", and their realname is
                // overwritten with the account's realname on each bind.
                if (date.userid.equals(LoginUserData.getLoginUUID(mActivity))) {
                    textViewName.setText("我");
                    date.realname = LoginUserData.getAccountInfo().realname;
                } else {
                    textViewName.setText(date.getName());
                }

                CommModuleHelp.showHead(date.avatar, imageView);

                TextView uaTypeText = (TextView) helper.getView(R.id.item_lishijilu_family_flag);
                if (StringUtil.notNull(date.uaTypeName)) {
                    uaTypeText.setVisibility(View.VISIBLE);
                    uaTypeText.setText(date.uaTypeName);
                } else {
                    uaTypeText.setVisibility(View.GONE);
                }

                View quanyijing = helper.getView(R.id.item_lishijilu_quanyijing);
                // deviceFund is nullable, so null and zero both hide this marker.
                if(date.deviceFund != null && date.deviceFund > 0){
                    quanyijing.setVisibility(View.VISIBLE);
                }else {
                    quanyijing.setVisibility(View.GONE);
                }
            }
        });

        helpRecyclerView.setNullImage(R.mipmap.img_nulldata);

        loadData(false);
    }

    /**
     * Static entry used by the click listener; it forwards to the instance's showShareDialog.
     */
    public static void shareReport(ReportListByAllView pulseRecordActivity, String taskid, String name) {
        pulseRecordActivity.showShareDialog(taskid, name);
    }

    @Override
    public void loadMore() {
        loadData(true);
    }

    /**
     * Paging cursor: null asks for the newest page; otherwise it holds the createtime of the last
     * record already shown.
     */
    private Long getTime = null;

    /**
     * andSet true means load-more: it shows the footer loader and keeps getTime. false resets the
     * cursor, shows a progress dialog and later replaces the list.
     */
    private void loadData(boolean andSet) {
        if (andSet) {
            helpRecyclerView.showLoadMore();
        } else {
            getTime = null;
            showProgressDialog("正在加载数据");
        }
        BackgroundThreadUtil.execute(() -> {

            BaseResponse<ArrayList<CheckReportListMode>> success = CheckService.getReportList(getTime, null, null);
            HandlerUtil.post(() -> {
                helpRecyclerView.hideLoad();
                hideProgressDialog();

                // A non-null return is an error message for the toast; the current list stays as
                // it is.
                String s = AbstractService.success(success, "网络异常", false);
                if (s != null) {
                    LogUtil.showToast(s);
                } else {
                    if (success.data != null && success.data.size() > 0) {
                        // a full page of 20 means more records may follow
                        if (success.data.size() >= 20) {
                            helpRecyclerView.canLoadMore = true;
                            // Example: a first load of 20 records sets canLoadMore and takes
                            // getTime from the 20th; a following load of 7 appends them and stops
                            // further loading.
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
                        // An empty page ends paging and, on a refresh, leaves the earlier rows in
                        // place.
                        helpRecyclerView.canLoadMore = false;
                    }
                }
                // Runs after every outcome, including an error, so the empty-state image matches
                // the list.
                helpRecyclerView.showNullData(dataList.size() == 0);
            });
        });
    }

    private ArrayList<CheckReportListMode> dataList;

    private void showShareDialog(String recordId, String name) {
        ReportShareDialog dialog = new ReportShareDialog(mActivity, mActivity.newRootView);
        dialog.showShare(recordId, name);
    }

}
