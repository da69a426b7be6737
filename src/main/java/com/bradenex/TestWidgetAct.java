/*
 * Manual check of EditTextAtHelp: one second after initView it wraps the layout's edit text with
 * the helper, passing Color.RED and setCanInputAtFirst(false), and sets a prefix and a ": "
 * suffix. It then mixes an insert, appends and a caret move with three addSpan calls.
 */
package com.bradenex;

import android.graphics.Color;
import android.widget.EditText;

import com.comm.androidutil.HandlerUtil;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.viewhelp.EditTextAtHelp;

public class TestWidgetAct extends ProjBaseActivity {
    @Override
    public int getContextViewLayoutId() {
        return R.layout.a0_test_address;
    }

    @Override
    public void initView() {
        super.initView();
        EditText editText = this.findViewById(R.id.edit_text);


        HandlerUtil.postDelayed(()->{
            EditTextAtHelp editTextAtHelp = new EditTextAtHelp(editText,null, Color.RED,true);
            editTextAtHelp.setCanInputAtFirst(false);
            editTextAtHelp.setAtStr("回复");
            editTextAtHelp.setAtEndStr(": ");
            editTextAtHelp.addSpan("6688","6666");
            // Inserts at the current caret, which may be inside the text, whereas append always
            // adds at the end.
            editText.getText().insert(editText.getSelectionEnd(),"88888");
            editText.setSelection(editText.getText().length());
            editText.append("66666666");
            editTextAtHelp.addSpan("6699","6666");
            editText.append("888");
            editTextAtHelp.addSpan("6600","999");

        },1000);
    }
}
