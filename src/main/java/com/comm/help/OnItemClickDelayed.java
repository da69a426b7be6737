/*
 * Abstract item listener that passes an item click to onItemClick(view, position) at most once per
 * 1000 ms, re-enabled by a posted runnable.
 */
package com.comm.help;

import android.view.View;
import android.widget.AdapterView;

import com.comm.androidutil.HandlerUtil;

/**
 * 点击事件延迟触发使用，防止点击过快触发事件
 */

public abstract class OnItemClickDelayed implements AdapterView.OnItemClickListener {
    private boolean isCanClick = true;
    private final Runnable runnable = () -> isCanClick = true;

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (isCanClick) {
            HandlerUtil.postDelayed(runnable, 1000);
            onItemClick(view, position);
        }
        // Set after the call, so rejected clicks keep it false; only the posted runnable turns it
        // back on.
        isCanClick = false;
    }

    /**
     * @param position 所点击的item位置
     * @param view     所点击的item控件
     */
    public abstract void onItemClick(View view, int position);
}
