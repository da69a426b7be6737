/*
 * Lets the user pick one of two fixed sex labels from a bottom selection dialog. The pick is
 * written into the given TextView and then passed to the optional SexSelect listener. The dialog
 * is created lazily on the first show and reused after that.
 */
package com.lanrazo.new_pedicure.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

public class SexSelectDialog {
    private final Activity activity;
    private final TextView textView;
    BottomSelectDialog sexSelectDialog;
    String[] sexItems = { "男", "女" };

    public SexSelectDialog(Activity activity, TextView textView) {
        this.textView = textView;
        this.activity = activity;
    }

    private void init() {
        if (sexSelectDialog == null) {
            sexSelectDialog = new BottomSelectDialog(activity, index -> {
                textView.setText(sexItems[index]);
                if (sexSelect != null) {
                    sexSelect.select(sexItems[index]);
                }
            });
            sexSelectDialog.setTitle("选择性别");
        }
    }

    /**
     * Optional. It may be set before or after show, because the click handler reads it only when
     * an item is picked.
     */
    SexSelect sexSelect;

    public void setSexSelect(SexSelect sexSelect) {
        this.sexSelect = sexSelect;
    }

    public interface SexSelect {
        void select(String sex);
    }

    public void show(View rootView) {
        init();
        sexSelectDialog.showDialog(sexItems, rootView);
    }
}
