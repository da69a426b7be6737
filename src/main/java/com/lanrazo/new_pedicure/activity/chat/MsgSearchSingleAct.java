/*
 * Searches the messages of one private or group conversation by keyword and lists each hit with
 * its sender, text and send date; tapping a row opens that conversation. initView reads the
 * target, type and optional keyword from the intent, and every edit of the search box calls
 * search. search bumps searchSeq and starts a query; the callback of that query passes its result
 * to exeMsgList only if no newer search has begun since. exeMsgList refills dataList, the list
 * given to the adapter in initData, and shows or hides the no-result text.
 */
package com.lanrazo.new_pedicure.activity.chat;

import android.content.Context;
import android.content.Intent;
import android.mywidget.MyEditText;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.adapter.BaseDelegationAdapter;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.help.OnClickDelayed;
import com.comm.util.SimpleDateFormatUtil;
import com.lanrazo.new_pedicure.activity.base.ProjBaseListAct;
import com.lanrazo.new_pedicure.chat.R;
import com.lanrazo.new_pedicure.mode.HaoYouBase;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.util.UserInfoCacheUtil;
import com.lanrazo.new_pedicure.viewhelp.HaoyouManagerHelp;
import com.lanrazo.new_pedicure.viewhelp.UserInfoHelp;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MsgSearchSingleAct extends ProjBaseListAct {
	public static View.OnClickListener getOnClickListener(MsgSearchSingleAct act) {
		return act.onClickListener;
	}

	/**
	 * Lets the anonymous search callback hand its result to the private exeMsgList.
	 */
	public static void deliverMsgList(MsgSearchSingleAct act, List list) {
		act.exeMsgList(list);
	}

	TextView resNull;
	MyEditText myEditText;

	String targetId;
	Conversation.ConversationType conversationType;

	public ArrayList<Message> dataList = new ArrayList<>();

	/**
	 * Counts searches started. A callback whose captured value no longer matches belongs to an
	 * outdated query.
	 */
	private int searchSeq;

	private static final int type_search_group = 1;
	private static final int type_search_private = 2;

	private void exeMsgList(List<Message> msgList) {
		// Filled in place rather than replaced, because this is the list passed to the adapter in
		// initData. A null list, as sent on error, leaves it empty and shows resNull.
		dataList.clear();
		if (msgList != null) {
			dataList.addAll(msgList);
		}
		if (dataList.size() == 0) {
			resNull.setVisibility(View.VISIBLE);
		} else {
			resNull.setVisibility(View.GONE);
		}
		helpRecyclerView.notifyDataSetChanged();
	}

	public static void openSearchGroup(Context context, String targetId, String keyword) {
		Intent intent = new Intent();
		intent.putExtra("targetId", targetId);
		intent.putExtra("type", type_search_group);
		intent.putExtra("keyword", keyword);
		BaseAct.open(context, MsgSearchSingleAct.class, intent);
	}

	public static void openSearchPrivate(Context context, String targetId, String keyword) {
		Intent intent = new Intent();
		intent.putExtra("targetId", targetId);
		intent.putExtra("type", type_search_private);
		intent.putExtra("keyword", keyword);
		BaseAct.open(context, MsgSearchSingleAct.class, intent);
	}

	@Override
	public int getHeadLayout() {
		return R.layout.act_haoyou_head_search;
	}

	@Override
	public void initData() {
		dataList = new ArrayList<>();
		helpRecyclerView.showNullDataText("无相关搜索结果");
		helpRecyclerView.setAdataer(dataList, new BaseDelegationAdapter() {

			@Override
			public boolean isForViewType(Object item, int position) {
				return true;
			}

			@Override
			public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent) {

				return new BaseRecyclerHolder<Message>(parent, R.layout.item_msg_search_haoyou) {
					@Override
					public void onBindViewHolder(ViewHelp vh, Message msg, int position) {

						// Sender lookup falls back in order: the user info attached to the message
						// content, then UserInfoHelp, then the friend map, then
						// UserInfoHelp.getMode.
						UserInfo userInfo = msg.getContent().getUserInfo();
						if (userInfo == null) {
							userInfo = UserInfoHelp.getUserInfo(msg.getSenderUserId());
							if (userInfo == null) {
								HaoYouBase hby = HaoyouManagerHelp.allHaoyouMap.get(msg.getSenderUserId());
								if (hby != null) {
									userInfo = new UserInfo(hby.userid, hby.getName(), Uri.parse(hby.avatar));
								} else {
									UserInfoCacheUtil.Mode mode = UserInfoHelp.getMode(msg.getSenderUserId());

									userInfo = new UserInfo(mode.userid, mode.name, Uri.parse(mode.head));
								}
							}
						}

						TextView vName = (TextView) vh.getView(R.id.msg_search_name);
						TextView vMsg = (TextView) vh.getView(R.id.msg_search_txt);
						ImageView vHead = (ImageView) vh.getView(R.id.msg_search_head);
						TextView vTime = (TextView) vh.getView(R.id.msg_search_time);

						vName.setText(userInfo.getName());
						// A missing portrait is passed to showHead as an empty string.
						if (userInfo.getPortraitUri() == null) {
							CommModuleHelp.showHead("", vHead);
						} else {
							CommModuleHelp.showHead(userInfo.getPortraitUri().toString(), vHead);
						}
						MessageContent mc = msg.getContent();
						// Only text messages show their content; any other content type shows an
						// empty line.
						if (mc instanceof TextMessage) {
							vMsg.setText(((TextMessage) mc).getContent());
						} else {
							vMsg.setText("");
						}
						vMsg.setVisibility(View.VISIBLE);
						// The row's tag carries its message, which the click listener reads back.
						itemView.setTag(msg);
						itemView.setOnClickListener(onClickListener);
						// getSentTime is in milliseconds, as java.util.Date expects.
						vTime.setText(SimpleDateFormatUtil.sdf_yyyy_M_d.format(new Date(msg.getSentTime())));
					}
				};
			}
		});
	}

	private final View.OnClickListener onClickListener = new OnClickDelayed() {

		@Override
		public void click(View v) {
			Message msg = (Message) v.getTag();
			if (msg != null) {
				// Opens the message's own conversation and passes its sent time along with the
				// type and target.
				RongIM.getInstance().startConversation(mActivity, msg.getConversationType(), msg.getTargetId(), "", msg.getSentTime());
			}
		}
	};

	@Override
	public void initView() {
		super.initView();
		CommModuleHelp.setBackSec(findViewById(R.id.act_rootview));
		helpTitleView.textViewTitle.setText("聊天记录");
		helpTitleView.imageViewTitleLeft.setOnClickListener((v) -> finish());
		myEditText = (MyEditText) findViewById(R.id.et_myedittext);
		myEditText.getEditText().setHint("搜索聊天记录");
		// Each edit runs a new search on the trimmed text; an all-space entry counts as empty and
		// clears the list.
		myEditText.setInputChange((text) -> {
			resNull.setVisibility(View.GONE);
			search(text.trim());
		});
		resNull = (TextView) findViewById(R.id.haoyou_search_res_null);
		resNull.setText("暂无相关结果");

		myEditText.getCancelView().setOnClickListener((v) -> finish());
		myEditText.getEditText().requestFocus();

		targetId = getIntent().getStringExtra("targetId");
		// Without a target there is nothing to search, so the screen closes at once.
		if (targetId == null) {
			finish();
			return;
		}
		// A missing type defaults to private; any value other than type_search_private is treated
		// as a group.
		int type = getIntent().getIntExtra("type", type_search_private);
		if (type == type_search_private) {
			conversationType = Conversation.ConversationType.PRIVATE;
		} else {
			conversationType = Conversation.ConversationType.GROUP;
		}
		String keyword = getIntent().getStringExtra("keyword");
		// A keyword supplied by the caller hides the search box and runs that one search right
		// away.
		if (StringUtil.notNull(keyword)) {
			myEditText.setVisibility(View.GONE);
			search(keyword);
		}
	}

	private void search(String keyword) {
		// Bumped for empty input too, so a query still in flight cannot refill the list after the
		// box is cleared. Example: "ab" starts query 1, clearing makes searchSeq 2, and the late
		// result of query 1 is then dropped.
		searchSeq++;
		if (keyword.length() > 0) {
			searchMsg(keyword);
		} else {
			dataList.clear();
			helpRecyclerView.notifyDataSetChanged();
			resNull.setVisibility(View.GONE);
		}
	}

	private void searchMsg(String keyword) {
		// Both callbacks hand their result to exeMsgList; an error is passed on as null, which
		// shows an empty result. Results of an outdated query are ignored.
		final int seq = searchSeq;
		RongIMClient.getInstance().searchMessages(conversationType, targetId, "" + keyword, 0, 0, new RongIMClient.ResultCallback<List<Message>>() {
			@Override
			public void onError(RongIMClient.ErrorCode code) {
				if (seq == searchSeq) {
					deliverMsgList(MsgSearchSingleAct.this, null);
				}
			}

			@Override
			public void onSuccess(List<Message> messages) {
				if (seq == searchSeq) {
					deliverMsgList(MsgSearchSingleAct.this, messages);
				}
			}
		});
	}

	@Override
	public boolean onBackPressed() {
		// While the soft keyboard is showing, Back only hides it and is consumed.
		if (mActivity.isInputLayoutShow()) {
			BaseAct.hideInput(mActivity, myEditText.getEditText());
			return true;
		}
		return super.onBackPressed();
	}
}
