/*
 * Shows a message dialog with an optional title, a message and up to three text buttons from the
 * dialog_msg layout. Texts and colors are kept in fields and pushed to the views by setData(),
 * which does nothing until onCreate has looked the views up, so values set before showing are
 * applied at creation. One click listener shared by the three buttons dismisses the dialog when
 * autoDismiss is on, then reports the pressed button as 1, 2 or 3. show() skips display when the
 * context is a BaseAct that is destroyed or finishing.
 */
package com.lanrazo.new_pedicure.activity.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.comm.R;

public class ProjMsgDialog extends Dialog {
	public ProjMsgDialog(Context context) {
		super(context, R.style.dialog);
	}

	public interface OnClick {
		void onClick(ProjMsgDialog dialog, int which);
	}

	/**
	 * Defaults to true, so a button press closes the dialog unless this is turned off.
	 */
	private boolean autoDismiss = true;

	public boolean autoDismiss() {
		return autoDismiss;
	}

	/*
	 * 设置自动消失
	 */
	public void setAutoDismiss(boolean autoDismiss) {
		this.autoDismiss = autoDismiss;
	}

	/*
	 * 右侧字体颜色 在create前使用
	 */
	private Integer rightColor = null;

	/**
	 * Stores the color so setData can reapply it and, once onCreate has run, colors the right
	 * button right away.
	 */
	public void setRightTextColor(int color) {
		rightColor = color;
		if (textViewRight != null) {
			textViewRight.setTextColor(rightColor);
		}
	}

	/*
	 * 左侧字体颜色 在create前使用
	 */
	private Integer leftColor = null;

	public void setLeftTextColor(int color) {
		leftColor = color;
		if (textViewLeft != null) {
			textViewLeft.setTextColor(leftColor);
		}
	}
	public void setCenterTextColor(int color) {
		centerColor = color;
		if (textViewCenter != null) {
			textViewCenter.setTextColor(centerColor);
		}
	}
	/*
	 * 中间字体颜色 在create前使用
	 */
	private Integer centerColor = null;

	private boolean msgCenter = false;
	/*
	 * 消息字体是否居中 在create前使用
	 */
	public void setMsgCenter(boolean msgCenter) {
		this.msgCenter = msgCenter;
		msgCenterSet();
	}
	/**
	 * Only ever switches the message to centered; passing false later leaves the current gravity
	 * unchanged.
	 */
	public void msgCenterSet() {
		if (textViewMessage != null && msgCenter) {
			textViewMessage.setGravity(Gravity.CENTER);
		}
	}

	public TextView textViewMessage;
	public TextView textViewTitle;
	public TextView textViewRight;
	public TextView textViewLeft;
	public TextView textViewCenter;

	private OnClick dialogClick;

	/**
	 * Codes passed as which to OnClick and also set as the buttons' view tags.
	 */
	public static final int btn_left = 1;
	public static final int btn_center = 2;
	public static final int btn_right = 3;

	/**
	 * Compares view identity, so any view other than the left or center button, including the
	 * right one, maps to btn_right.
	 */
	public int getBtnWhich(View v) {
		if (v == textViewLeft) {
			return btn_left;
		}
		if (v == textViewCenter) {
			return btn_center;
		}
		return btn_right;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 请求不显示标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_msg);

		textViewTitle = (TextView) findViewById(R.id.dialog_title);

		textViewLeft = (TextView) findViewById(R.id.dialog_btnleft);
		textViewCenter = (TextView) findViewById(R.id.dialog_btncenter);
		textViewRight = (TextView) findViewById(R.id.dialog_btnright);
		textViewLeft.setTag(btn_left);
		textViewCenter.setTag(btn_center);
		textViewRight.setTag(btn_right);

		textViewMessage = (TextView) findViewById(R.id.dialog_msg);

		line1 = findViewById(R.id.dialog_btnline1);
		line2 = findViewById(R.id.dialog_btnline2);
		// Dismisses before calling back, so the callback runs after the dialog has already started
		// closing.
		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (autoDismiss()) {
					dismiss();
				}
				if (dialogClick != null) {
					dialogClick.onClick(ProjMsgDialog.this, getBtnWhich(v));
				}
			}
		};
		textViewLeft.setOnClickListener(onClickListener);
		textViewCenter.setOnClickListener(onClickListener);
		textViewRight.setOnClickListener(onClickListener);

		// Applies any title, message, buttons and colors set before the dialog was created.
		setData();
	}

	protected CharSequence title;
	protected CharSequence msg;
	protected CharSequence btnLeft;
	protected CharSequence btnCenter;
	protected CharSequence btnRight;

	/**
	 * 更新数据
	 */
	public void updateData(CharSequence title, CharSequence msg, CharSequence btnLeft, CharSequence btnCenter,
						   CharSequence btnRight) {
		this.title = title;
		this.msg = msg;
		this.btnLeft = btnLeft;
		this.btnRight = btnRight;
		this.btnCenter = btnCenter;
		setData();
	}

	/**
	 * 更新提示信息
	 */
	public void updateMsg(CharSequence msg) {
		this.msg = msg;
		setData();
	}

	/**
	 * 更新标题
	 */
	public void updateTitle(CharSequence title) {
		this.title = title;
		setData();
	}

	/**
	 * 更新所有数据
	 */
	public void setData(CharSequence title, CharSequence msg, CharSequence btnLeft, CharSequence btnCenter,
			CharSequence btnRight, OnClick onClick) {
		this.title = title;
		this.msg = msg;
		this.btnLeft = btnLeft;
		this.btnRight = btnRight;
		this.btnCenter = btnCenter;
		this.dialogClick = onClick;
		setData();
	}

	private View line1;
	private View line2;

	/**
	 * Returns early before onCreate, because the views are still null; the stored fields are
	 * applied later from onCreate.
	 */
	public void setData() {
		if (textViewTitle == null) {
			return;
		}
		// The title and each button are shown only when StringUtil.notNull accepts their text, and
		// are hidden otherwise.
		if (StringUtil.notNull(title)) {
			textViewTitle.setText(title);
			textViewTitle.setVisibility(View.VISIBLE);
		} else {
			// An empty title hides the title view until a non-empty title is set.
			textViewTitle.setVisibility(View.GONE);
		}
		setMsg();
		if (StringUtil.notNull(btnLeft)) {
			textViewLeft.setText(btnLeft);
			textViewLeft.setVisibility(View.VISIBLE);
			if (leftColor != null) {
				textViewLeft.setTextColor(leftColor);
			}
		} else {
			textViewLeft.setVisibility(View.GONE);
		}

		if (StringUtil.notNull(btnCenter)) {
			textViewCenter.setText(btnCenter);
			textViewCenter.setVisibility(View.VISIBLE);
			if (centerColor != null) {
				textViewCenter.setTextColor(centerColor);
			}
		} else {
			textViewCenter.setVisibility(View.GONE);
		}

		if (StringUtil.notNull(btnRight)) {
			textViewRight.setText(btnRight);
			textViewRight.setVisibility(View.VISIBLE);
			if (rightColor != null) {
				textViewRight.setTextColor(rightColor);
			}
		} else {
			textViewRight.setVisibility(View.GONE);
		}
		// Dividers are reset, then line1 shows when the left button has a neighbour and line2 when
		// the right one does; left and right only shows both, left and center shows line1, center
		// and right shows line2.
		line1.setVisibility(View.GONE);
		line2.setVisibility(View.GONE);
		if (StringUtil.notNull(btnLeft) && (StringUtil.notNull(btnCenter) || StringUtil.notNull(btnRight))) {
			line1.setVisibility(View.VISIBLE);
		}
		if (StringUtil.notNull(btnRight) && (StringUtil.notNull(btnCenter) || StringUtil.notNull(btnLeft))) {
			line2.setVisibility(View.VISIBLE);
		}
		msgCenterSet();

	}

	/**
	 * A null message keeps the previous text; unlike setData there is no view check, so it relies
	 * on onCreate having run.
	 */
	public void setMsg() {
		if (msg != null) {
			textViewMessage.setText(msg);
		}
	}

	public void setOnClickListener(OnClick dialogClick) {
		this.dialogClick = dialogClick;
	}

	/**
	 * Shorthand with no title and no center button.
	 */
	public void setData(CharSequence msg, CharSequence btnLeft, CharSequence btnRight, OnClick onClick) {
		setData(null, msg, btnLeft, null, btnRight, onClick);
	}

	@Override
	public void show() {
		Context context = getContext();
		if (context instanceof BaseAct) {
			BaseAct act = (BaseAct) context;
			if (act.isDestroy()) {
				return;
			}
			if (act.isFinishing()) {
				return;
			}
		}
		super.show();
	}
}
