/*
 * Builds the device-earnings header of the wallet screen and loads its paged earnings list. The
 * constructor inflates the header and wires a check-report link behind a login check, a rules
 * dialog, and a DeviceBindHelp whose refresh callback calls the subclass's loadDeviceBind.
 * loadList fetches one page on a background thread. On the UI thread it then merges the page into
 * dataList, moves the nextTime cursor, updates the total and calls loadDataList so the subclass
 * can redraw. onResume resets the cursor to reload from the first page, while loadMore continues
 * from the stored cursor.
 */
package com.lanrazo.new_pedicure.activity.qianbao;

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
import com.lanrazo.new_pedicure.activity.check.report.CheckReportAct;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.activity.wode.WodeZhanghuListMode;
import com.rentarex.UserService;

import java.util.ArrayList;

public abstract class ViewDevice
{
    BaseAct mActivity;
    View headView;

    DeviceBindHelp deviceBindHelp;
    BaseResponse<ModeDeviceBind> response;
    /**
     * Rows of every page loaded since the last reset. The list is cleared only when a first-page
     * reply arrives, and subclasses read it in loadDataList.
     */
    public ArrayList<WodeZhanghuListMode> dataList;
    TextView tvAllMoney;
    private final String price0 = "累计获得：¥0";
    public boolean canLoadMore = false;
    /**
     * Paging cursor: null means the next request is for the first page. Otherwise it holds the
     * nextTime from the last reply.
     */
    private String loadTime = null;

    public ViewDevice(BaseAct activity)
    {
        mActivity = activity;
        ViewGroup group = activity.findViewById(R.id.qiaobao_main_layout);
        headView = LayoutInflater.from(activity).inflate(R.layout.view_wode_qianbao_main_shebei, group, false);

        // The click goes through LoginUserData.postLogin, which receives the report-opening action
        // as a callback.
        headView.findViewById(R.id.qiaobao_devicee_v_checklist).setOnClickListener(v -> LoginUserData.postLogin(activity, () -> CheckReportAct.open(activity, 101)));
        tvAllMoney = headView.findViewById(R.id.qiaobao_device_tv_list_allmoney);

        // The anonymous subclass routes the helper's refresh request to this class's abstract
        // loadDeviceBind. Device state changes are ignored in this tab.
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

            }
        };
        dataList = new ArrayList<>();
        loadTime = null;

        BottomDialogWebview webview = new BottomDialogWebview(activity, "https://app.wallet.example/dl/readme/readme_fund_device.html");
        headView.findViewById(R.id.qiaobao_devicee_v_guize).setOnClickListener(v -> {
            webview.bottomDialog.show();
        });
    }

    public abstract void loadDeviceBind();
    public abstract void loadDataList();

    private void loadList(HelpRecyclerView layoutRecyclerView)
    {
        // On a first-page load the total is blanked until the reply arrives, so an old amount is
        // not shown while the list reloads.
        if(loadTime == null && tvAllMoney != null)
        {
            tvAllMoney.setText("");
        }
        // The recycler's isLoadData flag stops overlapping requests: a call made while a request
        // is in flight returns here, though the total may already have been cleared.
        if(layoutRecyclerView.isLoadData)return;
        ViewDevice viewBase = this;
        layoutRecyclerView.isLoadData = true;
        // The cursor is read once, on the calling thread, so the background request uses the value
        // from the time of the call even if loadTime changes before it runs.
        final String requestTime = loadTime;
        BackgroundThreadUtil.execute(() -> {

            BaseResponse<UserService.AccountShouyiMode> response = UserService.getAccountShouyi(requestTime, 2);
            HandlerUtil.post(() -> {

                // A reply without data leaves dataList, the cursor and canLoadMore unchanged and
                // only shows the zero total.
                if(response.data == null)
                {
                    viewBase.tvAllMoney.setText(price0);
                }
                else {
                    // A null loadTime means this reply is for the first page, so earlier rows are
                    // dropped before appending. For example, after onResume the list is replaced,
                    // while a loadMore reply is appended.
                    if (loadTime == null)
                    {
                        dataList.clear();
                    }
                    if(response.data.list != null)dataList.addAll(response.data.list);
                    loadTime = response.data.nextTime;
                    // More pages are offered only while the reply carried a nextTime that
                    // StringUtil.notNull accepts.
                    canLoadMore = StringUtil.notNull(loadTime);
                    if(response.data.acumAmount > 0)
                    {
                        viewBase.tvAllMoney.setText("累计获得：¥" + response.data.acumAmount);
                    }
                    else {
                        viewBase.tvAllMoney.setText(price0);
                    }
                }

                // The flag is released on the UI thread once the reply has been applied.
                layoutRecyclerView.isLoadData = false;
                // Called after every reply, including one without data, so the subclass always
                // redraws from dataList.
                loadDataList();
            });
        });
    }

    public void loadMore(HelpRecyclerView layoutRecyclerView)
    {
        loadList(layoutRecyclerView);
    }

    public void onResume(HelpRecyclerView layoutRecyclerView)
    {
        // Resume resets the cursor, re-applies the last stored bind response, then reloads the
        // first page.
        if(deviceBindHelp != null){
            loadTime = null;
            deviceBindHelp.loadDeviceInfo(response);
            loadList(layoutRecyclerView);
        }
    }

    public void setBindDeviceInfo(BaseResponse<ModeDeviceBind> _response)
    {
        // Kept so that onResume can re-apply the same bind response later.
        response = _response;
        if(deviceBindHelp != null)
        {
            deviceBindHelp.loadDeviceInfo(_response);
        }
    }
}
