/*
 * Shows a paged history of WzRecord reports, where tapping a row opens its URL in a web page.
 * loadData fetches a page on a background thread and posts the result to the UI thread. getTime is
 * the paging cursor: it is null for a fresh load and then holds the createTime of the last record
 * of a full page. loadMore appends the next page using that cursor, while a fresh load clears the
 * list first.
 */
package com.lanrazo.new_pedicure.activity.check.report;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.SimpleDelegationAdapter;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.base.BaseListView;
import com.lanrazo.new_pedicure.check.R;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.dialog.ReportShareDialog;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.module.weblib.WebModuleHelp;
import com.rentarex.AbstractService;
import com.rentarex.TongueService;
import com.rentarex.mode.WzRecord;

import java.util.ArrayList;

public class ReportListByWz extends BaseListView {

    private ArrayList<WzRecord> dataList;
    /**
     * Paging cursor sent with each request; it is reset to null on a fresh load and advanced only
     * when a page is full.
     */
    private Long getTime = null;

    @Override
    public void initView(View v) {
        super.initView(v);
        CommModuleHelp.setBackSec(findViewById(R.id.act_rootview));
        dataList = new ArrayList<>();

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the row container carries the record as its tag; an empty url shows a toast
                // instead of opening anything.
                WzRecord checkReportListMode = (WzRecord) v.getTag();
                if (checkReportListMode == null) return;
                if (StringUtil.notNull(checkReportListMode.url))
                    WebModuleHelp.getInstance().open(mActivity, checkReportListMode.url, "望诊报告");
                else {
                    LogUtil.showToast("url为空，功能正在完善中");
                    return;

                }
            }
        };
        if (LoginUserData.getAccountInfo() != null)
            head = LoginUserData.getAccountInfo().avatar;
        helpRecyclerView.setAdataer(dataList, new SimpleDelegationAdapter<WzRecord>(R.layout.item_history_wz) {
            @Override
            public void convert(BaseRecyclerHolder.ViewHelp holder, WzRecord item, int position) {
                holder.setText(R.id.item_check_tv_name1, item.patientRealName);
                TextView textScore = holder.getView(R.id.item_check_tv_score1);
                // The score is truncated to an int before display; for example, 87.9 shows as 87.
                textScore.setText((int) item.overallScore + "");
                holder.setText(R.id.item_check_tv_time1, item.getTime());
                ImageView imageView = holder.getView(R.id.item_check_iv_avatar1);
                CommModuleHelp.showHead(item.patientAvatar, imageView);
                holder.getView(R.id.item_check_tv_tag1).setVisibility(View.GONE);
                View view = holder.getView(R.id.item_check_l1);
                view.setTag(item);
                view.setOnClickListener(onClickListener);
                // Levels 0, 1 and 2 pick lv1Color, lv2Color and lv3Color; any other level leaves
                // the text color as it was.
                switch (item.getLevel()) {
                    case 0:
                        textScore.setTextColor(lv1Color);
                        break;
                    case 1:
                        textScore.setTextColor(lv2Color);
                        break;
                    case 2:
                        textScore.setTextColor(lv3Color);
                        break;
                }
            }
        });
        loadData(false);
        helpRecyclerView.setNullImage(R.mipmap.img_nulldata);
    }

    /**
     * Score colors for the three levels used in convert; lv1Color is opaque green in ARGB.
     */
    public static final int lv1Color = 0xff00ff00;
    public static final int lv2Color = Color.parseColor("#5283FF");
    public static final int lv3Color = Color.parseColor("#FF8E43");
    String head;

    @Override
    public void loadMore() {
        loadData(true);
    }

    private void loadData(boolean isMore) {
        // loadMore shows the footer spinner and keeps the cursor; a fresh load clears the cursor
        // and shows the blocking progress dialog instead.
        if (isMore) {
            helpRecyclerView.showLoadMore();
        } else {
            getTime = null;
            showProgressDialog("正在加载数据");
        }
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ArrayList<WzRecord>> response = TongueService.getReportWzHistoryList(getTime, null);
            HandlerUtil.post(() -> {
                // Both loading indicators are hidden on every result, whichever one was shown.
                helpRecyclerView.hideLoad();
                hideProgressDialog();
                String error = AbstractService.success(response, "网络异常", false);
                if (error != null) {
                    LogUtil.showToast(error);
                } else {
                    if (response.data != null && response.data.size() > 0) {
                        // A page of at least 20 records counts as full, so more may follow and the
                        // cursor moves to the last record's createTime. For example, 20 records
                        // enable loadMore, while 7 records disable it.
                        if (response.data.size() >= 20) {
                            helpRecyclerView.canLoadMore = true;
                            getTime = response.data.get(response.data.size() - 1).createTime;
                        } else {
                            helpRecyclerView.canLoadMore = false;
                        }
                        helpRecyclerView.showNullData(false);
                        // Only a fresh load replaces the list; loadMore appends the new page after
                        // the existing records.
                        if (!isMore) {
                            dataList.clear();
                        }
                        dataList.addAll(response.data);
                        helpRecyclerView.notifyDataSetChanged();
                    } else {
                        helpRecyclerView.canLoadMore = false;
                    }
                }
                // The empty-data image depends on the whole list, so a failed or empty loadMore
                // keeps the existing records visible.
                helpRecyclerView.showNullData(dataList.size() == 0);
            });
        });
    }

    private void showShareDialog(String reportId, String userName) {
        new ReportShareDialog(mActivity, mActivity.newRootView).showShare(reportId, userName);
    }


}
