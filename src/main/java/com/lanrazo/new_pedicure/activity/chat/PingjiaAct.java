/*
 * Shows a screen where the user types a comment and picks a star rating for the record named by
 * the "id" extra, then sends both through ChatService.zixunPingjia. open() packs id and isSee into
 * the Intent, and initView reads them back, closing at once if id is missing. It then calls
 * checkPingjia to ask the server about the record's current state. Both network calls run on
 * BackgroundThreadUtil and apply their results on the main thread through HandlerUtil.post. With
 * isSee true, the counter and send button are hidden, input is disabled, and ratingBar2 replaces
 * ratingBar.
 */
package com.lanrazo.new_pedicure.activity.chat;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.help.TextWatcherHelp;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.client.api.BaseResponse;
import com.rentarex.ChatService;
import com.lanrazo.new_pedicure.umeng.UmengHelp;

public class PingjiaAct extends ProjBaseActivity {

	/**
	 * Editable mode; same as passing isSee false.
	 */
	public static final void open(Activity act, String tieId) {
		open(act, tieId, false);
	}

	/**
	 * The extra keys "id" and "isSee" must match the ones initView reads back.
	 */
	public static final void open(Activity act, String tieId, boolean isSee) {
		Intent intent = new Intent();
		intent.putExtra("id", tieId);
		intent.putExtra("isSee", isSee);
		BaseAct.open(act, PingjiaAct.class, intent);
	}

	EditText etInput;
	TextView tvCount;
	View vSend;
	private String id;
	private boolean isSee = false;
	RatingBar ratingBar, ratingBar2;

	@Override
	public int getContextViewLayoutId() {
		return R.layout.wenzheng_pingjia_layout;
	}

	@Override
	public void initView() {
		super.initView();
		helpTitleView.setTitle("服务评价");
		UmengHelp.event(mActivity, "服务评价");
		helpTitleView.imageViewTitleLeft.setOnClickListener(v -> finish());
		etInput = findViewById(R.id.wenzheng_pingjia_edittext);
		tvCount = findViewById(R.id.wenzheng_pingjia_tvcount);
		vSend = findViewById(R.id.wenzheng_pingjia_send);
		ratingBar = findViewById(R.id.wenzheng_pingjia_bar);
		// Both bars start at 5, so a user who never touches the bar submits a score of 5.0.
		ratingBar.setRating(5);
		ratingBar2 = findViewById(R.id.wenzheng_pingjia_bar2);
		ratingBar2.setRating(5);
		etInput.addTextChangedListener(new TextWatcherHelp() {
			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit; for example, 12 characters show "12/300".
				tvCount.setText(s.length() + "/300");
			}
		});
		vSend.setOnClickListener(v -> send());

		// Without an id there is nothing to query or submit, so the screen closes before
		// checkPingjia runs.
		id = getIntent().getStringExtra("id");
		if (id == null) {
			finish();
			return;
		}
		isSee = getIntent().getBooleanExtra("isSee", false);
		checkPingjia();
		if (isSee) {
			tvCount.setVisibility(View.GONE);
			vSend.setVisibility(View.GONE);
			etInput.setEnabled(false);
			ratingBar.setVisibility(View.GONE);
			ratingBar2.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Queries the state for id off the main thread. A null response or null data leaves the screen
	 * as initView set it.
	 */
	private void checkPingjia() {
		BackgroundThreadUtil.execute(() -> {
			BaseResponse<ModePingjiaCheckRes> res = ChatService.checkPingjia(id);
			HandlerUtil.post(() -> {
				if (res == null || res.data == null) {
					return;
				}
				// state 1 disables sending, and the dialog is skipped in view mode so the stored
				// comment stays readable. The status checks run only when state is not 1, and each
				// of their dialogs closes the screen when confirmed.
				if (res.data.state == 1) {
					tvCount.setVisibility(View.GONE);
					vSend.setVisibility(View.GONE);
					etInput.setEnabled(false);
					if (!isSee)
						showDialogMsg("您已经评价过了");
				} else if (res.data.status == -1) {
					showDialogMsg("该订单已关闭");
				} else if (res.data.status == 0 || res.data.status == 1 || res.data.status == 2) {
					showDialogMsg("该订单尚未结束");
				}
				// The stored score is truncated to an int, so 4.5 shows as 4 stars on both bars.
				if (StringUtil.notNull(res.data.comment)) {
					etInput.setText(res.data.comment);
					ratingBar.setRating((int) res.data.score);
					ratingBar2.setRating((int) res.data.score);
				}
			});
		});
	}

	/**
	 * Confirming any message shown here finishes the activity, because every caller reports a
	 * state in which submitting is not offered.
	 */
	private void showDialogMsg(String string) {
		MessageDialogUtil.showMessageCenter(mActivity, string, "确定", null, new ProjMsgDialog.OnClick() {
			@Override
			public void onClick(ProjMsgDialog dialog, int which) {
				finish();
			}
		});
	}

	/**
	 * The score is read from ratingBar, not ratingBar2. Text that is empty after trim() is
	 * rejected with a toast before any request is made.
	 */
	private void send() {
		String msg = etInput.getText().toString().trim();
		float score = ratingBar.getRating();
		if (msg.length() < 1) {
			LogUtil.showToast("请输入评价内容");
			return;
		}
		BackgroundThreadUtil.execute(() -> {
			BaseResponse<Object> response = ChatService.zixunPingjia(id, msg, score);
			HandlerUtil.post(() -> {
				// errcode 0 closes the screen; any other code keeps it open so the user can
				// resend.
				if (response.errcode == 0) {
					LogUtil.showToast("评论已提交");
					finish();
				} else {
					LogUtil.showToast("评论提交失败");
				}
			});
		});
	}
}
