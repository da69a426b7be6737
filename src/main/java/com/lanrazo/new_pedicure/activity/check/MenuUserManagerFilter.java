/*
 * Builds a full-screen popup of checkboxes that filters by sex and by a day range, and dims the
 * activity window while it is open. The sex boxes and the four day boxes each act as a
 * single-choice group that also allows no choice. Clicking vgOut opens the popup anchored to
 * vgScroll. OK reads the boxes, records the choice in sexIndex and dayIndex and passes it to
 * FiltIml, while cancel resets the boxes from those indexes.
 */
package com.lanrazo.new_pedicure.activity.check;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;

import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.check.R;

public class MenuUserManagerFilter {
    public interface FiltIml {
        /**
         * isMan is null when no sex box is checked. lastDateDis is null when no day box is
         * checked, and otherwise carries -15, 15, -30 or 30 from the checked box.
         */
        void filter(Boolean isMan, Integer lastDateDis);
    }
    FiltIml filtIml;
    
    private final BaseAct mActivity;
    public PopupWindow mPopupWindow;
    private Window mWindow;
    private static final float DEFAULT_ALPHA = 0.5f;
    private final float mBackgroundDrakValue = 0f;// 背景变暗的值，0-1
    private final boolean mIsBackgroundDark = true;// 是否需要背景变暗，
    
    public MenuUserManagerFilter(BaseAct activity, View vgOut, View vgScroll) {
        mActivity = activity;
        mPopupWindow = new PopupWindow(mActivity);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());// 要为popWindow设置一个背景才有效
        //设置popupWindow的大小
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setContentView(initView(mActivity, vgOut, vgScroll));
        // Touches handled by the root view itself turn focus off and are consumed.
        mPopupWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mPopupWindow.setFocusable(false);
                return true;
            }
        });
        // Restores full opacity and clears the dim when the popup closes by any route, including
        // outside touches, which do not pass through dismiss().
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mWindow != null) {
                    // 更改默认背景
                    mWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    WindowManager.LayoutParams lp = mWindow.getAttributes();
                    lp.alpha = 1.0f;
                    mWindow.setAttributes(lp);
                }
            }
        });
    }
    
    // 设置背景颜色变暗
    private void setBackgroup() {
        if (mActivity != null) {
            // Keeps the activity window so that dismiss and the dismiss listener can undo the 0.5
            // alpha and FLAG_DIM_BEHIND set here; until the first show it stays null and no reset
            // runs.
            mWindow = mActivity.getWindow();
            //更改透明度，使窗口背后的界面变暗，类似于对话框的背景色
            WindowManager.LayoutParams lp = mWindow.getAttributes();
            lp.alpha = 0.5f;
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            mWindow.setAttributes(lp);
        }
    }
    
    public void showPopup(View parent) {
        setBackgroup();
        mPopupWindow.showAtLocation(parent, Gravity.TOP, 0, 0);
    }

    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
                // Undoes the dim before closing. The dismiss listener repeats the same reset, so
                // the window ends at alpha 1.0 either way.
                if (mWindow != null) {
                    // 更改默认背景
                    mWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    WindowManager.LayoutParams lp = mWindow.getAttributes();
                    lp.alpha = 1.0f;
                    mWindow.setAttributes(lp);
                }
            mPopupWindow.dismiss();
        }
    }

    public void cancel() {
        if (mPopupWindow != null) {
            // Turns focus off before dismissing; dismiss does nothing if the popup is not showing.
            mPopupWindow.setFocusable(false);
            dismiss();
        }
    }

    public boolean isShow(){
        if (mPopupWindow == null){
            return false;
        } else {
            return mPopupWindow.isShowing();
        }
    }

    private CheckBox[] sexBox;
    private CheckBox[] dayBox;

    private View initView(BaseAct ctx, final View vgOut, final View vgScroll) {
        View out = LayoutInflater.from(ctx).inflate(R.layout.menu_pop_usermanager_filter, null);
        final CheckBox rndBoy = (CheckBox) out.findViewById(R.id.menu_um_r_boy);
        final CheckBox rndGirl = (CheckBox) out.findViewById(R.id.menu_um_r_girl);
        sexBox = new CheckBox[]{rndBoy, rndGirl};
        final CheckBox rndDay15 = (CheckBox) out.findViewById(R.id.menu_um_r_15);
        final CheckBox rndDay15_ = (CheckBox) out.findViewById(R.id.menu_um_r_15_);
        final CheckBox rndDay30 = (CheckBox) out.findViewById(R.id.menu_um_r_30);
        final CheckBox rndDay30_ = (CheckBox) out.findViewById(R.id.menu_um_r_30_);
        dayBox = new CheckBox[]{rndDay15, rndDay15_, rndDay30, rndDay30_};

        CompoundButton.OnCheckedChangeListener onChangCheck = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                // Unchecking also fires this listener, so returning on false stops the cascade
                // when cancelCheck clears the other boxes. Example: checking the 30 box unchecks
                // 15, 15_ and 30_, and each of those calls returns here at once.
                if (!isChecked) return;
                if (view == rndBoy || view == rndGirl) {
                    cancelCheck(sexBox, view);
                } else {
                    cancelCheck(dayBox, view);
                }
            }
        };

        for (int i = 0; i < sexBox.length; i++) {
            sexBox[i].setOnCheckedChangeListener(onChangCheck);
        }
        for (int i = 0; i < dayBox.length; i++) {
            dayBox[i].setOnCheckedChangeListener(onChangCheck);
        }

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // vgOut shares this listener only to open the popup. Every other click
                // (menu_click, OK, cancel) closes it first, and menu_click does nothing more.
                if (view == vgOut) {
                    showPopup(vgScroll);
                    return;
                }
                dismiss();
                if (view.getId() == R.id.menu_um_v_ok) {
                    // With no FiltIml set, OK closes the popup without updating sexIndex or
                    // dayIndex.
                    if (filtIml == null) return;
                    Boolean isMan = null;
                    Integer lastDateDis = null;
                    // Example: with the girl box and the 15_ box checked, OK sets sexIndex 2 and
                    // dayIndex 2 and calls filter(false, 15). With nothing checked, both stay 0
                    // and filter(null, null) is called.
                    sexIndex = 0;
                    dayIndex = 0;
                    if (rndBoy.isChecked()) {
                        isMan = true;
                        sexIndex = 1;
                    }
                    else if (rndGirl.isChecked()) {
                        isMan = false;
                        sexIndex = 2;
                    }

                    if (rndDay15.isChecked()) {
                        lastDateDis = -15;
                        dayIndex = 1;
                    }
                    else if (rndDay15_.isChecked()){
                        lastDateDis = 15;
                        dayIndex = 2;
                    }
                    else if (rndDay30.isChecked()){
                        lastDateDis = -30;
                        dayIndex = 3;
                    }
                    else if (rndDay30_.isChecked()){
                        lastDateDis = 30;
                        dayIndex = 4;
                    }
                    filtIml.filter(isMan, lastDateDis);
                } else if (view.getId() == R.id.menu_um_v_cancel) {

                    // Cancel unchecks every box except the one at the last confirmed index. It
                    // does not re-check that box, so a box the user unchecked before cancelling
                    // stays unchecked.
                    if (sexIndex == 0) {
                        cancelCheck(sexBox, null);
                    }
                    else {
                        cancelCheck(sexBox, sexBox[sexIndex - 1]);
                    }

                    if (dayIndex == 0) {
                        cancelCheck(dayBox, null);
                    }
                    else {
                        cancelCheck(dayBox, dayBox[dayIndex - 1]);
                    }

                }
            }
        };

        out.findViewById(R.id.menu_click).setOnClickListener(onClickListener);
        vgOut.setOnClickListener(onClickListener);
        out.findViewById(R.id.menu_um_v_cancel).setOnClickListener(onClickListener);
        out.findViewById(R.id.menu_um_v_ok).setOnClickListener(onClickListener);
        return out;
    }

    /**
     * Unchecks every box in s except v; passing null unchecks them all, since no box equals null.
     */
    private void cancelCheck(CheckBox[] s, View v){
        for (int i = 0; i < s.length; i++) {
            if (s[i] == v) continue;
                s[i].setChecked(false);
        }
    }

    /**
     * Last selection confirmed with OK: 0 for none, otherwise the 1-based position in sexBox or
     * dayBox.
     */
    private int sexIndex = 0;
    private int dayIndex = 0;

    public void setFiltIml(FiltIml filtIml) {
        this.filtIml = filtIml;
    }

    public PopupWindow getmPopupWindow() {
        return mPopupWindow;
    }
}
