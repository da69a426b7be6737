/*
 * Single-choice reason dialog: two preset reason views and a third option that reveals a text
 * input. Only one option is selected at a time. OK closes the dialog and hands the chosen text to
 * the subclass through clickOk.
 */
package com.lanrazo.new_pedicure.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.comm.androidview.BaseActHelp;
import com.lanrazo.new_pedicure.R;

public abstract class YuyueCancelDialog extends Dialog {

    public YuyueCancelDialog(Context context) {
        super(context, R.style.dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除标题 
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置内容 
        this.setContentView(R.layout.dialog_yuyue_cancel);
        // The cancel view only closes the dialog, and clickOk is not called.
        findViewById(R.id.v_cancel).setOnClickListener(v -> cancel());
        TextView tv1 = findViewById(R.id.v_item1);
        TextView tv2 = findViewById(R.id.v_item2);
        TextView tvEdit = findViewById(R.id.v_other);
        EditText etInput = findViewById(R.id.et_input);
        // Keeps the three options mutually exclusive. Clicking one selects it and clears the other
        // two, and the input is visible only while the third option is selected.
        BaseActHelp.addClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v==tv1){
                    tv1.setSelected(true);
                    tv2.setSelected(false);
                    tvEdit.setSelected(false);
                    etInput.setVisibility(View.GONE);
                }else if(v==tv2){
                    tv2.setSelected(true);
                    tv1.setSelected(false);
                    tvEdit.setSelected(false);
                    etInput.setVisibility(View.GONE);
                }else if(v==tvEdit){
                    tv2.setSelected(false);
                    tv1.setSelected(false);
                    tvEdit.setSelected(true);
                    etInput.setVisibility(View.VISIBLE);
                }
            }
        },tv1, tv2,tvEdit);
        // The dialog closes before the reason is reported. The reason is the trimmed label of the
        // selected preset, or the trimmed input text for the third option, which may be empty. If
        // nothing is selected, the dialog still closes and clickOk is not called.
        findViewById(R.id.v_ok).setOnClickListener(v->{
            cancel();
            if(tv1.isSelected()){
                clickOk(tv1.getText().toString().trim());
            }else if(tv2.isSelected()){
                clickOk(tv2.getText().toString().trim());
            }else if(tvEdit.isSelected()){
                clickOk(etInput.getText().toString().trim());
            }
        });
    }

    /**
     * Receives the trimmed reason, which can be an empty string when the free-text option is
     * chosen with no input.
     */
    public abstract void clickOk(String reason);
}
