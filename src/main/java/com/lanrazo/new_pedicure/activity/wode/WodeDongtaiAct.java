/*
 * Shows a paged waterfall list of posts for one user, taken from the "userid" argument or, without
 * it, the logged-in user. initView builds the empty list and its adapter, the first onResume
 * starts the single initial fetch, and later pages come through loadMore, which passes the last
 * item's createTime as a cursor to loadData. Each fetch calls ZixunService.getHaoyouDongtai on a
 * background thread and posts the result back to the main thread. There dataHelp merges it into
 * dataList, and the paging and empty-state flags are updated.
 */
package com.lanrazo.new_pedicure.activity.wode;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.comm.androidutil.HandlerUtil;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.rentarex.ZixunService;
import com.lanrazo.new_pedicure.activity.base.BaseListView;
import com.lanrazo.new_pedicure.activity.base.NullAdapter;
import com.lanrazo.new_pedicure.activity.dongtai.ItemHelpShouYe;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.dongtai.R;
import com.lanrazo.new_pedicure.mode.ShouYeTuijian;
import com.lanrazo.new_pedicure.view.ViewShouyeTuijian;
import com.lanrazo.new_pedicure.viewhelp.ViewDataHelp;

import java.util.ArrayList;
import java.util.List;

import view.headviewpager.HeadScrollHelper;

public class WodeDongtaiAct extends BaseListView implements HeadScrollHelper.ScrollableContainer {
    private ArrayList<ShouYeTuijian> dataList;//数据列表
    String uid, uHead;//用户id

    /**
     * Set on the first onResume so that coming back to the screen does not fetch again; later
     * resumes only redraw what dataList already holds.
     */
    private boolean isLoad = false;

    @Override
    public View getScrollableView() {
        // Gives HeadScrollHelper the list's RecyclerView as the view it treats as scrollable.
        return helpRecyclerView.recyclerView;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        bgView.setBackgroundColor(getResources().getColor(R.color.white_sec));
        Bundle b = getArguments();
        if (b != null) {
            uid = b.getString("userid");
        }
        // The argument wins when present; a missing bundle or missing key falls back to the
        // logged-in user's id.
        if (uid == null) {
            uid = LoginUserData.getLoginUUID(mActivity);
        }

        dataList = new ArrayList<>();
        ItemHelpShouYe itemHelp = new ItemHelpShouYe(mActivity);
        itemHelp.goneGuanZhu();
        ViewDataHelp.setPubuMode(mActivity, helpRecyclerView, true);
        helpRecyclerView.setAdataer(dataList,
                new ItemHelpShouYe.CommAdapter2(itemHelp, true),
                new NullAdapter());
        helpRecyclerView.setNullImage(R.mipmap.img_nulldata);

        // Equal left and right padding from ViewShouyeTuijian.setPubuPadding, with no top or
        // bottom padding.
        helpRecyclerView.recyclerView.setPadding(ViewShouyeTuijian.setPubuPadding, 0, ViewShouyeTuijian.setPubuPadding, 0);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    }

    @Override
    public void loadMore() {
        loadMore(uid);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (uid != null && !isLoad) {
            isLoad = true;
            mActivity.showProgressDialog("正在加载数据");
            loadData(uid, null);
        }
        if (helpRecyclerView != null) {
            helpRecyclerView.notifyDataSetChanged();
            helpRecyclerView.showNullData(dataList.size() == 0);
        }
    }

    private void loadData(String uid, String createTime) {
        // A null createTime marks a first page, so isLoadMore is false and setList gets true as
        // its third argument; a cursor makes it false.
        helpRecyclerView.isLoadData = true;
        helpRecyclerView.isLoadMore = createTime != null;
        BackgroundThreadUtil.execute(() -> {
            final BaseResponse response = ZixunService.getHaoyouDongtai(uid, createTime);
            HandlerUtil.post(() -> {
                mActivity.hideProgressDialog();
                helpRecyclerView.hideLoad();
                helpRecyclerView.isLoadData = false;
                // A null response, a nonzero errcode or null data leaves dataList and canLoadMore
                // unchanged, while the dialog and loading indicator are hidden in every case.
                if (response != null && response.errcode == 0) {
                    if (response.data != null) {
                        dataHelp.setList(dataList, (List) response.data, !helpRecyclerView.isLoadMore);
                        // Paging stays on only while a full page of 20 or more items arrives;
                        // a shorter page switches it off.
                        helpRecyclerView.canLoadMore = ((ArrayList) response.data).size() >= 20;
                        helpRecyclerView.notifyDataSetChanged();
                        helpRecyclerView.showNullData(dataList.size() == 0);
                    }
                }
            });
        });

    }

    public void removeData(String shareUid) {
        // The list is redrawn only when ItemHelpShouYe.removeData returns true.
        if (ItemHelpShouYe.removeData(shareUid, dataList)) {
            helpRecyclerView.notifyDataSetChanged();
        }
    }

    private void loadMore(String uid) {
        // The last loaded item's createTime, turned into a string, is the cursor for the next
        // page, so dataList must hold at least one item before paging starts.
        loadData(uid, dataList.get(dataList.size() - 1).createTime + "");
    }

    /**
     * Merges each fetched page into dataList inside loadData's callback.
     */
    ViewDataHelp<ShouYeTuijian> dataHelp = new ViewDataHelp<>();

}
