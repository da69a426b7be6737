/*
 * Builds a wallet header that has only a total line and loads its paged earnings list, with no
 * device-bind handling. loadList requests a page with argument 1 on a background thread. On the UI
 * thread it then merges the rows into dataList, advances the nextTime cursor, updates the total
 * and calls the subclass's loadDataList. onResume is the only public method here that triggers
 * loading, and it always restarts from the first page.
 */
package com.lanrazo.new_pedicure.activity.qianbao;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.HelpRecyclerView;
import com.lanrazo.new_pedicure.activity.wode.WodeZhanghuListMode;
import com.rentarex.UserService;

import java.util.ArrayList;

public abstract class ViewYisheng
{
    BaseAct activity;
    View mainView;
    ArrayList<WodeZhanghuListMode> dataList;
    TextView tvMoney;
    private final String price0 = "累计获得：¥0";
    public boolean canLoadMore = false;
    /**
     * Paging cursor: null means the next request fetches the first page.
     */
    private String loadTime = null;

    public ViewYisheng(BaseAct _activity)
    {
        activity = _activity;
        // Inflated with the main layout as parent so layout parameters apply, but not attached to
        // it, since attachToRoot is false.
        mainView = LayoutInflater.from(activity).inflate(R.layout.view_wode_qianbao_main_yisheng, activity.findViewById(R.id.qiaobao_main_layout), false);
        tvMoney = mainView.findViewById(R.id.qiaobao_yisheng_tv_list_allmoney);
        dataList = new ArrayList<>();
    }

    public abstract void loadDataList();

    private void loadList(HelpRecyclerView layoutRecyclerView)
    {
        // A first-page request blanks the total until the reply arrives.
        if(loadTime == null)
        {
            tvMoney.setText("");
        }
        // The isLoadData flag stops a second request while one is in flight.
        if(layoutRecyclerView.isLoadData)return;
        ViewYisheng viewBase = this;
        layoutRecyclerView.isLoadData = true;
        BackgroundThreadUtil.execute(() -> {

            BaseResponse<UserService.AccountShouyiMode> response = UserService.getAccountShouyi(loadTime, 1);
            HandlerUtil.post(() -> {

                // A reply without data only resets the total to the zero label.
                if(response.data == null)
                {
                    viewBase.tvMoney.setText(price0);
                }
                else {
                    // A still-null cursor means this reply is the first page, so old rows are
                    // removed before the new ones are added.
                    if (loadTime == null)
                    {
                        dataList.clear();
                    }
                    if(response.data.list != null)dataList.addAll(response.data.list);
                    loadTime = response.data.nextTime;
                    // canLoadMore stays true only while the reply supplies a nextTime that
                    // StringUtil.notNull accepts.
                    canLoadMore = StringUtil.notNull(loadTime);
                    if(response.data.acumAmount > 0)
                    {
                        viewBase.tvMoney.setText("累计获得：¥" + response.data.acumAmount);
                    }
                    else {
                        viewBase.tvMoney.setText(price0);
                    }
                }

                // Called after every reply, with or without data, so the subclass rebuilds its
                // list from dataList.
                loadDataList();
            });

            layoutRecyclerView.isLoadData = false;
        });
    }

    /**
     * Every resume resets the cursor and requests the first page again.
     */
    public void onResume(HelpRecyclerView layoutRecyclerView)
    {
        // The cursor is reset even when a request is still in flight. In that case the isLoadData
        // guard skips the reload.
        loadTime = null;
        loadList(layoutRecyclerView);
    }
}
