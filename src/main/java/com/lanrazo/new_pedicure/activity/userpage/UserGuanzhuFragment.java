/*
 * Shows a paged, pull-to-refresh list of the accounts that the user identified by the "docId"
 * argument follows, and lets the owner of that list follow or unfollow each entry. Pages are
 * fetched on a background thread and applied on the main thread, accumulating in dataListAll.
 * setData then copies them into dataList, which backs the adapter. Follow and unfollow clicks
 * change the item's state locally, redraw the list at once and send the request in the background.
 */
package com.lanrazo.new_pedicure.activity.userpage;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.SimpleDelegationAdapter;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.rentarex.ZixunService;
import com.lanrazo.new_pedicure.activity.base.BaseListView;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.dongtai.R;
import com.lanrazo.new_pedicure.mode.WodeFensi;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.module.dongtailib.DongtaiModuleHelp;
import com.lanrazo.new_pedicure.viewhelp.ViewDataHelp;

import java.util.ArrayList;

public class UserGuanzhuFragment extends BaseListView {
    private String docId;
    private boolean isMy = false;

    /**
     * dataListAll holds every page loaded so far; dataList is the possibly filtered copy the
     * adapter actually renders.
     */
    ViewDataHelp<WodeFensi> viewDataHelp;
    ArrayList<WodeFensi> dataList;
    ArrayList<WodeFensi> dataListAll;

    @Override
    public void initView(View view) {
        super.initView(view);
        view.findViewById(R.id.act_rootview).setBackgroundColor(getResources().getColor(R.color.white_sec));

        Bundle bundle = getArguments();
        // The arguments bundle must carry a non-null "docId", because the next line dereferences
        // it.
        docId = bundle.getString("docId");

        // True when the list belongs to the logged-in user; the adapter reads this to decide
        // whether follow buttons are shown.
        isMy = docId.equals(LoginUserData.getLoginUUID(mActivity));

        viewDataHelp = new ViewDataHelp<>();
        dataList = new ArrayList<>();
        dataListAll = new ArrayList<>();

        // Reads the row's item back from the view tag and opens that user's main page.
        View.OnClickListener itemclickListener = new OnClickDelayed() {
            @Override
            public void click(View view) {
                WodeFensi item = (WodeFensi) view.getTag();
                if (item != null) {
                    DongtaiModuleHelp.getInstance().openUserMainPage(mActivity, item.userid);
                }
            }
        };

        // The adapter is bound to dataList itself, so refilling that list and calling
        // notifyDataSetChanged is enough to update the rows.
        helpRecyclerView.setAdataer(dataList, new SimpleDelegationAdapter<WodeFensi>(R.layout.item_wode_fensi) {
            @Override
            public void convert(BaseRecyclerHolder.ViewHelp viewHelp, WodeFensi item, int position) {
                ImageView contenImageView = viewHelp.getView(R.id.wode_fansi_head);
                TextView nameTv = viewHelp.getView(R.id.wode_fansi_name);
                TextView name2Tv = viewHelp.getView(R.id.wode_fansi_name2);
                TextView countTv = viewHelp.getView(R.id.wode_fansi_count);
                TextView guanzhuTv = viewHelp.getView(R.id.wode_fansi_guanzhu);

                CommModuleHelp.showHead(item.avatar, contenImageView);
                nameTv.setText(item.realname);
                name2Tv.setText(item.vipName);
                countTv.setVisibility(View.GONE);

                // Button text comes from the item state: 1 shows followed, 3 shows mutual, and 0,
                // 2 or any other value shows the plain follow label.
                if (item.state == 1) {
                    guanzhuTv.setSelected(true);
                    guanzhuTv.setText("已关注");
                } else if (item.state == 3) {
                    guanzhuTv.setSelected(true);
                    guanzhuTv.setText("互相关注");
                } else {
                    guanzhuTv.setSelected(false);
                    guanzhuTv.setText("关注");
                }

                if (isMyPage(UserGuanzhuFragment.this)) {
                    guanzhuTv.setVisibility(View.VISIBLE);
                } else {
                    guanzhuTv.setVisibility(View.GONE);
                }
                // The tag lets the shared guanzhuclickDelayed listener find the row's item without
                // a position lookup.
                guanzhuTv.setTag(item);
                guanzhuTv.setOnClickListener(guanzhuclickDelayed);
                viewHelp.setClick(viewHelp.getItemView(), item, itemclickListener);
            }
        });
        helpRecyclerView.setDividerSec();

        SwipeRefreshLayout swipeRefreshLayout = helpRecyclerView.swipeRefreshLayout;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(true); // 下拉
            // Resetting page to 1 makes the next response replace dataListAll instead of appending
            // to it.
            swipeRefreshLayout.setOnRefreshListener(()->{
                page = 1;
                helpRecyclerView.showLoad();
                loadData(false);
            });
        }

        // The first load shows the blocking progress dialog; refreshes and load-more calls do not.
        page = 1;
        loadData(true);
    }

    OnClickDelayed guanzhuclickDelayed = new OnClickDelayed() {
        @Override
        public void click(View view) {
            WodeFensi item = (WodeFensi) view.getTag();
            if (item != null) {
                // state 0/2: not followed yet; 1/3: followed (3 = mutual)
                if (item.state == 0 || item.state == 2) {
                    // Following adds one to the state, so 0 becomes 1 (followed) and 2 becomes 3
                    // (mutual).
                    item.state ++;
                    LogUtil.showToast("已关注");

                    ZixunService.changeGuanZhu(item.userid, true);
                    guanzhu(item.userid, false);
                    // The row is redrawn before the background request finishes, so the UI does
                    // not wait on the server.
                    helpRecyclerView.notifyDataSetChanged();
                } else {
                    MessageDialogUtil.showMessageCenter(mActivity, "是否取消关注", "否", "是", new ProjMsgDialog.OnClick() {
                        @Override
                        public void onClick(ProjMsgDialog dialog, int index) {
                            // Only dialog index 3 goes ahead with the unfollow; any other index
                            // leaves the state unchanged.
                            if (index == 3) {
                                // Unfollowing reverses the follow step: 3 goes back to 2 and 1
                                // goes back to 0.
                                if (item.state == 3) {
                                    item.state = 2;
                                } else if (item.state == 1) {
                                    item.state = 0;
                                }
                                LogUtil.showToast("已取消关注");

                                ZixunService.changeGuanZhu(item.userid, false);
                                guanzhu(item.userid, true);
                                helpRecyclerView.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        }
    };


    /**
     * Number of the next page to request; it only advances after a response with non-null data.
     */
    private int page = 1;
    private void loadData(boolean showDialog) {

        if (showDialog)
            mActivity.showProgressDialog("正在获取数据");
        if (page > 1)
            helpRecyclerView.showLoadMore();
        // The network call runs off the main thread, and HandlerUtil.post brings the result back
        // to the main thread so views can be touched.
        BackgroundThreadUtil.execute(()-> {

            BaseResponse<ArrayList<WodeFensi>> response = ZixunService.getGuanzhu(page, docId);

            HandlerUtil.post(()->{

                mActivity.hideProgressDialog();
                helpRecyclerView.hideLoad();

                if (response.errcode == 0) {
                    if (response.data != null) {

                        // Page 1 replaces the accumulated list; later pages append to it.
                        if (page == 1)
                            dataListAll.clear();
                        dataListAll.addAll(response.data);

                        // A full page means more may follow. For example, 20 items keep load-more
                        // on, while 13 turn it off.
                        helpRecyclerView.canLoadMore = response.data.size() >= 20;
                        page++;
                    } else {
                        // Null data on the first page empties the list; on a later page it only
                        // stops further loading.
                        if (page == 1) {
                            dataListAll.clear();
                            LogUtil.showToast("无数据");
                        }
                        else
                            helpRecyclerView.canLoadMore = false;
                    }
                } else {
                    // On error the loaded data is kept and page is not advanced, so a later
                    // refresh asks for the same page again.
                    if (response.errmsg != null)
                        LogUtil.showToast(response.errmsg);
                    helpRecyclerView.canLoadMore = false;
                }

                // An empty keyword shows the whole accumulated list.
                setData("");
            });
        });
    }

    @Override
    public void loadMore() {
        loadData(false);
    }

    /**
     * A non-empty keyword keeps entries whose realname or vipName contains it (case-sensitive
     * indexOf). The else-if adds an entry at most once even when both fields match.
     */
    private void setData(String keyword) {

        if (StringUtil.notNull(keyword)) {
            dataList.clear();

            for (WodeFensi fensi : dataListAll) {
                if (fensi.realname != null && fensi.realname.indexOf(keyword) >= 0) {
                    dataList.add(fensi);
                } else if (fensi.vipName != null && fensi.vipName.indexOf(keyword) >= 0) {
                    dataList.add(fensi);
                }
            }
        } else {
            dataList.clear();
            dataList.addAll(dataListAll);
        }
        helpRecyclerView.notifyDataSetChanged();

        // The empty-data view is driven by what is displayed, so a filter that matches nothing
        // also shows it.
        helpRecyclerView.showNullData(dataList.size() == 0);
    }

    public static boolean isMyPage(UserGuanzhuFragment fragment) {
        return fragment.isMy;
    }

    /**
     * Updates the local follow cache through changeGuanZhu first, then sends the request on a
     * background thread.
     */
    private void cancel(String docId) {

        ZixunService.changeGuanZhu(docId, false);

        BackgroundThreadUtil.execute(()->{
            ZixunService.sendGuanzhu(docId);
        });
    }

    /**
     * Sends the follow request for the given id on a background thread and does not touch the list
     * or its state.
     */
    private void guanzhu(String docId, boolean guanzhu) {

        BackgroundThreadUtil.execute(()->{
            ZixunService.sendGuanzhu(docId);
        });
    }

    /**
     * Static entry point that lets outside code trigger a follow request through a fragment
     * instance.
     */
    public static void requestGuanzhu(UserGuanzhuFragment fragment, String docId, boolean guanzhu) {
        fragment.guanzhu(docId, guanzhu);
    }
}
