/*
 * A panel that lists a patient's record cards in a two-column grid, lets the doctor pick one and
 * sends it into the current consultation. show attaches the panel to the shared container and
 * calls showData. showData either fills the list from the per-patient cache or shows the progress
 * view and starts loadData. loadData fetches up to three pages in the background, then posts the
 * result back, caches it and calls showData again. exit detaches the panel and calls the helper so
 * the activity can hide the container.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.toolview.bingli;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.adapter.BaseDelegationAdapter;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.BaseRecyclerViewHelp;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.ListUtil;
import com.comm.util.SimpleDateFormatUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.WenzhengHelp;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.ModeMsgId;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.toolview.HuanzheToolsViewHelp;
import com.lanrazo.new_pedicure.mode.CheckPatient;
import com.lanrazo.new_pedicure.module.checklib.CheckModuleHelp;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.yisheng.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class BingliToolView {


    private final BaseAct baseAct;
    /**
     * Per-patient results from successful loads, kept for this object's lifetime; an empty list is
     * cached too and shows the empty view without refetching.
     */
    private final HashMap<String, ArrayList<MoodToolsBinli>> cacheMap;
    private final ViewGroup viewGroup;
    private final View mainView;
    private final View vNull;//空数据
    private final View vPro;//读取数据中
    private final BaseRecyclerViewHelp recyclerViewHelp;
    /**
     * Backing list handed to the adapter; it is changed only in showData, which runs on the main
     * thread.
     */
    private final ArrayList<MoodToolsBinli> dataList;
    private String patientId;
    /**
     * Compared by reference when binding. It survives reopening because cached lists hold the same
     * objects, and send does nothing while it is null.
     */
    private MoodToolsBinli selectMode;
    public HuanzheToolsViewHelp huanzheToolsViewHelp;

    public BingliToolView(BaseAct act, ViewGroup viewGroup, HuanzheToolsViewHelp HuanzheToolsViewHelp) {
        this.baseAct = act;
        this.viewGroup = viewGroup;
        this.huanzheToolsViewHelp = HuanzheToolsViewHelp;
        dataList = new ArrayList<>();
        cacheMap = new HashMap<>();

        mainView = LayoutInflater.from(act).inflate(R.layout.wenzheng_toolview_binglika, viewGroup, false);
        mainView.findViewById(R.id.v_back).setOnClickListener(v -> {
            exit();
        });
        mainView.findViewById(R.id.v_send).setOnClickListener(new OnClickDelayed() {
            @Override
            public void click(View v) {
                send();
            }
        });
        vNull = mainView.findViewById(R.id.nulldata_bingli);
        vPro = mainView.findViewById(R.id.pro_bingli);
        recyclerViewHelp = new BaseRecyclerViewHelp(null, (RecyclerView) mainView.findViewById(R.id.RecyclerView_binglika), null);
        recyclerViewHelp.initView(baseAct);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(baseAct, 2);
        recyclerViewHelp.recyclerView.setLayoutManager(gridLayoutManager);

        // One listener serves every row: the tapped row's tag is its bean, and rebinding all rows
        // moves the activated highlight.
        View.OnClickListener clickListener = v -> {
            selectMode = (MoodToolsBinli) v.getTag();
            recyclerViewHelp.notifyDataSetChanged();
        };
        recyclerViewHelp.setAdataer(dataList, new BaseDelegationAdapter() {
            @Override
            public boolean isForViewType(Object item, int position) {
                // Every item uses the same card layout.
                return true;
            }

            @Override
            public BaseRecyclerHolder<MoodToolsBinli> onCreateViewHolder(ViewGroup parent) {
                return new BaseRecyclerHolder<MoodToolsBinli>(parent, R.layout.wenzheng_toolview_binglika_item) {
                    @Override
                    public void onBindViewHolder(ViewHelp helper, MoodToolsBinli bean, int position) {
                        ImageView ivhead = (ImageView) helper.getView(R.id.toolview_item_binglika_ivhead);
                        TextView tvName = (TextView) helper.getView(R.id.toolview_item_binglika_name);
                        TextView tvTime = (TextView) helper.getView(R.id.toolview_item_binglika_time);

                        // The avatar comes from the shared patient cache. On a miss, each bind
                        // starts a background fetch that rebinds the list once the patient is
                        // stored.
                        CheckPatient mode = WenzhengHelp.patientCacheMap.get(patientId);
                        if (mode == null) {
                            loadCheckPatientData(patientId);
                        } else {
                            CommModuleHelp.showHead(mode.avatar, ivhead);
                        }

                        // Falls back to a fixed title when the symptom or its description is
                        // missing.
                        if (bean.sympose != null && StringUtil.notNull(bean.sympose.desc)) {
                            tvName.setText(bean.sympose.desc);
                        } else {
                            tvName.setText("病案卡");
                        }
                        // createTime is taken as milliseconds since the epoch.
                        tvTime.setText(SimpleDateFormatUtil.sdf_yyyydMMddd.format(new Date(bean.createTime)));

                        View vClick = helper.getView(R.id.toolview_item_click);
                        vClick.setActivated(selectMode == bean);
                        vClick.setTag(bean);
                        vClick.setOnClickListener(clickListener);
                    }
                };
            }
        });
    }

    /**
     * Nothing is cached and no rebind happens when the response has no data, so the next bind
     * tries again.
     */
    private void loadCheckPatientData(String patientId) {
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<CheckPatient> checkPatient = CheckModuleHelp.getCheckPatient(patientId);
            if (checkPatient.data != null) {
                WenzhengHelp.patientCacheMap.put(patientId, checkPatient.data);
                HandlerUtil.post(() -> {
                    recyclerViewHelp.notifyDataSetChanged();
                });
            }
        });
    }


    private void exit() {
        viewGroup.removeView(mainView);
        huanzheToolsViewHelp.onBack();
    }

    /**
     * Only the first page's errcode is checked. Each further page is requested only when the
     * previous one came back full (20 or more items), so the list holds at most three pages. For
     * example, 20 then 7 items gives 27 and stops.
     */
    private void loadData(String patientId) {
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ArrayList<MoodToolsBinli>> binliKa1 = BingliService.getBinliKa(patientId, 1);
            ArrayList<MoodToolsBinli> list = new ArrayList<>();
            if (binliKa1.errcode == 0) {
                if (binliKa1.data != null && binliKa1.data.size() > 0) {
                    list.addAll(binliKa1.data);
                    if (binliKa1.data.size() >= 20) {
                        BaseResponse<ArrayList<MoodToolsBinli>> binliKa2 = BingliService.getBinliKa(patientId, 2);
                        if (binliKa2.data != null && binliKa2.data.size() > 0) {
                            list.addAll(binliKa2.data);
                            if (binliKa2.data.size() >= 20) {
                                BaseResponse<ArrayList<MoodToolsBinli>> binliKa3 = BingliService.getBinliKa(patientId, 3);
                                if (binliKa3.data != null && binliKa3.data.size() > 0) {
                                    list.addAll(binliKa3.data);
                                }
                            }
                        }
                    }
                }
                // Caching and redisplay happen on the main thread; showData then finds the key and
                // fills the grid.
                HandlerUtil.post(() -> {
                    cacheMap.put(patientId, list);
                    showData(patientId);
                });
            } else {
                // A failed first page is not cached, so the next show fetches again.
                HandlerUtil.post(() -> {
                    vPro.setVisibility(View.GONE);
                    vNull.setVisibility(View.VISIBLE);
                });
            }
        });
    }

    /**
     * Sends the selected card's reservationId to the consultation given by the helper's
     * wenzhengId. On success the chat refreshes and a toast confirms; otherwise the server message
     * or a generic failure text is shown.
     */
    private void send() {
        if (selectMode == null) {
            return;
        }
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ModeMsgId> response = WenzhengHelp.sendYianKa(huanzheToolsViewHelp.wenzhengId, selectMode.reservationId);
            if (response != null && response.errcode == 0 ) {
                HandlerUtil.post(() -> {
                    huanzheToolsViewHelp.flushMsg();
                    LogUtil.showToast("发送成功");
                });
            } else {
                if (response != null && response.errmsg != null) {
                    LogUtil.showToast(response.errmsg);
                } else {
                    LogUtil.showToast("发送失败");
                }
            }
        });
    }

    /**
     * Adds the panel to the container on every call, and exit removes it again. A View can have
     * only one parent, so show is expected to follow exit.
     */
    public void show(String patientId) {
        this.patientId = patientId;
        viewGroup.addView(mainView);
        vNull.setVisibility(View.VISIBLE);
        showData(patientId);
    }

    /**
     * Clears the grid first so the previous patient's cards are not shown while loading.
     */
    private void showData(String patientId) {
        dataList.clear();
        recyclerViewHelp.notifyDataSetChanged();

        vNull.setVisibility(View.GONE);
        vPro.setVisibility(View.GONE);
        // containsKey, not a null check, chooses between cached display and a fetch, because an
        // empty result is cached too.
        if (cacheMap.containsKey(patientId)) {
            ArrayList<MoodToolsBinli> lst = cacheMap.get(patientId);
            if (ListUtil.isEmpty(lst)) {
                vNull.setVisibility(View.VISIBLE);
            } else {
                vNull.setVisibility(View.GONE);
                dataList.addAll(lst);
                recyclerViewHelp.notifyDataSetChanged();
            }
        } else {
            vPro.setVisibility(View.VISIBLE);
            loadData(patientId);
        }
    }
}
