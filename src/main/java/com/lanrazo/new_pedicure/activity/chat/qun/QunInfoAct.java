/*
 * Shows and edits one group chat's settings screen, keyed by the "groupid" extra. Group details
 * and the member list are read from the QunManagerHelp caches in setView, which fills the member
 * grid, the nickname, the title and the creator-only controls. Renames, nicknames, exit, kick and
 * add requests run on a background thread and post results back to the UI thread, and only a
 * successful reply changes the cached group data and the visible lists. The do-not-disturb switch
 * reads and writes the RongIM notification status for the group conversation.
 */
package com.lanrazo.new_pedicure.activity.chat.qun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.help.OnClickDelayed;
import com.comm.help.OnItemClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.activity.chat.ChatSingleInputAct;
import com.lanrazo.new_pedicure.activity.chat.ChatUtil;
import com.lanrazo.new_pedicure.activity.chat.MsgSearchSingleAct;
import com.lanrazo.new_pedicure.chat.R;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.mode.HaoYouBase;
import com.lanrazo.new_pedicure.mode.MsgGroupAdd;
import com.lanrazo.new_pedicure.mode.MsgGroupChild;
import com.lanrazo.new_pedicure.mode.MsgGroupList;
import com.lanrazo.new_pedicure.module.dongtailib.DongtaiModuleHelp;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.viewhelp.QunManagerHelp;
import com.lanrazo.new_pedicure.viewhelp.RongHelp;
import com.rentarex.AbstractService;
import com.rentarex.QunzuService;

import com.calrano.ImageLoader;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

public class QunInfoAct extends BaseActHelp {
	/**
	 * Request code for the add-member picker, matched in onActivityResult; req_remove below does
	 * the same for the remove picker.
	 */
	public static final int req_add = 9901;
	public static final int req_remove = 9902;
	public QunInfoAct() {
	}
	TextView tvTitle,tvQunName,tvNickName,tvExit,tvQunCount,tvSeeMore;
	View vFindMsg,vLeft,vClear,vQunName,vJubao,vNick,vQrcode,vImgQunName;
	GridView gridView;
	Switch cbMsg;
	private String groupid;
	/**
	 * Passes the group id through the "groupid" extra, which initData reads; the screen finishes
	 * at once when that extra is missing or fails StringUtil.notNull.
	 */
	public static void open(Context mActivity, String groupid) {
		Intent i = new Intent();
		i.putExtra("groupid", groupid);
		BaseAct.open(mActivity, QunInfoAct.class,i);
	}
	/**
	 * One listener serves every clickable view, and each branch compares the clicked view by
	 * identity with the fields bound in initView.
	 */
	private final OnClickDelayed onClickDelayed = new OnClickDelayed() {

		@Override
		public void click(View v) {
			if(v == vLeft) {
				mActivity.finish();
			}else if(v == tvExit) {
				exitQun();
			}else if(v == vQunName) {
				// Renaming goes through the input screen, and groupNameIml receives the text when
				// input ends.
				ChatSingleInputAct.open(mActivity, groupSimple.name, "群聊名称", null, "修改群名", null, null, groupNameIml);
			}else if(v == vClear) {
				clearMsg();
			}else if(v == vJubao) {
				DongtaiModuleHelp.getInstance().openJubaoAct(mActivity, groupid, "2", null);
			}else if(v == vQrcode) {
				QunQrocdeAct.open(mActivity, groupSimple);
			}else if(v == vNick) {
				ChatSingleInputAct.open(mActivity, tvNickName.getText().toString().trim(), null, "在这里可以设置你在这个群里的昵称。这个昵称只会在群里显示", "我在本群昵称", null, null, nickIml);
			}else if(v == tvSeeMore) {
				// isMycreate is passed on so the member list screen knows whether the user is the
				// group creator.
				QunChildAct.open(mActivity, groupSimple.id,isMycreate);
			}else if(v == vFindMsg) {
				MsgSearchSingleAct.openSearchGroup(mActivity, groupSimple.id, "");
			}
		}
	};
	/**
	 * Set to true in setView when the group creator equals the logged-in user id, and nothing
	 * shown here sets it back to false; it adds the remove tile to the grid and enables the rename
	 * row.
	 */
	private boolean isMycreate;
	private final ChatSingleInputAct.InputOverIml groupNameIml = new ChatSingleInputAct.InputOverIml() {

		@Override
		public void onInputOver(BaseAct mActivity, EditText et) {
			mActivity.finish();
			// The input screen is finished first so it closes even when the entry is rejected.
			// Length is checked after trimming, so whitespace-only input is rejected as empty.
			String txt = et.getText().toString().trim();
			if(txt.length() == 0) {
				LogUtil.showToast("群名称不能为空");
				return;
			}
			// Submitting the same name is a no-op, so no request is sent and no toast is shown.
			if(!txt.equals(groupSimple.name)) {
				showProgressDialog("正在提交请求");
				BackgroundThreadUtil.execute(()->{
					// The result is taken as a null message on success and as the error text
					// otherwise, with "网络异常" passed as the fallback text.
					String msg = AbstractService.success(QunzuService.groupName(txt, groupSimple.id),"网络异常");
					HandlerUtil.post(()->{
						hideProgressDialog();
						if(msg == null) {
							groupSimple.name = txt;
							QunManagerHelp.updateQuninfo(groupSimple);
							setGroupName(txt);
							// the group list and the open group chat show the new name
							HandlerUtil.sendRequest(QunManagerHelp.Msg_qun_list);
							HandlerUtil.sendRequest(QunManagerHelp.Msg_qun_childlist);
							LogUtil.showToast("修改成功");
						}else {
							LogUtil.showToast(msg);
						}
					});
				});
			}
		}
	};
	/**
	 * Handles the nickname entry; only the first branch skips the comparison with the current
	 * nickname.
	 */
	private final ChatSingleInputAct.InputOverIml nickIml = new ChatSingleInputAct.InputOverIml() {

		@Override
		public void onInputOver(BaseAct mActivity, EditText et) {
			mActivity.finish();
			// The empty check uses the untrimmed length, so an entry of only spaces takes the else
			// branch and trims to "", which is sent when it differs from the current nickname.
			if(et.length() == 0) {
				// an empty nickname falls back to the group name
				sendNickName(groupSimple.name, null);
			}else {
				String txt = et.getText().toString().trim();
				if(!txt.equals(groupSimple.nickname)) {
					sendNickName(txt, "修改成功");
				}
			}
		}

		/**
		 * Sends the nickname in the background; the local value changes only after the server
		 * accepts it, and okTip, when given, is shown then.
		 */
		private void sendNickName(String name, String okTip) {
			showProgressDialog("正在提交请求");
			BackgroundThreadUtil.execute(()->{
				String msg = AbstractService.success(QunzuService.groupNickName(name, groupSimple.id),"网络异常",false);
				HandlerUtil.post(()->{
					hideProgressDialog();
					if(msg == null) {
						groupSimple.nickname = name;
						QunManagerHelp.updateQuninfo(groupSimple);
						tvNickName.setText(groupSimple.nickname);
						if(okTip != null) {
							LogUtil.showToast(okTip);
						}
					}else {
						LogUtil.showToast(msg);
					}
				});
			});
		}
	};
	/**
	 * Asks for confirmation, then sends the exit request; on errcode 0 it deletes the RongIM
	 * conversation, closes the group chat screen, drops the group from QunManagerHelp, requests a
	 * group list refresh and finishes this screen.
	 */
	private void exitQun() {
		BaseAct mActivity =this.mActivity;
		MessageDialogUtil.showMessageCenter(mActivity, "是否退出该群组", "否", "是", new ProjMsgDialog.OnClick() {

			@Override
			public void onClick(ProjMsgDialog dialog, int which) {
				// btn_right is the "是" (confirm) choice of the dialog.
				if(which == ProjMsgDialog.btn_right) {
					showProgressDialog("正在提交请求");
					BackgroundThreadUtil.execute(()->{
						BaseResponse response = QunzuService.qunExit(QunInfoAct.this.groupid);
						// The worker thread waits 200 ms before the result is posted to the UI
						// thread.
						BackgroundThreadUtil.sleep(200);
						HandlerUtil.post(()->{
							hideProgressDialog();
							if(response != null) {
								if(response.errcode == 0) {
									RongHelp.del(QunInfoAct.this.groupid, false, true, true);
									ChatUtil.closeGroupAct();
									QunManagerHelp.removeQun(QunInfoAct.this.groupid);
									HandlerUtil.sendRequest("Msg_qun_list");
									QunInfoAct.this.finish();
								}else {
									if(response.errmsg != null) {
										// A server error message is shown in a dialog, while a
										// null message or a null response only gives a generic
										// toast.
										MessageDialogUtil.showMessageCenter(QunInfoAct.this.mActivity, response.errmsg);
									}else {
										LogUtil.showToast("操作失败");
									}
								}
							}else {
								LogUtil.showToast("操作失败");
							}
						});
					});
				}
			}
		});
	}
	/**
	 * After confirmation, clears the group's chat history through RongHelp.del; the toast is shown
	 * before the delete call, and only the second flag differs from the call in exitQun.
	 */
	private void clearMsg() {
		BaseAct mActivity =this.mActivity;
		MessageDialogUtil.showMessageCenter(mActivity, "是否清空该群组的聊天记录?", "否", "是", new ProjMsgDialog.OnClick() {

			@Override
			public void onClick(ProjMsgDialog dialog, int which) {
				if(which == ProjMsgDialog.btn_right) {
					LogUtil.showToast("消息已清空");
					RongHelp.del(QunInfoAct.this.groupid, false, false, true);
				}
			}
		});
	}
	/**
	 * Reloaded from QunManagerHelp.mapGroupSimple on each setView; the rename and nickname
	 * callbacks change it in place and pass it to QunManagerHelp.updateQuninfo.
	 */
	MsgGroupList groupSimple;
	/**
	 * Registered under the "Msg_qun_childlist" key in initData, so each such request rebuilds the
	 * whole screen through setView.
	 */
	private final Runnable netUpdateRun = new Runnable() {
		
		@Override
		public void run() {
			setView();
		}
	};
	@Override
	public int getLayoutId() {
		return R.layout.act_group_info;
	}

	@Override
	public void initData() {
		groupid = getIntent().getStringExtra("groupid");
		// A message sent under the group id itself is taken as the group being dissolved; it shows
		// a toast and closes the screen.
		HandlerUtil.regCallback(handlerMsgKey, groupid, ()->{
			LogUtil.showToast("该群已被解散");
			finish();
		});
		if(StringUtil.notNull(groupid)) {
			HandlerUtil.regCallback(handlerMsgKey, "Msg_qun_childlist", netUpdateRun);
			// QunzuService.initGroup is called before setView, which reads the group only from the
			// QunManagerHelp caches.
			QunzuService.initGroup(groupid);
			setView();
			gridView.setOnItemClickListener(new OnItemClickDelayed() {

				@Override
				public void onItemClick(View view, int position) {
					// Grid positions follow getCount: members fill 0..size-1, the add tile sits at
					// size and the remove tile at size+1. With 5 members shown, position 5 opens
					// the add picker and position 6 opens the remove picker.
					if(position == adapterList.size()) {
						// addlist is emptied before each add picker opens, so addQunChild only
						// sends the picks from this run.
						addlist.clear();
						QunSelectAddAct.open(mActivity, allDataList, addlist, req_add);
					}else if(position == adapterList.size()+1) {
						QunSelectRemoveAct.open(mActivity, allDataList, removelist, req_remove);
					}else if(position < adapterList.size()){
						MsgGroupChild msgChild = adapterList.get(position);
						DongtaiModuleHelp.getInstance().openUserMainPage(mActivity, msgChild.userid);
					}
				}
			});
		}else {
			finish();
		}
	}

	ArrayList<MsgGroupChild> adapterList,allDataList;//adapterList：放入gridview中的最新数据，allDataList:最新且完整数据
	/**
	 * Filled through the add picker and read in addQunChild when req_add returns RESULT_OK.
	 */
	ArrayList<HaoYouBase> addlist = new ArrayList<>();
	/**
	 * Handed to the remove picker and read in onActivityResult when req_remove returns RESULT_OK.
	 */
	ArrayList<MsgGroupChild> removelist = new ArrayList<>();
	BaseAdapter adapter;
	/**
	 * The logged-in user's own member entry, found in setView and used as the nickname fallback.
	 */
	private MsgGroupChild groupChildMy;
	@Override
	public void initView() {
		BaseAct.setBlackStateFont(mActivity);
		BaseAct.setStatusBarColor(mActivity, R.color.white);
		UmengHelp.event(mActivity, "群信息");
		gridView = findViewById(R.id.group_info_gridview);
		tvSeeMore = findViewById(R.id.group_info_tv_more);
		vQunName = findViewById(R.id.group_info_click_name);
		vNick = findViewById(R.id.group_info_click_nick);
		tvNickName = findViewById(R.id.group_info_tv_nick);
		tvQunName = findViewById(R.id.group_info_tv_name);
		vQrcode = findViewById(R.id.group_info_tvqr);
		tvExit = findViewById(R.id.group_info_click_exit);
		tvQunCount = findViewById(R.id.title_text_count);
		vJubao = findViewById(R.id.group_info_click_jubao);
		cbMsg = findViewById(R.id.group_info_check_msg);
		vClear = findViewById(R.id.group_info_click_clear);
		vImgQunName = findViewById(R.id.group_info_img_name_my);
		// The rename row starts disabled and its marker hidden until setView confirms that the
		// user is the creator.
		vImgQunName.setVisibility(View.GONE);
		vQunName.setEnabled(false);
		tvTitle = findViewById(R.id.title_text);
		vLeft = findViewById(R.id.title_ico_left);
		vFindMsg = findViewById(R.id.chat_usersetting_chat_find);
		vLeft.setOnClickListener(onClickDelayed);
		tvExit.setOnClickListener(onClickDelayed);
		vClear.setOnClickListener(onClickDelayed);
		vJubao.setOnClickListener(onClickDelayed);
		vQunName.setOnClickListener(onClickDelayed);
		vQrcode.setOnClickListener(onClickDelayed);
		vNick.setOnClickListener(onClickDelayed);
		vFindMsg.setOnClickListener(onClickDelayed);
		tvSeeMore.setOnClickListener(onClickDelayed);
		adapterList = new ArrayList<>();
		allDataList = new ArrayList<>();
		adapter = new BaseAdapter() {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The view holder is cached on the row view's tag, so recycled rows skip inflating
				// the layout and the findViewById lookups.
				ViewHolder holder = null;
				if(convertView != null) {
					holder = (ViewHolder)convertView.getTag();
				}else {
					convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_group_info, null);
					holder = new ViewHolder(convertView);
					convertView.setTag(holder);
				}
				if(position == adapterList.size()) {//添加
					holder.textView.setText("");
					holder.imageView.setImageResource(R.mipmap.img_qun_add);
				}else if(position == adapterList.size()+1){//删除
					holder.textView.setText("");
					holder.imageView.setImageResource(R.mipmap.img_qun_remove);
				}else if(position < adapterList.size()){
					ImageLoader.loadImage(adapterList.get(position).avatar,holder.imageView);
					holder.textView.setText(adapterList.get(position).getShowName());
				}
				
				return convertView;
			}
			
			@Override
			public long getItemId(int position) {
				return 0;
			}
			
			@Override
			public Object getItem(int position) {
				return null;
			}
			
			@Override
			public int getCount() {
				// Adds one trailing tile for everyone (add) and a second (remove) only for the
				// creator. With 18 members shown, a creator sees 20 cells and any other member
				// sees 19.
				return adapterList.size()+(isMycreate?2:1);
			}
		};
		gridView.setAdapter(adapter);
		cbMsg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Every state change writes the notification status back to RongIM, including a
				// change made by setChecked in checkGroupDarao.
				setNoticeDarao(isChecked);
			}
		});
	}
	/**
	 * Any status whose value is not 1 turns the switch on; read errors leave the switch as it is.
	 */
	private void checkGroupDarao() {
		RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.GROUP, groupid, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
			@Override
			public void onSuccess(Conversation.ConversationNotificationStatus value) {
				boolean noDocter = value.getValue()!= 1;
				cbMsg.setChecked(noDocter);
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {

			}
		});

	}
	/**
	 * A checked switch maps to DO_NOT_DISTURB and an unchecked one to NOTIFY; both callbacks are
	 * empty, so the result of the write is not reported to the user.
	 */
	private void setNoticeDarao(final boolean background) {
		Conversation.ConversationNotificationStatus conversationNotificationStatus;
		if (background) {
			conversationNotificationStatus = Conversation.ConversationNotificationStatus.DO_NOT_DISTURB;
		} else {
			conversationNotificationStatus = Conversation.ConversationNotificationStatus.NOTIFY;
		}

		RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.GROUP, groupid, conversationNotificationStatus, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
			@Override
			public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
			}

			@Override
			public void onError(RongIMClient.ErrorCode e) {
			}
		});
	}
	
	public static class ViewHolder{
		public ImageView imageView;
		public TextView textView;
		public ViewHolder(View mview) {
			imageView = mview.findViewById(R.id.item_group_head);
			textView = mview.findViewById(R.id.item_group_name);
		}
	}
	
	/**
	 * If either cache entry for the group is missing, a failure dialog is shown and the screen
	 * finishes when it is dismissed.
	 */
	private void setView() {
		checkGroupDarao();
		groupSimple = QunManagerHelp.mapGroupSimple.get(groupid);
		ArrayList<MsgGroupChild> groupChilds = QunManagerHelp.mapGroupChild.get(groupid);
		if(groupSimple == null || groupChilds == null) {
			MessageDialogUtil.showMessageCenter(mActivity, "获取群资料失败", "确定", null, new ProjMsgDialog.OnClick() {
				
				@Override
				public void onClick(ProjMsgDialog dialog, int which) {
					finish();
				}
			});
			return;
		}
		// The loop does not break early, so if two entries match the login id the last one is
		// kept.
		for (MsgGroupChild msgGroupChild : groupChilds) {
			if(msgGroupChild.userid.equals(LoginUserData.getLoginUUID(mActivity))) {
				groupChildMy = msgGroupChild;
			}
		}
		// A group nickname that is not set falls back to the user's own member display name; if
		// neither exists, the text view is set to null.
		String nick = groupSimple.nickname;
		if(nick == null) {
			if(groupChildMy != null)nick = groupChildMy.getShowName();
		}
		tvNickName.setText(nick);
		allDataList.clear();
		allDataList.addAll(groupChilds);
		// flushList runs before setGroupName here, so the member count that stays visible is the
		// one that setGroupName computes from allDataList.
		flushList();
		
		if(groupSimple.creator.equals(LoginUserData.getLoginUUID(mActivity))) {
			isMycreate = true;
		}
		tvExit.setText("退出该群");
		if(isMycreate) {
			vImgQunName.setVisibility(View.VISIBLE);
			vQunName.setEnabled(true);
		}else {
			vImgQunName.setVisibility(View.GONE);
			vQunName.setEnabled(false);
		}
		setGroupName(groupSimple.name);
	}
	
	/**
	 * Also updates the title bar; the "(n)" count is hidden when allDataList is empty. For
	 * example, 25 members gives "(25)".
	 */
	private void setGroupName(String name) {
		tvQunName.setText(name);
		tvTitle.setText(name);
		if (allDataList.size()==0){
			tvQunCount.setVisibility(View.GONE);
		}else {
			tvQunCount.setVisibility(View.VISIBLE);
			tvQunCount.setText("("+allDataList.size()+")");
		}
	}
	/**
	 * Copies at most the first 18 members into the grid. With 25 members, entries 0–17 are shown
	 * and the "see more" link appears; with 18 or fewer, every member is shown and the link is
	 * hidden.
	 */
	private void flushList() {
		adapterList.clear();
		if(allDataList.size() <= 18) {
			adapterList.addAll(allDataList);
			tvSeeMore.setVisibility(View.GONE);
		}else {
			for (int i = 0; i < 18; i++) {
				adapterList.add(allDataList.get(i));
			}
			tvSeeMore.setVisibility(View.VISIBLE);
		}
		// The count here comes from the cached member list rather than allDataList, and it clears
		// the text when that list is absent or empty.
		ArrayList<MsgGroupChild> list = QunManagerHelp.mapGroupChild.get(groupid);
		if(list!=null&&list.size()>0){
			tvQunCount.setText("("+list.size()+")");
		}else {
			tvQunCount.setText("");
		}
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode != Activity.RESULT_OK) {
			return;
		}
		if(requestCode == req_add) {
			addQunChild();
		}else if(requestCode == req_remove) {
			// Returns early when no member was picked for removal.
			if(removelist.size()==0)return;
			MsgGroupAdd add = new MsgGroupAdd();
			// The kick request carries the group id and the user ids collected from removelist.
			add.groupid = groupSimple.id;
			add.users = new ArrayList<>();
			for (MsgGroupChild msgGroupAdd : removelist) {
				add.users.add(msgGroupAdd.userid);
			}

			showProgressDialog("正在提交请求");
			BackgroundThreadUtil.execute(()->{
				BaseResponse response = QunzuService.qunKickout(add);
				BackgroundThreadUtil.sleep(500);
				HandlerUtil.post(()->{
					hideProgressDialog();
					if(response != null) {
						if(response.errcode == 0) {
							// Removal from both the local list and the shared cache happens only
							// after errcode 0. removeAll matches entries through
							// MsgGroupChild.equals.
							allDataList.removeAll(removelist);
							QunManagerHelp.mapGroupChild.get(groupid).removeAll(removelist);
							flushList();
							adapter.notifyDataSetInvalidated();
						}else {
							if(response.errmsg != null) {
								MessageDialogUtil.showMessageCenter(mActivity, response.errmsg);
							}else {
								LogUtil.showToast("操作失败");
							}
						}
					}else {
						LogUtil.showToast("操作失败");
					}
				});
			});
		}
	}
	
	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reapplies the current group name and count whenever the screen comes back to the
		// foreground, for example after the input screen closes.
		if(groupSimple != null) {
			setGroupName(groupSimple.name);
		}
	}
	/**
	 * Does nothing when addlist is empty. Each picked friend is turned into a MsgGroupChild for
	 * the local lists, but those entries are added only after the server returns errcode 0.
	 */
	private void addQunChild() {
		if(addlist.size()>0) {
			
			MsgGroupAdd add = new MsgGroupAdd();
			add.groupid = groupSimple.id;
			add.users = new ArrayList<>();
			ArrayList<MsgGroupChild> addSimple = new ArrayList<>();
			for (HaoYouBase haoYouBase : addlist) {
				add.users.add(haoYouBase.userid);
				addSimple.add(MsgGroupChild.getInstance(haoYouBase));
			}
			
			showProgressDialog("正在提交请求");
			BackgroundThreadUtil.execute(()->{
				BaseResponse response = QunzuService.qunAdd(add);
				HandlerUtil.post(()->{
					if(response != null) {
						if(response.errcode == 0) {
							allDataList.addAll(addSimple);
							QunManagerHelp.mapGroupChild.get(groupid).addAll(addSimple);
							flushList();
							adapter.notifyDataSetInvalidated();
						}else {
							if(response.errmsg != null) {
								MessageDialogUtil.showMessageCenter(mActivity, response.errmsg);
							}else {
								LogUtil.showToast("添加失败");
							}
						}
					}else {
						LogUtil.showToast("添加失败");
					}
					// Unlike the kick path, the progress dialog is hidden here only after the
					// result has been handled.
					hideProgressDialog();
				});
			});
		}
	}
}
