/*
 * Builds the mall-commission header of the wallet screen and loads its paged earnings list. The
 * constructor inflates the header, links to the shop and to a rules dialog, and hides the tip
 * block and the message text. It also creates a DeviceBindHelp whose state callback switches
 * between the bind panel and the tip. loadList requests one page with argument 3 on a background
 * thread. On the UI thread it then merges the page into dataList, advances the nextTime cursor,
 * updates the total and calls the subclass's loadDataList. onResume restarts from the first page
 * and re-applies the stored bind response.
 */
package com.lanrazo.new_pedicure.activity.qianbao;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.HelpRecyclerView;
import com.lanrazo.new_pedicure.activity.check.mode.ModeDeviceBind;
import com.lanrazo.new_pedicure.activity.wode.WodeZhanghuListMode;
import com.lanrazo.new_pedicure.viewhelp.ShopOpenHelp;
import com.rentarex.UserService;

import java.util.ArrayList;

public abstract class ViewShangcheng
{
    BaseAct mActivity;
    View headView;
    /**
     * Tip block that replaces the bind panel whenever the reported device state is not 1 or 2. It
     * starts hidden until the first state callback.
     */
    View headTip;

    DeviceBindHelp deviceBindHelp;
    TextView tvAllMoney;
    private final String price0 = "累计获得：¥0";
    ArrayList<WodeZhanghuListMode> dataList;
    public boolean canLoadMore = false;
    /**
     * Paging cursor: null requests the first page, otherwise it holds the nextTime from the
     * previous reply.
     */
    private String loadTime = null;
    BaseResponse<ModeDeviceBind> response;
    public ViewShangcheng(BaseAct activity)
    {
        mActivity = activity;
        ViewGroup group = activity.findViewById(R.id.qiaobao_main_layout);
        headView = LayoutInflater.from(activity).inflate(R.layout.view_wode_qianbao_main_shangcheng, group, false);
        View v_shop = headView.findViewById(R.id.qiaobao_shangcheng_v_shop);
        v_shop.setOnClickListener(v -> ShopOpenHelp.openMain(activity));

        headTip = headView.findViewById(R.id.qiaobao_shangcheng_layout_tip);
        headTip.setVisibility(View.GONE);
        tvAllMoney = headView.findViewById(R.id.qiaobao_shangcheng_tv_allmoney);

        TextView tvmsg = headView.findViewById(R.id.qianbao_shangcheng_tv_msg);
        // The message is built from a plain sentence plus a grey HTML fragment from
        // StringUtil.getHtmlStr, and Html.fromHtml renders the combined markup.
        String str = "你的客户（仅限新人）检测日起365天内，该客户在悦足社群或悦足商城的所有购物订单，你均可获得佣金奖励（返佣比例以商品实际佣金为准），超过365天的订单不再享受该返佣奖励。";
        str += StringUtil.getHtmlStr("商城佣金将在客户确认收货7日内自动转到您的余额账户。", "#8A8A8A");
        tvmsg.setText(Html.fromHtml(str));
        tvmsg.setVisibility(View.GONE);
        deviceBindHelp = new DeviceBindHelp(activity, headView)
        {
            @Override
            public void flushDeviceBind()
            {
                loadDeviceBind();
            }

            @Override
            public void onDeviceState(int state)
            {
                // States 1 and 2 show the bind panel and hide the tip. Every other value does the
                // reverse, so exactly one of the two is visible after each callback.
                if(state == 1 || state == 2)
                {
                    deviceBindHelp.rootView.setVisibility(View.VISIBLE);
                    headTip.setVisibility(View.GONE);
                }
                else {
                    headTip.setVisibility(View.VISIBLE);
                    deviceBindHelp.rootView.setVisibility(View.GONE);
                }
            }
        };
        dataList = new ArrayList<>();

        BottomDialogWebview webview = new BottomDialogWebview(activity, "https://app.wallet.example/dl/readme/readme_mall_commission.html");
        headView.findViewById(R.id.qiaobao_shangcheng_v_guize).setOnClickListener(v -> {
            webview.bottomDialog.show();
        });
    }


    public abstract void loadDeviceBind();
    public abstract void loadDataList();

    private void loadList(HelpRecyclerView layoutRecyclerView)
    {
        // A first-page load blanks the total until the reply sets it again.
        if(loadTime == null && tvAllMoney != null)
        {
            tvAllMoney.setText("");
        }
        // The shared isLoadData flag turns a call made during an in-flight request into a no-op,
        // apart from the total possibly being blanked above.
        if(layoutRecyclerView.isLoadData)return;
        ViewShangcheng viewBase = this;
        layoutRecyclerView.isLoadData = true;
        BackgroundThreadUtil.execute(() -> {

            // loadTime is read when the background task runs, not when loadList was called.
            BaseResponse<UserService.AccountShouyiMode> response= UserService.getAccountShouyi(loadTime, 3);
            HandlerUtil.post(() -> {

                // A reply without data changes only the total label. Rows, cursor and canLoadMore
                // stay as they were.
                if(response.data == null)
                {
                    viewBase.tvAllMoney.setText(price0);
                }
                else {

                    // A null cursor marks a first-page reply, which replaces the rows instead of
                    // appending to them.
                    if (loadTime == null)
                    {
                        dataList.clear();
                    }
                    if(response.data.list != null)dataList.addAll(response.data.list);
                    loadTime = response.data.nextTime;

                    // canLoadMore follows the reply's nextTime: once StringUtil.notNull rejects
                    // it, no further page is offered.
                    canLoadMore = StringUtil.notNull(loadTime);
                    // A total of zero or below shows the fixed zero label. For example, acumAmount
                    // 0 displays price0 rather than a built string.
                    if(response.data.acumAmount > 0)
                    {
                        viewBase.tvAllMoney.setText("累计获得：¥" + response.data.acumAmount);
                    }
                    else {
                        viewBase.tvAllMoney.setText(price0);
                    }
                }

                // Runs after every reply so the subclass redraws from dataList.
                loadDataList();
            });

            layoutRecyclerView.isLoadData = false;
        });
    }

    /**
     * Continues from the stored cursor. It does nothing while a request is already in flight.
     */
    public void loadMore(HelpRecyclerView layoutRecyclerView)
    {
        loadList(layoutRecyclerView);
    }

    /**
     * As in the device tab, every resume resets the cursor and requests the first page again.
     */
    public void onResume(HelpRecyclerView layoutRecyclerView)
    {
        // Resume is gated on tvAllMoney being set. It resets the cursor, reloads the first page,
        // then re-applies the stored bind response.
        if(tvAllMoney != null){
            loadTime = null;
            loadList(layoutRecyclerView);
            deviceBindHelp.loadDeviceInfo(response);
        }
    }

    public void setBindDeviceInfo(BaseResponse<ModeDeviceBind> _response)
    {
        // Stored so that each onResume can pass the same response to the helper again.
        response = _response;
        if(deviceBindHelp != null)
        {
            deviceBindHelp.loadDeviceInfo(_response);
        }
    }
}
