/*
 * RecyclerView that records the bounds of its latest layout pass and can replay a pass with them.
 * It also logs each onLayout and requestLayout call.
 */
package com.lanrazo.live.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.comm.androidutil.LogUtil;

public class MyRecycleView extends RecyclerView {
    /**
     * Null until the first layout pass; after that it holds the most recent bounds, which reLayout
     * reads.
     */
    private OnLayout onLayout;

    public MyRecycleView(Context context) {
        super(context);
        init(context, null);
    }

    public MyRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MyRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The first pass creates the holder. Later passes overwrite it only when a coordinate
        // moved, so a pass with equal bounds keeps the earlier changed flag.
        if (onLayout==null){
            onLayout=new OnLayout();
            onLayout.changed=changed;
            onLayout.l=left;
            onLayout.t=top;
            onLayout.r=right;
            onLayout.b=bottom;
        }else if(onLayout.t!=top||onLayout.l!=left||onLayout.r!=right||onLayout.b!=bottom){
            onLayout.changed=changed;
            onLayout.l=left;
            onLayout.t=top;
            onLayout.r=right;
            onLayout.b=bottom;
        }
        super.onLayout(changed, left, top, right, bottom);

        LogUtil.printLogE("onLayout",changed+"---"+left+"---"+top+"---"+right+"---b");
    }

    /**
     * Reruns onLayout directly with the stored bounds and changed forced to true, without
     * scheduling a measure pass; before any layout pass it does nothing.
     */
    public void reLayout() {
        if (this.onLayout!=null){
            onLayout(true,onLayout.l,onLayout.t,onLayout.r,onLayout.b);
        }
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        LogUtil.printLogE("requestLayout","requestLayout");
    }

    /**
     * Holds one layout pass's bounds; the private constructor limits creation to the enclosing
     * class.
     */
    public static class OnLayout{
        int b;
        Boolean changed;
        int l;
        int r;
        int t;

        private OnLayout() {}
    }
}
