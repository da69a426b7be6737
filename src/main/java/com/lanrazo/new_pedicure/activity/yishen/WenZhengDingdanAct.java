/*
 * Paged list of consultation orders for the logged-in account, requesting doctor-side or
 * patient-side orders depending on the account type. initView builds the row adapter over dataList
 * and loads the first page with time 0; loadMore then passes lastTime, the createTime of the last
 * loaded row, as the cursor for the next page. Each fetch runs on a background thread and applies
 * its result through HandlerUtil.post, while the isLoadData and canLoadMore flags of
 * helpRecyclerView keep requests from overlapping or continuing after the last page.
 */
package com.lanrazo.new_pedicure.activity.yishen;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.SimpleDelegationAdapter;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.SimpleDateFormatUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.base.ProjBaseListAct;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.util.PriceUtil;
import com.lanrazo.new_pedicure.yisheng.R;
import com.rentarex.YishengService;

import java.util.ArrayList;

public class WenZhengDingdanAct extends ProjBaseListAct {

    public static final void open(Context context) {
        BaseAct.open(context, WenZhengDingdanAct.class);
    }

    @Override
    public void initView() {
        super.initView();
        helpTitleView.setTitle("问诊订单");
        UmengHelp.event(mActivity, "问诊订单");
        helpTitleView.imageViewTitleLeft.setOnClickListener(v -> finish());
        dataList = new ArrayList<>();
        // Read once here; every later page request passes this same flag.
        isDoc = LoginUserData.getAccountInfo().isYisheng();
        helpRecyclerView.setAdataer(dataList, new SimpleDelegationAdapter<ModeOrderList>(R.layout.yisheng_wenzheng_order_item) {
            @Override
            public void convert(BaseRecyclerHolder.ViewHelp viewHelp, ModeOrderList item, int position) {
                ImageView imageHead = (ImageView) viewHelp.getView(R.id.wenzheng_order_item_head);
                TextView tvName = (TextView) viewHelp.getView(R.id.wenzheng_order_item_name);
                TextView tvState = (TextView) viewHelp.getView(R.id.wenzheng_order_item_state);
                TextView tvType = (TextView) viewHelp.getView(R.id.wenzheng_order_item_ordertype);
                TextView tvPrice = (TextView) viewHelp.getView(R.id.wenzheng_order_item_orderprice);
                TextView tvTime = (TextView) viewHelp.getView(R.id.wenzheng_order_item_starttime);
                tvType.setText(item.getType() + ":");
                tvPrice.setText(PriceUtil.getPrice(item.payMoney) + "元");
                CommModuleHelp.showHead(item.avatar, imageHead);
                tvName.setText(item.realname);

                // Refund state takes priority over order status: an order with status 3 and
                // refundStatus 2 shows 已退款. Any status not listed below falls through to 待开始.
                if (item.refundStatus == 1) {
                    tvState.setText("正在退款");
                    tvState.setBackgroundResource(R.drawable.jianbian_wenzheng_app);
                } else if (item.refundStatus == 2) {
                    tvState.setText("已退款");
                    tvState.setBackgroundResource(R.drawable.jianbian_wenzheng_grey);
                } else if (item.status == 0) {
                    //已付款
                    tvState.setText("已付款");
                    tvState.setBackgroundResource(R.drawable.jianbian_wenzheng_app);
                } else if (item.status == 1) {
                    //待回复
                    tvState.setText("待回复");
                    tvState.setBackgroundResource(R.drawable.jianbian_wenzheng_app);
                } else if (item.status == 2) {
                    //咨询中
                    tvState.setText("咨询中");
                    tvState.setBackgroundResource(R.drawable.jianbian_wenzheng_app);
                } else if (item.status == 3) {
                    //已完成
                    tvState.setText("已结束");
                    tvState.setBackgroundResource(R.drawable.jianbian_wenzheng_grey);
                } else if (item.status == 4) {
                    //待评价
                    tvState.setText("待评价");
                    tvState.setBackgroundResource(R.drawable.jianbian_wenzheng_app);
                } else if (item.status == 5) {
                    //已评价
                    tvState.setText("已评价");
                    tvState.setBackgroundResource(R.drawable.jianbian_wenzheng_grey);
                } else if (item.status == -1) {
                    //已关闭
                    tvState.setText("已关闭");
                    tvState.setBackgroundResource(R.drawable.jianbian_wenzheng_grey);
                } else {
                    //待开始
                    tvState.setText("待开始");
                    tvState.setBackgroundResource(R.drawable.jianbian_wenzheng_app);
                }

                //显示不同的字眼
                if (item.status == 0) {//待开始
                    tvTime.setText("待开始");
                } else if (item.status == 1 || item.status == 2) {//时间为开始时间
                    tvTime.setText(SimpleDateFormatUtil.sdf_MM_dd_HHmm.format(item.startTime));
                } else if (item.status == 3) {//已完成
                    tvTime.setText(SimpleDateFormatUtil.sdf_MM_dd_HHmm.format(item.startTime));
                } else if (item.startTime > 1000) {
                    tvTime.setText(SimpleDateFormatUtil.sdf_MM_dd_HHmm.format(item.startTime));
                } else {
                    tvTime.setText("");
                }
            }
        });
        helpRecyclerView.setDividerSec();
        // 0 marks the first page; loadData treats any time under 1000 as a fresh load that
        // replaces the list.
        loadData(0);
    }

    private ArrayList<ModeOrderList> dataList;

    /**
     * Cursor for the next page, updated after each successful fetch that leaves the list
     * non-empty.
     */
    private long lastTime = 0;

    @Override
    public void loadMore() {
        super.loadMore();
        loadData(lastTime);
    }

    private boolean isDoc = false;
    /**
     * Times above 1000 show the load-more indicator and append; times below 1000 clear first;
     * exactly 1000 does neither and simply appends.
     */
    private void loadData(long requestTime) {
        // Skips the request while the list helper reports a load already running.
        if (helpRecyclerView.isLoadData)
            return;
        if (requestTime > 1000) {
            helpRecyclerView.showLoadMore();
        }
        // Turned off before the request so scrolling cannot trigger loadMore again; it is turned
        // back on only when a page has at least one row, so an empty page ends paging.
        helpRecyclerView.canLoadMore = false;
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ArrayList<ModeOrderList>> response = YishengService.getWenzhengDingdan(requestTime, isDoc);
            HandlerUtil.post(() -> {
                helpRecyclerView.hideLoad();
                if (response != null && response.data != null) {
                    if (response.data.size() > 0)
                        helpRecyclerView.canLoadMore = true;
                    // Example: loadData(0) clears old rows, while loadData(lastTime) with a real
                    // timestamp keeps them and appends the new page.
                    if (requestTime < 1000) {//清空上一次的数据
                        dataList.clear();
                    }
                    dataList.addAll(response.data);
                    // If the new page is empty but earlier rows remain, lastTime keeps the
                    // createTime of the previous last row.
                    if (dataList.size() > 0) {
                        ModeOrderList lastItem = dataList.get(dataList.size() - 1);
                        lastTime = lastItem.createTime;
                    }
                }
                // Runs even when the response or its data is null, so the empty-state view always
                // matches whatever is left in dataList.
                helpRecyclerView.notifyDataSetChanged();
                helpRecyclerView.showNullData(dataList.size() == 0);
            });
        });
    }
}
