/*
 * Lists the user's self-test history. initView builds an adapter over dataList and loads the first
 * page, and loadMore fetches the next one. loadData calls CheckService.getZiceHistoryList(page) on
 * a background thread and posts the result to the UI thread, where page advances only after a full
 * page of 20 rows. Each row shows an icon, name, result and test time, with the row model tagged
 * on its v_click view for the shared click listener.
 */
package com.lanrazo.new_pedicure.activity.check;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.SimpleDelegationAdapter;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.SimpleDateFormatUtil;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.LoginHelp;
import com.lanrazo.new_pedicure.activity.base.ProjBaseListAct;
import com.lanrazo.new_pedicure.activity.check.zice.ModeZiceHistoryList;
import com.lanrazo.client.api.BaseResponse;
import com.rentarex.CheckService;

import java.util.ArrayList;
import java.util.Date;

public class CheckZiceListAct extends ProjBaseListAct {
    private ArrayList<ModeZiceHistoryList> dataList;

    @Override
    public void initView() {
        super.initView();
        helpTitleView.setTitle("我的自测");
        helpTitleView.imageViewTitleLeft.setOnClickListener(mView -> finish());
        dataList = new ArrayList<>();
        final View.OnClickListener itemClick = new OnClickDelayed() {
            @Override
            public void click(View v) {
                ModeZiceHistoryList oj = (ModeZiceHistoryList) v.getTag();
            }
        };
        helpRecyclerView.setAdataer(dataList, new SimpleDelegationAdapter<ModeZiceHistoryList>(R.layout.check_zice_item) {
            @Override
            public void convert(BaseRecyclerHolder.ViewHelp help, ModeZiceHistoryList mode, int position) {
                ImageView icon = help.getView(R.id.check_zice_item_img);
                TextView title = help.getView(R.id.check_zice_item_tv_title);
                TextView result = help.getView(R.id.check_zice_item_tv_res);
                TextView time = help.getView(R.id.check_zice_item_tv_time);
                View vClick = help.getView(R.id.v_click);

                LoginHelp.showHead(mode.icon, icon);
                title.setText(mode.name);//标题
                result.setText(mode.result);//结果
                // crateTime is passed to new Date(long), so it is read as epoch milliseconds, then
                // formatted with the shared SimpleDateFormatUtil formatter.
                time.setText(SimpleDateFormatUtil.sdf_yyyy_M_d_HHmm.format(new Date(mode.crateTime)));//测评时间

                // The listener gets the row model back from this tag.
                vClick.setTag(mode);
                vClick.setOnClickListener(itemClick);
            }
        });
        page = 1;
        loadData();
    }

    /**
     * Next page to request; it is advanced inside loadData's callback, not by loadMore.
     */
    int page = 1;

    private void loadData() {
        helpRecyclerView.isLoadData = true;
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ArrayList<ModeZiceHistoryList>> objectBaseResponse =
                    CheckService.getZiceHistoryList(page);
            HandlerUtil.post(() -> {
                helpRecyclerView.hideLoad();
                // Paging is off by default and is turned back on below only after a full page.
                helpRecyclerView.canLoadMore = false;
                // A null response adds no rows.
                if (objectBaseResponse != null && objectBaseResponse.data != null) {
                    // With 20 or more rows, more can load and page moves on, for example from 1 to
                    // 2. With 19 rows, page stays put and paging stays off.
                    if (objectBaseResponse.data.size() >= 20) {
                        helpRecyclerView.canLoadMore = true;
                        page++;
                    }
                    if (page == 1) dataList.clear();
                    dataList.addAll(objectBaseResponse.data);
                }
                helpRecyclerView.notifyDataSetChanged();
                helpRecyclerView.showNullData(dataList.size() == 0);
            });
        });
    }

    @Override
    protected void loadMore() {
        // Shows the load-more footer, then requests whatever page currently points to.
        super.loadMore();
        helpRecyclerView.showLoadMore();
        loadData();
    }
}
