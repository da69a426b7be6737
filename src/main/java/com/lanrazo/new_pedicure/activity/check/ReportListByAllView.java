/*
 * Shows all check report records, paged by a time cursor. loadData(false) resets getTime and shows
 * a progress dialog, while loadData(true) shows the load-more footer; both then call
 * CheckService.getReportList with getTime on a background thread. The posted callback checks the
 * response with UserService.success and toasts its message on failure. On a non-empty page it
 * stores the rows and moves getTime to the last row's createtime. Tapping a row opens
 * ResultViewActivity for that record, and the share icon opens a ReportShareDialog that is created
 * once and reused.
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

public class ReportListByAllView extends BaseListView {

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
        // One listener serves both the whole row and its share icon, and tells them apart by view
        // id.
        View.OnClickListener cilckListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckReportListMode mode = (CheckReportListMode) view.getTag();
                if (mode == null) return;
                if (view.getId() == R.id.item_lishijilu_share) {
                    //分享点击
                    showShareDialog(mode.recordid, mode.getName());
                } else {
                    ResultViewActivity.open(true, mode.recordid, mode.getName(), mActivity);
                }
            }
        };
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
                ImageView head = help.getView(R.id.item_lishijilu_head);
                TextView name = help.getView(R.id.item_lishijilu_name);
                // For the logged-in user's own records, the row is labelled "我" and the account's
                // realname is written into the model, which the click handlers then read through
                // getName.
                if (mode.userid.equals(CommonDataUtil.getLoginUUID(mActivity))) {
                    name.setText("我");
                    mode.realname = CommonDataUtil.getAccountInfo().realname;
                } else {
                    name.setText(mode.getName());
                }
                LoginHelp.showHead(null, head);
            }
        });

        helpRecyclerView.setNullImage(R.mipmap.img_null_jilu);

        // First load when the view starts; it resets the cursor and shows the progress dialog.
        loadData(false);
    }

    @Override
    public void loadMore() {
        loadData(true);
    }

    /**
     * Cursor for the next page: null asks for the first page, otherwise it holds the createtime of
     * the last row received.
     */
    private Long getTime = null;
    private void showShareDialog(String id,String name) {
        if (reportShareDialog == null) {
            reportShareDialog = new ReportShareDialog(mActivity, mActivity.newRootView);
        }
        reportShareDialog.showShare(id,name);
    }


    private void loadData(final boolean isLoadMore) {
        if (isLoadMore) {
            helpRecyclerView.showLoadMore();
        } else {
            getTime = null;
            showProgressDialog("正在加载数据");
        }

        BackgroundThreadUtil.execute(() -> {
            // getTime is read when the task runs, so a refresh must reset it before the task is
            // queued, as the else branch above does.
            BaseResponse<ArrayList<CheckReportListMode>> listBaseResponse = CheckService.getReportList(getTime, null, null);
            HandlerUtil.post(() -> {
                helpRecyclerView.hideLoad();
                hideProgressDialog();
                // A non-null result is an error message to toast; null means the response can be
                // used.
                String checkFial = UserService.success(listBaseResponse, "网络异常", false);
                if (checkFial != null) {
                    LogUtil.showToast(checkFial);
                } else if (listBaseResponse.data != null && listBaseResponse.data.size() > 0) {
                    // A full page of 20 rows keeps paging on and moves the cursor. For example,
                    // with 20 rows getTime becomes the createtime of the 20th row; with fewer rows
                    // paging stops and the cursor stays.
                    if (listBaseResponse.data.size() >= 20) {
                        helpRecyclerView.canLoadMore = true;
                        getTime=listBaseResponse.data.get(listBaseResponse.data.size()-1).getCreatetime();
                    } else {
                        helpRecyclerView.canLoadMore = false;
                    }
                    helpRecyclerView.showNullData(false);
                    // A refresh replaces the rows, and load more appends to them.
                    if (!isLoadMore) {
                        dataList.clear();
                    }
                    dataList.addAll(listBaseResponse.data);
                    helpRecyclerView.notifyDataSetChanged();
                }
                helpRecyclerView.showNullData(dataList.size() == 0);
            });
        });



    }
}
