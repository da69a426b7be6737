/*
 * Shows a paged list of comment notifications fetched from ChatService. Each row shows the
 * commenter, the comment text, and either a quoted text or an image of what was commented on.
 * Pages are fetched on a background thread and merged into dataList on the main thread. The
 * createtime of the last loaded item serves as the cursor for the next page.
 */
package com.lanrazo.new_pedicure.activity.chat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.adapter.BaseDelegationAdapter;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.base.ProjBaseListAct;
import com.lanrazo.new_pedicure.chat.R;
import com.lanrazo.new_pedicure.mode.msg.MsgDataPinglunMode;
import com.lanrazo.new_pedicure.mode.msg.MsgModePinglun;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.module.dongtailib.DongtaiModuleHelp;
import com.lanrazo.new_pedicure.viewhelp.ViewDataHelp;
import com.rentarex.AbstractService;
import com.rentarex.ChatService;

import java.util.ArrayList;

public class MsgPinglunListAct extends ProjBaseListAct {

	private final ArrayList<MsgModePinglun> dataList = new ArrayList<>();

	/**
	 * Redraws the list and toggles the empty placeholder; it runs after every response, including
	 * failed ones.
	 */
	private void flush() {
		helpRecyclerView.notifyDataSetChanged();
		helpRecyclerView.showNullData(dataList.size() == 0);
	}

	/**
	 * A cursor of 0 loads the first page behind a progress dialog and replaces the list; any other
	 * value appends the page before that createtime.
	 */
	private void loadData(final long maxInex) {
		if (maxInex == 0) {
			showProgressDialog("正在获取数据");
		}
		BackgroundThreadUtil.execute(() -> {
			final BaseResponse<ArrayList<MsgModePinglun>> back = ChatService.getPinglunMsgList(maxInex);
			HandlerUtil.post(() -> {
				hideProgressDialog();
				helpRecyclerView.hideLoad();

				final String err = AbstractService.success(back, "网络异常", false);
				if (err != null) {
					LogUtil.showToast(err);
				} else {
					// Clearing here rather than before the request keeps the old rows visible
					// until the fresh first page arrives.
					if (maxInex <= 0) {
						dataList.clear();
					}
					if (back.data != null) {
						dataList.addAll(back.data);
						// A page of 20 or more items allows another load; a page of 7 means the
						// end was reached, so load-more is switched off.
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
		// Takes the oldest loaded item as the paging cursor, so at least one row must already be
		// in the list.
		final MsgModePinglun last = dataList.get(dataList.size() - 1);
		loadData(last.createtime);
	}

	@Override
	public void initView() {
		super.initView();

		helpTitleView.setTitle("评论");
		helpTitleView.imageViewTitleLeft.setOnClickListener(v -> finish());

		final View.OnClickListener click = new OnClickDelayed() {

			@Override
			public void click(View v) {
				final MsgModePinglun item = (MsgModePinglun) v.getTag();
				if (item != null) {
					// Replies to another comment carry a parent id and open the child-comment view
					// focused on this comment; top-level comments open the topic itself.
					if (StringUtil.notNull(item.bizData.parentCommentId)) {
						DongtaiModuleHelp.getInstance().openDongtaiPinglunChildAct(mActivity, item.bizData.parentCommentId, item.bizData.commentId);
					} else {
						DongtaiModuleHelp.getInstance()
										 .openDongtai(mActivity, item.bizData.topicId, MsgDataPinglunMode.getType(item.bizData), item.bizData.commentId);
					}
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

				return new BaseRecyclerHolder<MsgModePinglun>(parent, R.layout.item_msg_pinglun) {
					@Override
					public void onBindViewHolder(ViewHelp help, MsgModePinglun item, int position) {

						help.setText(R.id.msg_pinglun_tv_name, item.bizData.name);
						help.setText(R.id.msg_pinglun_tv_text, "评论:" + item.message);
						ViewDataHelp.setTextTime(item.createtime, (TextView) help.getView(R.id.msg_pinglun_tv_time));

						CommModuleHelp.showHead(item.bizData.avatar, (ImageView) help.getView(R.id.msg_pinglun_iv_head));

						final TextView tv = (TextView) help.getView(R.id.msg_pinglun_tv_srctxt);
						final ImageView imageView = (ImageView) help.getView(R.id.msg_pinglun_iv_img);
						final ImageView videoPlayIv = (ImageView) help.getView(R.id.msg_pinglun_iv_video);
						// Reset on each bind because a recycled holder may still show the play
						// icon from a video row.
						videoPlayIv.setVisibility(View.INVISIBLE);
						// Type 0 quotes the source text; other types show the content as an image,
						// and type 2 also shows the play icon.
						if (item.bizData.type == 0) {
							imageView.setVisibility(View.INVISIBLE);

							tv.setText("\"" + item.bizData.content + "\"");
							tv.setVisibility(View.VISIBLE);
						} else {
							tv.setVisibility(View.GONE);
							imageView.setVisibility(View.VISIBLE);

							CommModuleHelp.showHead(item.bizData.content, imageView);

							if (item.bizData.type == 2) {
								videoPlayIv.setVisibility(View.VISIBLE);
							}
						}

						// The click listener reads the item back from this tag.
						itemView.setTag(item);
						itemView.setOnClickListener(click);
					}
				};
			}
		});

		loadData(0);
	}
}
