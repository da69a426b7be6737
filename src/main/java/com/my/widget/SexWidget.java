package com.my.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 性别选择: a 男 and a 女 button of which at most one is checked. getCheck() is true for male,
 * false for female and null while neither is chosen.
 */
public class SexWidget extends LinearLayout {
    public final RadioButton rndBoy;
    public final RadioButton rndGirl;

    public SexWidget(Context context) {
        this(context, null);
    }

    public SexWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        rndBoy = new RadioButton(context);
        rndBoy.setText("男");
        rndGirl = new RadioButton(context);
        rndGirl.setText("女");
        addView(rndBoy);
        addView(rndGirl);
        CompoundButton.OnCheckedChangeListener single = (button, checked) -> {
            if (checked) {
                (button == rndBoy ? rndGirl : rndBoy).setChecked(false);
            }
        };
        rndBoy.setOnCheckedChangeListener(single);
        rndGirl.setOnCheckedChangeListener(single);
    }

    public Boolean getCheck() {
        if (rndBoy.isChecked()) {
            return true;
        }
        if (rndGirl.isChecked()) {
            return false;
        }
        return null;
    }

    /** true checks 男, false checks 女, null clears both. */
    public void setValue(Boolean male) {
        if (male == null) {
            setNull();
        } else {
            (male ? rndBoy : rndGirl).setChecked(true);
        }
    }

    public void setNull() {
        rndBoy.setChecked(false);
        rndGirl.setChecked(false);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        rndBoy.setEnabled(enabled);
        rndGirl.setEnabled(enabled);
    }
}
