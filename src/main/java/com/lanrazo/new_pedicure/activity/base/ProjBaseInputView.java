/*
 * View-level counterpart of the input list activity. The head becomes an input bar whose text
 * changes go to the abstract inputChange, and addLayout appends extra views to the bar. Back
 * presses first close the soft keyboard.
 */
package com.lanrazo.new_pedicure.activity.base;

import android.mywidget.MyEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.comm.R;

public abstract class ProjBaseInputView extends ProjBaseListView {
    protected LinearLayout linearLayout;
    protected MyEditText myEditText;

    public ProjBaseInputView(BaseAct mActivity) {
        super(mActivity);
    }

    @Override
    public int getHeadLayout() {
        return R.layout.layout_title_input;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        linearLayout = findViewById(R.id.title_input_layout);
        myEditText = findViewById(R.id.et_myedittext);
        myEditText.setInputChange(s -> {
            inputChange(s);
        });
    }

    public abstract void inputChange(String str);

    /**
     * Inflates with linearLayout's layout params; T must match the inflated root view.
     */
    public final <T extends View> T addLayout(int layoutId) {
        View v1 = LayoutInflater.from(mActivity).inflate(layoutId, linearLayout, false);
        linearLayout.addView(v1);
        return (T) v1;
    }

    @Override
    public boolean onBack() {
        // Returning true consumes the back press, so only a press made with the keyboard hidden
        // reaches the parent's handling.
        if (mActivity.isInputLayoutShow()) {
            mActivity.hideInput(myEditText.getEditText());
            return true;
        } else{
          return   super.onBack();
        }
    }

}
