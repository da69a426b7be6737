/*
 * Shows a dialog for entering a link's URL and title, with its heading switching between edit and
 * add mode depending on the starting values. OK hands the dialog and both fields to the InputIml
 * callback, which is then left to close it; with no callback, OK just cancels. showDialog fills
 * the fields and sets isEdit each time it opens.
 */
package com.my.zssedit;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrazo.new_pedicure.dongtai.R;

public class DialogInputHref extends Dialog {
    String saveTitle;
    String saveUrl;
    String showTitle;
    EditText etUrl;
    EditText etTitle;
    TextView tvTitle;
    boolean isEdit = false;

    private final InputIml inputIml;

    public DialogInputHref(Context context, InputIml inputIml) {
        super(context, R.style.dialog);
        this.inputIml = inputIml;
    }


    public interface InputIml {
        void onInput(Dialog dialog, EditText etTitle, EditText etUrl, boolean isEdit);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.edit_web_input_href);

        etUrl = findViewById(R.id.et_url);
        etTitle = findViewById(R.id.et_title);
        tvTitle = findViewById(R.id.tv_title);

        findViewById(R.id.v_cancel).setOnClickListener((v) -> {
            cancel();
        });
        findViewById(R.id.v_ok).setOnClickListener((v) -> {
            if (inputIml != null) {
                inputIml.onInput(this, etTitle, etUrl, isEdit);
            } else {
                cancel();
            }
        });


    }

    public void showDialog(String url, String title) {
        saveTitle = title;
        saveUrl = url;
        // show() comes first because the first show runs onCreate, which looks up the views;
        // before that they are null.
        show();
        // Edit mode needs both url and title; one null value falls to add mode.
        if (saveUrl != null && saveTitle != null) {
            isEdit = true;
            showTitle = "编辑链接";
            etUrl.setText(url);
            etTitle.setText(title);
            tvTitle.setText(showTitle);
        } else {
            isEdit = false;
            showTitle = "添加链接";
            etUrl.setText(url);
            etTitle.setText(title);
            tvTitle.setText(showTitle);
        }
    }

    public void showDialog() {
        showDialog(null, null);
    }
}
