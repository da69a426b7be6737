/*
 * Lists the user's past self-tests in pages. initView binds an empty list to the recycler adapter
 * and loads page 1, and loadMore fetches later pages. Each fetch calls
 * CheckService.getZiceHistoryList on a background thread and posts the reply to the main thread,
 * where rows are added to dataList and the view is refreshed. page and dataList are shared across
 * calls, so the counter decides both which page is requested and whether old rows are cleared.
 */
package com.lanrazo.new_pedicure.activity.check.zice;

import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.activity.zice.ModeZiceHistoryList;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.SimpleDelegationAdapter;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.SimpleDateFormatUtil;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.ProjBaseListAct;
import com.lanrazo.client.api.BaseResponse;
import com.rentarex.CheckService;
import com.lanrazo.new_pedicure.umeng.UmengHelp;

import java.util.ArrayList;
import java.util.Date;

public class CheckZiceListAct extends ProjBaseListAct
{
    @Override
    public void initView()
    {
        super.initView();

        helpTitleView.setTitle("我的自测");
        UmengHelp.event(mActivity,"我的自测");
        helpTitleView.imageViewTitleLeft.setOnClickListener(v-> finish());
        // The list is created before the adapter so the adapter holds this same instance; loadData
        // later fills it in place and only notifies.
        dataList = new ArrayList<>();

        View.OnClickListener clickListener = new OnClickDelayed(){

            @Override
            public void click(View v)
            {
                ModeZiceHistoryList item = (ModeZiceHistoryList) v.getTag();
            }
        };

        helpRecyclerView.setAdataer(dataList,new SimpleDelegationAdapter<ModeZiceHistoryList>(R.layout.check_zice_item) {
            @Override
            public void convert(BaseRecyclerHolder.ViewHelp helper, ModeZiceHistoryList item, int position)
            {
                ImageView ivImg = (ImageView) helper.getView(R.id.check_zice_item_img);
                TextView tvTitle = (TextView) helper.getView(R.id.check_zice_item_tv_title);
                TextView tvRes = (TextView) helper.getView(R.id.check_zice_item_tv_res);
                TextView tvTime = (TextView) helper.getView(R.id.check_zice_item_tv_time);
                View vClick = helper.getView(R.id.v_click);

                CommModuleHelp.showHead(item.icon,ivImg);
                tvTitle.setText(item.name);
                tvRes.setText(item.result);
                // crateTime is read as epoch milliseconds and shown in the shared yyyy-M-d HH:mm
                // format.
                tvTime.setText(SimpleDateFormatUtil.sdf_yyyy_M_d_HHmm.format(new Date(item.crateTime)));
                vClick.setTag(item);
                vClick.setOnClickListener(clickListener);
            }
        });
        page = 1;
        loadData();
    }
    int page = 1;
    private void loadData(){
        helpRecyclerView.isLoadData = true;
        BackgroundThreadUtil.execute(()->{
            BaseResponse<ArrayList<ModeZiceHistoryList>> response = CheckService.getZiceHistoryList(page);
            // The reply is handled in a task posted from the background thread, because views may
            // only be touched on the main thread.
            HandlerUtil.post(()->{
                helpRecyclerView.hideLoad();
                // Load-more stays off unless a full page arrives: a reply from page 1 with 20 rows
                // enables it and moves page to 2, while a reply with 7 rows leaves page as it was
                // and ends paging.
                helpRecyclerView.canLoadMore = false;
                if(response.data!=null){
                    int pageSize = 20;
                    if(response.data.size()>=pageSize){
                        helpRecyclerView.canLoadMore = true;
                        page++;
                    }
                    // This check runs after the increment, so the list is cleared only while page
                    // is still 1, that is, when a first request returned fewer than 20 rows.
                    if(page==1){
                        dataList.clear();
                    }
                    dataList.addAll(response.data);
                }
                helpRecyclerView.notifyDataSetChanged();
                // The empty state also shows when the first request returns null data, since
                // nothing was added to the list.
                helpRecyclerView.showNullData(dataList.size() == 0);
            });
        });
    }

    private ArrayList<ModeZiceHistoryList> dataList;

    @Override
    public void loadMore()
    {
        super.loadMore();
        helpRecyclerView.showLoadMore();
        loadData();
    }
}
