/*
 * Marks a view as followed or not through its selected state and, when the view is a TextView,
 * switches its label between the followed and follow texts.
 */
package com.lanrazo.new_pedicure.activity.main;

import android.view.View;
import android.widget.TextView;

public class AdapterCommViewHelp {
    public static final void setGuanzhu(View v, boolean guanzhu) {
        v.setSelected(guanzhu);
        if (v instanceof TextView) {
            ((TextView) v).setText(guanzhu ? "已关注" : "关注");
        }

    }
}
