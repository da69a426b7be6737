/*
 * Shows a paged list of history records fetched from TongueService, either for one patient or for
 * all users, and opens a record's reportUrl in the web module when its row is tapped. initView
 * creates the backing list, binds the row adapter and starts the first load, and loadMore asks for
 * the next page. loadData runs the request on a background thread with the current cursor and
 * patientId, then on the main thread hides the loaders, sets the paging flag and replaces or
 * appends rows. setFullUserMode and setPatientId set the fields that both the request and row
 * binding read, so they need to be called before initView runs the first load.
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
import com.lanrazo.new_pedicure.activity.check.mode.TongueHistoryMode;
import com.lanrazo.new_pedicure.check.R;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.module.weblib.WebModuleHelp;
import com.rentarex.AbstractService;
import com.rentarex.TongueService;

import java.util.ArrayList;

public class ReportListByTongueAllView extends BaseListView {
    /**
     * Paging token sent with each request, where null asks for the first page; it is reset on a
     * full reload and advanced to nextTime only after a full page.
     */
    private String cursor = null;
    private String patientId = null;
    private ArrayList<TongueHistoryMode.TongueHistoryModeList> dataList;
    /**
     * When true, rows hide the user header and put the time in the check-time field; when false,
     * rows show avatar, nickname and time.
     */
    private boolean isSingleUser = true;

    private void loadData(boolean loadMore) {
        if (loadMore) {
            helpRecyclerView.showLoadMore();
        } else {
            // A full reload restarts paging from the first page by clearing the cursor.
            cursor = null;
            showProgressDialog("正在加载数据");
        }

        // The lambda reads cursor and patientId when it runs on the background thread, and the
        // response is handled inside HandlerUtil.post, so dataList and the views are only touched
        // on the main thread.
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<TongueHistoryMode> res = TongueService.getTongueHistory(cursor, patientId);
            HandlerUtil.post(() -> {
                helpRecyclerView.hideLoad();
                hideProgressDialog();
                // A non-null result is treated as error text and shown as a toast, while null
                // means the response data can be used.
                String error = AbstractService.success(res, "网络异常", false);
                if (error != null) {
                    LogUtil.showToast(error);
                } else {
                    if (res.data != null && res.data.list.size() > 0) {
                        // A page of 20 or more rows counts as full, so more may follow. For
                        // example, 20 rows enables load-more and stores nextTime, while 7 rows
                        // turns paging off.
                        if (res.data.list.size() >= 20) {
                            helpRecyclerView.canLoadMore = true;
                            cursor = res.data.nextTime;
                        } else {
                            helpRecyclerView.canLoadMore = false;
                        }
                        helpRecyclerView.showNullData(false);
                        // Only a fresh load replaces the rows and load-more appends to them. The
                        // clear happens only once data has arrived, so a failed refresh keeps the
                        // old rows.
                        if (!loadMore)
                            dataList.clear();
                        dataList.addAll(res.data.list);
                        helpRecyclerView.notifyDataSetChanged();
                    } else {
                        helpRecyclerView.canLoadMore = false;
                    }
                }
                // The empty-state image follows the list size after every response, including
                // errors.
                helpRecyclerView.showNullData(dataList.size() == 0);
            });
        });
    }


    @Override
    public void initView(View v) {
        super.initView(v);
        CommModuleHelp.setBackSec(findViewById(R.id.act_rootview));

        dataList = new ArrayList<>();
        // One delayed-click listener is shared by all rows; it finds the tapped record through the
        // view tag set in convert.
        View.OnClickListener itemclick = new OnClickDelayed() {
            @Override
            public void click(View v) {
                TongueHistoryMode.TongueHistoryModeList mode = (TongueHistoryMode.TongueHistoryModeList) v.getTag();
                if (mode != null)
                    WebModuleHelp.getInstance().open(mActivity, mode.reportUrl, null);
            }
        };
        helpRecyclerView.setAdataer(dataList, new SimpleDelegationAdapter<TongueHistoryMode.TongueHistoryModeList>(R.layout.item_check_lishi_jilu_tongue) {

            @Override
            public void convert(BaseRecyclerHolder.ViewHelp help, TongueHistoryMode.TongueHistoryModeList item, int position) {
                TextView tvCheckTime = help.getView(R.id.item_lishijilu_checktime);
                if (isSingleUser) {
                    help.getView(R.id.item_tongue_user).setVisibility(View.GONE);
                    tvCheckTime.setText(item.getTime());
                } else {
                    help.getView(R.id.item_tongue_user).setVisibility(View.VISIBLE);
                    tvCheckTime.setText("");
                    ImageView ivHead = help.getView(R.id.item_lishijilu_head);
                    TextView vName = help.getView(R.id.item_lishijilu_name);
                    TextView vCreateTime = help.getView(R.id.item_lishijilu_time);
                    vCreateTime.setText(item.getTime());
                    // Rows without a nickname show a masked name, and null is passed to showHead
                    // instead of the avatar.
                    if (StringUtil.notNull(item.userNickName)) {
                        vName.setText(item.userNickName);
                        CommModuleHelp.showHead(item.userAvatar, ivHead);
                    } else {
                        vName.setText("***");
                        CommModuleHelp.showHead(null, ivHead);
                    }
                }
                TextView vScore1 = help.getView(R.id.item_lishijilu_score1);
                vScore1.setText(item.resultName);

                View vClick = help.getView(R.id.item_tongue_click);
                // The tag is set again on each bind because rows are recycled, which keeps the
                // shared listener pointing at the current record.
                vClick.setTag(item);
                vClick.setOnClickListener(itemclick);
            }
        });
        helpRecyclerView.setNullImage(R.mipmap.img_nulldata);

        loadData(false);
    }


    @Override
    public void loadMore() {
        loadData(true);
    }

    /**
     * Switches rows to the multi-user layout, and later requests go out with a null patient id.
     */
    public void setFullUserMode() {
        isSingleUser = false;
        patientId = null;
    }

    /**
     * Filters requests by this id and uses the single-user row layout.
     */
    public void setPatientId(String patientId) {
        this.patientId = patientId;
        isSingleUser = true;
    }
}
