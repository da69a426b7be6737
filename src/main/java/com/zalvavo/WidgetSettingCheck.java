/*
 * Inflates a settings row from item_widget_setting_check whose right side is a Switch, and exposes
 * the icon, switch and text views as public fields for direct use. The text setters return the
 * same object, so a row can be set up in one chain before its root from getView is added to a
 * container.
 */
package com.zalvavo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.lanrazo.new_pedicure.R;

/**
 * 单个cell 右边是开关
 */
public class WidgetSettingCheck {
    Context context;

    public View getView() {
        return view;
    }

    private final View view;
    public ImageView imgLeft;
    public Switch checkBox;
    public TextView tvLeft, tvRight;

    public WidgetSettingCheck(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.item_widget_setting_check, null);
        imgLeft = view.findViewById(R.id.item_setting_icon);
        checkBox= view.findViewById(R.id.item_setting_right);
        tvLeft = view.findViewById(R.id.item_setting_tvleft);
        tvRight = view.findViewById(R.id.item_setting_tvright);
    }


    public WidgetSettingCheck setLeftText(String textLeft) {
        tvLeft.setText(textLeft);
        return this;
    }
    public WidgetSettingCheck setLeftText(int textLeftRes) {

        tvLeft.setText(textLeftRes);

        return this;
    }

    public WidgetSettingCheck setRightText(String textRight) {
        // A null string hides the right label, while any non-null string, empty included, makes it
        // visible.
        if (textRight != null) {
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText(textRight);
        } else {
            tvRight.setVisibility(View.GONE);
        }
        return this;
    }

}
