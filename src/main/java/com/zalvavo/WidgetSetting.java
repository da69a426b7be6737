/*
 * Inflates one settings row from item_widget_setting and keeps handles to its left icon, right
 * arrow and two text views. Each setter changes one part of that row and returns the same object,
 * so a row can be configured in one chain and then added to a container through getView. isClick
 * lets one shared click listener tell which row was tapped by comparing the clicked view with the
 * row's root.
 */
package com.zalvavo;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrazo.new_pedicure.R;

/**
 * 左边有图 右边有个箭头 右边有文字 中间有个文字
 */
public class WidgetSetting {
    Context context;

    public View getView() {
        return view;
    }

    private final View view;
    public ImageView imgLeft,imgRight;
    public TextView tvLeft, tvRight;

    public WidgetSetting(Context context) {
        // Inflated with a null parent, so the row has no parent until the caller adds getView() to
        // a layout.
        view = LayoutInflater.from(context).inflate(R.layout.item_widget_setting, null);
        imgLeft = view.findViewById(R.id.item_setting_icon);
        imgRight= view.findViewById(R.id.item_setting_right);
        tvLeft = view.findViewById(R.id.item_setting_tvleft);
        tvRight = view.findViewById(R.id.item_setting_tvright);
    }

    /**
     * 左边的图片
     * @param mImgid 图片资源
     */
    public  WidgetSetting imgLeft(int mImgid) {
        imgLeft.setImageResource(mImgid);
        imgLeft.setVisibility(View.VISIBLE);
        return this;
    }
    public WidgetSetting showArrow(boolean showArrowRight) {
        imgRight.setVisibility(showArrowRight ? View.VISIBLE : View.GONE);
        return this;
    }

    public WidgetSetting setLeftText(String textLeft) {
        tvLeft.setText(textLeft);
        return this;
    }
    public WidgetSetting setLeftText(int textLeftRes) {

        tvLeft.setText(textLeftRes);

        return this;
    }

    public WidgetSetting setLeftTextSize(int sp) {
        // The number is applied in density-independent pixel units, so 16 gives 16dp text.
        tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sp);

        return this;
    }

    public WidgetSetting setRightText(String textRight) {
        // Null hides the right text, while any other string, even an empty one, shows it.
        if (textRight != null) {
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText(textRight);
        } else {
            tvRight.setVisibility(View.GONE);
        }
        return this;
    }


    public WidgetSetting setBackgroup(int resid) {
        view.setBackgroundResource(resid);
        return this;
    }

    public WidgetSetting setOnClick(View.OnClickListener l) {
        view.setOnClickListener(l);
        return this;
    }

    public boolean isClick(View view) {
        return view == this.view;
    }
}
