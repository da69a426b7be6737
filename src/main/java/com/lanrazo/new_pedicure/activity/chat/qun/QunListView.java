/*
 * Embeddable view that shows the same pinyin-indexed group list as the group screen, without
 * search or group creation. initView sets up the helper and adapter, fills the list once, and
 * registers the "Msg_qun_list" callback so later updates to QunManagerHelp.listGroupAll redraw it.
 * Tapping a row opens that group's chat through RongHelp.
 */
package com.lanrazo.new_pedicure.activity.chat.qun;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.adapter.BaseDelegationAdapter;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.lanrazo.new_pedicure.activity.base.ProjBaseListView;
import com.lanrazo.new_pedicure.chat.R;
import com.lanrazo.new_pedicure.mode.MsgGroupList;
import com.lanrazo.new_pedicure.viewhelp.PingYinScrollHelp;
import com.lanrazo.new_pedicure.viewhelp.PyAdapter;
import com.lanrazo.new_pedicure.viewhelp.QunManagerHelp;
import com.lanrazo.new_pedicure.viewhelp.RongHelp;

import java.util.ArrayList;

public class QunListView extends ProjBaseListView {
    private PingYinScrollHelp<MsgGroupList> pingYinScrollHelp;
    ArrayList<MsgGroupList> dataList;
    ArrayList<MsgGroupList> tempList;

    public QunListView(BaseAct mActivity) {
        super(mActivity);
    }

    @Override
    public int getTitleLayout() {
        return 0;
    }

    @Override
    public void initView(View parent) {
        super.initView(parent);
        // initData uses pinyingScollSelectWidget and helpRecyclerView, so it runs after
        // super.initView(parent).
        initData();
    }

    public void initData() {
        dataList = new ArrayList<>();
        tempList = new ArrayList<>();
        pingYinScrollHelp = new PingYinScrollHelp<>(baseMode -> baseMode.getName());
        pingYinScrollHelp.setView(pinyingScollSelectWidget, helpRecyclerView);
        pingYinScrollHelp.setSelectIndexBgColor(mActivity.getResources().getColor(R.color.colorAccent));
        // The adapter shows the helper's data list; flush replaces its contents.
        helpRecyclerView.setAdataer(pingYinScrollHelp.getDataList(), new BaseDelegationAdapter() {
            @Override
            public boolean isForViewType(Object o, int i) {
                return o instanceof MsgGroupList;
            }

            @Override
            public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent) {
                return new BaseRecyclerHolder<MsgGroupList>(parent, R.layout.item_haoyou_qun) {
                    @Override
                    public void onBindViewHolder(ViewHelp viewHolder, MsgGroupList position, int type) {
                        TextView tvName = (TextView) viewHolder.getView(R.id.haoyou_msg_name);
                        ImageView ivHead = (ImageView) viewHolder.getView(R.id.haoyou_msg_head);
                        tvName.setText(position.name);
                        QunManagerHelp.showHeadGroup(position.avatar, ivHead);
                        // The row's group is stored on item_layout so the click listener can
                        // recover it with getTag.
                        vItem = viewHolder.setClick(R.id.item_layout, position, clickListener);
                    }

                    View vMenu, vItem;

                    @Override
                    public View ItemView() {
                        return super.ItemView();
                    }

                    @Override
                    public float getActionWidth() {
                        return super.getActionWidth();
                    }

                    View.OnClickListener clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MsgGroupList tag = (MsgGroupList) v.getTag();
                            if (tag == null) {
                                return;
                            }
                            if (v.getId() == R.id.item_layout) {
                                RongHelp.openGroup(mActivity, tag.id, tag.name);
                            }
                        }
                    };
                };
            }
        }, new PyAdapter());
        setData();
        // Keyed on the host activity's handler message key, so refreshes are tied to that
        // activity.
        HandlerUtil.regCallback(mActivity.getHandlerMsgKey(), "Msg_qun_list", () -> setData());
    }

    /**
     * Rebuilds from QunManagerHelp.listGroupAll on every call, so the view shows whatever that
     * shared list holds when the callback fires.
     */
    private void setData() {
        dataList.clear();
        dataList.addAll(QunManagerHelp.listGroupAll);
        String key = "";
        tempList.clear();
        if (StringUtil.notNull(key)) {
            for (MsgGroupList ph : dataList) {
                if (ph.getName().contains(key)) {
                    tempList.add(ph);
                }
            }
        } else {
            tempList.addAll(dataList);
        }
        flush();
    }

    /**
     * Hands tempList to the helper, which updates the list bound to the adapter.
     */
    private void flush() {
        pingYinScrollHelp.flush(tempList);
    }
}
