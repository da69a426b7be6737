/*
 * Shows the user's friends in a list that is indexed and scrolled by name through
 * PingYinScrollHelp, backed by the shared HaoyouManagerHelp.allHaoyouList. Data moves in three
 * steps: loadData() copies the shared list into alldataList, filterData() copies that into
 * dataList, and flush() hands dataList to the scroll helper, whose own list feeds the
 * RecyclerView. initView() builds the helper before calling initData(), since initData() uses it,
 * and registers for "Msg_friend_change" so a remark change elsewhere reloads the rows. Each row
 * opens a private chat on tap and reveals remark and delete actions on swipe.
 */
package com.lanrazo.new_pedicure.activity.chat.haoyou;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidview.adapter.BaseDelegationAdapter;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.help.OnClickDelayed;
import com.lanrazo.new_pedicure.activity.base.ProjBaseListAct;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.chat.R;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.mode.HaoYouBase;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.viewhelp.HaoyouManagerHelp;
import com.lanrazo.new_pedicure.viewhelp.PingYinScrollHelp;
import com.lanrazo.new_pedicure.viewhelp.PyAdapter;
import com.rentarex.HaoyouService;
import io.rong.imkit.RongIM;

import java.util.ArrayList;

public class HaoyouListAct extends ProjBaseListAct {

    /**
     * Rows handed to the scroll helper; rebuilt from alldataList by filterData().
     */
    ArrayList<HaoYouBase> dataList;
    /**
     * Snapshot of the shared friend list taken by loadData().
     */
    ArrayList<HaoYouBase> alldataList;

    private PingYinScrollHelp<HaoYouBase> pingYinScrollHelp;

    private void beizhu(HaoYouBase base) {
        HaoyouBeizhuAct.open(mActivity, base);
    }

    /**
     * Asks for confirmation before deleting.
     */
    private void delFriend(String uid) {
        MessageDialogUtil.showMessageCenter(mActivity, "是否删除好友", "否", "是", new ProjMsgDialog.OnClick() {
            @Override
            public void onClick(ProjMsgDialog dialog, int which) {
                // btn_right here is the confirm ("是") button. Deletion goes through the shared
                // helper, and the toast appears before any result is known.
                if (which == ProjMsgDialog.btn_right) {
                    HaoyouManagerHelp.delHaoyou(uid);
                    LogUtil.showToast("好友已删除");
                }
            }
        });
    }


    /**
     * Copies every entry across unchanged, then pushes the result to the scroll helper.
     */
    private void filterData() {
        dataList.clear();
        dataList.addAll(alldataList);
        flush();
    }

    private void flush() {
        pingYinScrollHelp.flush(dataList);
    }

    private void loadData() {
        alldataList.clear();
        alldataList.addAll(HaoyouManagerHelp.allHaoyouList);
        filterData();
    }

    @Override
    public void initData() {
        dataList = new ArrayList<>();
        alldataList = new ArrayList<>();
        loadData();
        // The adapter is bound to the helper's own list, not to dataList, so rows change only when
        // flush() runs.
        helpRecyclerView.setAdataer(pingYinScrollHelp.getDataList(), new ItemHolder(mActivity), new PyAdapter());

        // Enables swipe-to-reveal on rows; the reveal width comes from getActionWidth() in
        // ItemHolder.
        helpRecyclerView.openSwapItem();
        // When the shared list is empty, asks the service for it; the return value is not used
        // here.
        if (HaoyouManagerHelp.allHaoyouList.size() == 0)
            HaoyouService.getHaoyouList();
    }

    @Override
    public void initView() {
        super.initView();
        helpTitleView.imageViewTitleLeft.setVisibility(View.VISIBLE);
        helpTitleView.textViewTitle.setText("好友列表");
        UmengHelp.event(mActivity, "好友列表");
        helpTitleView.imageViewTitleLeft.setOnClickListener(v -> finish());

        // Keys each friend by getName(), the same name the row displays.
        pingYinScrollHelp = new PingYinScrollHelp<>(baseMode -> baseMode.getName());
        pingYinScrollHelp.setView(pinyingScollSelectWidget, helpRecyclerView);
        pingYinScrollHelp.setSelectIndexBgColor(mActivity.getResources().getColor(R.color.colorAccent));

        // Reloads from the shared list when another screen, such as HaoyouBeizhuAct, broadcasts a
        // friend change.
        HandlerUtil.regCallback(handlerMsgKey, "Msg_friend_change", () -> {
            loadData();
            flush();
        });

        // Must run after pingYinScrollHelp is created, because loadData() and setAdataer() use it.
        initData();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Re-pushes the current dataList without reloading from the shared list.
        flush();
    }

    @Override
    public void onResume() {
        super.onResume();
        flush();
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Keeps the helper's index selection in step with the scroll position.
        pingYinScrollHelp.changeScroll(recyclerView);
    }

    /**
     * Creates row views for HaoYouBase items and routes row, remark and delete clicks through one
     * listener.
     */
    public class ItemHolder extends BaseDelegationAdapter {
        Activity mActivity;

        public ItemHolder(Activity mContext) {
            mActivity = mContext;
        }

        View.OnClickListener onClickListener = new OnClickDelayed() {
            @Override
            public void click(View v) {
                // Each clickable view carries its row's friend as its tag, set in
                // onBindViewHolder(), and views without a tag are ignored.
                HaoYouBase base = (HaoYouBase) v.getTag();
                if (base != null) {
                    int id = v.getId();
                    if (id == R.id.ItemView) {
                        RongIM.getInstance().startPrivateChat(mActivity, base.userid, base.getName());
                    } else if (id == R.id.haoyou_msg_beizhu) {
                        beizhu(base);
                    } else if (id == R.id.haoyou_msg_shanchu) {
                        delFriend(base.userid);
                    }
                }
            }
        };

        @Override
        public boolean isForViewType(Object item, int position) {
            return item instanceof HaoYouBase;
        }

        @Override
        public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent) {
            return new BaseRecyclerHolder<HaoYouBase>(parent, R.layout.item_haoyou_base) {
                // Set on each bind: vItem is the view that slides on swipe and vSwap holds the
                // action buttons it uncovers.
                View vItem;
                View vSwap;

                @Override
                public View ItemView() {
                    return vItem;
                }

                @Override
                public float getActionWidth() {
                    // The row can slide as far as the width of the action area.
                    return vSwap.getWidth();
                }

                @Override
                public void onBindViewHolder(ViewHelp holder, HaoYouBase data, int position) {
                    vSwap = holder.getView(R.id.haoyou_msg_swap);
                    // setClick() returns the row view, which is kept as the part that slides.
                    vItem = holder.setClick(R.id.ItemView, data, onClickListener);
                    holder.setClick(R.id.haoyou_msg_shanchu, data, onClickListener);
                    holder.setClick(R.id.haoyou_msg_beizhu, data, onClickListener);

                    ImageView ivHead = holder.getView(R.id.haoyou_msg_head);
                    TextView tvName = holder.getView(R.id.haoyou_msg_name);
                    CommModuleHelp.showHead(data.avatar, ivHead);
                    tvName.setText(data.getName());
                }
            };
        }
    }
}
