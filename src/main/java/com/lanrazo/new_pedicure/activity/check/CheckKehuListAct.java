/*
 * Shows a list of CheckKehu entries and opens a per-user report list when a row is tapped.
 * initView sets up the title, the shared dataList, the row adapter and one click listener, then
 * calls loadData. loadData clears the list and calls getData, which fetches the whole list once on
 * a background thread. The result is posted back to the main thread, which resets the loading
 * flags, hides the progress UI and refreshes the rows or the empty-data view.
 */
package com.lanrazo.new_pedicure.activity.check;

import android.my.widget.RoundImageView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.SimpleDelegationAdapter;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.ProjBaseListAct;
import com.lanrazo.new_pedicure.activity.check.report.ReportListByUserAct;
import com.lanrazo.new_pedicure.mode.CheckKehu;
import com.lanrazo.new_pedicure.mode.CheckUserListMode;
import com.lanrazo.client.api.BaseResponse;
import com.rentarex.CheckService;
import com.calrano.ImageLoadUtil;

import java.util.ArrayList;

public class CheckKehuListAct extends ProjBaseListAct {

	/**
	 * Backing list that the adapter shares with the fetch callback; it is created in initView
	 * before the adapter is attached, and only changed on the main thread.
	 */
	ArrayList<CheckKehu> dataList;
	
	@Override
	public void initView() {
		super.initView();
		
		helpTitleView.imageViewTitleLeft.setOnClickListener(v -> finish());
		helpTitleView.textViewTitle.setText("我的客户");
		
		dataList = new ArrayList<>();
		// One listener serves every row; convert stores each row's data as the view tag through
		// holder.setClick, and a missing tag is ignored.
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckUserListMode kehu = (CheckUserListMode) v.getTag();
				if(kehu == null) return;
				
				ReportListByUserAct.open(mActivity, kehu.patientid, kehu.realname, kehu.avatar, null);
			}
		};
		
		helpRecyclerView.setAdataer(dataList, new SimpleDelegationAdapter<CheckKehu>(R.layout.item_usemanager_list) {

			@Override
			public void convert(BaseRecyclerHolder.ViewHelp holder, CheckKehu data, int position) {
				RoundImageView head = (RoundImageView) holder.getView(R.id.item_userlist_head);
				TextView name = (TextView) holder.getView(R.id.item_userlist_namme);
				TextView time = (TextView) holder.getView(R.id.item_userlist_time);
				TextView tagtext = (TextView) holder.getView(R.id.item_userlist_tagtext);
				View tag = holder.getView(R.id.item_userlist_tag);
				ImageView sex = (ImageView) holder.getView(R.id.item_userlist_sex);
				ImageView checktype = (ImageView) holder.getView(R.id.item_userlist_checktype);
				
				String imgurl = data.headimgurl;
				if(imgurl != null && imgurl.length() > 0 && imgurl.indexOf("//") > 0) {
					ImageLoadUtil.load(imgurl, head, false, true);
				}else {
					head.setImageResource(R.mipmap.img_default_head);
				}
				
				name.setText(data.name);
				// These rows show only avatar and name, so the time, sex and check-type views are
				// hidden on every bind.
				time.setVisibility(View.GONE);
				sex.setVisibility(View.GONE);
				checktype.setVisibility(View.GONE);
				
				holder.setClick(holder.getItemView(), data, onClickListener);
			}
		});
		
		loadData();
	}
	
	private void loadData() {
		showProgressDialog("正在加载数据");
		// The list is cleared before fetching so that a reload replaces the rows instead of
		// appending duplicates.
		dataList.clear();
		getData();
	}

    @Override
    public void loadMore() {
        // This only shows the load-more indicator and fetches no further page; a finished getData
        // turns it off again by setting canLoadMore to false.
        helpRecyclerView.isLoadMore = true;
        helpRecyclerView.showLoadMore();
    }
    private void getData() {
        /**
         * 访问网络取得数据
         */

        helpRecyclerView.isLoadData = true;
        // The network call runs off the main thread, and all list and view changes are posted back
        // with HandlerUtil.post.
        BackgroundThreadUtil.execute(() -> {
			BaseResponse<ArrayList<CheckKehu>> response = CheckService.getKehuList();
			HandlerUtil.post(() -> {
				helpRecyclerView.isLoadMore = false;
				helpRecyclerView.isLoadData = false;
				hideProgressDialog();
				helpRecyclerView.hideLoad();

				// A success with null data returns early, skipping the refresh and empty view; a
				// null or failed response leaves the list unchanged but still refreshes it.
				if(response != null && response.errcode == 0) {
					if(response.data == null) {
						helpRecyclerView.canLoadMore = false;
						return;
					}else {
						helpRecyclerView.canLoadMore = false;
						dataList.addAll(response.data);
					}
				}
				helpRecyclerView.notifyDataSetChanged();
				helpRecyclerView.showNullData(dataList.size() == 0? true: false);
				return;
			});
		});
    }
	
	@Override
	public void onRestart() {
		super.onRestart();
		// Rebinds the rows when the user comes back to this screen.
		if(helpRecyclerView != null) helpRecyclerView.notifyDataSetChanged();
	}
}
