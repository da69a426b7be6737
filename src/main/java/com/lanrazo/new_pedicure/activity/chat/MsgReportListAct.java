/*
 * Shows a paged list of report notifications fetched from ChatService, using the same cursor
 * scheme as the comment list. The first page loads with cursor 0 behind a progress dialog, and
 * later pages use the last item's createtime. Each row says that a named person's report was
 * generated, and tapping it opens that report by id.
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
import com.lanrazo.new_pedicure.mode.msg.MsgModeReport;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.viewhelp.SystemMsgHelp;
import com.lanrazo.new_pedicure.viewhelp.ViewDataHelp;
import com.rentarex.AbstractService;
import com.rentarex.ChatService;

import java.util.ArrayList;

public class MsgReportListAct extends ProjBaseListAct {
	private final ArrayList<MsgModeReport> dataList = new ArrayList<>();

	private void flush() {
		helpRecyclerView.notifyDataSetChanged();
		helpRecyclerView.showNullData(dataList.size() == 0);
	}

	/**
	 * Zero replaces the list with the newest page; a positive cursor appends older entries once
	 * the response is posted to the main thread.
	 */
	private void loadData(final long maxInex) {
		if (maxInex == 0) {
			showProgressDialog("正在获取数据");
		}
		BackgroundThreadUtil.execute(() -> {
			final BaseResponse<ArrayList<MsgModeReport>> back = ChatService.getReportMsgList(maxInex);
			HandlerUtil.post(() -> {
				hideProgressDialog();
				helpRecyclerView.hideLoad();

				final String err = AbstractService.success(back, "网络异常", false);
				if (err != null) {
					LogUtil.showToast(err);
				} else {
					if (maxInex <= 0) {
						dataList.clear();
					}
					if (back.data != null) {
						dataList.addAll(back.data);
						// Load-more stays enabled only while pages come back full, at 20 or more
						// items.
						helpRecyclerView.canLoadMore = back.data.size() >= 20;
					}
				}
				flush();
			});
		});
	}

	@Override
	public void loadMore() {
		helpRecyclerView.showLoadMore();
		// The paging cursor is the item's own createtime, while the row displays
		// bizData.createtime.
		final MsgModeReport last = dataList.get(dataList.size() - 1);
		loadData(last.createtime);
	}

	@Override
	public void initView() {
		super.initView();

		CommModuleHelp.setBackSec(findViewById(R.id.act_rootview));

		helpTitleView.setTitle("报告推送");
		helpTitleView.imageViewTitleLeft.setOnClickListener(v -> finish());

		final View.OnClickListener click = new OnClickDelayed() {
			@Override
			public void click(View v) {
				final MsgModeReport item = (MsgModeReport) v.getTag();
				if (item != null) {
					CommModuleHelp.openReportId(item.bizData.reportId, mActivity);
				}
			}
		};

		helpRecyclerView.setAdataer(dataList, new BaseDelegationAdapter() {
			@Override
			public boolean isForViewType(Object data, int position) {
				return true;
			}

			@Override
			public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent) {
				return new BaseRecyclerHolder<MsgModeReport>(parent, R.layout.msg_system_item_report) {
					@Override
					public void onBindViewHolder(ViewHelp help, MsgModeReport item, int position) {
						ViewDataHelp.setTextTime(item.bizData.createtime, (TextView) help.getView(R.id.item_msg_time));

						// The clickable area, not the whole item view, carries the tag and the
						// listener.
						final View vclick = help.getView(R.id.msg_sysitem_click);
						vclick.setTag(item);
						vclick.setOnClickListener(click);

						help.setText(R.id.msg_sysitem_showmsg, item.bizData.name + "的报告已生成");
						((TextView) help.getView(R.id.msg_sysitem_tv_tip)).setText("点击查看详细报告");

						// The delete control is wired to the same listener but hidden, so it
						// cannot be tapped in this list.
						help.setClick(R.id.msg_del, item, click).setVisibility(View.GONE);
					}
				};
			}
		});

		loadData(0);

		// Called right after the first load is started, without waiting for its result.
		SystemMsgHelp.readReport(mActivity);
	}
}
