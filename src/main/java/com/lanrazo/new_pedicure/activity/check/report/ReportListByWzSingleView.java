/*
 * Shows one patient's tongue-check history as a paged list, where each row opens that record's
 * report page. initView builds the adapter over dataList and then calls loadData(false) for the
 * first page, and loadMore asks for the next page. loadData fetches on a background thread and
 * applies the result on the main thread. getTime carries the paging position between calls: it is
 * the createTime of the last record of the previous full page. setPatientId must be called before
 * initView, because the first load reads patientId straight away.
 */
package com.lanrazo.new_pedicure.activity.check.report;

import android.view.View;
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
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.module.weblib.WebModuleHelp;
import com.rentarex.AbstractService;
import com.rentarex.TongueService;
import com.rentarex.mode.WzRecord;

import java.util.ArrayList;

public class ReportListByWzSingleView extends BaseListView
{
    private String cursor = null;
    private String patientId = null;
    /**
     * Paging cursor sent with each request; null asks for the newest page, so a fresh load resets
     * it.
     */
    private Long getTime = null;
    private ArrayList<WzRecord> dataList;

    /**
     * When loadMore is false the list is replaced, and when true the new page is appended after
     * the rows already shown.
     */
    private void loadData(boolean loadMore)
    {
        if (loadMore) {
            helpRecyclerView.showLoadMore();
        } else {
            getTime = null;
            showProgressDialog("正在加载数据");
        }
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ArrayList<WzRecord>> vo = TongueService.getReportWzHistoryList(getTime,patientId);
            HandlerUtil.post(() -> {
                helpRecyclerView.hideLoad();
                hideProgressDialog();
                // success returns an error text when the call failed and null when it succeeded;
                // on failure the list and canLoadMore are left as they were.
                String m = AbstractService.success(vo, "网络异常", false);
                if (m != null) {
                    LogUtil.showToast(m);
                } else if (vo.data != null && vo.data.size() > 0) {
                    // A full page of 20 rows means more may exist, so the cursor moves to the last
                    // record; e.g. 20 rows returned sets getTime to the 20th row's createTime,
                    // while 7 rows turns load-more off and leaves the cursor alone.
                    if (vo.data.size() >= 20) {
                        helpRecyclerView.canLoadMore = true;
                        getTime = vo.data.get(vo.data.size() - 1).createTime;
                    } else {
                        helpRecyclerView.canLoadMore = false;
                    }
                    helpRecyclerView.showNullData(false);
                    // Clear only now, after a good response, so a failed refresh keeps the old
                    // rows on screen.
                    if (!loadMore) {
                        dataList.clear();
                    }
                    dataList.addAll(vo.data);
                    helpRecyclerView.notifyDataSetChanged();
                } else {
                    helpRecyclerView.canLoadMore = false;
                }
                // Runs for every outcome, so the empty view shows whenever nothing has been
                // loaded.
                helpRecyclerView.showNullData(dataList.size() == 0);
            });
        });
    }

    @Override
    public void initView(View fatherView)
    {
        super.initView(fatherView);
        CommModuleHelp.setBackSec(findViewById(R.id.act_rootview));
        // Must exist before setAdataer and loadData, which both use this same list instance.
        dataList = new ArrayList<>();

        View.OnClickListener mListener = new OnClickDelayed() {
            @Override
            public void click(View view) {
                // Each row's clickable view carries its record as a tag, set in convert, so one
                // listener can serve all rows.
                WzRecord vo = (WzRecord) view.getTag();
                if (vo != null) {
                    if (StringUtil.notNull(vo.url)) {
                        WebModuleHelp.getInstance().open(mActivity,vo.url,null);
                    } else {
                        LogUtil.showToast("url为空，功能正在完善中");
                    }
                }
            }
        };

        helpRecyclerView.setAdataer(dataList, new SimpleDelegationAdapter<WzRecord>(R.layout.item_check_lishi_jilu_tongue) {
            @Override
            public void convert(BaseRecyclerHolder.ViewHelp helpView, WzRecord item, int position) {
                TextView tvTime = (TextView) helpView.getView(R.id.item_lishijilu_checktime);
                View vUser = helpView.getView(R.id.item_tongue_user);
                vUser.setVisibility(View.GONE);
                tvTime.setText(item.getTime());
                helpView.setText(R.id.item_lishijilu_score1,"综合分数");
                TextView tvScore = (TextView) helpView.getView(R.id.item_lishijilu_score2);
                // The int cast drops the fraction, so 87.6 shows as "87".
                tvScore.setText((int) item.overallScore+"");//不要小数点
                // Levels other than 0, 1 and 2 leave the text color unchanged.
                switch (item.getLevel())    {
                    case 0:
                        //正常
                        tvScore.setTextColor(ReportListByWz.lv1Color);
                        break;
                    case 1:
                        //轻微
                        tvScore.setTextColor(ReportListByWz.lv2Color);
                        break;
                    case 2:
                        //显著
                        tvScore.setTextColor(ReportListByWz.lv3Color);
                        break;
                }
                View vItem = helpView.getView(R.id.item_tongue_click);
                vItem.setTag(item);
                vItem.setOnClickListener(mListener);
            }
        });
        helpRecyclerView.setNullImage(R.mipmap.img_nulldata);
        loadData(false);
    }

    @Override
    public void loadMore()
    {
        loadData(true);
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }
}
