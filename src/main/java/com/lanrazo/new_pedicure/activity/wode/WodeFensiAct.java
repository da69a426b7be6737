/*
 * Lists the current user's fans with a follow button on each row, paged 20 at a time from
 * WodeService.getWodeFensi. loadData fetches the current page on a background thread, and its
 * main-thread callback fills dataListAll, the full set fetched so far. It then calls setData,
 * which copies that set, filtered or whole, into dataList, the list the adapter shows. Each row's
 * state drives its follow button. guanzhuclickDelayed changes that state locally, updates
 * ZixunService's follow record and sends the request in the background.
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

public class WodeFensiAct extends BaseListView {

    /**
     * dataListAll holds every fetched fan; dataList is the shown subset that setData rebuilds from
     * it.
     */
    ArrayList<WodeFensi> dataList, dataListAll;
    ViewDataHelp<WodeFensi> viewDataHelp;

    /**
     * For state 0 or 2 it follows at once (0→1, 2→3). For 1 or 3 it asks first, and only when the
     * dialog reports 3 does it step back (1→0, 3→2). The odd states are therefore the followed
     * ones, which convert shows as selected.
     */
    OnClickDelayed guanzhuclickDelayed = new OnClickDelayed() {
        @Override
        public void click(View v) {
            WodeFensi bean = (WodeFensi) v.getTag();
            if (bean != null) {
                if (bean.state == 0 || bean.state == 2) {
                    bean.state++;
                    LogUtil.showToast("已关注");
                    ZixunService.changeGuanZhu(bean.userid, true);
                    guanzhu(bean.userid, false);
                    helpRecyclerView.notifyDataSetChanged();
                } else {
                    MessageDialogUtil.showMessageCenter(mActivity, "是否取消关注", "否", "是", new ProjMsgDialog.OnClick() {
                        @Override
                        public void onClick(ProjMsgDialog dialog, int text) {
                            if (text == 3) {
                                if (bean.state == 3) {
                                    bean.state = 2;
                                } else if (bean.state == 1) {
                                    bean.state = 0;
                                }
                                LogUtil.showToast("已取消关注");
                                ZixunService.changeGuanZhu(bean.userid, false);
                                guanzhu(bean.userid, true);
                                helpRecyclerView.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        }
    };

    /**
     * Sends ZixunService.sendGuanzhu for the uuid off the main thread; the caller has already
     * changed the bean's state and the local follow record.
     */
    private void guanzhu(String uuid, boolean isGuanzhu) {
        BackgroundThreadUtil.execute(() -> {
            ZixunService.sendGuanzhu(uuid);
        });
    }

    /**
     * 获取粉丝接口
     */
    private int page = 1;

    private void loadData(boolean showDialog) {
        if (showDialog) {
            mActivity.showProgressDialog("正在获取数据");
        }
        // Later pages show the load-more indicator rather than the progress dialog.
        if (page > 1) {
            helpRecyclerView.showLoadMore();
        }

        BackgroundThreadUtil.execute(() -> {
            BaseResponse r = WodeService.getWodeFensi(page);
            HandlerUtil.post(() -> {
                mActivity.hideProgressDialog();
                helpRecyclerView.hideLoad();
                // An error toasts errmsg when there is one and stops paging; setData below still
                // redraws the list.
                if (r.errcode != 0) {
                    if (r.errmsg != null) {
                        LogUtil.showToast(r.errmsg);
                    }
                    helpRecyclerView.canLoadMore = false;
                } else if (r.data != null) {
                    // Page 1 replaces everything fetched before, and later pages append. A page of
                    // 20 items keeps paging on and moves page to 2, while a page of 7 turns paging
                    // off.
                    if (page == 1) {
                        dataListAll.clear();
                    }
                    dataListAll.addAll((Collection) r.data);
                    helpRecyclerView.canLoadMore = ((ArrayList) r.data).size() >= 20;
                    page++;
                } else {
                    // Null data on page 1 only toasts and leaves canLoadMore as it was; on later
                    // pages it ends paging.
                    if (page == 1) {
                        LogUtil.showToast("无数据");
                    } else {
                        helpRecyclerView.canLoadMore = false;
                    }
                }
                // Redraws with an empty key, so after each load the full list shows rather than a
                // filtered one.
                setData("");
            });
        });
    }

    /**
     * When StringUtil.notNull accepts the key, only items whose realname or vipName contains it as
     * a substring (case-sensitive) are kept; otherwise dataListAll is copied whole. The
     * empty-state view then follows dataList's size.
     */
    private void setData(String searchKey) {
        if (StringUtil.notNull(searchKey)) {
            dataList.clear();
            for (WodeFensi item : dataListAll) {
                if (item.realname.indexOf(searchKey) >= 0 || item.vipName.indexOf(searchKey) >= 0) {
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
        helpRecyclerView.setAdataer(dataList, new SimpleDelegationAdapter<WodeFensi>(R.layout.item_wode_fensi) {

            // Reads the bean from the clicked view's tag and opens that user's page.
            final View.OnClickListener clickListener = v -> {
                WodeFensi bean = (WodeFensi) v.getTag();
                if (bean != null) {
                    DongtaiModuleHelp.getInstance().openUserMainPage(mActivity, bean.userid);
                }
            };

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
                // States 1 and 3 are both selected, each with its own label; 0, 2 and any other
                // value show the unselected follow label.
                if (bean.state == 1) {
                    guanzhu.setSelected(true);
                    guanzhu.setText("已关注");
                } else if (bean.state == 3) {
                    guanzhu.setSelected(true);
                    guanzhu.setText("互相关注");
                } else {
                    guanzhu.setSelected(false);
                    guanzhu.setText("关注");
                }
                // The tag carries the bean so guanzhuclickDelayed can tell which row was tapped.
                guanzhu.setTag(bean);
                guanzhu.setOnClickListener(guanzhuclickDelayed);

                viewHelp.setClick(viewHelp.getItemView(), bean, clickListener);
            }
        });

        helpRecyclerView.setDividerSec();

        loadData(true);
    }
}
