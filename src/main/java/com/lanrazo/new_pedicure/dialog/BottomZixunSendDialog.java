/*
 * A slide-up comment box with a full-screen window, a light dim behind it, the keyboard shown on
 * open and an optional @-mention button. The caller's click listener is fired by the send button,
 * and the caller then reads the text and mentions back through getInputNoAt and getAtIds. The
 * mention list is placed in MemCacheUtil under a key made for each instance before the friend
 * picker opens, flushAtData pushes that list into the edit text, and cancel removes the cache
 * entry. showAt and hideAt may be called before onCreate, because the flag is applied once the
 * views exist.
 */
package com.lanrazo.new_pedicure.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.mywidget.myview.MyAtEditText;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.comm.androidutil.MemCacheUtil;
import com.comm.help.OnClickDelayed;
import com.comm.help.TextWatcherHelp;
import com.lanrazo.new_pedicure.dongtai.R;
import com.lanrazo.new_pedicure.mode.CharBaseSelectMode;
import com.lanrazo.new_pedicure.mode.ShouYeSendPinlun;
import com.lanrazo.new_pedicure.module.chatlib.ChatModuleHelp;

import java.util.ArrayList;

/**
 * The constructor only stores its arguments; all views are looked up in onCreate, so most methods
 * need the dialog to have been shown once.
 */
public class BottomZixunSendDialog extends Dialog {
    public BottomZixunSendDialog(Activity activity, View.OnClickListener onClickListener, String hint) {
        super(activity);
        this.activity = activity;
        this.onClickListener = onClickListener;
        this.hint = hint;
    }

    private View vClear;
    private final Activity activity;
    private final View.OnClickListener onClickListener;
    private final String hint;

    private MyAtEditText editText;
    /**
     * Friends picked for @-mention. This list is handed to the picker through the cache and later
     * copied into the edit text and into atIdsList.
     */
    ArrayList<CharBaseSelectMode> atList;
    /**
     * Reused output of getAtIds, rebuilt from atList on every call.
     */
    ArrayList<ShouYeSendPinlun.AtMode> atIdsList;

    /**
     * Kept so that a showAt or hideAt call made before onCreate still decides the button's
     * visibility once the layout is inflated.
     */
    private boolean showAt = false;

    private String cacheKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_zixun_bottom_send);
        atList = new ArrayList<>();
        atIdsList = new ArrayList<>();
        // The millisecond timestamp keeps the key distinct between instances, so two open dialogs
        // do not share one cached mention list.
        cacheKey = "BottomZixunSendDialog_" + System.currentTimeMillis();
        Window window = getWindow();
        //设置背景为无
        window.setBackgroundDrawable(new ColorDrawable(0));
        // The window fills the screen, so the root view catches taps outside the input area and
        // cancels the dialog.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.2f;
        window.setAttributes(params);
        // Opens the soft keyboard as soon as the dialog appears.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        findViewById(R.id.rootview).setOnClickListener(v -> {
            cancel();
        });
        findViewById(R.id.zixun_tv_send).setOnClickListener(onClickListener);
        editText = findViewById(R.id.zixun_edittext_input);
        editText.setHint(hint);
        vClear = findViewById(R.id.zixun_edittext_v_clear);
        editText.addTextChangedListener(new TextWatcherHelp() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0)
                    vClear.setVisibility(View.VISIBLE);
                else
                    vClear.setVisibility(View.GONE);
            }
        });
        vClear.setOnClickListener(v -> editText.setText(""));
        vAt = findViewById(R.id.zixun_tv_at);
        vAt.setOnClickListener(new OnClickDelayed() {
            @Override
            public void click(View v) {
                // The list is cached under cacheKey and only the key is passed to the picker;
                // flushAtData then copies atList into the edit text.
                MemCacheUtil.putData(cacheKey, atList);
                ChatModuleHelp.getInstance().selectAllHaoyou(activity, 0, cacheKey, null, false, false);
            }
        });
        vAt.setVisibility(showAt?View.VISIBLE:View.GONE);
    }

    View vAt;

    public void setHint(String hint) {
        if (editText != null)
            editText.setHint(hint);
    }

    public void clearInput() {
        if (editText != null)
            editText.clear();
        // The null check skips clearing the mentions when onCreate has not run yet, because atList
        // is created there.
        if (atList != null)
            clearAtList();
    }

    public void showAt() {
        showAt = true;
        if (vAt != null) {
            vAt.setVisibility(View.VISIBLE);
        }
    }

    public void hideAt() {
        showAt = false;
        if (vAt != null) {
            vAt.setVisibility(View.GONE);
        }
    }

    public void clearAtList() {
        atList.clear();
    }

    @Override
    public void dismiss() {
        // The dim flag is removed on dismiss and added again in show, so the dim is present only
        // while the dialog is visible.
        super.dismiss();
        Window window = getWindow();
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    public void flushAtData() {
        editText.setAtList(atList);
    }

    public ArrayList<ShouYeSendPinlun.AtMode> getAtIds() {
        // Cleared first so that repeated calls do not pile up entries; each CharBaseSelectMode
        // becomes one AtMode holding its id and real name.
        atIdsList.clear();
        for (CharBaseSelectMode mode : atList) {
            atIdsList.add(new ShouYeSendPinlun.AtMode(mode.getId(), mode.getRealName()));
        }
        return atIdsList;
    }

    public String getInputNoAt() {
        // Returns the typed text with the mention parts removed, with surrounding spaces trimmed.
        return editText.getInputNoAt().toString().trim();
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        // Frees the cached mention list. This happens only on cancel, not on a plain dismiss.
        MemCacheUtil.removeData(cacheKey);
    }
}
