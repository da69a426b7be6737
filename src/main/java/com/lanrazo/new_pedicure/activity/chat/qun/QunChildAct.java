/*
 * Shows a group's members in a grid read from QunManagerHelp.mapGroupChild, followed by an add
 * tile and, when isMycreate is true, a remove tile. The add and remove tiles open selection
 * screens that receive addlist and removelist; after RESULT_OK, onActivityResult updates the grid
 * locally and sends the change to QunzuService on a background thread without using the reply.
 * Tapping a member opens that user's main page. initData uses titleView, gridView and dataList,
 * which initView creates, so initView has to run first.
 */
package com.lanrazo.new_pedicure.activity.chat.qun;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.help.OnItemClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.new_pedicure.activity.base.HelpTitleView;
import com.lanrazo.new_pedicure.chat.R;
import com.lanrazo.new_pedicure.mode.HaoYouBase;
import com.lanrazo.new_pedicure.mode.MsgGroupAdd;
import com.lanrazo.new_pedicure.mode.MsgGroupChild;
import com.lanrazo.new_pedicure.module.dongtailib.DongtaiModuleHelp;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.viewhelp.QunManagerHelp;
import com.rentarex.QunzuService;

import com.calrano.ImageLoader;

import java.util.ArrayList;

public class QunChildAct extends BaseActHelp {

    /**
     * isMyCreate decides whether the remove tile is shown.
     */
    public static void open(Context act, String id, boolean isMyCreate) {
        Intent intent = new Intent();
        intent.putExtra("id", id);
        intent.putExtra("isMycreate", isMyCreate);
        BaseAct.open(act, QunChildAct.class, intent);
    }

    HelpTitleView titleView;
    GridView gridView;

    /**
     * Local copy of the members; adds and removes change only this list, never the list in
     * mapGroupChild.
     */
    ArrayList<MsgGroupChild> dataList;

    BaseAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.act_qun_childlist;
    }

    @Override
    public void initData() {
        super.initData();
        groupId = getIntent().getStringExtra("id");
        if (groupId == null) {
            finish();
            return;
        }

        isMycreate = getIntent().getBooleanExtra("isMycreate", false);

        // Members must already be cached for the group; a missing or empty list closes the screen.
        ArrayList<MsgGroupChild> list = QunManagerHelp.mapGroupChild.get(groupId);
        if (list == null || list.size() == 0) {
            finish();
            return;
        }
        // The count is set once from the cached list and is not refreshed after later adds or
        // removes.
        titleView.textViewTitle.setText("群成员(" + list.size() + ")");

        dataList.clear();
        dataList.addAll(list);

        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // Example: 5 members and isMycreate true give 7 cells, with 0 to 4 for members, 5
                // for add and 6 for remove; otherwise 6 cells.
                return dataList.size() + (isMycreate ? 2 : 1);
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = null;
                // Reuses QunInfoAct.ViewHolder, which is stored as the view's tag so recycled
                // views skip the lookup.
                QunInfoAct.ViewHolder holder = null;
                if (convertView != null) {
                    view = convertView;
                    holder = (QunInfoAct.ViewHolder) view.getTag();
                } else {
                    view = LayoutInflater.from(mActivity).inflate(R.layout.item_group_info, null);
                    holder = new QunInfoAct.ViewHolder(view);
                    view.setTag(holder);
                }
                if (position == dataList.size()) {
                    holder.textView.setText("");
                    holder.imageView.setImageResource(R.mipmap.img_qun_add);
                } else if (position == dataList.size() + 1) {
                    holder.textView.setText("");
                    holder.imageView.setImageResource(R.mipmap.img_qun_remove);
                } else {
                    // Member cells need an index inside dataList; the remove position never
                    // reaches here because it is handled above.
                    if (position < dataList.size()) {
                        ImageLoader.showImage(dataList.get(position).avatar, holder.imageView);
                        holder.textView.setText(dataList.get(position).getShowName());
                    }
                }
                return view;
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new OnItemClickDelayed() {
            @Override
            public void onItemClick(View view, int position) {
                if (position == dataList.size()) {
                    // addlist is cleared before each add round so only the new picks are applied;
                    // removelist is passed as it is.
                    addlist.clear();
                    QunSelectAddAct.open(mActivity, dataList, addlist, 9901);
                } else if (position == dataList.size() + 1) {
                    QunSelectRemoveAct.open(mActivity, dataList, removelist, 9902);
                } else if (position < dataList.size()) {
                    MsgGroupChild child = dataList.get(position);
                    DongtaiModuleHelp.getInstance().openUserMainPage(mActivity, child.userid);
                }
            }
        });
    }

    private String groupId;
    private boolean isMycreate = false;

    @Override
    public void initView() {
        //状态栏白底黑字
        BaseAct.setBlackStateFont(mActivity);
        BaseAct.setStatusBarColor(mActivity, R.color.white);

        UmengHelp.event(mActivity, "群成员");

        dataList = new ArrayList<>();

        titleView = new HelpTitleView(mActivity);
        titleView.imageViewTitleLeft.setOnClickListener(v -> finish());

        gridView = (GridView) findViewById(R.id.group_gridview);

    }

    /**
     * Passed to the selection screens and read in onActivityResult after a RESULT_OK.
     */
    ArrayList<HaoYouBase> addlist = new ArrayList<>();
    ArrayList<MsgGroupChild> removelist = new ArrayList<>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled selection leaves the grid and the server untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 9901) {
            //添加群成员结果
            addQunChild();
        } else if (requestCode == 9902) {
            //删除群成员
            if (removelist.size() == 0) {
                return;
            }
            // removeAll matches the entries in removelist through MsgGroupChild equality.
            dataList.removeAll(this.removelist);
            adapter.notifyDataSetInvalidated();

            final MsgGroupAdd add = new MsgGroupAdd();
            add.groupid = groupId;
            add.users = new ArrayList<>();
            for (MsgGroupChild base : removelist) {
                add.users.add(base.userid);
            }
            // The kick request runs after the grid is already updated, and its result is ignored.
            BackgroundThreadUtil.execute(() -> {
                QunzuService.qunKickout(add);
            });
        }
    }

    private void addQunChild() {
        if (addlist.size() > 0) {
            final MsgGroupAdd add = new MsgGroupAdd();
            add.groupid = groupId;
            add.users = new ArrayList<>();
            for (HaoYouBase base : addlist) {
                add.users.add(base.userid);
                // Each added friend also becomes a grid entry through MsgGroupChild.getInstance.
                dataList.add(MsgGroupChild.getInstance(base));
            }
            adapter.notifyDataSetInvalidated();
            BackgroundThreadUtil.execute(() -> {
                QunzuService.qunAdd(add);
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // adapter is null when initData finished early.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
