/*
 * Shows a bottom list of ModeDiyongQuan entries for the user to pick one. Tapping a row dismisses
 * the popup, remembers that entry as selectMode and passes it to OnItemSelect. Callers fill the
 * list with setDataList and then call showDialog, which refreshes the adapter and reveals an
 * empty-state view when there are no entries. The cancel view only dismisses, so selectMode is
 * kept.
 */
package com.lanrazo.new_pedicure.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.comm.androidview.BaseActHelp;
import com.comm.androidview.CommViewHolder;
import com.comm.androidview.CommonAdapter;
import com.comm.help.OnItemClickDelayed;
import com.lanrazo.new_pedicure.activity.yishen.ModeDiyongQuan;
import com.lanrazo.new_pedicure.yisheng.R;

import app.ui.BottomPopupDialog;

import java.util.ArrayList;

public class BottomDiyongQuanDialog {
    View view;
    Context context;
    BottomPopupDialog shareBottomPopupDialog;

    private final View vCancel;

    private final ListView listView;
    /**
     * Backing list of the adapter; setDataList replaces its contents in place, so the adapter
     * keeps the same list object.
     */
    private final ArrayList<ModeDiyongQuan> dataList = new ArrayList<>();//数据列表

    private final View vNull;//为空的布局

    private final CommonAdapter<ModeDiyongQuan> adapter;

    /**
     * Survives between openings, so the last picked entry is still marked the next time the list
     * is shown.
     */
    private ModeDiyongQuan selectMode = null;
    OnItemSelect onItemSelect;

    public interface OnItemSelect{
        public void select(ModeDiyongQuan mode);
    }

    public BottomDiyongQuanDialog(Context context, OnItemSelect onItemSelect) {
        this.context = context;
        this.onItemSelect = onItemSelect;
        view = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_diyongquan, null);
        vCancel = view.findViewById(R.id.dialog_cancel);

        listView = view.findViewById(R.id._listview);

        vNull = view.findViewById(R.id.dialog_null);

        shareBottomPopupDialog = new BottomPopupDialog(context, view);


        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareBottomPopupDialog.dismissPopup();
            }
        };

        adapter = new CommonAdapter<ModeDiyongQuan>(context,dataList,R.layout.yisheng_pay_diyongquan_item) {
            @Override
            public void convert(CommViewHolder holder, ModeDiyongQuan obj, int position) {
                TextView textView = (TextView) holder.getView(R.id.item_diyongquan_name);
                ImageView imageView = (ImageView) holder.getView(R.id.item_diyongquan_select);

                // Rows are marked by identity with selectMode; while nothing has been picked, the
                // entry whose id is the literal string "null" is marked instead.
                imageView.setSelected(obj == selectMode || (selectMode == null && obj.id.equals("null")));
                // The "null" entry shows its name only, while every other row adds a ¥ sign and
                // its value.
                if(obj.id.equals("null")){
                    textView.setText( obj.getShowName());
                }else {
                    textView.setText( obj.getShowName() + " ¥" + obj.getValue());
                }
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OnItemClickDelayed() {
            @Override
            public void onItemClick(View view, int position) {
                shareBottomPopupDialog.dismissPopup();
                // The position indexes dataList directly, so the list must not be replaced between
                // showDialog and the tap.
                selectMode = dataList.get(position);
                if(onItemSelect != null){
                    onItemSelect.select(selectMode);
                }
            }
        });

        BaseActHelp.addClick(onClickListener,vCancel);
    }

    public void cancel(){
        shareBottomPopupDialog.dismissPopup();
    }

    public boolean isShow(){
        return shareBottomPopupDialog.isShowing();
    }

    /**
     * Does not notify the adapter; the new rows appear only when showDialog refreshes it.
     */
    public void setDataList(ArrayList<ModeDiyongQuan> list){
        dataList.clear();
        if(list != null){
            dataList.addAll(list);
        }
    }

    public void showDialog(View view){
        shareBottomPopupDialog.show(view);

        // Needed because setDataList changes the backing list without telling the adapter.
        adapter.notifyDataSetChanged();

        if(dataList.size() == 0){
            //说明是空的
            vNull.setVisibility(View.VISIBLE);
        }else {
            vNull.setVisibility(View.GONE);
        }
    }

}
