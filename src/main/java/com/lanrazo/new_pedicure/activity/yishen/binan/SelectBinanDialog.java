/*
 * Bottom popup that lists patients for picking one, with a pinyin index built from each patient's
 * realname. The constructor inflates the layout, links the recycler view to PingYinScrollHelp's
 * data list and sets up one click listener shared by the close button and every row.
 * setAdapterList() swaps in new data and scrolls back to the top. A row click closes the popup and
 * passes the row's tagged ModeHuanzheList to OnItemSelect; the close button only closes it.
 */
package com.lanrazo.new_pedicure.activity.yishen.binan;

import android.content.Context;
import android.mywidget.PinyingScollSelectWidget;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.comm.androidutil.StringUtil;
import com.comm.androidview.adapter.BaseDelegationAdapter;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.util.SimpleDateFormatUtil;
import com.lanrazo.new_pedicure.activity.base.HelpRecyclerView;
import com.lanrazo.new_pedicure.activity.yishen.mode.ModeHuanzheList;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.viewhelp.PingYinScrollHelp;
import com.lanrazo.new_pedicure.viewhelp.PyAdapter;
import com.lanrazo.new_pedicure.yisheng.R;

import app.ui.BottomPopupDialog;

import java.util.ArrayList;
import java.util.Date;

public class SelectBinanDialog {

    Context context;
    View view;
    HelpRecyclerView helpRecyclerView;
    /**
     * May be null; in that case row clicks only close the popup.
     */
    OnItemSelect onItemSelect;

    public SelectBinanDialog(Context context, OnItemSelect onItemSelect) {
        this.context = context;
        this.onItemSelect = onItemSelect;
        view = LayoutInflater.from(context).inflate(R.layout.yisheng_binan_add_selectlist_dialog, null);
        helpRecyclerView = new HelpRecyclerView(view);
        helpRecyclerView.recyclerView = (RecyclerView) view.findViewById(R.id.RecyclerView2);
        helpRecyclerView.initView(context);

        View cancel = view.findViewById(R.id.v_close);
        // The popup is created before the listener, because the listener closes it.
        shareBottomPopupDialog = new BottomPopupDialog(context, view);
        // Kept in a field so that row holders attach this same listener at bind time. Clicks are
        // told apart by view identity: anything other than the close view is treated as a row.
        cancel.setOnClickListener(onClickListener= new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareBottomPopupDialog.dismissPopup();
                if (v != cancel) {
                    if (SelectBinanDialog.this.onItemSelect != null) {
                        // The tag is the row's ModeHuanzheList, set in onBindViewHolder.
                        ModeHuanzheList mode = (ModeHuanzheList) v.getTag();
                        onItemSelect.select(mode);
                    }
                }
            }
        });



        adapterList = new ArrayList<>();
        // Patients are sorted and indexed by the pinyin of realname.
        pingYinScrollHelp = new PingYinScrollHelp<>(mode -> {
            return mode.realname;
        });

        pingYinScrollHelp.setView((PinyingScollSelectWidget) view.findViewById(R.id.PinyingScollSelectWidget), helpRecyclerView);
        pingYinScrollHelp.getPinyingScollSelectWidget().setPopupEnabled(false);
        pingYinScrollHelp.setTextColor(context.getResources().getColor(R.color.txt_black),
                context.getResources().getColor(R.color.txt_white));
        pingYinScrollHelp.setSelectIndexBgColor(context.getResources().getColor(R.color.colorAccent));

        // The recycler shows the list returned by getDataList(); setAdapterList() refreshes it
        // through flush().
        helpRecyclerView.setAdataer(pingYinScrollHelp.getDataList(), new BaseDelegationAdapter() {
            @Override
            public boolean isForViewType(Object item, int position) {
                return item instanceof ModeHuanzheList;
            }

            @Override
            public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent) {
                return new BaseRecyclerHolder<ModeHuanzheList>(parent, R.layout.yisheng_huanzhe_item_child) {

                    @Override
                    public void onBindViewHolder(ViewHelp help, ModeHuanzheList mode, int position) {
                        // The state marker in the shared row layout is always hidden in this
                        // picker.
                        help.getView(R.id.v_state).setVisibility(View.GONE);
                        ImageView ivHead = help.getView(R.id.huanzhe_item_iv_head);
                        TextView tvName = help.getView(R.id.huanzhe_item_tv_name);
                        TextView tvZhengzhuang = help.getView(R.id.huanzhe_item_tv_zhengzhuang);
                        TextView tvTime = help.getView(R.id.huanzhe_item_tv_time);
                        TextView tvCishu = help.getView(R.id.huanzhe_item_tv_cishu);
                        View vClick = help.getView(R.id.v_click);
                        tvTime.setText(SimpleDateFormatUtil.sdf_MM_dd_HHmm.format(new Date(mode.updateTime)));

                        // The tag carries the row's patient to the shared listener, which reads it
                        // back on click.
                        vClick.setTag(mode);
                        vClick.setOnClickListener(onClickListener);

                        CommModuleHelp.showHead(mode.avatar,ivHead);
                        tvName.setText(mode.realname);
                        // The disease name is preferred, then the question name; if neither is
                        // set, a single space fills the line.
                        if (StringUtil.notNull(mode.diseaseName)) {
                            tvZhengzhuang.setText("病名：" + mode.diseaseName);
                        } else if (StringUtil.notNull(mode.questionName)) {
                            tvZhengzhuang.setText("症状：" + mode.questionName);
                        } else {
                            tvZhengzhuang.setText(" ");
                        }
                        tvCishu.setText("咨询" + mode.totalCount + "次");

                    }
                };
            }
        }, new PyAdapter());

    }



    private final PingYinScrollHelp<ModeHuanzheList> pingYinScrollHelp;
    /**
     * The caller's entries are copied into this list, so later changes to the caller's list do not
     * reach the dialog.
     */
    private final ArrayList<ModeHuanzheList> adapterList;
    View.OnClickListener onClickListener;

    public void setAdapterList(ArrayList<ModeHuanzheList> list) {
        this.adapterList.clear();
        this.adapterList.addAll(list);
        pingYinScrollHelp.flush(this.adapterList);
        // Jumps back to the first row, so a reused dialog doesn't open scrolled into old data.
        helpRecyclerView.scrollToPos(0);
    }

    BottomPopupDialog shareBottomPopupDialog;

    public void showDialog(View view) {
        shareBottomPopupDialog.show(view);
    }

    public void cancel() {
        shareBottomPopupDialog.dismissPopup();
    }

    public boolean isShow() {
        return shareBottomPopupDialog.isShowing();
    }

    /**
     * Controls whether touching outside the popup closes it.
     */
    public void setCanTouchCancel(boolean bool) {
        shareBottomPopupDialog.setDismissOnTouch(bool);
    }

    /**
     * Receives the patient of a clicked row; it is called after the popup is closed.
     */
    public static interface OnItemSelect {
        public void select(ModeHuanzheList item);
    }
}
