/*
 * Shows a patient's check reports as a two-column, selectable grid inside a host ViewGroup and
 * sends the chosen report into the consultation. The constructor inflates the view and wires an
 * adapter with two delegates over dataList, one for String section titles and one for
 * CheckReportListMode cards. It then loads the patient and, only if that succeeds, the first page
 * of reports, each on a background thread with the result applied on the UI thread. show rebuilds
 * dataList from checkPatient and checkList and attaches the view. send collects the selected
 * record ids and posts them. Subclasses implement sendSuccess.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.toolview.report;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.adapter.BaseDelegationAdapter;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.BaseRecyclerViewHelp;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.SimpleDateFormatUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.WenzhengHelp;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.toolview.HuanzheToolsViewHelp;
import com.lanrazo.new_pedicure.mode.CheckPatient;
import com.lanrazo.new_pedicure.mode.CheckReportListMode;
import com.lanrazo.new_pedicure.module.checklib.CheckModuleHelp;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.yisheng.R;
import com.rentarex.AbstractService;

import java.util.ArrayList;
import java.util.Date;

public abstract class ReportToolView {
    private final BaseAct baseAct;
    private final ViewGroup viewGroup;
    private final View mainView;
    private final String patientId;
    private final String wenzhengId;
    /**
     * Mixed list shared by the adapter and the span lookup: String entries are section titles and
     * CheckReportListMode entries are report cards.
     */
    private final ArrayList<Object> dataList;
    /**
     * Holds at most one report, because a click clears it before adding. It is emptied on each
     * show.
     */
    private final ArrayList<CheckReportListMode> selectList;
    private final BaseRecyclerViewHelp recyclerViewHelp;
    private final View vNull;
    private final HuanzheToolsViewHelp huanzheToolsViewHelp;
    /**
     * Set asynchronously by the constructor's first load. Every card reads its avatar and name
     * from here.
     */
    private CheckPatient checkPatient;
    /**
     * Stays null when the report list fails or comes back empty, so show then displays only the
     * empty view.
     */
    private ArrayList<CheckReportListMode> checkList;

    public ReportToolView(BaseAct baseAct,
                          ViewGroup viewGroup,
                          String patientId,
                          String wenzhengId,
                          HuanzheToolsViewHelp huanzheToolsViewHelp) {
        this.baseAct = baseAct;
        this.viewGroup = viewGroup;
        this.huanzheToolsViewHelp = huanzheToolsViewHelp;
        mainView = LayoutInflater.from(baseAct).inflate(R.layout.wenzheng_toolview_report, viewGroup, false);

        this.patientId = patientId;
        this.wenzhengId = wenzhengId;
        dataList = new ArrayList<>();
        selectList = new ArrayList<>();
        vNull = mainView.findViewById(R.id.v_null);

        View v_back = mainView.findViewById(R.id.v_back);
        v_back.setOnClickListener(v -> exit());
        View v_send = mainView.findViewById(R.id.v_send);
        v_send.setOnClickListener(new OnClickDelayed() {
            @Override
            public void click(View v) {
                send();
            }
        });

        recyclerViewHelp = new BaseRecyclerViewHelp(null, (RecyclerView) mainView.findViewById(R.id.RecyclerView_report), null);
        recyclerViewHelp.initView(baseAct);
        // Two spans per row, so two report cards sit side by side.
        GridLayoutManager manager = new GridLayoutManager(baseAct, 2);
        recyclerViewHelp.recyclerView.setLayoutManager(manager);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // section titles take the full row
                if (dataList.get(i) instanceof String) {
                    return 2;
                }
                return 1;
            }
        });

        // Score colours used in onBindViewHolder: the first for scores of 60 or more, the second
        // for lower scores. For example, 60 gets text_color_1 and 59 gets text_color_2.
        final int text_color_1 = Color.parseColor("#5283FF");
        final int text_color_2 = Color.parseColor("#C07F67");

        // One listener is shared by all cards, and each card's report travels in its view tag.
        // Clicking the selected report deselects it, while clicking another report replaces the
        // selection. A full refresh then redraws every card's activated state.
        final View.OnClickListener clickItem = (v) -> {
            CheckReportListMode mode = (CheckReportListMode) v.getTag();
            if (mode == null) return;
            if (selectList.contains(mode)) {
                selectList.remove(mode);
            } else {
                selectList.clear();
                selectList.add(mode);
            }
            recyclerViewHelp.notifyDataSetChanged();
        };

        recyclerViewHelp.setAdataer(dataList,
                new BaseDelegationAdapter<String>() {
                    @Override
                    public boolean isForViewType(Object mode, int position) {
                        return mode instanceof String;
                    }

                    @Override
                    public BaseRecyclerHolder<String> onCreateViewHolder(ViewGroup parent) {
                        return new BaseRecyclerHolder<String>(parent, R.layout.wenzheng_toolview_report_item_text) {
                            @Override
                            public void onBindViewHolder(ViewHelp viewHelp, String item, int position) {
                                TextView tv_name = (TextView) viewHelp.getView(R.id.toolview_item_report_title);
                                tv_name.setText(item);
                            }
                        };
                    }
                },
                new BaseDelegationAdapter<CheckReportListMode>() {
                    @Override
                    public boolean isForViewType(Object mode, int position) {
                        return mode instanceof CheckReportListMode;
                    }

                    @Override
                    public BaseRecyclerHolder<CheckReportListMode> onCreateViewHolder(ViewGroup parent) {
                        return new BaseRecyclerHolder<CheckReportListMode>(parent, R.layout.wenzheng_toolview_report_item) {
                            @Override
                            public void onBindViewHolder(ViewHelp viewHelp, CheckReportListMode item, int position) {
                                ImageView iv_head = (ImageView) viewHelp.getView(R.id.toolview_item_report_ivhead);
                                TextView tv_name = (TextView) viewHelp.getView(R.id.toolview_item_report_name);
                                TextView tv_time = (TextView) viewHelp.getView(R.id.toolview_item_report_time);
                                TextView tv_score = (TextView) viewHelp.getView(R.id.toolview_item_report_score);

                                // Every card shows the same patient avatar and name. Cards are
                                // added in show only when checkPatient is non-null.
                                CommModuleHelp.showHead(checkPatient.avatar, iv_head);
                                tv_name.setText(checkPatient.realname);

                                // createTime is passed to new Date(long), so it is read as epoch
                                // milliseconds.
                                tv_time.setText(SimpleDateFormatUtil.sdf_yyyydMMddd.format(new Date(item.createTime)));
                                int score2 = item.getIntScore2();
                                tv_score.setText(String.valueOf(score2));
                                if (score2 >= 60) {
                                    tv_score.setTextColor(text_color_1);
                                } else {
                                    tv_score.setTextColor(text_color_2);
                                }
                                View vClick = viewHelp.getView(R.id.toolview_item_click);
                                // Tag, activated state and listener are set again on every bind,
                                // because RecyclerView reuses holders for different items.
                                vClick.setTag(item);
                                vClick.setActivated(selectList.contains(item));
                                vClick.setOnClickListener(clickItem);
                            }
                        };
                    }
                });


        // Loads the patient first and requests the report list only if that succeeds. Neither
        // callback refreshes the grid, so loaded data appears only on the next show.
        BackgroundThreadUtil.execute(() -> {
            BaseResponse res = CheckModuleHelp.getCheckPatient(patientId);
            HandlerUtil.post(() -> {
                // A failed patient load shows no toast and leaves both checkPatient and checkList
                // null.
                String err = AbstractService.success(res, "网络错误");
                if (err == null) {
                    checkPatient = (CheckPatient) res.data;
                    BackgroundThreadUtil.execute(() -> {
                        BaseResponse res2 = CheckModuleHelp.getReportList(patientId, 1);
                        HandlerUtil.post(() -> {
                            // A non-null err2 is shown as a toast and checkList is left unchanged.
                            String err2 = AbstractService.success(res2, "网络异常", false);
                            if (err2 != null) {
                                LogUtil.showToast(err2);
                                return;
                            }
                            if (res2.data != null) {
                                ArrayList<CheckReportListMode> list = (ArrayList<CheckReportListMode>) res2.data;
                                // An empty list leaves checkList as it was, which is null after
                                // the first load.
                                if (list.size() > 0) {
                                    checkList = list;
                                }
                            }
                        });
                    });
                }
            });

        });
    }

    /**
     * Detaches the panel and hands control back to HuanzheToolsViewHelp. The loaded data stays for
     * the next show.
     */
    private void exit() {
        viewGroup.removeView(mainView);
        huanzheToolsViewHelp.onBack();
    }

    private void send() {
        // An empty selection stops here with a prompt toast. Because of the single-selection rule,
        // recordids below holds exactly one id.
        if (selectList.size() == 0) {
            LogUtil.showToast("请选择一份报告");
            return;
        }
        BackgroundThreadUtil.execute(() -> {
            ArrayList<String> recordids = new ArrayList<>();
            for (CheckReportListMode mode : selectList) {
                recordids.add(mode.recordid);
            }
            BaseResponse res = WenzhengHelp.sendReport(wenzhengId, recordids);
            // On failure the toast is raised from this worker thread and sendSuccess is not
            // called; only success is posted to the UI thread.
            if (res == null || res.errcode != 0) {
                if (res != null && res.errmsg != null) {
                    LogUtil.showToast(res.errmsg);
                } else {
                    LogUtil.showToast("发送失败");
                }
                return;
            }
            HandlerUtil.post(() -> {
                sendSuccess();
                LogUtil.showToast("发送成功");
            });
        });
    }

    /**
     * Runs on the UI thread after the server accepts the report.
     */
    public abstract void sendSuccess();

    public void show() {
        // Rebuilt from scratch with the selection dropped, so reopening the panel starts with
        // nothing chosen.
        dataList.clear();
        selectList.clear();
        if (checkPatient != null && checkList != null) {
            dataList.add("最近检测");
            // With five reports this gives a title, reports 0 and 1, a second title, then reports
            // 2 to 4, eight entries in all. With two or fewer reports there is one title followed
            // by all of them.
            if (checkList.size() > 2) {
                dataList.add(checkList.get(0));
                dataList.add(checkList.get(1));
                dataList.add("更久前检测");
                for (int i = 2; i < checkList.size(); i++) {
                    dataList.add(checkList.get(i));
                }
            } else {
                dataList.addAll(checkList);
            }
        }
        recyclerViewHelp.notifyDataSetChanged();
        // The empty view shows whenever nothing is loaded yet, including before the constructor's
        // loads have finished.
        if (dataList.size() > 0) {
            vNull.setVisibility(View.GONE);
        } else {
            vNull.setVisibility(View.VISIBLE);
        }
        try {
            // Removing first lets show run again while the view is still attached, since addView
            // rejects a child that already has a parent. Any exception here is ignored.
            viewGroup.removeView(mainView);
            viewGroup.addView(mainView);
        } catch (Exception e) {

        }
    }
}
