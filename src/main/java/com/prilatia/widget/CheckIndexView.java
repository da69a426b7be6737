/*
 * A horizontal row that inflates a layout and exposes its name label and two index labels as
 * public fields for callers to fill in.
 */
package com.prilatia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrazo.new_pedicure.check.R;

public class CheckIndexView extends LinearLayout {
    public TextView index1View, index2View, indexNameView;

    public CheckIndexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context, attrs);
    }

    public CheckIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context, attrs);
    }

    public CheckIndexView(Context context) {
        super(context);

        initViews(context, null);
    }

    /**
     * Inflation must come before the findViewById calls, because they look up children of the
     * layout just attached to this view.
     */
    public final void initViews(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.widget_check_indexview, this);
        setOrientation(HORIZONTAL);

        indexNameView = findViewById(R.id.tv_index_name);
        index1View = findViewById(R.id.tv_index1);
        index2View = findViewById(R.id.tv_index2);
    }

}
