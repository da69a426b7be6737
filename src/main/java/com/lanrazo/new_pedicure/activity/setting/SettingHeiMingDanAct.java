/*
 * Shows the user's blacklist and lets them remove an entry or open that person's main page.
 * initView builds one click listener shared by the back arrow and every row, installs an adapter
 * over dataList, then calls loadData. loadData fetches the list on a background thread and fills
 * dataList in a runnable posted through HandlerUtil. heiMingdan removes an entry from the list
 * first, then asks the server and, on success, the RongIM client. flush refreshes the view after
 * each change to dataList.
 */
package com.lanrazo.new_pedicure.activity.setting;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.adapter.BaseDelegationAdapter;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.SimpleDateFormatUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.ProjBaseListAct;
import com.lanrazo.new_pedicure.mode.BlackListMode;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.module.dongtailib.DongtaiModuleHelp;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.rentarex.AbstractService;
import com.rentarex.HaoyouService;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class SettingHeiMingDanAct extends ProjBaseListAct {
    @Override
    public void initView() {
        super.initView();
        helpTitleView.textViewTitle.setText("黑名单");
        UmengHelp.event(mActivity, "黑名单");
        // Row views carry their BlackListMode in the view tag, set in onBindViewHolder, so this
        // handler reads the entry from the clicked view rather than from a position.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == helpTitleView.imageViewTitleLeft) {
                    finish();
                } else {
                    final BlackListMode modwe = (BlackListMode) v.getTag();
                    // The delete button removes the entry; any other tagged view is the row body
                    // and opens the main page for that entry's friendid.
                    if (v.getId() == R.id.blacklist_shanchu) {
                        heiMingdan(modwe);
                    } else {
                        //个人主页
                        DongtaiModuleHelp.getInstance().openUserMainPage(mActivity, modwe.friendid);
                    }
                }
            }
        };
        helpTitleView.imageViewTitleLeft.setOnClickListener(listener);


        // The adapter is given this list instance, and loadData and heiMingdan change it in place,
        // so it must be created before setAdataer and never reassigned.
        dataList = new ArrayList<>();
        helpRecyclerView.setAdataer(dataList, new BaseDelegationAdapter() {
            @Override
            public boolean isForViewType(Object item, int position) {
                // Every item uses the same row layout, so all items match this one delegate.
                return true;
            }

            @Override
            public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent) {
                return new BaseRecyclerHolder<BlackListMode>(parent, R.layout.item_blacklist) {
                    // Assigned in onBindViewHolder, so they are null until the holder's first
                    // bind; ItemView and getActionWidth return these views.
                    View vItem, vDel;


                    @Override
                    public View ItemView() {
                        return vItem;
                    }

                    @Override
                    public float getActionWidth() {
                        return vDel.getWidth();
                    }

                    @Override
                    public void onBindViewHolder(ViewHelp holder, final BlackListMode modwe, int position) {
                        ImageView ivHead = holder.getView(R.id.blacklist_iv_head);
                        TextView tvName = holder.getView(R.id.blacklist_tv_name);
                        TextView tvTime = holder.getView(R.id.blacklist_tv_time);
                        vDel = holder.getView(R.id.blacklist_shanchu);

                        vItem = holder.getView(R.id.item_blacklist_click);

                        vItem.setOnClickListener(listener);
                        vDel.setOnClickListener(listener);
                        // Tags are set on every bind so that a recycled holder points at its
                        // current entry, not the one it showed before.
                        vDel.setTag(modwe);
                        vItem.setTag(modwe);

                        CommModuleHelp.showHead(modwe.avatar, ivHead);
                        tvName.setText(modwe.realname);
                        // createTime is passed to new Date as epoch milliseconds and formatted
                        // with SimpleDateFormatUtil.sdf_yyyy_M_d.
                        String t = SimpleDateFormatUtil.sdf_yyyy_M_d.format(new Date(modwe.createTime));
                        tvTime.setText(t);
                    }
                };
            }
        });
        // This text appears whenever flush finds dataList empty.
        helpRecyclerView.showNullDataText("黑名单列表为空");
        loadData();

    }

    private ArrayList<BlackListMode> dataList;


    /**
     * Switches the empty placeholder on when the list size is 0, then redraws; call after every
     * change to dataList.
     */
    private void flush() {
        helpRecyclerView.showNullData(dataList.size() == 0);
        helpRecyclerView.notifyDataSetChanged();
    }

    private void loadData() {
        BackgroundThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                final BaseResponse response = HaoyouService.getBlackList();
                // err holds a message when the response failed; a null or empty value means
                // success and response.data is read as the list.
                final String err = AbstractService.success(response, "");
                HandlerUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        // The list is cleared in both branches, so a failed reload ends with an
                        // empty list plus the error toast, not the old rows.
                        dataList.clear();
                        if (StringUtil.notNull(err)) {
                            LogUtil.showToast(err);
                        } else {
                            // Unchecked cast: response.data must be a collection of BlackListMode.
                            dataList.addAll((Collection<BlackListMode>) response.data);
                        }
                        flush();
                    }
                });
            }
        });
    }


    private void heiMingdan(final BlackListMode modwe) {
        // The row disappears and the toast shows before the server answers; the request result
        // only chooses which toast follows.
        dataList.remove(modwe);
        flush();
        LogUtil.showToast("已将" + modwe.realname + "移出黑名单");
        BackgroundThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                final String err = AbstractService.success(HaoyouService.heiMingdanRemove(modwe.friendid), "网络异常", false);
                // err is null on success; only then is the RongIM client's blacklist also updated,
                // with a null callback so its result is ignored.
                if (err == null) {
                    RongIMClient.getInstance().removeFromBlacklist(modwe.friendid, null);
                }
                HandlerUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        if (err == null) {
                            LogUtil.showToast("取消黑名单成功");
                        } else {
                            LogUtil.showToast(err);
                        }
                    }
                });
            }
        });

    }

}
