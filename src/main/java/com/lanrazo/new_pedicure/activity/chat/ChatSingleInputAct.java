/*
 * open() packs the texts into the intent and stores the callback in MemCacheUtil under a fresh
 * key, which this screen then uses to fetch it. initView applies an optional length cap, fills the
 * field with the cursor at the end, and shows the tip only when it is non-empty. The right button
 * defaults to "完成". Pressing it hides the keyboard, then passes the screen and the field to the
 * callback; with no callback, the screen simply finishes. The back arrow always finishes without
 * calling back.
 */
package com.lanrazo.new_pedicure.activity.chat;

import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.comm.androidutil.MemCacheUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.chat.R;

/**
 * One line of input for the chat screens (group name, my nickname in a group): the title, a hint,
 * a tip under the field and the text of the finishing button; the screen that opened it gets the
 * field when the button is pressed and closes this screen itself.
 */
public class ChatSingleInputAct extends ProjBaseActivity {

    /**
     * The implementation reads the field from et and decides when to close mActivity, since this
     * screen does not finish itself when a callback is present.
     */
    public interface InputOverIml {
        void onInputOver(BaseAct mActivity, EditText et);
    }

    private EditText editText;
    private InputOverIml inputOverIml;

    @Override
    public int getContextViewLayoutId() {
        return R.layout.chat_single_input;
    }

    @Override
    public void initView() {
        super.initView();
        Intent intent = getIntent();
        editText = (EditText) findViewById(R.id.chat_input_et);
        TextView tvTip = (TextView) findViewById(R.id.chat_input_tip);
        // A cap is set only when open() was given one; a cap of 0 would block all typing.
        if (intent.hasExtra("maxInput")) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(intent.getIntExtra("maxInput", 0))});
        }
        editText.setText(intent.getStringExtra("etString"));
        editText.setHint(intent.getStringExtra("hint"));
        // The cursor is placed after setText so it sits at the end. A null etString leaves the
        // field empty at position 0.
        editText.setSelection(editText.getText().length());
        String tip = intent.getStringExtra("tip");
        tvTip.setText(tip);
        tvTip.setVisibility(StringUtil.notNull(tip) ? View.VISIBLE : View.GONE);
        helpTitleView.textViewTitle.setText(intent.getStringExtra("title"));
        String right = intent.getStringExtra("right");
        helpTitleView.textViewRight.setText(StringUtil.notNull(right) ? right : "完成");
        helpTitleView.textViewRight.setVisibility(View.VISIBLE);
        // When the lookup gives null, the right button falls back to just finishing.
        inputOverIml = (InputOverIml) MemCacheUtil.getData(intent.getStringExtra("listener"));
        helpTitleView.imageViewTitleLeft.setOnClickListener(v -> finish());
        helpTitleView.textViewRight.setOnClickListener(v -> {
            hideInput();
            if (inputOverIml != null) {
                inputOverIml.onInputOver(mActivity, editText);
            } else {
                finish();
            }
        });
    }

    public static void open(Context context, String etString, String hint, String tip, String title, String right, InputOverIml iml) {
        // Passes a null cap, so no maxInput extra is written and no filter is set.
        open(context, etString, hint, tip, title, right, null, iml);
    }

    /** maxInput caps the length when given. */
    public static void open(Context context, String etString, String hint, String tip, String title, String right, Integer maxInput, InputOverIml iml) {
        Intent intent = new Intent();
        intent.putExtra("etString", etString);
        intent.putExtra("hint", hint);
        intent.putExtra("tip", tip);
        intent.putExtra("title", title);
        intent.putExtra("right", right);
        if (maxInput != null) {
            // Written only when non-null, so initView's hasExtra check tells capped and uncapped
            // openings apart.
            intent.putExtra("maxInput", maxInput.intValue());
        }
        // nanoTime gives each opening its own key, so two input screens do not overwrite each
        // other's callback in the cache.
        String key = "chat_input_" + System.nanoTime();
        MemCacheUtil.putData(key, iml);
        intent.putExtra("listener", key);
        BaseAct.open(context, ChatSingleInputAct.class, intent);
    }
}
