/*
 * Wraps the LinearLayout with id linearlayout, found in a view or an activity, so that child views
 * can be appended in a chain, because addView returns the same helper.
 */
package com.zalvavo;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.lanrazo.new_pedicure.R;

/**
 * 滚动的线性布局
 */
public class ScrollLayoutHelp {
    public ScrollLayoutHelp(View parent_view){
        layout= (LinearLayout) parent_view.findViewById(R.id.linearlayout);
    }
    public ScrollLayoutHelp(Activity activity){
        layout= (LinearLayout) activity.findViewById(R.id.linearlayout);
    }
    public LinearLayout layout;

    public ScrollLayoutHelp addView(View view){
        layout.addView(view);
        return this;
    }
}
