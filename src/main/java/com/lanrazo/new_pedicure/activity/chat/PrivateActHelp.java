/*
 * Runs the private one-to-one chat screen for a host BaseAct, which forwards its lifecycle, key,
 * back and result calls here. onCreate builds the title bar and the bottom request-friend bar,
 * refuses a chat with oneself, finds the PrivateFragment and calls getUserData. getUserData loads
 * the peer's profile on a background thread, then on the main thread picks the friend or
 * non-friend layout. Handler callbacks keyed by the host's message key close the screen, refresh
 * the title and react to friend delete or accept notices. The typing listener stores a typing text
 * in changeTitle and posts runnable to show it in the title bar.
 */
package com.lanrazo.new_pedicure.activity.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.base.HelpTitleView;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.chat.R;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.mode.HaoYouBase;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.viewhelp.HaoyouManagerHelp;
import com.lanrazo.new_pedicure.viewhelp.UserInfoHelp;
import com.io.rong.imkit.fragment.CustomMsgHelp;
import com.io.rong.imkit.fragment.PrivateFragment;
import com.rentarex.HaoyouService;

import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.imlib.typingmessage.TypingStatus;
import io.rong.message.ContactNotificationMessage;

import java.util.Collection;
import java.util.List;

public class PrivateActHelp implements CustomConversationAct.CustomActHelpIml {
	private final BaseAct baseAct;
	private final String userid;
	PrivateFragment privateFragment;
	HelpTitleView helpTitleView;
	String title = null;
	private HaoYouBase haoYouBase;
	private String changeTitle = "";
	View layoutBottom;
	TextView vStart;
	/**
	 * Static, so it holds the peer of the most recently created instance.
	 */
	public static String saveTargerId;

	public static BaseAct getBaseAct(PrivateActHelp privateActHelp) {
		return privateActHelp.baseAct;
	}

	public static HaoYouBase getHaoYouBase(PrivateActHelp privateActHelp) {
		return privateActHelp.haoYouBase;
	}

	public static void triggerAddFriendDialog(PrivateActHelp privateActHelp) {
		privateActHelp.showAddFriendDialog();
	}

	public static Runnable getRunnable(PrivateActHelp privateActHelp) {
		return privateActHelp.runnable;
	}

	public PrivateActHelp(BaseAct baseAct, String userid) {
		this.baseAct = baseAct;
		this.userid = userid;
		title = null;
	}

	private Dialog dialog;

	/**
	 * Must run after onCreate has set helpTitleView and vStart, which both branches use.
	 */
	private void getUserData(String userid) {
		// The system notification peer gets no settings button, no input extension and no profile
		// fetch.
		if (userid.equals("SYSTEM_NOTIFICATION")) {
			helpTitleView.imageViewTitleRight.setVisibility(View.GONE);
			{
				if (privateFragment != null) {
					privateFragment.getRongExtension().setVisibility(View.GONE);
				}
			}
			return;
		}
		haoYouBase = null;
		vStart.setText("正在获取资料");
		// The profile request runs off the main thread, and its result is handled back on it
		// through HandlerUtil.post.
		BackgroundThreadUtil.execute(() -> {
			BaseResponse<HaoYouBase> baseResponse = HaoyouService.getHaoyouSimpleInfo(userid);

			HandlerUtil.post(() -> {
				boolean isFeedbackConversation = CustomMsgHelp.isFeedbackConversation(userid) || CustomMsgHelp.isFeedbackConversation(LoginUserData.getLoginUUID(baseAct));
				// A null response, a non-zero errcode or missing data shows a toast and closes the
				// host screen.
				if (baseResponse == null || baseResponse.errcode != 0 || baseResponse.data == null) {
					LogUtil.showToast("获取数据失败");
					baseAct.finish();
					return;
				}
				// The returned profile is tagged with the requested id before it is kept.
				baseResponse.data.userid = userid;
				haoYouBase = baseResponse.data;

				// Feedback conversations, where either the peer or the logged-in user is a
				// feedback account, are always treated as friends. They therefore take the first
				// branch with the settings button visible.
				if (isFeedbackConversation && !baseResponse.data.friend) {
					baseResponse.data.friend = true;
				}
				if (isFeedbackConversation || baseResponse.data.friend) {
					isFriend = true;
					helpTitleView.imageViewTitleRight.setVisibility(baseResponse.data.friend ? View.VISIBLE : View.GONE);
					layoutBottom.setVisibility(View.GONE);
				} else {
					// Only non-friends see the bottom bar, and this is where its button first
					// becomes enabled.
					layoutBottom.setVisibility(View.VISIBLE);
					helpTitleView.imageViewTitleRight.setVisibility(View.GONE);
					vStart.setText("申请好友");
					vStart.setEnabled(true);
				}
				title = baseResponse.data.getName();
				helpTitleView.setTitle(title);
			});
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {

			// Result 2011 closes the host when ChatUserSettingAct reports a delete or a group
			// creation; any other result is ignored.
			switch (requestCode) {
			case 2011:
				if (ChatUserSettingAct.isDelete(data)) {
					baseAct.finish();
				} else if (ChatUserSettingAct.isCreateGroup(data)) {
					baseAct.finish();
				}
				break;
			}
		}
	}

	@Override
	public boolean onBackPressed() {
		// Back handling is left to the chat fragment; without one it returns false.
		if (privateFragment != null) {
			return privateFragment.onBackPressed();
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		baseAct.setContentView(R.layout.rc_conversation_private);
		UmengHelp.event(baseAct, "好友聊天");

		helpTitleView = new HelpTitleView(baseAct);
		helpTitleView.textViewTitle.setText(title);
		helpTitleView.imageViewTitleLeft.setOnClickListener(delayed);
		helpTitleView.imageViewTitleRight.setOnClickListener(delayed);

		layoutBottom = baseAct.findViewById(R.id.bottom_layout);
		layoutBottom.setVisibility(View.VISIBLE);

		vStart = baseAct.findViewById(R.id.bottom_zixun_start);
		// Disabled until the profile has loaded, because showAddFriendDialog reads haoYouBase.
		vStart.setEnabled(false);
		vStart.setOnClickListener(new OnClickDelayed() {
			@Override
			public void click(View v) {
				triggerAddFriendDialog(PrivateActHelp.this);
			}
		});
		saveTargerId = userid;
		if (StringUtil.notNull(saveTargerId)) {
			// The id comparison ignores case.
			if (userid.equalsIgnoreCase(LoginUserData.getLoginUUID(baseAct))) {
				LogUtil.showToast("您不能和自己聊天");
				baseAct.finish();
				return;
			}
			List<Fragment> fragments = baseAct.getSupportFragmentManager().getFragments();
			// Takes the first PrivateFragment the host holds. privateFragment stays null if there
			// is none, which getUserData and onBackPressed check.
			if (fragments != null && fragments.size() > 0) {
				for (Fragment f : fragments) {
					if (f instanceof PrivateFragment) {
						privateFragment = (PrivateFragment) f;
						break;
					}
				}
			}
			{
				// Prefers the name cached in the friend map over the current title before the
				// fetch.
				HaoYouBase hb = HaoyouManagerHelp.allHaoyouMap.get(userid);
				if (hb != null && !hb.getName().equals(title)) {
					title = hb.getName();
				}
			}
			getUserData(userid);
		}
		{
			// Registers a finish message whose key is built from this class's name.
			String tag = "msg_" + getClass().getName() + "_finish";
			BaseAct.regMsgFinish(baseAct.mActivity, baseAct.getHandlerMsgKey(), tag);
		}
		HandlerUtil.regCallback(baseAct.getHandlerMsgKey(), "ChatUtil_msg_haoyou_close", () -> baseAct.finish());
		// Refreshes the title from UserInfoHelp when "msg_get_haoyoubase" arrives. A null user
		// info leaves the title as it is.
		HandlerUtil.regCallback(baseAct.getHandlerMsgKey(), "msg_get_haoyoubase", () -> {
			UserInfo userInfo = UserInfoHelp.getUserInfo(userid);
			if (userInfo != null) {
				title = userInfo.getName();
				helpTitleView.setTitle(title);
			}
		});
		// A title that is empty or equal to the peer id means no name is known yet, so
		// UserInfoHelp.getHaoyouBase is asked for the peer's data.
		if (StringUtil.notNull(title)) {
			if (title.equals(userid)) {
				UserInfoHelp.getHaoyouBase(userid);
			}
		} else {
			UserInfoHelp.getHaoyouBase(userid);
		}
		helpTitleView.setTitle(title);
		// The typing listener is set again in onResume and cleared in onDestroy.
		RongIMClient.setTypingStatusListener(listener);
		HandlerUtil.regCallback(baseAct.getHandlerMsgKey(), "msg_haoyou_delete", () -> {
			boolean isFeedbackConversation = CustomMsgHelp.isFeedbackConversation(userid) || CustomMsgHelp.isFeedbackConversation(LoginUserData.getLoginUUID(baseAct));
			if (isFeedbackConversation) {
				return;
			}
			// A delete notice for this peer drops the chat back to the "request friend" state, and
			// an accept notice restores the friend state. Feedback conversations ignore these notices.
			setFriendByContactNotificationMessage((ContactNotificationMessage) MemCacheUtil.getData("msg_haoyou_delete"), true);
		});
		HandlerUtil.regCallback(baseAct.getHandlerMsgKey(), "msg_haoyou_Accept", () -> {
			boolean isFeedbackConversation = CustomMsgHelp.isFeedbackConversation(userid) || CustomMsgHelp.isFeedbackConversation(LoginUserData.getLoginUUID(baseAct));
			if (isFeedbackConversation) {
				return;
			}
			setFriendByContactNotificationMessage((ContactNotificationMessage) MemCacheUtil.getData("msg_haoyou_Accept"), false);
		});
	}

	private boolean isFriend = false;

	/**
	 * Acts only when the notice involves this chat's user as source or target; a null notice does
	 * nothing. The delete flag chooses between the non-friend and the friend state.
	 */
	private void setFriendByContactNotificationMessage(ContactNotificationMessage contactNotificationMessage, boolean delete) {
		if (contactNotificationMessage != null) {
			if (userid.equals(contactNotificationMessage.getSourceUserId()) || userid.equals(contactNotificationMessage.getTargetUserId())) {
				helpTitleView.imageViewTitleRight.setVisibility(delete ? View.GONE : View.VISIBLE);
				isFriend = !delete;
				layoutBottom.setVisibility(delete ? View.VISIBLE : View.GONE);
				vStart.setEnabled(true);
				vStart.setText("申请好友");
			}
		}
	}

	@Override
	public void onStart() {
		// Hides the soft keyboard half a second after start.
		HandlerUtil.postDelayed(() -> baseAct.hideInput(), 500);
	}

	@Override
	public void onRestart() {
		// Picks up a friend name that changed while the screen was in the background.
		if (StringUtil.notNull(userid)) {
			HaoYouBase hb = HaoyouManagerHelp.allHaoyouMap.get(userid);
			if (hb != null && !hb.getName().equals(title)) {
				title = hb.getName();
				helpTitleView.setTitle(title);
			}
		}
	}

	@Override
	public void onResume() {
		RongIMClient.setTypingStatusListener(listener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	OnClickDelayed delayed = new OnClickDelayed() {

		@Override
		public void click(View v) {
			if (v == helpTitleView.imageViewTitleLeft) {
				getBaseAct(PrivateActHelp.this).finish();
				return;
			}
			if (v == helpTitleView.imageViewTitleRight) {
				ChatUserSettingAct.open(getBaseAct(PrivateActHelp.this).mActivity, userid);
				return;
			}
		}
	};

	@Override
	public void onDestroy() {
		RongIMClient.setTypingStatusListener(null);
	}

	private final Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// The comparison is by reference. When the listener stored title itself, the else
			// branch shows title, and otherwise the typing text is shown.
			if (getChangeTitle(PrivateActHelp.this) != title) {
				helpTitleView.setTitle(getChangeTitle(PrivateActHelp.this));
			} else {
				helpTitleView.setTitle(title);
			}

		}
	};
	RongIMClient.TypingStatusListener listener = new RongIMClient.TypingStatusListener() {
		@Override
		public void onTypingStatusChanged(Conversation.ConversationType conversationType, String targetId, Collection<TypingStatus> typingStatusSet) {

			// Reacts only to typing in the private conversation with this chat's peer.
			if (conversationType.equals(Conversation.ConversationType.PRIVATE) && targetId.equals(getUserid(PrivateActHelp.this))) {
				if (typingStatusSet.size() > 0) {
					// Only the first status in the set is read. Its content type is matched
					// against the MessageTag values of TextMessage and VoiceMessage, and any other
					// type leaves changeTitle unchanged.
					TypingStatus status = typingStatusSet.iterator().next();
					String objectName = status.getTypingContentType();

					MessageTag voiceTag = io.rong.message.VoiceMessage.class.getAnnotation(MessageTag.class);
					MessageTag txtTag = io.rong.message.TextMessage.class.getAnnotation(MessageTag.class);

					if (objectName.equals(txtTag.value())) {
						setChangeTitle(PrivateActHelp.this, "对方正在输入");

					} else if (objectName.equals(voiceTag.value())) {
						setChangeTitle(PrivateActHelp.this, "对方正在讲话");
					}
				} else {
					// An empty status set means typing stopped, so the normal title is restored.
					setChangeTitle(PrivateActHelp.this, title);
				}
				// The title change is applied through HandlerUtil rather than in the listener
				// itself.
				HandlerUtil.post(runnable);
			}
		}
	};

	public static String getUserid(PrivateActHelp privateActHelp) {
		return privateActHelp.userid;
	}

	public static String getChangeTitle(PrivateActHelp privateActHelp) {
		return privateActHelp.changeTitle;
	}

	public static void setChangeTitle(PrivateActHelp privateActHelp, String changeTitle) {
		privateActHelp.changeTitle = changeTitle;
	}

	private void showAddFriendDialog() {
		// The first call builds the dialog through MessageDialogUtil, and later calls show that
		// same instance again.
		if (dialog == null) {
			String msg = haoYouBase.getName() + "开启了好友验证，你还不是他（她）的好友，请先发送好友验证请求，对方验证通过后，才能聊天。";
			dialog = MessageDialogUtil.showMessageCenter(baseAct, msg, "取消", "添加", new ProjMsgDialog.OnClick() {
				@Override
				public void onClick(ProjMsgDialog dialog, int button) {
					// btn_right is the "添加" (add) button here, and it sends the friend request.
					if (button == ProjMsgDialog.btn_right) {
						HaoyouService.showAddfriend(getBaseAct(PrivateActHelp.this), getUserid(PrivateActHelp.this), getHaoYouBase(PrivateActHelp.this).getName(), getHaoYouBase(PrivateActHelp.this).avatar, "SEARCH");
					}
				}
			});
			return;
		}
		dialog.show();
	}
}
