/*
 * Builds a bottom popup that activates something either by a typed code or by payment, both
 * allowed only after the user ticks a checkbox. The constructor calls init, which inflates the
 * layout, looks up the views and wires the click listeners, so every view exists once construction
 * returns. Subclasses receive the outcome through onCodeActivate and onPayActivate. setPrice and
 * setPriceLayout can be called afterwards to fill the price labels and to show or hide the
 * purchase area.
 */
package com.lanrazo.new_pedicure.activity.check.other;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.comm.androidutil.LogUtil;
import com.lanrazo.new_pedicure.check.R;
import com.lanrazo.new_pedicure.module.weblib.WebModuleHelp;

import app.ui.BottomPopupDialog;

public abstract class BottomWzActDialog {


    Context context;

    public BottomWzActDialog(Context context) {
        this.context = context;
        init();
    }

    BottomPopupDialog shareBottomPopupDialog;
    private View view;

    TextView textViewNewPrice;
    TextView textViewOldPrice;
    View orLabelView;
    View vPriceLayout;

    String newPriceText = "";
    String oldPriceText = "";

    EditText editText;
    CheckBox cbPay;
    /**
     * Controls whether the purchase area and its separator label are visible; it is false by
     * default, so both start hidden until setPriceLayout(true) is called.
     */
    private boolean isShow = false;

    private void changePriceLayout() {
        // Returns early if the views have not been looked up yet.
        if (vPriceLayout == null) {
            return;
        }
        if (!isShow) {
            vPriceLayout.setVisibility(View.GONE);
            orLabelView.setVisibility(View.GONE);
        } else {
            vPriceLayout.setVisibility(View.VISIBLE);
            orLabelView.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Dismisses the popup; the close icon uses this too.
     */
    public void cancel() {
        shareBottomPopupDialog.dismissPopup();
    }

    public void init() {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_check_acv, null);
        editText = (EditText) view.findViewById(R.id.et_activation_code);
        textViewNewPrice = (TextView) view.findViewById(R.id.tv_current_price);
        textViewOldPrice = (TextView) view.findViewById(R.id.tv_original_price);
        // Both price strings are still empty here, because init runs from the constructor before
        // setPrice can be called.
        textViewNewPrice.setText(newPriceText);
        textViewOldPrice.setText(oldPriceText);
        // ORs in strike-through so the paint flags already on the old price are kept.
        textViewOldPrice.setPaintFlags(textViewOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        view.findViewById(R.id.iv_close).setOnClickListener(v -> {
            cancel();
        });
        view.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            // cbPay is assigned further down in init, but clicks can only arrive after init
            // returns, so it is set by then.
            if (!cbPay.isChecked()) {
                LogUtil.showToast("\u8bf7\u5148\u9605\u8bfb\u5e76\u52fe\u9009\u4ed8\u8d39\u670d\u52a1\u534f\u8bae");
                return;
            }
            String activationCode = editText.getText().toString();
            if (activationCode.isEmpty()) {
                LogUtil.showToast("\u8bf7\u8f93\u5165\u6fc0\u6d3b\u7801");
                return;
            }
            // Only a non-empty code with the box ticked reaches the subclass; the text is not
            // trimmed, so a code of only spaces passes.
            onCodeActivate(activationCode);

        });
        orLabelView = view.findViewById(R.id.tv_or_aa);
        vPriceLayout = view.findViewById(R.id.fl_purchase);
        vPriceLayout.setOnClickListener(v -> {
            if (!cbPay.isChecked()) {
                LogUtil.showToast("\u8bf7\u5148\u9605\u8bfb\u5e76\u52fe\u9009\u4ed8\u8d39\u670d\u52a1\u534f\u8bae");
                return;
            }
            onPayActivate();
        });
        view.findViewById(R.id.tv_confirm_cb_click).setOnClickListener(v -> {
            WebModuleHelp.getInstance().open(context, "https://app.vendor.example/dl/payment.html", "\u4ed8\u8d39\u670d\u52a1\u534f\u8bae");
        });
        cbPay = (CheckBox) view.findViewById(R.id.tv_confirm_cb);
        shareBottomPopupDialog = new BottomPopupDialog(context, view);
        shareBottomPopupDialog.setDismissOnTouch(false);
        // Applies the current isShow flag, which is the hidden default during construction.
        changePriceLayout();
    }

    /**
     * Reports whether the popup is showing, not the isShow price-layout field.
     */
    public boolean isShow() {
        return shareBottomPopupDialog.isShowing();
    }

    public void setPrice(double newPrice, double oldPrice) {
        // Formats each price with two decimals after a currency prefix, so 19.9 becomes 19.90 and
        // 20 becomes 20.00; the labels update immediately once they exist.
        newPriceText = String.format("\u00a5 %.2f", newPrice);
        oldPriceText = String.format("\u00a5 %.2f", oldPrice);
        if (textViewNewPrice != null) {
            textViewNewPrice.setText(newPriceText);
            textViewOldPrice.setText(oldPriceText);
        }
    }


    /**
     * Stores the flag and applies it at once, so visibility can change while the popup is open.
     */
    public void setPriceLayout(boolean isShow) {
        this.isShow = isShow;
        changePriceLayout();
    }

    public void showDialog(View view) {
        shareBottomPopupDialog.show(view);
    }

    /**
     * Receives the typed code once the checkbox and empty-code checks pass.
     */
    public abstract void onCodeActivate(String code);

    /**
     * Called when the purchase area is tapped while the checkbox is ticked.
     */
    public abstract void onPayActivate();
}
