/*
 * Adapter delegate for the letter header rows in the pinyin list: it claims any item that is a
 * PyAdapter.PyMode and puts the item's name into the text view of the item_py_title layout.
 */
package com.lanrazo.new_pedicure.viewhelp;

import android.view.ViewGroup;
import android.widget.TextView;

import com.comm.androidview.adapter.BaseDelegationAdapter;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.lanrazo.new_pedicure.comm.R;

/**
 * 按拼音排序的首字母适配器
 */
public class PyAdapter extends BaseDelegationAdapter {
    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof PyMode;
    }

    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent) {
        return new BaseRecyclerHolder<PyMode>(parent, R.layout.item_py_title) {
            @Override
            public void onBindViewHolder(BaseRecyclerHolder.ViewHelp holder, PyMode item, int position) {
                TextView textView = holder.getView(R.id.item_py_text);
                textView.setText(item.name);
            }
        };
    }

    /**
     * Header marker that PingYinScrollHelp inserts into its flat data list; name is the letter
     * that is shown, and changeScroll uses it to look up that letter's index.
     */
    public static class PyMode {
        public String name;

        public PyMode() {

        }

        public PyMode(String name) {
            this.name = name;
        }
    }
}
