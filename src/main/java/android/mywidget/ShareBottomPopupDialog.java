/*
 * Wraps a caller-supplied view in a full-screen PopupWindow that slides in from the bottom or from
 * a given gravity. While it is shown it can dim the host activity by setting window alpha to 0.5
 * and adding FLAG_DIM_BEHIND. Closing it through dismiss, cancel, a touch on the content, or the
 * popup's own dismiss listener sets alpha back to 1 and clears the flag. Any touch that reaches
 * the content view closes the popup unless setCanTouchCancel(false) was called. With dimming on,
 * the context must be an Activity.
 */
package android.mywidget;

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

/**
 * 底部弹出分享的Popup
 */
public class ShareBottomPopupDialog {

    public PopupWindow mPopupWindow;
    private final Context mContentView;
    private static final float DEFAULT_ALPHA = 0.5f;
    private  final float mBackgroundDrakValue = 0f;
    /**
     * Activity window captured by setBackgroup when dimming is applied. While it is null, the
     * restore steps in dismiss and onDismiss do nothing.
     */
    private Window mWindow;
    private boolean mIsBackgroundDark = true;
    private OnCancelListener onCancelListener;
    private PopupWindow.OnDismissListener onDismissListener;

    private boolean canTouchCancel = true;

    public ShareBottomPopupDialog(Context context, View view){

        mContentView = context;
        mPopupWindow = new PopupWindow(context);

        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Both dimensions use MATCH_PARENT so the content view covers the screen, and a tap on its
        // empty area counts as an outside tap.
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.AnimBottom);
        mPopupWindow.setContentView(view);
        // This fires only for touches that no child of the content view consumed. Returning false
        // when cancelling is disabled lets the touch go on as normal.
        mPopupWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(!canTouchCancel){
                    return false;
                }
                mPopupWindow.setFocusable(false);
                dismiss();
                return true;
            }
        });
        // This runs however the popup closes, including back key and outside touch, so dimming is
        // undone even when dismiss() was not called. The caller's listener is told afterwards.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(mWindow != null){
                    mWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    WindowManager.LayoutParams params = mWindow.getAttributes();
                    params.alpha = 1f;
                    mWindow.setAttributes(params);
                }
                if(onDismissListener != null){
                    onDismissListener.onDismiss();
                }
            }
        });

    }
    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }
    public void diableBackgroundDark(){
        mIsBackgroundDark = false;
    }
    public void setCanTouchCancel(boolean canTouchCancel){
        this.canTouchCancel = canTouchCancel;
    }
    public PopupWindow getmPopupWindow(){
        return mPopupWindow;
    }

    /**
     * The context is cast to Activity before the dimming check. Example: with dimming enabled,
     * alpha goes from 1 to 0.5 until dismissal sets it back to 1.
     */
    private void setBackgroup() {
        Activity activity = (Activity) mContentView;
        if(activity != null && mIsBackgroundDark){
            mWindow = activity.getWindow();
            WindowManager.LayoutParams params = mWindow.getAttributes();
            params.alpha = DEFAULT_ALPHA;
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            mWindow.setAttributes(params);
        }
    }
    /**
     * The window is restored before the popup closes, and the popup only closes if it is showing,
     * so repeated calls are harmless.
     */
    public void dismiss(){
        if(mWindow != null){
            mWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams params = mWindow.getAttributes();
            params.alpha = 1f;
            mWindow.setAttributes(params);
        }
        if(mPopupWindow != null && mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
        }
    }
    public void showPopup(View parent){
        // Returning early stops setBackgroup and showAtLocation from running again on a popup that
        // is already visible.
        if(mPopupWindow.isShowing()){
            return;
        }
        setBackgroup();
        mPopupWindow.setFocusable(true);

        mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
    /**
     * Unlike the bottom overload, this neither checks isShowing nor sets focusable back to true.
     */
    public void showPopup(View parent, int gravity){
        setBackgroup();
        mPopupWindow.showAtLocation(parent, gravity, 0, 0);
    }
    public boolean isShow(){
        if(mPopupWindow == null){
            return false;
        }else{
            return mPopupWindow.isShowing();

        }

    }
    public interface OnCancelListener{
        public void cancel();
    }
    public void setOnCancelListener(OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }
    /**
     * Dismisses the popup first, then notifies the cancel listener, which is called even if the
     * popup was never created.
     */
    public void cancel(){
        if(mPopupWindow != null){
            mPopupWindow.setFocusable(false);
            dismiss();
        }
        if(onCancelListener != null){
            onCancelListener.cancel();
        }
    }


}
