/*
 * Shows the logged-in user's own check records, paged by a time cursor. loadData(false) resets
 * getTime and shows a progress dialog, while loadData(true) shows the load-more footer; both call
 * CheckService.getReportListMy on a background thread. The posted callback checks the response
 * with UserService.success, then stores the rows and moves getTime to the last row's createtime.
 * Every row is labelled "我" and shows the account avatar. Tapping a row opens ResultViewActivity,
 * and the share icon opens a ReportShareDialog that is reused.
 */
package com.lanrazo.new_pedicure.activity.check;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.SimpleDelegationAdapter;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.LoginHelp;
import com.lanrazo.new_pedicure.activity.base.BaseListView;
import com.lanrazo.new_pedicure.dialog.ReportShareDialog;
import com.lanrazo.new_pedicure.mode.CheckReportListMode;
import com.lanrazo.client.api.BaseResponse;
import com.rentarex.CheckService;
import com.rentarex.CommonDataUtil;
import com.rentarex.UserService;

import java.util.ArrayList;

/**
 * 历史信息
 */
public class ReportListByMyView extends BaseListView {
    private ArrayList<CheckReportListMode> dataList;
    /**
     * Created on the first share tap and reused after that.
     */
    ReportShareDialog reportShareDialog;

    @Override
    public void initView(View view) {
        super.initView(view);
        CommonDataUtil.setBackSec(findViewById(R.id.act_rootview));
        dataList = new ArrayList<>();
        // One listener serves both the row and its share icon, and tells them apart by view id.
        View.OnClickListener cilckListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckReportListMode mode = (CheckReportListMode) view.getTag();
                if (mode == null) return;
                if (view.getId() == R.id.item_lishijilu_share) {
                    showShareDialog(mode.recordid, mode.getName());
                } else {
                    ResultViewActivity.open(true, mode.recordid, mode.getName(), mActivity);
                }
            }
        };
        //头像
        String head = CommonDataUtil.getAccountInfo().avatar;
        helpRecyclerView.setAdataer(dataList, new SimpleDelegationAdapter<CheckReportListMode>(R.layout.item_check_lishi_jilu) {
            @Override
            public void convert(BaseRecyclerHolder.ViewHelp help, CheckReportListMode mode, int position) {
                View share = help.getView(R.id.item_lishijilu_share);
                TextView score1 = help.getView(R.id.item_lishijilu_score1);
                TextView score2 = help.getView(R.id.item_lishijilu_score2);
                TextView time = help.getView(R.id.item_lishijilu_time);
                score1.setText(mode.getScore2());
                score2.setText(mode.getScore1());
                time.setText(mode.getTime());
                //查看报告
                help.setClick(help.getItemView(), mode, cilckListener);
                //点击分享
                help.setClick(share, mode, cilckListener);
                //头像
                TextView name = help.getView(R.id.item_lishijilu_name);
                name.setText("我");
                // The account realname is copied into the model only when account info exists, so
                // getName in the click handlers can use it.
                if (CommonDataUtil.getAccountInfo() != null) {
                    mode.realname = CommonDataUtil.getAccountInfo().realname;
                }
                ImageView head1 = help.getView(R.id.item_lishijilu_head);
                LoginHelp.showHead(head, head1);
            }
        });
        // The request runs in the background, so setNullImage on the next line is applied before
        // the result is posted.
        loadData(false);
        helpRecyclerView.setNullImage(R.mipmap.img_null_jilu);
    }

    @Override
    public void loadMore() {
        loadData(true);
    }

    /**
     * Cursor for the next page: null means the first page, otherwise it holds the last received
     * row's createtime.
     */
    private Long getTime = null;

    private void showShareDialog(String id, String name) {
        if (reportShareDialog == null) {
            reportShareDialog = new ReportShareDialog(mActivity, mActivity.newRootView);
        }
        reportShareDialog.showShare(id, name);
    }

    private void loadData(final boolean isLoadMore) {
        if (isLoadMore) {
            helpRecyclerView.showLoadMore();
        } else {
            getTime = null;
            showProgressDialog("正在加载数据");
        }
        BackgroundThreadUtil.execute(() -> {
            // getTime is read when the background task runs, which is why a refresh resets it
            // before queuing the task.
            BaseResponse<ArrayList<CheckReportListMode>> reportList = CheckService.getReportListMy(getTime, null, null);
            HandlerUtil.post(() -> {
                helpRecyclerView.hideLoad();
                hideProgressDialog();
                // A non-null result is the error message to toast; null means the response can be
                // used.
                String checkFial = UserService.success(reportList, "网络异常", false);
                if (checkFial != null) {
                    LogUtil.showToast(checkFial);
                } else if (reportList.data != null && reportList.data.size() > 0) {
                    // A full page of 20 rows keeps paging on and moves the cursor to the 20th
                    // row's createtime; fewer rows stop paging.
                    if (reportList.data.size() >= 20) {
                        helpRecyclerView.canLoadMore = true;
                        getTime = reportList.data.get(reportList.data.size() - 1).getCreatetime();
                    } else {
                        helpRecyclerView.canLoadMore = false;
                    }
                    helpRecyclerView.showNullData(false);
                    // A refresh replaces the rows, and load more appends to them.
                    if (!isLoadMore) {
                        dataList.clear();
                    }
                    dataList.addAll(reportList.data);
                    helpRecyclerView.notifyDataSetChanged();
                }
                // Also runs after an error or an empty page, so the empty state tracks dataList.
                helpRecyclerView.showNullData(dataList.size() == 0);
            });
        });

    }
}
