/*
 * Collects a device number for recharge. The user taps a device-type prefix in a flow layout and
 * types the rest of the number, and OK joins the two and hands the result to an Iml callback.
 * setData supplies the prefix list, the callback and an optional existing number, then shows the
 * dialog. One click listener handles close, OK and the prefix labels, whose tag is their prefix
 * text. The choice lives in selectMode, and refreshing the flow layout redraws it.
 */
package com.lanrazo.new_pedicure.dialog;

import android.app.Dialog;
import android.content.Context;
import android.my.widget.MyFlowLayout;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.comm.androidutil.LogUtil;
import com.comm.androidview.CacheViewAdapter;
import com.comm.androidview.CommViewHolder;
import com.lanrazo.new_pedicure.R;

import java.util.ArrayList;
import java.util.List;

public class DialogChongZhiDevice1 extends Dialog {
    MyFlowLayout myFlowLayout;
    View vClose, vOk;
    TextView tvType;
    EditText etInput;
    /**
     * The chosen prefix. It is set by a label click or by a "BM" number passed to setData.
     * getTaocan reads it to build the number, and convert reads it to highlight the matching
     * label.
     */
    String selectMode;


    private final ArrayList<String> dataList = new ArrayList<String>();

    View.OnClickListener clickListener;
    private Iml iml;

    public DialogChongZhiDevice1(Context context) {
        super(context, R.style.dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_chongzhi_taocan_device1_dialog);
        etInput = (EditText) findViewById(R.id.dialog_chongzhi_et_device);
        tvType = (TextView) findViewById(R.id.dialog_chongzhi_tv_devicetype);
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
                    submit(DialogChongZhiDevice1.this);
                    return;
                }
                String mode = (String) v.getTag();

                if (mode != null) {
                    selectMode = mode;
                    tvType.setText(mode);
                    // Re-runs convert for every label, so only the new choice shows as selected.
                    myFlowLayout.notifyDataSetChanged();
                }
            }
        };


        vOk.setOnClickListener(clickListener);
        vClose.setOnClickListener(clickListener);

        myFlowLayout.setChildIml(new CacheViewAdapter<String>(dataList, myFlowLayout, R.layout.item_dialog_chongzhi2) {
            @Override
            public void convert(CommViewHolder holder, String mode, int position) {
                final TextView tv = (TextView) holder.getView(R.id.item_dialog_chongzhi_tv);
                tv.setText(mode);
                tv.setTag(mode);
                tv.setOnClickListener(clickListener);
                String selectMode = DialogChongZhiDevice1.this.selectMode;
                // Compares by text, so a prefix taken from a setData number, such as "BM01",
                // highlights the label whose text is "BM01".
                tv.setSelected(selectMode != null && mode.equals(selectMode));
            }
        });
    }

    /**
     * Number part of the latest "BM" device number, kept until the input view exists to receive
     * it.
     */
    String setNumber;

    public void setData(List<String> datas, Iml iml, String deviceNo) {
        setNumber = null;
        // Splits a known number. For example, "BM0123456" gives the prefix "BM01" and the number
        // "23456". Any other number leaves selectMode as it was before.
        if (deviceNo != null && deviceNo.startsWith("BM")) {
            selectMode = deviceNo.substring(0, 4);
            setNumber = deviceNo.substring(4);
            // etInput stays null until onCreate runs on the first show, so the number is written
            // again after the show below.
            if (etInput != null) {
                etInput.setText(setNumber);
            }
        }
        this.iml = iml;
        dataList.clear();
        if (datas != null)
            dataList.addAll(datas);
        // The first show runs onCreate, so etInput and myFlowLayout can only be used safely after
        // this call.
        show();
        // setNumber is reset on each call, so only this call's "BM" number is written here.
        if (setNumber != null) {
            etInput.setText(setNumber);
        }
        myFlowLayout.notifyDataSetChanged();
    }


    @Override
    public void show() {
        super.show();
    }

    private static void submit(DialogChongZhiDevice1 d) {
        d.getTaocan();
    }

    /**
     * Runs its checks in order, and each failure shows a toast and stops: no prefix chosen, empty
     * trimmed input, then input shorter than five characters. With prefix "BM01" and input " 12345
     * ", the callback receives "BM0112345". If no Iml is set, nothing happens.
     */
    private void getTaocan() {
        if (selectMode == null) {
            LogUtil.showToast("请先选择设备类型");
            return;
        }

        String deviceNo = etInput.getText().toString().trim();

        if (deviceNo.length() == 0) {
            LogUtil.showToast("请输入要充值的设备编号");
            return;
        }
        if (deviceNo.length() < 5) {
            LogUtil.showToast("设备编号不完整");
            return;
        }

        if (null != iml) {
            deviceNo = selectMode + deviceNo;
            iml.getTaocan(deviceNo, this);
        }
    }

    public interface Iml {
        /**
         * Receives the full joined number together with this dialog.
         */
        void getTaocan(String device, Dialog d);
    }
}
