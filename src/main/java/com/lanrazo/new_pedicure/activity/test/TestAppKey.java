/*
 * Test helper that keeps an app key in a static field for the life of the process and edits it
 * through a single-input screen.
 */
package com.lanrazo.new_pedicure.activity.test;

import android.content.Context;
import android.widget.EditText;

import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.activity.SingleInputActivity;

public class TestAppKey {

    public static String appkey;

    public static void open(Context context) {

        // The input opens prefilled with the current key, or empty when none is set; confirming
        // stores the trimmed text and closes the screen.
        SingleInputActivity.open(context, "appKey设置", "粘贴appkey到此处", appkey == null ? "" : appkey, 200, new SingleInputActivity.InputListener() {
            @Override
            public void input(EditText et, BaseAct activity) {
                appkey = et.getText().toString().trim();
                activity.finish();
            }
        });
    }
}
