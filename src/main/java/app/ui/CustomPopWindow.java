/*
 * Builds a PopupWindow from public option fields, optionally dims the owning activity while it
 * shows, and undoes the dim when it closes. Callers set the fields directly or through the
 * builder, then call createPopupWindow() once. That call sizes the content, applies the options
 * and picks one of two touch models, after which showAsDropDown() dims the window and shows the
 * popup. The instance is itself the popup's dismiss listener, so onDismiss() resets the saved
 * Window and forwards to dismissListener. Width and height are shared with the touch interceptor,
 * which uses them as the content's bounds.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class CustomPopWindow implements PopupWindow.OnDismissListener {
    public boolean focusable = true;
    public boolean outsideTouchable = true;
    public View contentView;
    /**
     * A zero in either dimension makes createPopupWindow() wrap content and overwrite both fields
     * with the measured size.
     */
    public int width;
    public int height;
    /**
     * Used only when contentView is null; contentView takes priority.
     */
    public int layoutId = -1;
    /**
     * Like inputMethodMode and softInputMode, -1 means the setting is not applied to the popup.
     */
    public int animationStyle = -1;
    public boolean clippingEnabled = true;
    public boolean ignoreCheekPress = false;
    public int inputMethodMode = -1;
    public int softInputMode = -1;
    public boolean touchable = true;
    public PopupWindow.OnDismissListener dismissListener;
    public View.OnTouchListener touchListener;
    public boolean dimBehind = false; //是否背景变暗
    /**
     * Values outside the open range 0 to 1, including the default 0, fall back to 0.7 in
     * applyDim().
     */
    public float dimAmount = 0;   //背景变暗程度
    public Window window;   //背景变暗所要使用得Window
    public PopupWindow popupWindow;
    /**
     * When false, outside touches are swallowed so the popup stays open, and only the back key or
     * an explicit dismiss closes it.
     */
    public boolean useCustomBackground = true; //是否使用自定义的背景（才可以响应outsideTouchable）

    public final Context context;

    public CustomPopWindow(final Context context) {
        this.context = context;
    }

    public final PopupWindow createPopupWindow() {

        if (this.contentView == null) {
            this.contentView = LayoutInflater.from(this.context).inflate(this.layoutId, null);
        }
        // Both sizes must be non-zero to be used: width 300 with height 0 falls back to
        // WRAP_CONTENT for both.
        if (width != 0 && height != 0) {
            this.popupWindow = new PopupWindow(this.contentView, width, height);
        } else {
            this.popupWindow = new PopupWindow(this.contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (this.animationStyle != -1) {
            this.popupWindow.setAnimationStyle(this.animationStyle);
        }
        // Runs before line 97 and the touch interceptor below. Because of that, a touchListener set
        // here can be replaced by them; the dismissListener is still called from onDismiss().
        this.applyOptions(this.popupWindow);
        // Measuring with UNSPECIFIED records the content's natural size, so in the example above
        // width becomes the measured width, not 300; the interceptor below checks touches against
        // these values.
        if (width == 0 || height == 0) {
            popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            this.width = popupWindow.getContentView().getMeasuredWidth();
            this.height = popupWindow.getContentView().getMeasuredHeight();
        }
        // Registering this object is what lets onDismiss() undo the dim for every dismissal.
        popupWindow.setOnDismissListener(this);
        if (!useCustomBackground) {
            this.popupWindow.setFocusable(true);
            this.popupWindow.setOutsideTouchable(false);
            this.popupWindow.setBackgroundDrawable(null);
            //注意  要是点击外部空白处弹框消息  那么必须给弹框设置一个背景色  不然是不起作用的
            popupWindow.getContentView().setFocusable(true);
            // The content view must be focusable in touch mode to receive key events, which is how
            // the back key reaches the listener below.
            popupWindow.getContentView().setFocusableInTouchMode(true);
            popupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                        //listener on back press
                        getPopupWindow(CustomPopWindow.this).dismiss();
                        return true;
                    }
                    return false;
                }
            });
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    final int x = (int) event.getX();
                    final int y = (int) event.getY();
                    // A down outside the measured box is consumed, and so is ACTION_OUTSIDE, so
                    // neither reaches the popup's own dismissal; with width 200, x = 200 already
                    // counts as outside because the check is x >= width.
                    if ((event.getAction() == MotionEvent.ACTION_DOWN)
                            && ((x < 0) || (x >= getWidth(CustomPopWindow.this))
                            || (y < 0) || (y >= getHeight(CustomPopWindow.this)))) {
                        return true;
                    } else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        return true;
                    }
                    // Touches inside the content are left to normal dispatch.
                    return false;
                }
            });
        } else {
            // In this mode focusable and outsideTouchable come from the fields, and the fully
            // transparent ColorDrawable leaves the look unchanged.
            this.popupWindow.setFocusable(this.focusable);
            //设置一个透明的背景，不然无法实现点击弹框外，弹框消失
            this.popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            this.popupWindow.setOutsideTouchable(this.outsideTouchable);
        }

        // update() only acts on a popup that is already showing; otherwise the settings take
        // effect when it is shown.
        this.popupWindow.update();

        return popupWindow;
    }

    public static PopupWindow getPopupWindow(CustomPopWindow customPopWindow) {
        return customPopWindow.popupWindow;
    }

    public static int getWidth(final CustomPopWindow customPopWindow) {
        return customPopWindow.width;
    }

    public static int getHeight(final CustomPopWindow customPopWindow) {
        return customPopWindow.height;
    }

    /**
     * Copies optional settings onto pw; cheek-press ignoring can only be turned on here, and
     * fields left at -1 are skipped.
     */
    public final void applyOptions(final PopupWindow pw) {

        pw.setClippingEnabled(this.clippingEnabled);
        if (this.ignoreCheekPress) {
            pw.setIgnoreCheekPress();
        }
        if (this.inputMethodMode != -1) {
            pw.setInputMethodMode(this.inputMethodMode);
        }
        if (this.softInputMode != -1) {
            pw.setSoftInputMode(this.softInputMode);
        }
        if (this.dismissListener != null) {
            pw.setOnDismissListener(this.dismissListener);
        }
        if (this.touchListener != null) {
            pw.setTouchInterceptor(this.touchListener);
        }

        pw.setTouchable(this.touchable);
    }

    /**
     * Calls dismissListener even when the popup is not showing. When it is showing, onDismiss()
     * restores the window and then calls dismissListener.
     */
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public final void applyDim() {

        // A content view whose context is not an Activity fails this cast. For dimAmount 0.4 the
        // alpha is 0.4, while 0 or 1 becomes 0.7; the window is kept for onDismiss().
        Activity activity = (Activity) contentView.getContext();
        if (activity != null && dimBehind) {
            // 未设置有效的变暗程度时使用默认值
            float alpha = dimAmount;
            if (!(alpha > 0 && alpha < 1)) {
                alpha = 0.7f;
            }
            window = activity.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.alpha = alpha;
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setAttributes(lp);
        }
    }

    //注意：我们只需在显示的时候调用applyDim()方法即可
    public CustomPopWindow showAsDropDown(final View anchor, final int xOff, final int yOff) {
        // Does nothing until createPopupWindow() has run, and returns this either way for
        // chaining.
        if (popupWindow != null) {
            applyDim();
            this.popupWindow.showAsDropDown(anchor, xOff, yOff);
        }

        return this;
    }

    @Override
    public void onDismiss() {
        //当PopupWindow消失的时候并使得背景透明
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

    /**
     * Collects settings on a new CustomPopWindow; build() must come last, because
     * createPopupWindow() reads the fields only then.
     */
    public static class CustomPopWindowBuilder {
        public final CustomPopWindow popup;

        public CustomPopWindowBuilder(final Context context) {
            this.popup = new CustomPopWindow(context);
        }

        public CustomPopWindow build() {
            CustomPopWindow.buildPopupWindow(this.popup);
            return this.popup;
        }

        public CustomPopWindowBuilder setContentView(View contentView) {
            CustomPopWindow.setContentView(this.popup, contentView);
            // Resetting layoutId to -1 makes the given view the only content source.
            CustomPopWindow.setLayoutId(this.popup, -1);
            return this;
        }

        public CustomPopWindowBuilder setDimBehind(boolean dimBehind) {
            CustomPopWindow.setDimBehind(popup, dimBehind);
            return this;
        }
    }

    public static PopupWindow buildPopupWindow(CustomPopWindow customPopWindow) {
        // Returns the same PopupWindow that is stored in the instance.
        return customPopWindow.createPopupWindow();
    }

    public static void setDimBehind(CustomPopWindow customPopWindow, boolean dimBehind) {
        customPopWindow.dimBehind = dimBehind;
    }

    public static void setContentView(final CustomPopWindow customPopWindow, final View contentView) {
        customPopWindow.contentView = contentView;
    }

    public static void setLayoutId(final CustomPopWindow customPopWindow, final int layoutId) {
        customPopWindow.layoutId = layoutId;
    }
}
