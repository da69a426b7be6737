/*
 * Wraps a full-screen PopupWindow that holds a caller's view and slides in from the bottom.
 * setBackgroup dims the host activity's window before it shows, and the dismiss listener restores
 * that window's alpha before calling the caller's listener. Touches on the content view close the
 * popup when canTouchCancel is set. cancel also closes it and then calls OnCancelListener, which
 * dismiss alone never does.
 */
package android.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.telvivan.pedicurecommutil.R;

//从屏幕底部弹出的分享框
public class ShareBottomPopupDialog {

	public PopupWindow mPopupWindow;
	private Context mContentView;
	private Window mWindow;
	private PopupWindow.OnDismissListener onDismissListener;
	private static final float DEFAULT_ALPHA = 0.5f;
	private boolean canTouchCancel = true;

	public ShareBottomPopupDialog(Context context, View view) {
		this.mContentView = context;
		mPopupWindow = new PopupWindow(context);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setAnimationStyle(R.style.AnimBottom);
		mPopupWindow.setContentView(view);
		// Only touches that no child view handles reach this listener. Returning false when
		// cancelling is off lets the touch carry on.
		mPopupWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(!canTouchCancel) return false;
				mPopupWindow.setFocusable(false);
				dismiss();
				return true;
			}
		});
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// mWindow is set only when setBackgroup applied a dim, so otherwise there is
				// nothing to restore.
				if (mWindow != null) {
					WindowManager.LayoutParams params = mWindow.getAttributes();
					params.alpha = 1f;
					mWindow.setAttributes(params);
				}
				if(onDismissListener!=null){
					onDismissListener.onDismiss();
				}
			}
		});
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener){
		this.onDismissListener = onDismissListener;
	}

	private boolean mIsBackgroundDark = true;
	private float mBackgroundDrakValue = 0.0f;


	public void diableBackgroundDark(){
		mIsBackgroundDark = false;
	}

	// 设置是否能够点击背后的内容，取消dialog
	public void setCanTouchCancel(boolean can){
		this.canTouchCancel = can;
	}

	public PopupWindow getmPopupWindow(){
		return mPopupWindow;
	}

	private void setBackgroup() {
		// The context must be an Activity; any other Context type makes this cast throw
		// ClassCastException.
		Activity activity = (Activity) mContentView;
		float dimLevel = DEFAULT_ALPHA;
		if (activity != null && mIsBackgroundDark) {
			// Only a value strictly between 0 and 1 replaces the default of 0.5.
			if (mBackgroundDrakValue > 0 && mBackgroundDrakValue < 1) {
				dimLevel = mBackgroundDrakValue;
			}
			mWindow = activity.getWindow();
			WindowManager.LayoutParams params = mWindow.getAttributes();
			params.alpha = dimLevel;
			mWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			mWindow.setAttributes(params);
		}
	}

	public void dismiss() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	public void showPopup(View parentView) {
		// Returning early keeps a second call from dimming again. The overload below has no such
		// check and does not reset focus.
		if (mPopupWindow.isShowing()) {
			return;
		}
		setBackgroup();
		mPopupWindow.setFocusable(true);
		mPopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
	}

	public void showPopup(View parentView, int gravityTopOrBottom) {
		setBackgroup();
		mPopupWindow.showAtLocation(parentView, gravityTopOrBottom, 0, 0);
	}

	public boolean isShow(){
		if(mPopupWindow==null) return false;
		return mPopupWindow.isShowing();
	}

	private OnCancelListener onCancelListener;
	public void setOnCancelListener(OnCancelListener onCancelListener) {
		this.onCancelListener = onCancelListener;
	}

	/**
	 * Calls the cancel listener even when the popup was not showing.
	 */
	public void cancel() {
		if(mPopupWindow!=null){
			mPopupWindow.setFocusable(false);
			dismiss();
		}
		if (onCancelListener != null) {
			onCancelListener.cancel();
		}
	}

	public interface OnCancelListener {
		void cancel();
	}

}
