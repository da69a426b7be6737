/*
 * Lists all health-check reports of one user, fully reloaded each time, and lets each row be
 * opened as a report or shared. setUserid must be called before initView, which closes the screen
 * when no user is set and otherwise builds the adapter and loads the list. loadData(userid)
 * fetches on a background thread and replaces dataList on the main thread. onRestart reloads from
 * the server, while onResume only redraws the rows already held. Row clicks go through
 * ResultViewActivity, and clicks on the share button open ReportShareDialog.
 */
package com.lanrazo.new_pedicure.activity.check.report;

import android.view.View;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.SimpleDelegationAdapter;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.base.BaseListView;
import com.lanrazo.new_pedicure.check.R;
import com.lanrazo.new_pedicure.dialog.ReportShareDialog;
import com.lanrazo.new_pedicure.mode.CheckReportListMode;
import com.lanrazo.new_pedicure.module.checklib.CheckModuleHelp;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.rentarex.AbstractService;

import java.util.ArrayList;

public class ReportTcmListByUser extends BaseListView
{
    private String userid;
    private ArrayList<CheckReportListMode> dataList;

    private void loadData()
    {
        loadData(userid);
    }

    private void showShareDialog(String recordid, String name) {
        new ReportShareDialog(mActivity,mActivity.newRootView).showShare(recordid,name);
    }

    @Override
    public void initView(View fatherView)
    {
        super.initView(fatherView);
        // With no user there is nothing to load, so the screen closes before any view or list is
        // set up.
        if (userid == null) {
            mActivity.finish();
            return;
        }
        CommModuleHelp.setBackSec(findViewById(R.id.act_rootview));
        dataList = new ArrayList<>();

        // A single listener handles both the row and its share button; the share button is told
        // apart by its view id, and the tag carries the row's record.
        View.OnClickListener mListener = view -> {
            CheckReportListMode vo = (CheckReportListMode) view.getTag();
            if (vo != null) {
                if (view.getId() == R.id.item_lishijilu_share) {
                    showShareDialog(vo.recordid,vo.getName());
                    return;
                }
                String url = vo.url;
                // A report URL is preferred, and only records without one are opened by their
                // record id.
                if (url != null) {
                    ResultViewActivity.open(url,mActivity);
                } else {
                    // 没有url时按记录id打开报告
                    ResultViewActivity.openReportId(vo.recordid,mActivity);
                }
            }
        };

        helpRecyclerView.setAdataer(dataList, new SimpleDelegationAdapter<CheckReportListMode>(R.layout.item_check_lishi_jilu_nouser) {
            @Override
            public void convert(BaseRecyclerHolder.ViewHelp helpView, CheckReportListMode item, int position) {
                View vShare = helpView.getView(R.id.item_lishijilu_share);
                ((TextView)helpView.getView(R.id.item_lishijilu_score1)).setText(item.getScore2());

                helpView.getView(R.id.item_lishijilu_score2_layout).setVisibility(
                        item.score1<=0.1?View.GONE:View.VISIBLE);
                ((TextView)helpView.getView(R.id.item_lishijilu_score2)).setText(item.getScore1());

                TextView tvTime = (TextView) helpView.getView(R.id.item_lishijilu_checktime);
                tvTime.setText(item.getTime());
                helpView.setClick(helpView.getItemView(),item,mListener);
                helpView.setClick(vShare,item,mListener);

                // 0 and 8 are View.VISIBLE and View.GONE, so the family flag shows only when
                // uaType is 1.
                helpView.getView(R.id.item_lishijilu_family_flag).setVisibility(
                        item.uaType == 1? 0:8
                );
            }
        });
        helpRecyclerView.setNullImage(R.mipmap.img_nulldata);
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reloads from the server whenever the host screen comes back, so reports added elsewhere
     * appear.
     */
    public void onRestart() {
        loadData();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (helpRecyclerView != null) {
            // Only redraws the rows already held without a new fetch; the null check covers a
            // resume before initView has built the list.
            helpRecyclerView.notifyDataSetChanged();
        }
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    private void loadData(String userid)
    {
        showProgressDialog("正在加载数据");
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ArrayList<CheckReportListMode>> vo = CheckModuleHelp.getReportList(userid,1);
            HandlerUtil.post(() -> {
                hideProgressDialog();
                String m = AbstractService.success(vo, "网络异常", false);
                // On a failed request the old rows stay and only a toast is shown.
                if (m != null) {
                    LogUtil.showToast(m);
                    return;
                }
                // An empty result clears dataList and shows the empty view.
                if (vo.data != null && vo.data.size() > 0) {
                    helpRecyclerView.showNullData(false);
                    dataList.clear();
                    dataList.addAll(vo.data);
                    helpRecyclerView.notifyDataSetChanged();
                    return;
                } else {
                    dataList.clear();
                    helpRecyclerView.notifyDataSetChanged();
                    helpRecyclerView.showNullData(true);
                }
            });
        });
    }
}
