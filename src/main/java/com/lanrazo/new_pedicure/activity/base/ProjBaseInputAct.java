/*
 * List activity whose title area is an input bar. Typed text goes to the abstract inputChange, and
 * addLayout adds extra views beside the input. While the soft keyboard is up, finish only hides it
 * instead of closing the activity.
 */
package com.lanrazo.new_pedicure.activity.base;

import android.mywidget.MyEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.comm.R;

public abstract class ProjBaseInputAct extends ProjBaseListAct {
    protected LinearLayout linearLayout;
    protected MyEditText myEditText;

    @Override
    public int getHeadLayout() {
        return R.layout.layout_title_input;
    }

    @Override
    public void initView() {
        super.initView();
        linearLayout = findViewById(R.id.title_input_layout);
        myEditText = findViewById(R.id.et_myedittext);
        // Starts with no focus and the cancel view hidden, so the keyboard does not open by
        // itself.
        myEditText.getEditText().clearFocus();
        myEditText.getCancelView().setVisibility(View.GONE);
        myEditText.setInputChange(s -> {
            inputChange(s);
        });
        View vFocus = findViewById(R.id.et_input_focus);
        // When the keyboard closes, focus moves to the et_input_focus view so the edit text loses
        // its cursor.
        mActivity.setOnInputLayoutChange(new BaseAct.OnInputLayoutChange() {
            @Override
            public void change(boolean show) {
                if (!show) {
                    vFocus.requestFocus();
                }
            }
        });

    }

    public abstract void inputChange(String str);

    /**
     * Inflates against linearLayout to get its layout params, then appends the view. The caller's
     * T must match the layout's root view, or the cast fails at the call site.
     */
    public final <T extends View> T addLayout(int layoutId) {
        View v1 = LayoutInflater.from(mActivity).inflate(layoutId, linearLayout, false);
        linearLayout.addView(v1);
        return (T) v1;
    }

    @Override
    public void finish() {
        if (mActivity.isInputLayoutShow()) {
            hideInput(myEditText.getEditText());
        } else {
            super.finish();
        }
    }

}
