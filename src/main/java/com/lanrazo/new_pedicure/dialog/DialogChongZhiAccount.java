/*
 * Shows a title-less dialog that lists recharge options as tappable labels in a flow layout, and
 * shows the money value of the tapped option in a price field. One click listener serves the close
 * view, the OK view and every label. Each label carries its ChongZhiMode as a view tag, so the
 * listener can tell labels apart from the two fixed views. setData fills the shared list once the
 * dialog has been created.
 */
package com.lanrazo.new_pedicure.dialog;

import android.app.Dialog;
import android.content.Context;
import android.my.widget.MyFlowLayout;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.comm.androidview.CacheViewAdapter;
import com.comm.androidview.CommViewHolder;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.mode.ChongZhiMode;

import java.util.ArrayList;
import java.util.List;

public class DialogChongZhiAccount extends Dialog {
    MyFlowLayout myFlowLayout;
    View vClose, vOk;
    TextView tvAccount;
    TextView tvPrice;
    /**
     * Last tapped option. It is set only by a label click and never cleared, so it survives later
     * setData calls.
     */
    ChongZhiMode selectMode;

    private final ArrayList<ChongZhiMode> dataList = new ArrayList<ChongZhiMode>();

    View.OnClickListener clickListener;

    public DialogChongZhiAccount(Context context) {
        super(context, R.style.dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_chongzhi_taocan_account_dialog);
        tvAccount = (TextView) findViewById(R.id.dialog_chongzhi_tv_account);
        tvPrice = (TextView) findViewById(R.id.dialog_chongzhi_tv_price);
        vClose = findViewById(R.id.dialog_chongzhi_close);
        vOk = findViewById(R.id.dialog_chongzhi_v_ok);

        myFlowLayout = (MyFlowLayout) findViewById(R.id.dialog_chongzhi_flowlayout);

        // Built before the adapter is attached, because convert hands this same listener instance
        // to every label it binds.
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == vClose) {
                    cancel();
                    return;
                }
                if (v == vOk) {
                    return;
                }
                // Only label views get this far, and each carries its option as the tag. A view
                // with a null tag leaves both the price and the selection unchanged.
                ChongZhiMode mode = (ChongZhiMode) v.getTag();

                if (mode != null) {
                    tvPrice.setText("" + mode.money);
                    selectMode = mode;
                }
            }
        };


        vClose.setOnClickListener(clickListener);
        vOk.setOnClickListener(clickListener);

        myFlowLayout.setChildIml(new CacheViewAdapter<ChongZhiMode>(dataList, myFlowLayout, R.layout.item_dialog_chongzhi) {
            @Override
            public void convert(CommViewHolder holder, ChongZhiMode mode, int position) {
                final TextView tv = (TextView) holder.getView(R.id.item_dialog_chongzhi_tv);
                tv.setText(mode.name);
                tv.setTag(mode);
                tv.setOnClickListener(clickListener);
            }
        });
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list do not
     * show up here; a null argument just empties the list. myFlowLayout is only assigned in
     * onCreate, so the dialog must have been created before this is called.
     */
    public void setData(List<ChongZhiMode> datas) {
        dataList.clear();
        if (datas != null)
            dataList.addAll(datas);
        myFlowLayout.notifyDataSetChanged();
    }


    @Override
    public void show() {
        super.show();
    }
}
