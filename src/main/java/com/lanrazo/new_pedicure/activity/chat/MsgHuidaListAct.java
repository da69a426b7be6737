/*
 * Shows a paged list of answer notifications and opens the related post on tap. loadData fetches a
 * page from ChatService on a background thread, using a createtime cursor that is 0 for the first
 * page. It then posts back to the main thread to update dataList and the recycler state. A page of
 * 20 or more items enables loading more, and loadMore continues from the createtime of the last
 * loaded item.
 */
package com.lanrazo.new_pedicure.activity.chat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidview.adapter.BaseDelegationAdapter;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.base.ProjBaseListAct;
import com.lanrazo.new_pedicure.chat.R;
import com.lanrazo.new_pedicure.mode.msg.MsgModeHuida;
import com.lanrazo.new_pedicure.module.dongtailib.DongtaiModuleHelp;
import com.lanrazo.new_pedicure.viewhelp.ViewDataHelp;
import com.rentarex.AbstractService;
import com.rentarex.ChatService;

import java.util.ArrayList;

public class MsgHuidaListAct extends ProjBaseListAct {

    /**
     * Backs the adapter directly and is changed only inside the runnable posted to the main
     * thread.
     */
    private final ArrayList<MsgModeHuida> dataList = new ArrayList<>();

    private void flush(){
        helpRecyclerView.notifyDataSetChanged();
        helpRecyclerView.showNullData(dataList.size() == 0);
    }

    private void loadData(final long createtime){
        // Only the first page (cursor 0) shows the blocking progress dialog; later pages rely on
        // the list's load-more indicator.
        if(createtime == 0) {
            showProgressDialog("正在获取数据");
        }

        BackgroundThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                // The network call runs off the main thread; the UI is touched only in the
                // runnable posted through HandlerUtil.
                BaseResponse<ArrayList<MsgModeHuida>> baseResponse = ChatService.getHuidaMsgList(createtime);
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        helpRecyclerView.hideLoad();
                        // A non-null result is an error message, defaulting to "网络异常", which is
                        // shown as a toast while the current list is kept.
                        String err = AbstractService.success(baseResponse, "网络异常", false);
                        if(err != null){
                            LogUtil.showToast(err);
                        }else{
                            // A cursor of 0 or below replaces the list; any other cursor appends
                            // to it. For example, 20 returned items set canLoadMore to true and 7
                            // set it to false. A null data field leaves canLoadMore unchanged.
                            if(createtime <= 0){
                                dataList.clear();
                            }
                            if(baseResponse.data != null) {
                                dataList.addAll(baseResponse.data);
                                helpRecyclerView.canLoadMore = baseResponse.data.size() >= 20;
                            }
                        }
                        // Runs after both success and error so the empty-data view always matches
                        // dataList.
                        flush();
                    }
                };
                HandlerUtil.post(runnable);
            }
        });

    }

    @Override
    public void initView() {
        super.initView();
        helpTitleView.setTitle("回答");
        helpTitleView.imageViewTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        OnClickDelayed onClickDelayed = new OnClickDelayed() {
            @Override
            public void click(View v) {
                // The tapped item comes from the view tag set in onBindViewHolder, and its
                // bizData.answerId selects the post to open.
                MsgModeHuida modeHuida = (MsgModeHuida)v.getTag();
                if(modeHuida != null) {
                    DongtaiModuleHelp.getInstance().openDongtai(mActivity, modeHuida.bizData.answerId, 0, null);
                }
            }
        };


        helpRecyclerView.setAdataer(dataList, new BaseDelegationAdapter() {
            @Override
            public boolean isForViewType(Object item, int position) {
                // A single view type, so this delegate handles every item.
                return true;
            }

            @Override
            public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent) {
                return new BaseRecyclerHolder<MsgModeHuida>(parent, R.layout.item_msg_huida) {
                    @Override
                    public void onBindViewHolder(ViewHelp viewHelp, MsgModeHuida item, int position) {
                        viewHelp.setText(R.id.msg_huida_tv_name, item.bizData.title);
                        viewHelp.setText(R.id.msg_huida_tv_text, item.message);
                        ViewDataHelp.setTextTime(item.createtime, (TextView) viewHelp.getView(R.id.msg_huida_tv_time));
                        // The tag is set again on each bind so a recycled view opens the item it
                        // currently shows.
                        itemView.setTag(item);
                        itemView.setOnClickListener(onClickDelayed);
                    }
                };
            }
        });

        loadData(0);
    }

    @Override
    public void loadMore() {
        helpRecyclerView.showLoadMore();
        // dataList must be non-empty here, because get(size - 1) on an empty list throws. The last
        // item's createtime is the cursor for the next page.
        loadData(dataList.get(dataList.size() - 1).createtime);
    }
}
