/*
 * Dialog with an optional title, one text input and up to two buttons. Texts, hint, default value
 * and length limit are kept in fields so they can be set before the dialog is created. setData()
 * does nothing until onCreate has found the views, and onCreate then calls it to apply everything.
 * Both buttons share one listener: it dismisses first when autoDismiss is on, then forwards the
 * click to the listener supplied by the caller.
 */
package com.lanrazo.new_pedicure.activity.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.comm.R;

public class ProjBaseInputDialog extends Dialog {
    protected String title;
    protected String btnLeft;
    protected String btnRight;
    private boolean autoDismiss = true;
    /**
     * Length cap for the input; a value of 0 or less adds no filter.
     */
    private int maxLen = 20;
    private View.OnClickListener onClickListener;
    public TextView textViewTitle;
    public TextView textViewLeft;
    public TextView textViewRight;
    public EditText etInput;
    /**
     * Default input text, reapplied with the cursor at its end each time setData runs.
     */
    private String deaultStr;
    private View line1;
    private String hintStr = "";

    public ProjBaseInputDialog(Context context) {
        super(context, R.style.transpant_dialog);
    }

    public static View.OnClickListener getOnClickListener(ProjBaseInputDialog p) {
        return p.onClickListener;
    }

    private void setInput() {
        // setFilters replaces any earlier filters, so the last maxLen wins. With 20, typing stops
        // at 20 characters.
        if (etInput != null && maxLen > 0) {
            InputFilter[] filters = {new InputFilter.LengthFilter(maxLen)};
            etInput.setFilters(filters);
        }
    }

    public boolean autoDismiss() {
        return autoDismiss;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        hideInput(etInput);
    }

    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    InputMethodManager manager;

    public void hideInput(View view) {
        // Does nothing if no view has focus or the focused view is detached from its window. The
        // InputMethodManager is fetched once and then cached.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            if (manager == null) {
                manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            }

            if (view == null) {
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } else {
                manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_input);
        textViewTitle = (TextView) findViewById(R.id.dialog_title);
        textViewLeft = (TextView) findViewById(R.id.dialog_btnleft);
        textViewRight = (TextView) findViewById(R.id.dialog_btnright);
        // The tags, 1 for left and 3 for right, let the caller's listener tell the buttons apart
        // through v.getTag().
        textViewLeft.setTag(1);
        textViewRight.setTag(3);
        etInput = (EditText) findViewById(R.id.dialog_input);

        line1 = findViewById(R.id.dialog_btnline1);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With autoDismiss on, dismiss() and its keyboard hiding run before the caller's
                // listener sees the click.
                if (autoDismiss()) {
                    dismiss();
                }
                if (getOnClickListener(ProjBaseInputDialog.this) != null) {
                    getOnClickListener(ProjBaseInputDialog.this).onClick(v);
                }
            }
        };

        textViewLeft.setOnClickListener(onClickListener);
        textViewRight.setOnClickListener(onClickListener);
        setData();
    }

    public void setData(String title, String btnLeft, String btnRight, View.OnClickListener onClickListener) {
        this.title = title;
        this.btnLeft = btnLeft;
        this.btnRight = btnRight;
        this.onClickListener = onClickListener;
        setData();
    }


    /**
     * Before onCreate etInput is null, so the limit is applied later by setData.
     */
    public void setMaxLen(int maxLen) {
        this.maxLen = maxLen;
        setInput();
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }


    public void show(String deaultStr) {
        this.deaultStr = deaultStr;
        if (etInput != null) {
            etInput.setText(deaultStr);
            // Places the cursor at the end: "abc" gives selection 3. Dialog.show() creates the
            // dialog on its first call, and onCreate's setData then applies the stored text.
            etInput.setSelection(deaultStr.length());
        }

        show();
    }

    public void updateData(String title, String btnLeft, String btnRight) {
        this.title = title;
        this.btnLeft = btnLeft;
        this.btnRight = btnRight;
        setData();
    }

    public void updateTitle(String title) {
        this.title = title;
        setData();
    }

    public void setData() {

        if (textViewTitle == null) {
            return;
        }

        if (!StringUtil.notNull(title)) {
            textViewTitle.setVisibility(View.GONE);
        } else {
            textViewTitle.setVisibility(View.VISIBLE);
            textViewTitle.setText(title);
        }

        if (StringUtil.notNull(btnLeft)) {
            textViewLeft.setText(btnLeft);
            textViewLeft.setVisibility(View.VISIBLE);
            // The divider line1 is shown only together with the left button.
            line1.setVisibility(View.VISIBLE);
        } else {
            textViewLeft.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
        }

        if (StringUtil.notNull(btnRight)) {
            textViewRight.setText(btnRight);
            textViewRight.setVisibility(View.VISIBLE);
        } else {
            textViewRight.setVisibility(View.GONE);
        }

        // This runs on every setData call, so updateTitle or updateData also replace anything
        // typed with the default text.
        if (etInput != null && deaultStr != null) {
            etInput.setText(deaultStr);
            etInput.setSelection(deaultStr.length());
        }

        setInput();
        setHint(hintStr);
    }

    public void setHint(String s) {
        hintStr = s;
        if (etInput != null) {
            etInput.setHint(hintStr);
        }
    }

    public interface InputOverListener {
        void onInput(EditText v, BaseAct baseAct);
    }

}
