/*
 * Shows a bottom list of FuwukaYouhuiMode entries, using the same layouts and flow as the
 * ModeDiyongQuan list: setDataList fills the list, showDialog refreshes it and toggles the
 * empty-state view, and tapping a row dismisses the popup and reports that entry. The cancel view
 * differs: it clears selectMode and reports null to OnItemSelect. Rows are marked only by identity
 * and show a price formatted by PriceUtil from the entry's money field.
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
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.mode.FuwukaYouhuiMode;
import com.lanrazo.new_pedicure.util.PriceUtil;

import app.ui.BottomPopupDialog;

import java.util.ArrayList;

public class BottomFuwuYouhuiQuanDialog {
    View view;
    Context context;
    BottomPopupDialog shareBottomPopupDialog;

    private final View vCancel;

    private final ListView listView;
    /**
     * Backing list of the adapter, refilled in place by setDataList.
     */
    private final ArrayList<FuwukaYouhuiMode> dataList = new ArrayList<>();//数据列表

    private final View vNull;//为空的布局

    private final CommonAdapter<FuwukaYouhuiMode> adapter;

    /**
     * Kept between openings; the cancel view resets it to null.
     */
    private FuwukaYouhuiMode selectMode = null;
    OnItemSelect onItemSelect;

    public interface OnItemSelect{
        public void select(FuwukaYouhuiMode mode);
    }

    public BottomFuwuYouhuiQuanDialog(Context context, OnItemSelect onItemSelect) {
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

                // Cancelling reports null so the caller can drop its current choice, and on the
                // next opening no row is marked.
                selectMode = null;
                onItemSelect.select(selectMode);
            }
        };

        adapter = new CommonAdapter<FuwukaYouhuiMode>(context,dataList,R.layout.yisheng_pay_diyongquan_item) {
            @Override
            public void convert(CommViewHolder holder, FuwukaYouhuiMode obj, int position) {
                TextView textView = (TextView) holder.getView(R.id.item_diyongquan_name);
                ImageView imageView = (ImageView) holder.getView(R.id.item_diyongquan_select);

                // Compared by identity, so while selectMode is null no row appears selected.
                imageView.setSelected(obj == selectMode );
                // The price text comes from PriceUtil.getPrice applied to the entry's money field,
                // after the display name and a ¥ sign.
                textView.setText( obj.getShowName() + " ¥" + PriceUtil.getPrice(obj.money));

            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OnItemClickDelayed() {
            @Override
            public void onItemClick(View view, int position) {
                shareBottomPopupDialog.dismissPopup();
                // The position indexes dataList directly, so the list must stay unchanged while
                // the popup is open.
                selectMode = dataList.get(position);
                if(onItemSelect != null){
                    onItemSelect.select(selectMode);
                }
            }
        });

        BaseActHelp.addClick(onClickListener,vCancel);
    }

    /**
     * Only dismisses; unlike the cancel view it neither clears selectMode nor calls onItemSelect.
     */
    public void cancel(){
        shareBottomPopupDialog.dismissPopup();
    }

    public boolean isShow(){
        return shareBottomPopupDialog.isShowing();
    }

    /**
     * Does not notify the adapter; showDialog does that before showing.
     */
    public void setDataList(ArrayList<FuwukaYouhuiMode> list){
        dataList.clear();
        if(list != null){
            dataList.addAll(list);
        }
    }

    public void showDialog(View view){
        shareBottomPopupDialog.show(view);

        // Refresh needed because setDataList changes the backing list silently.
        adapter.notifyDataSetChanged();

        if(dataList.size() == 0){
            //说明是空的
            vNull.setVisibility(View.VISIBLE);
        }else {
            vNull.setVisibility(View.GONE);
        }
    }

}
