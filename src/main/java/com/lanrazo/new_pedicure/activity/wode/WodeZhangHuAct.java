/*
 * Shows the user's account: the withdrawable balance, the total income and a paged list of records
 * fetched from YishengService.getAccountShouyi by a time cursor. loadData runs the request on a
 * background thread and posts the result to the main thread. There it replaces the list for cursor
 * 0 or appends to it for later pages, and moves lastTime to the createtime of the last record. The
 * balance and income labels come from the first record in the list. The list reloads from scratch
 * when the screen is first built and on every restart, and the withdraw view opens AccountBindAct
 * only for a positive balance.
 */
package com.lanrazo.new_pedicure.activity.wode;

import android.view.View;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.SimpleDelegationAdapter;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.SimpleDateFormatUtil;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.account.AccountBindAct;
import com.lanrazo.new_pedicure.activity.base.HelpRecyclerView;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.client.api.BaseResponse;
import com.rentarex.YishengService;

import java.util.ArrayList;
import java.util.Collection;

public class WodeZhangHuAct extends ProjBaseActivity {
    //可提现余额
    TextView tvMoneyYue, tvMoneyShouru;
    View vTixian;

    HelpRecyclerView helpRecyclerView;
    /**
     * Backing list shared with the recycler adapter; it is only changed on the main thread inside
     * the posted callback.
     */
    ArrayList<WodeZhanghuListMode> dataList;
    /**
     * Cursor for the next page: the createtime of the last loaded record, or 0 before any record
     * has loaded.
     */
    private long lastTime = 0;

    private double moneyBalance = 0;//可提现余额

    @Override
    public void initView() {
        super.initView();
        helpTitleView.setTitle("我的账户");
        helpTitleView.imageViewTitleLeft.setOnClickListener((View v) -> {
            finish();
        });
        helpTitleView.vTitle.setBackgroundColor(getResources().getColor(R.color.white_sec));
        BaseAct.setStatusBarColor(mActivity, R.color.white_sec);

        tvMoneyYue = findViewById(R.id.wode_zhanghu_money_yue);
        vTixian = findViewById(R.id.wode_zhanghu_v_tixian);
        tvMoneyShouru = findViewById(R.id.wode_zhanghu_money_shouru);
        dataList = new ArrayList<>();
        // Scrolling to the end requests the page after lastTime, so pages chain by the oldest
        // loaded timestamp.
        helpRecyclerView = new HelpRecyclerView(mActivity) {
            @Override
            public void loadMore() {
                loadData(lastTime);
            }
        };
        helpRecyclerView.initView(mActivity);
        // Pull-to-refresh is off; fresh loads come only from initView and onRestart.
        helpRecyclerView.swipeRefreshLayout.setEnabled(false);
        helpRecyclerView.setAdataer(dataList, new SimpleDelegationAdapter<WodeZhanghuListMode>(R.layout.wode_zhanghu_item) {
            @Override
            public void convert(BaseRecyclerHolder.ViewHelp help, WodeZhanghuListMode item, int position) {
                TextView tv1 = help.getView(R.id.item_zhanghu_money_name);
                TextView tv2 = help.getView(R.id.item_zhanghu_money_price);
                TextView tv3 = help.getView(R.id.item_zhanghu_money_time);

                tv1.setText(item.name);
                // Zero and positive amounts get a "+" prefix in red (0xffff0000); negative amounts
                // already carry their minus sign and show in green (0xff00ff00).
                if (item.money >= 0) {
                    tv2.setTextColor(0xffff0000);
                    tv2.setText("+" + item.money);
                } else {
                    tv2.setTextColor(0xff00ff00);
                    tv2.setText(item.money + "");
                }
                tv3.setText(SimpleDateFormatUtil.sdf_MM_dd_HHmm.format(item.createtime));
            }
        });

        loadData(0);

        vTixian.setOnClickListener((View v) -> {
            // moneyBalance is set by the last loadData result, so a zero or failed load shows the
            // toast instead of opening the binding screen.
            if (moneyBalance > 0)
                AccountBindAct.open(mActivity, moneyBalance);
            else
                LogUtil.showToast("余额为0，无法提现");
        });
    }

    /**
     * Times above 1000 count as a page cursor and show the footer loader; times below 1000 show a
     * progress dialog and replace the list. For example, loadData(0) clears and refills the list,
     * then a later loadData(1500000) appends.
     */
    private void loadData(long time) {
        // Skips the call while helpRecyclerView reports a load in progress, so scrolling cannot
        // start overlapping requests.
        if (helpRecyclerView.isLoadData)
            return;
        if(time > 1000)
            helpRecyclerView.showLoadMore();
        else
            showProgressDialog("正在加载数据");
        // Further paging is blocked until a non-empty page arrives, which also ends paging after
        // the first empty page.
        helpRecyclerView.canLoadMore = false;
        BackgroundThreadUtil.execute(() -> {
            final BaseResponse<ArrayList<WodeZhanghuListMode>> res = YishengService.getAccountShouyi(time);
            // Views and dataList are touched only in this posted block, which keeps UI work on the
            // main thread.
            HandlerUtil.post(() -> {
                hideProgressDialog();
                helpRecyclerView.hideLoad();
                if (res != null && res.data != null) {
                    if (res.data.size() > 0)
                        helpRecyclerView.canLoadMore = true;
                    // Only a fresh load clears the list, so a failed or null response keeps the
                    // records already shown.
                    if (time < 1000)
                        dataList.clear();
                    dataList.addAll((Collection<WodeZhanghuListMode>) res.data);
                    helpRecyclerView.notifyDataSetChanged();
                    helpRecyclerView.showNullData(dataList.size() == 0);
                    // The last record is the oldest loaded one, and it becomes the cursor for
                    // loadMore.
                    if (dataList.size() > 0)
                        lastTime = dataList.get(dataList.size() - 1).createtime;
                }
                // This runs even when the response failed, so the labels show the first cached
                // record or become blank when the list is empty.
                if (dataList.size() > 0) {
                    moneyBalance = Double.parseDouble(dataList.get(0).balance);
                    tvMoneyYue.setText(dataList.get(0).balance);
                    tvMoneyShouru.setText(dataList.get(0).totalIncome);
                } else {
                    moneyBalance = 0;
                    tvMoneyYue.setText("");
                    tvMoneyShouru.setText("");
                }
            });
        });
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Returning to this screen, for example after a withdrawal, reloads from cursor 0 so the
        // balance and list are current.
        loadData(0);
    }

    @Override
    public int getContextViewLayoutId() {
        return R.layout.wode_zhanghu_layout;
    }
}
