/*
 * Lists the accounts the current user follows, paged 20 at a time from WodeService.getWodeGuanzhu,
 * with an unfollow button on every row. loadData fetches in the background. On the main thread it
 * appends to dataListAll and rebuilds the shown dataList through setData. Unfollowing after
 * confirmation removes the row from both lists at once, then records and sends the change.
 * Pull-to-refresh resets page to 1 and reloads, and a sequence counter lets only the latest
 * request's result be applied.
 */
package com.lanrazo.new_pedicure.activity.wode;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.SimpleDelegationAdapter;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.R;
import com.rentarex.ZixunService;
import com.lanrazo.new_pedicure.activity.base.BaseListView;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.mode.WodeFensi;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.module.dongtailib.DongtaiModuleHelp;
import com.lanrazo.new_pedicure.viewhelp.ViewDataHelp;
import com.rentarex.WodeService;

import java.util.ArrayList;
import java.util.Collection;

public class WodeGuanzhuAct extends BaseListView {

    ArrayList<WodeFensi> dataList, dataListAll;
    ViewDataHelp<WodeFensi> viewDataHelp;

    /**
     * Every row is a followed account, so a tap always asks to unfollow. Only when the dialog
     * reports 3 is the bean removed from both lists and cancel called.
     */
    OnClickDelayed guanzhuclickDelayed = new OnClickDelayed() {
        @Override
        public void click(View v) {
            final WodeFensi bean = (WodeFensi) v.getTag();
            if (bean != null) {
                MessageDialogUtil.showMessageCenter(mActivity, "是否取消关注", "否", "是", new ProjMsgDialog.OnClick() {
                    @Override
                    public void onClick(ProjMsgDialog dialog, int text) {
                        if (text == 3) {
                            LogUtil.showToast("已取消关注");
                            dataListAll.remove(bean);
                            dataList.remove(bean);
                            helpRecyclerView.notifyDataSetChanged();
                            cancel(bean.userid);
                        }
                    }
                });
            }
        }
    };

    /**
     * Updates ZixunService's local follow record on the calling thread, then sends the request on
     * a background thread.
     */
    private void cancel(String uuid) {
        ZixunService.changeGuanZhu(uuid, false);
        BackgroundThreadUtil.execute(() -> {
            ZixunService.sendGuanzhu(uuid);
        });
    }

    /**
     * Next page to request. Refresh and initView reset it to 1, and it advances only after a
     * successful response with data.
     */
    private int page = 1;
    /**
     * Each loadData call increments this. A callback whose captured seq no longer matches is
     * dropped: if a refresh starts while the page-2 request (seq 2) is pending, seq 3 becomes
     * current and the page-2 result is ignored.
     */
    private int loadSeq;

    private void loadData(boolean showDialog) {
        if (showDialog) {
            mActivity.showProgressDialog("正在获取数据");
        }
        if (page > 1) {
            helpRecyclerView.showLoadMore();
        }

        // Captures the page at call time, so a later refresh that resets page does not change
        // which page this request fetches.
        final int reqPage = page;
        final int seq = ++loadSeq;
        BackgroundThreadUtil.execute(() -> {
            BaseResponse r = WodeService.getWodeGuanzhu(reqPage);
            HandlerUtil.post(() -> {
                // A stale result returns before touching the dialog, the loading indicator or the
                // lists; the newer request handles those.
                if (seq != loadSeq) {
                    return;
                }
                mActivity.hideProgressDialog();
                helpRecyclerView.hideLoad();
                if (r.errcode != 0) {
                    if (r.errmsg != null) {
                        LogUtil.showToast(r.errmsg);
                    }
                    helpRecyclerView.canLoadMore = false;
                } else if (r.data != null) {
                    // Page 1, from the first load or a refresh, replaces everything fetched
                    // before. A page of 20 or more keeps paging on, and a shorter one turns it
                    // off.
                    if (page == 1) {
                        dataListAll.clear();
                    }
                    dataListAll.addAll((Collection) r.data);
                    helpRecyclerView.canLoadMore = ((ArrayList) r.data).size() >= 20;
                    page++;
                } else {
                    // Null data on page 1 only toasts; on later pages it ends paging.
                    if (page == 1) {
                        LogUtil.showToast("无数据");
                    } else {
                        helpRecyclerView.canLoadMore = false;
                    }
                }
                setData("");
            });
        });
    }

    private void setData(String searchKey) {
        if (StringUtil.notNull(searchKey)) {
            dataList.clear();
            for (WodeFensi item : dataListAll) {
                // Null names are skipped, so an item matches when either non-null name contains
                // the key.
                if ((item.realname != null && item.realname.indexOf(searchKey) >= 0)
                        || (item.vipName != null && item.vipName.indexOf(searchKey) >= 0)) {
                    dataList.add(item);
                }
            }
        } else {
            dataList.clear();
            dataList.addAll(dataListAll);
        }
        helpRecyclerView.notifyDataSetChanged();
        helpRecyclerView.showNullData(dataList.size() == 0);
    }

    @Override
    public void loadMore() {
        loadData(false);
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        bgView.setBackgroundColor(getResources().getColor(R.color.white_sec));

        viewDataHelp = new ViewDataHelp<>();

        dataList = new ArrayList<>();
        dataListAll = new ArrayList<>();

        // One delayed-click listener is shared by every row and opens the tapped user's page.
        View.OnClickListener clickListener = new OnClickDelayed() {
            @Override
            public void click(View v) {
                WodeFensi bean = (WodeFensi) v.getTag();
                if (bean != null) {
                    DongtaiModuleHelp.getInstance().openUserMainPage(mActivity, bean.userid);
                }
            }
        };
        helpRecyclerView.setAdataer(dataList, new SimpleDelegationAdapter<WodeFensi>(R.layout.item_wode_fensi) {
            @Override
            public void convert(BaseRecyclerHolder.ViewHelp viewHelp, WodeFensi bean, int position) {
                ImageView head = viewHelp.getView(R.id.wode_fansi_head);
                TextView name = viewHelp.getView(R.id.wode_fansi_name);
                TextView name2 = viewHelp.getView(R.id.wode_fansi_name2);
                TextView count = viewHelp.getView(R.id.wode_fansi_count);
                TextView guanzhu = viewHelp.getView(R.id.wode_fansi_guanzhu);

                CommModuleHelp.showHead(bean.avatar, head);
                name.setText(bean.realname);
                name2.setText(bean.vipName);
                count.setVisibility(View.GONE);
                // Every row shows the followed look, because the list holds only followed
                // accounts.
                guanzhu.setSelected(true);
                guanzhu.setText("已关注");
                guanzhu.setTag(bean);
                guanzhu.setOnClickListener(guanzhuclickDelayed);

                viewHelp.setClick(viewHelp.getItemView(), bean, clickListener);
            }
        });

        helpRecyclerView.setDividerSec();

        // Pull-to-refresh is wired only when the base list provides a swipeRefreshLayout.
        if (helpRecyclerView.swipeRefreshLayout != null) {
            helpRecyclerView.swipeRefreshLayout.setEnabled(true);
            helpRecyclerView.swipeRefreshLayout.setOnRefreshListener(() -> {
                // Resetting page makes the response clear dataListAll, because the callback checks
                // for page 1.
                page = 1;
                helpRecyclerView.showLoad();
                loadData(false);
            });
        }

        // Starts from the first page for the initial load, which shows the progress dialog.
        page = 1;
        loadData(true);
    }
}
