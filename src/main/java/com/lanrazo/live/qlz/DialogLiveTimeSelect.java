/*
 * Abstract dialog for picking a date and time. The picker's change listener stores the chosen
 * timestamp, OK passes it to the subclass's onSelect, and Cancel cancels. The dialog does not
 * dismiss itself on OK.
 */
package com.lanrazo.live.qlz;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.comm.androidutil.HandlerUtil;
import com.lanrazo.new_pedicure.live.R;
import com.loper7.date_time_picker.DateTimePicker;

public abstract class DialogLiveTimeSelect extends Dialog {
    public DialogLiveTimeSelect(Context context) {
        super(context, R.style.dialog);
    }

    DateTimePicker dateTimePicker;

    /**
     * Set only by the picker's change listener.
     */
    private long selectTime ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        setContentView(R.layout.live_dialog_datetime);

        dateTimePicker = findViewById(R.id.dateTimePicker);
        ((DateTimePicker)dateTimePicker).setOnDateTimeChangedListener(timestamp -> {
            selectTime = timestamp;
            return null;
        });

        findViewById(R.id.v_cancel).setOnClickListener((View v)->DialogLiveTimeSelect.this.cancel());
        findViewById(R.id.v_ok).setOnClickListener((View v)->{
            onSelect(selectTime );
        });

        dateTimePicker.setDisplayType(new int[]{
                0, 1, 2, 3, 4
        });
        // The default is 30 minutes ahead. The max is 30 days ahead: 30*24*3600 is 2,592,000, and
        // the long 1000l makes the product 2,592,000,000 ms without int overflow.
        dateTimePicker.setDefaultMillisecond(System.currentTimeMillis()+30*60*1000l);
        dateTimePicker.setMaxMillisecond(System.currentTimeMillis()+30*24*3600*1000l);
        dateTimePicker.showLabel(true);
        dateTimePicker.setGlobal(1);
    }

    public abstract void onSelect(long endTime);

    @Override
    public void show() {
        super.show();
        // 500 ms after the dialog is shown, the minimum becomes 30 minutes from that moment.
        HandlerUtil.postDelayed(()->dateTimePicker.setMinMillisecond(System.currentTimeMillis()+30*60*1000l),500);
    }
}
