/*
 * Lists the user's saved articles as a waterfall grid, loading them in pages from ZixunService. A
 * timestamp cursor (lastTime) decides whether a load replaces or appends. A registered handler
 * callback removes an article reported as missing. When that article is the one the user opened, a
 * dialog first asks whether to also cancel the saved entry on the server.
 */
package com.lanrazo.new_pedicure.activity.wode;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidview.BaseAct;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.R;
import com.rentarex.ZixunService;
import com.lanrazo.new_pedicure.activity.base.NullAdapter;
import com.lanrazo.new_pedicure.activity.base.ProjBaseListAct;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.activity.dongtai.ItemHelpShouYe;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.mode.ShouYeTuijian;
import com.lanrazo.new_pedicure.mode.WodeShoucangMode;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.view.ViewShouyeTuijian;
import com.lanrazo.new_pedicure.viewhelp.ViewDataHelp;

import java.util.ArrayList;

public class WodeShoucangAct extends ProjBaseListAct {
    /**
     * Paging cursor: 0 means load the first page; after a full page it holds the server's
     * timestamp for the next request.
     */
    private long lastTime = 0;
    private ArrayList<ShouYeTuijian> dataList;
    ViewDataHelp<ShouYeTuijian> dataHelp = new ViewDataHelp<>();

    public static final void open(Context context) {
        Intent intent = new Intent();
        BaseAct.open(context, WodeShoucangAct.class, intent);
    }

    @Override
    public void initData() {
        dataList = new ArrayList<>();
        ItemHelpShouYe itemHelp = new ItemHelpShouYe(mActivity);
        itemHelp.goneGuanZhu();
        ViewDataHelp.setPubuMode(mActivity, helpRecyclerView, true);
        // The adapter is given dataList itself, so later changes to that list appear after a
        // notify call.
        helpRecyclerView.setAdataer(dataList, new ItemHelpShouYe.CommAdapter2(itemHelp, true), new NullAdapter());
        helpRecyclerView.setNullImage(R.mipmap.img_nulldata);
        helpRecyclerView.recyclerView.setPadding(ViewShouyeTuijian.setPubuPadding, 0, ViewShouyeTuijian.setPubuPadding, 0);
        showProgressDialog("正在加载数据");
        lastTime = 0;
        loadData();

        HandlerUtil.HandlerCallback callback = HandlerUtil.getCallback();
        // The message data is the missing article's id. If it matches an entered id, the user is
        // asked first: choice 3 removes it locally and on the server, and any other choice keeps
        // it. Otherwise it is removed locally without asking.
        callback.init(handlerMsgKey, "msg_data_noexist", () -> {
            String id = (String) callback.getData();
            if (id != null) {
                if ((saveEnterId != null && saveEnterId.equals(id)) || (itemHelp.saveEnterId != null && itemHelp.saveEnterId.equals(id))) {
                    MessageDialogUtil.showMessageCenter(mActivity, "文章已经被删除,是否取消收藏", "取消", "删除", new ProjMsgDialog.OnClick() {
                        @Override
                        public void onClick(ProjMsgDialog dialog, int index) {
                            if (index == 3) {
                                removeData(id);
                                ZixunService.cancelShoucangZixun(id);
                            }
                        }
                    });
                } else {
                    removeData(id);
                }
            }
        });
        HandlerUtil.regCallback(callback);
    }

    @Override
    public void initView() {
        super.initView();
        helpTitleView.textViewTitle.setText("我的收藏");
        UmengHelp.event(mActivity, "我的收藏");
        helpTitleView.imageViewTitleLeft.setOnClickListener((v) -> {
            mActivity.onBackPressed();
        });
    }

    /**
     * The empty-data image is shown whenever the list is empty, including after a failed first
     * load.
     */
    private void flushAdapter() {
        helpRecyclerView.showNullData(dataList.size() == 0);
        helpRecyclerView.notifyDataSetChanged();
    }

    private void loadData() {
        helpRecyclerView.isLoadData = true;
        // Any cursor above 1000 counts as loading more, so setList appends; with the cursor at 0
        // the list is replaced.
        helpRecyclerView.isLoadMore = lastTime > 1000;
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<WodeShoucangMode> response = ZixunService.getWodeShoucang(0, lastTime);
            HandlerUtil.post(() -> {
                hideProgressDialog();
                helpRecyclerView.hideLoad();
                helpRecyclerView.isLoadData = false;
                // A failed or empty response leaves the list and cursor unchanged, but the adapter
                // is still refreshed.
                if (response == null || response.errcode != 0 || response.data == null || response.data.list == null) {

                } else {
                    dataHelp.setList(dataList, response.data.list, !helpRecyclerView.isLoadMore);
                    // A page of 10 or more items allows another load and moves the cursor. A
                    // shorter page resets it to 0, so a later load starts over from the first
                    // page.
                    if (response.data.list.size() >= 10) {
                        helpRecyclerView.canLoadMore = true;
                        lastTime = response.data.timestamp;
                    } else {
                        lastTime = 0;
                    }
                }
                flushAdapter();
            });
        });
    }

    private String saveEnterId;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

    }

    @Override
    public void loadMore() {
        loadData();
    }

    /**
     * The adapter is refreshed only when an item was actually removed; the empty-data image is not
     * updated here.
     */
    public void removeData(String enter_id) {
        if (ItemHelpShouYe.removeData(enter_id, dataList)) {
            helpRecyclerView.notifyDataSetChanged();
        }
    }
}
