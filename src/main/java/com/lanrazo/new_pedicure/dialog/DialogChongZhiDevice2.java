/*
 * Lets the user pick a recharge package for a named device and confirm payment through an Iml
 * callback. setData loads the packages, the device name and the callback, clears any earlier
 * choice and shows the dialog. Tapping a package label stores it and shows its money value, and OK
 * passes the stored package to the callback. One click listener serves close, OK and the labels,
 * which carry their ChongZhiMode as the tag.
 */
package com.lanrazo.new_pedicure.dialog;

import android.app.Dialog;
import android.content.Context;
import android.my.widget.MyFlowLayout;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.comm.androidutil.LogUtil;
import com.comm.androidview.CacheViewAdapter;
import com.comm.androidview.CommViewHolder;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.mode.ChongZhiMode;

import java.util.ArrayList;
import java.util.List;

public class DialogChongZhiDevice2 extends Dialog {
    MyFlowLayout myFlowLayout;
    View vClose, vOk;
    TextView tvDeviceName;
    TextView tvPrice;
    /**
     * The current package. setData resets it to null, so a choice never carries over to the next
     * showing.
     */
    ChongZhiMode selectMode;
    private String saveName;

    private final ArrayList<ChongZhiMode> dataList = new ArrayList<ChongZhiMode>();

    View.OnClickListener clickListener;
    private Iml iml;

    public DialogChongZhiDevice2(Context context) {
        super(context, R.style.dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_chongzhi_taocan_device2_dialog);
        tvDeviceName = (TextView) findViewById(R.id.dialog_chongzhi_devidename);
        tvPrice = (TextView) findViewById(R.id.dialog_chongzhi_tv_price);
        vClose = findViewById(R.id.dialog_chongzhi_close);
        vOk = findViewById(R.id.dialog_chongzhi_v_ok);

        myFlowLayout = (MyFlowLayout) findViewById(R.id.dialog_chongzhi_flowlayout);

        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == vClose) {
                    cancel();
                    return;
                }
                if (v == vOk) {
                    // With no callback set, OK does nothing and shows no prompt. With a callback
                    // but no package chosen, it shows a toast and the dialog stays open.
                    if (iml != null) {
                        if (null == selectMode) {
                            LogUtil.showToast("请选择套餐");
                            return;
                        }
                        iml.payTaocan(selectMode, DialogChongZhiDevice2.this);
                    }
                    return;
                }
                ChongZhiMode mode = (ChongZhiMode) v.getTag();

                if (mode != null) {
                    tvPrice.setText("" + mode.money);
                    selectMode = mode;
                    // Redraws all labels so the selected state moves to the tapped label.
                    myFlowLayout.notifyDataSetChanged();
                }
            }
        };
        vOk.setOnClickListener(clickListener);
        vClose.setOnClickListener(clickListener);

        myFlowLayout.setChildIml(new CacheViewAdapter<ChongZhiMode>(dataList, myFlowLayout, R.layout.item_dialog_chongzhi) {
            @Override
            public void convert(CommViewHolder holder, ChongZhiMode mode, int position) {
                final TextView tv = (TextView) holder.getView(R.id.item_dialog_chongzhi_tv);
                tv.setText(mode.name);
                tv.setTag(mode);
                tv.setOnClickListener(clickListener);
                final ChongZhiMode selectMode = DialogChongZhiDevice2.this.selectMode;
                // Matches by packageId rather than by identity, so a different object with the
                // same packageId still shows as selected.
                tv.setSelected(selectMode != null && mode.packageId.equals(selectMode.packageId));
            }
        });
    }


    public void setData(List<ChongZhiMode> datas, String saveName, Iml iml) {
        this.iml = iml;
        this.saveName = saveName;
        dataList.clear();
        if (datas != null)
            dataList.addAll(datas);
        selectMode = null;
        // The show comes before the view writes because the first show runs onCreate, which looks
        // up tvDeviceName and tvPrice.
        show();
        tvDeviceName.setText(this.saveName);
        // Clears the price left from the previous choice, matching the reset of selectMode above.
        tvPrice.setText("");
        myFlowLayout.notifyDataSetChanged();
    }


    @Override
    public void show() {
        super.show();
    }

    /**
     * Returns null until a package has been tapped since the last setData.
     */
    public ChongZhiMode getSelectMode() {
        return selectMode;
    }

    public interface Iml {
        void payTaocan(ChongZhiMode mode, Dialog d);
    }
}
