/*
 * Builds a panel, added into a host ViewGroup, that lists a patient's auxiliary examination
 * reports in a two-column grid, lets the doctor pick one, and sends the picked report into the
 * current consultation. show attaches the panel and calls showData, which either fills the grid
 * from cacheMap or shows the progress view and calls loadData. loadData fetches in the background,
 * caches the list on success and calls showData again, which then takes the cached branch. Tapping
 * an item toggles selectMode, and the send button posts the selected report id with the
 * consultation id held by huanzheToolsViewHelp; the back button removes the panel and hands
 * control back to it.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.toolview.fuzhujiancha;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.adapter.BaseDelegationAdapter;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.BaseRecyclerViewHelp;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.ListUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.WenzhengHelp;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.toolview.HuanzheToolsViewHelp;
import com.lanrazo.new_pedicure.yisheng.R;

import java.util.ArrayList;
import java.util.HashMap;

public class FuzhuJianchaToolView {

    public HuanzheToolsViewHelp huanzheToolsViewHelp;
    private final BaseAct baseAct;
    private final ViewGroup viewGroup;
    private final View mainView;

    private final BaseRecyclerViewHelp recyclerViewHelp;
    /**
     * Backing list of the adapter; showData clears and refills this same instance, since the
     * adapter was given this exact list.
     */
    private final ArrayList<ModeFuzhuJiancha> dataList;
    public View vPro;
    public View vNull;
    /**
     * Report lists keyed by patient id; entries are only ever added, so after one successful fetch
     * later shows for that patient reuse the stored list, while a failed fetch stores nothing and
     * the next show fetches again.
     */
    private final HashMap<String, ArrayList<ModeFuzhuJiancha>> cacheMap;

    public FuzhuJianchaToolView(BaseAct baseAct, ViewGroup viewGroup, HuanzheToolsViewHelp huanzheToolsViewHelp) {
        this.baseAct = baseAct;
        this.viewGroup = viewGroup;
        this.huanzheToolsViewHelp = huanzheToolsViewHelp;
        dataList = new ArrayList<>();

        mainView = LayoutInflater.from(baseAct).inflate(R.layout.wenzheng_toolview_fuzhujiancha, viewGroup, false);

        mainView.findViewById(R.id.v_back).setOnClickListener(v -> {
            exit();
        });
        mainView.findViewById(R.id.v_send).setOnClickListener(new OnClickDelayed() {
            @Override
            public void click(View v) {
                triggerSend(FuzhuJianchaToolView.this);
            }
        });
        vNull = mainView.findViewById(R.id.nulldata_fuzhujiancha);
        vPro = mainView.findViewById(R.id.pro_fuzhujiancha);

        cacheMap = new HashMap<>();

        recyclerViewHelp = new BaseRecyclerViewHelp(null, mainView.findViewById(R.id.RecyclerView_fuzhujiancha), null);
        recyclerViewHelp.initView(baseAct);
        View.OnClickListener itemClick = v -> {
            ModeFuzhuJiancha mode = (ModeFuzhuJiancha) v.getTag();
            if (mode != null) {
                // Selection is compared by reference: tapping A selects it, tapping A again clears
                // it, and tapping B while A is selected moves the selection to B.
                if (selectMode == mode) {
                    selectMode = null;
                } else {
                    selectMode = mode;
                }
            }
            // Rebinds every item so onBindViewHolder can update the activated state of both the
            // old and the new selection.
            recyclerViewHelp.notifyDataSetChanged();
        };
        GridLayoutManager layoutManager = new GridLayoutManager(baseAct, 2);
        recyclerViewHelp.recyclerView.setLayoutManager(layoutManager);
        BaseDelegationAdapter<ModeFuzhuJiancha> delegationAdapter = new BaseDelegationAdapter<ModeFuzhuJiancha>() {
            @Override
            public boolean isForViewType(@Nullable Object item, int position) {
                // One delegate handles every item, so all cards use this layout.
                return true;
            }

            @Override
            public BaseRecyclerHolder<ModeFuzhuJiancha> onCreateViewHolder(ViewGroup parent) {
                return new BaseRecyclerHolder<ModeFuzhuJiancha>(parent, R.layout.wenzheng_toolview_binglika_item) {
                    @Override
                    public void onBindViewHolder(BaseRecyclerHolder.ViewHelp helper, ModeFuzhuJiancha item, int position) {
                        ImageView ivhead = (ImageView) helper.getView(R.id.toolview_item_binglika_ivhead);
                        TextView name = (TextView) helper.getView(R.id.toolview_item_binglika_name);
                        TextView tvTime = (TextView) helper.getView(R.id.toolview_item_binglika_time);

                        name.setText(ModeFuzhuJianchaType.getTypeStr(item.type));
                        tvTime.setText(item.reportDate);

                        ivhead.setImageResource(ModeFuzhuJianchaType.getTypeImage(item.type));

                        View v_click = helper.getView(R.id.toolview_item_click);
                        v_click.setTag(item);
                        v_click.setOnClickListener(itemClick);
                        // The activated state marks the selected card and is recomputed on each
                        // bind, which is why the click handler refreshes the whole list.
                        v_click.setActivated(item == selectMode);
                    }
                };
            }
        };
        recyclerViewHelp.setAdataer(dataList, delegationAdapter);
    }

    private void exit() {
        viewGroup.removeView(mainView);
        huanzheToolsViewHelp.onBack();
    }

    public static void triggerSend(FuzhuJianchaToolView view) {
        view.send();
    }

    /**
     * The fetch runs on a background thread and showData runs back on the main thread. cacheMap is
     * written on the main thread too.
     */
    private void loadData(String patientId) {
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ArrayList<ModeFuzhuJiancha>> res = FuzhuJianchaService.getFuzhuJiancha(patientId);
            HandlerUtil.post(() -> {
                // On a non-zero errcode nothing is cached, the spinner is swapped for the empty
                // view, and showData is not called.
                if (res.errcode == 0) {
                    cacheMap.put(patientId, res.data);
                } else {
                    vPro.setVisibility(View.GONE);
                    vNull.setVisibility(View.VISIBLE);
                    return;
                }
                // The cache now holds this patient, so showData takes its cached branch and either
                // fills the grid or shows the empty view.
                showData(patientId);
            });
        });
    }

    /**
     * Currently picked report or null; only the item click handler changes it, and send and
     * onBindViewHolder read it.
     */
    ModeFuzhuJiancha selectMode;

    private void send() {
        // With nothing selected the button does nothing and shows no message.
        if (selectMode == null) return;
        baseAct.showProgressDialog("正在发送");
        BackgroundThreadUtil.execute(() -> {
            BaseResponse res = WenzhengHelp.sendFuzhuJiancha(huanzheToolsViewHelp.wenzhengId, selectMode.id);

            // The progress dialog shown above stays up until this callback hides it, on success
            // and failure alike.
            HandlerUtil.post(() -> {
                baseAct.hideProgressDialog();

                // Success refreshes the chat through flushMsg; otherwise the server's errmsg is
                // shown if present, else the generic failure text.
                if (res != null && res.errcode == 0) {
                    huanzheToolsViewHelp.flushMsg();
                    LogUtil.showToast("发送成功");
                } else {
                    if (res != null && res.errmsg != null) {
                        LogUtil.showToast(res.errmsg);
                    } else {
                        LogUtil.showToast("发送失败");
                    }
                }
            });
        });
    }

    public void show(String patientId) {
        // mainView is added on each call and only exit removes it, so exit must run before show is
        // called again, because Android throws when a view that already has a parent is added.
        viewGroup.addView(mainView);
        showData(patientId);
    }

    private void showData(String patientId) {
        // Clearing first keeps a previous patient's reports off screen while the new list loads;
        // both indicators are reset before one branch turns one back on.
        dataList.clear();
        recyclerViewHelp.notifyDataSetChanged();
        vNull.setVisibility(View.GONE);
        vPro.setVisibility(View.GONE);
        if (cacheMap.containsKey(patientId)) {
            ArrayList<ModeFuzhuJiancha> cacheList = cacheMap.get(patientId);
            // A cached empty list shows the empty view rather than a blank grid.
            if (ListUtil.isEmpty(cacheList)) {
                vNull.setVisibility(View.VISIBLE);
                return;
            }
            dataList.addAll(cacheList);
            recyclerViewHelp.notifyDataSetChanged();
        } else {
            vPro.setVisibility(View.VISIBLE);
            loadData(patientId);
        }
    }

}
