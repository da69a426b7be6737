/*
 * Shows a bottom popup with a text field for chat input, either plain or as a reply prefixed with
 * "@nickname ". showDialog opens the BottomPopupDialog, and after a delay runnable focuses the
 * field, moves the cursor to the end and raises the keyboard. Tapping send closes the popup and
 * then hands the field to OnSendClick.send. The dismiss listener hides the keyboard and moves
 * focus to context.newRootView.
 */
package com.lanrazo.live.help;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.live.R;
import com.my.widget.HeadEditText;

import app.ui.BottomPopupDialog;

public class PopWindowInput{
    public HeadEditText editText;
    View tvSend;
    BaseAct context;
    private final View view;
    OnSendClick onSendClick;
    private final int colorHint = Color.parseColor("#777777");
    /**
     * Set by showDialog: null for plain input, the target userid for a reply.
     */
    public String atUserId ;
    BottomPopupDialog shareBottomPopupDialog;
    public PopWindowInput(final BaseAct context, OnSendClick onSendClick) {
        this.context = context;
        this.onSendClick = onSendClick;
        view = LayoutInflater.from(context).inflate(R.layout.live_dialog_input,null);
        editText = view.findViewById(R.id.edittext);
        tvSend = view.findViewById(R.id.tvSend);
        tvSend.setOnClickListener(v->{
            // cancel runs before send, so send is called once the popup has been dismissed.
            cancel();
            onSendClick.send(context, editText);
        });

        shareBottomPopupDialog = new BottomPopupDialog(context, view);
        // INPUT_METHOD_NEEDED lets the popup's field use the soft keyboard, and ADJUST_RESIZE
        // resizes the window so the field stays above it.
        shareBottomPopupDialog.popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        shareBottomPopupDialog.popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        shareBottomPopupDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                context.hideInput(editText);
                context.newRootView.requestFocus();
            }
        });
    }

    public interface OnSendClick{
        void send(BaseAct context, EditText editText);
    }

    public void cancel() {
        shareBottomPopupDialog.dismissPopup();
    }

    public boolean isShow() {
        if (shareBottomPopupDialog.isShowing())
            return true;
        return false;
    }

    public void showDialog(View anchor) {
        atUserId = null;
        shareBottomPopupDialog.show(anchor);
        // A head left over from an earlier reply is cleared, so plain input does not keep the
        // "@nickname " prefix.
        if (editText.haveHead()) {
            editText.setHeadText("", "");
        }
        // Focus and keyboard are requested 350 ms later through runnable rather than right after
        // show; the reply variant waits 400 ms.
        HandlerUtil.postDelayed(runnable, 350);
    }

    public void showDialog(View anchor, String nickname, String userid) {
        atUserId = userid;
        shareBottomPopupDialog.show(anchor);
        editText.setHeadText("@"+nickname+" ", "", colorHint);
        HandlerUtil.postDelayed(runnable, 400);
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Places the cursor at the end, after any head text that showDialog set.
            editText.setSelection(editText.getText().length());
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            context.showInput(editText);
        }
    };
}
