/*
 * Tab item view that inflates a layout holding a text label and an underline image. It ties both
 * children to the view's own selected state, so that selecting the tab highlights its label and
 * shows the underline.
 */
package com.lanrazo.live.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrazo.new_pedicure.live.R;

public class LiveTabViewWidget extends RelativeLayout {

    public TextView textView;
    public ImageView ivLine;
    public LiveTabViewWidget(Context context) {
        super(context);
        init(context,null);
    }

    public LiveTabViewWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public LiveTabViewWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LiveTabViewWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }
    /**
     * Every constructor calls this, so textView and ivLine are set before setSelected or
     * setTextView use them. Inflating with this as the root adds the layout's views as direct
     * children of the widget.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.live_tab_item_view,this);
        textView=findViewById(R.id.tv_text);
        ivLine=findViewById(R.id.iv_line);
    }


    /**
     * Using INVISIBLE rather than GONE keeps the underline's space, so the tab keeps its size when
     * selection changes. Passing the flag to the label lets any selected-state styling on it
     * follow the tab.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        textView.setSelected(selected);
        ivLine.setVisibility(selected?VISIBLE:INVISIBLE);
    }

    public void setTextView(CharSequence sequence) {
        textView.setText(sequence);
    }
}
