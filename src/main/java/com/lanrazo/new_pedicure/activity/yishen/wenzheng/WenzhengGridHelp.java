/*
 * Binds a GridView to a list of ChildItem entries, each drawn with its text, image resource and
 * click listener; setChildList replaces the contents and refreshes the grid.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidview.CommViewHolder;
import com.comm.androidview.CommonAdapter;
import com.lanrazo.new_pedicure.yisheng.R;

import java.util.ArrayList;

public class WenzhengGridHelp {

    private final GridView gridView;
    private final CommonAdapter<ChildItem> adapter;

    ArrayList<ChildItem> dataList;
    public WenzhengGridHelp(Context context, GridView gridview) {
        this.gridView= gridview;
        // The adapter holds this same list instance, so setChildList changes it in place and never
        // reassigns it.
        dataList = new ArrayList<>();
        adapter = new CommonAdapter<ChildItem>(context, dataList, R.layout.wenzheng_chat_gridview_item) {
            @Override
            public void convert(CommViewHolder viewholder, ChildItem item, int index) {
                // The item's listener goes on the v_click view, not on the whole cell.
                viewholder.getView(R.id.v_click).setOnClickListener(item.clickListener);
                ((TextView)viewholder.getView(R.id.textview)).setText(item.text);
                ((ImageView)viewholder.getView(R.id.imageview)).setImageResource(item.imgRes);
            }
        };
        gridview.setAdapter(adapter);
    }

    public void setChildList(ArrayList<ChildItem> list){
        dataList.clear();
        dataList.addAll(list);
        adapter.notifyDataSetChanged();
    }


    public static class ChildItem{
        public String text;
        public int imgRes;
        public int imgbg;

        /**
         * Package-private, so only code in this package can set it.
         */
        View.OnClickListener clickListener;
    }

}
