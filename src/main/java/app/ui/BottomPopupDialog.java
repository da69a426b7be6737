/*
 * Shows a caller-supplied view as a full-screen popup at the bottom of a root view and dims the
 * owning activity's window while it is up. The constructor configures the PopupWindow once, and
 * show() dims the window and displays it. A touch on the content, cancel() and dismissals by the
 * platform all end in dismissPopup() or the registered dismiss listener, and both reset the
 * window's alpha and clear the dim flag. The Window captured by applyDim() is kept in a field so
 * those reset steps can reach it later.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.telvivan.pedicurecommutil.R;

public class BottomPopupDialog {

    /**
     * Callback run by cancel() after it tries to dismiss, whether or not the popup was showing.
     */
    public interface OnCancelListener {
        public void cancel();
    }

    public final Context context;
    public PopupWindow popupWindow;
    /**
     * Stays null until applyDim() dims an activity; once set it is kept, so later dismissals still
     * reset it even after disableDimBehind().
     */
    public Window window;   //背景变暗所要使用得Window

    public OnCancelListener cancelListener;
    public PopupWindow.OnDismissListener dismissListener;

    /**
     * When true, a touch that reaches the content view dismisses the popup and is consumed; when
     * false the touch is passed on.
     */
    public boolean dismissOnTouch = true;
    public final float dimAmount = 0.0f;
    public boolean dimBehind = true;

    public BottomPopupDialog(final Context context, View menuView) {
        this.context = context;

        this.popupWindow = new PopupWindow(context);

        // A non-null background lets setOutsideTouchable below take effect on platforms that need
        // one for outside touches.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // With both dimensions at MATCH_PARENT, the content covers the screen, so touches on its
        // empty area reach the listener below.
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        popupWindow.setContentView(menuView);

        popupWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Focus is dropped before dismissing, and show() turns it back on; the return
                // value mirrors the flag, so the touch is consumed only when it dismisses.
                if (isDismissOnTouch(BottomPopupDialog.this)) {
                    popupWindow.setFocusable(false);
                    dismissPopup();
                }
                return isDismissOnTouch(BottomPopupDialog.this);
            }
        });

        // dismiss listener
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs for dismissals started by the platform too, so the dim is undone here as
                // well; after dismissPopup() it repeats the same reset.
                if (window != null) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.alpha = 1f;
                    window.setAttributes(lp);
                }
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    /**
     * Dismisses if showing and then always notifies cancelListener.
     */
    public void cancel() {
        if (popupWindow != null) {
            popupWindow.setFocusable(false);
            dismissPopup();
        }

        if (cancelListener != null) {
            cancelListener.cancel();
        }
    }

    public boolean isShowing() {
        if (popupWindow == null) return false;
        return popupWindow.isShowing();
    }

    /**
     * Requires context to be an Activity, because any other Context fails the cast; sets the
     * activity window to half opacity with the dim flag and remembers that window for the later
     * reset.
     */
    public final void applyDim() {

        Activity activity = (Activity) context;
        if (activity != null && dimBehind) {
            window = activity.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.alpha = 0.5f;
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setAttributes(lp);
        }
    }

    public void disableDimBehind() {
        this.dimBehind = false;
    }

    /**
     * Returns early while visible; focus is re-enabled because touch dismissal and cancel() turn
     * it off, and the popup is placed at the bottom edge with no offset.
     */
    public void show(View root) {
        if (popupWindow.isShowing()) return;

        applyDim();
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(root, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Resets the window before calling dismiss(); the dismiss listener then repeats the reset and
     * forwards to dismissListener.
     */
    public void dismissPopup() {
        //当PopupWindow消失的时候并使得背景透明
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.alpha = 1.0f;
            window.setAttributes(lp);
        }

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void setOnCancelListener(OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setDismissOnTouch(boolean dismissOnTouch) {
        this.dismissOnTouch = dismissOnTouch;
    }

    /**
     * Static accessor used by the anonymous touch listener in the constructor.
     */
    public static boolean isDismissOnTouch(BottomPopupDialog dialog) {
        return dialog.dismissOnTouch;
    }
}
