/*
 * Shows a list of text rows in a bottom popup and reports which one was tapped, either through
 * OnItemSelect or, for the cancel row, through an optional cancel listener. Each row's TextView
 * carries its position as its tag. One shared click listener closes the popup and then dispatches
 * on the clicked view. Rows are built either once in a constructor or rebuilt on each showDialog
 * call that takes a list; showDialog(View) shows whatever rows already exist.
 */
package com.lanrazo.new_pedicure.activity.yishen.binan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrazo.new_pedicure.yisheng.R;

import app.ui.BottomPopupDialog;

import java.util.ArrayList;

public class AddBinanDialog {
    public static final int tag_cancel = -1;

    Context context;
    OnItemSelect onItemSelect;
    View.OnClickListener cancelListener;

    BottomPopupDialog shareBottomPopupDialog;
    View view;

    TextView title;
    View line1;
    LinearLayout itemLayout;
    TextView cancel;

    View.OnClickListener onClickListener;

    /**
     * Hold the most recent list passed to the matching showDialog overload, stored before the
     * empty check, so an empty list is kept even though nothing is shown.
     */
    private ArrayList<Object> saveList;
    private String[] saveitem;

    public AddBinanDialog(Context context, OnItemSelect onItemSelect) {
        this.context = context;
        this.onItemSelect = onItemSelect;
        view = LayoutInflater.from(context).inflate(R.layout.dialog_add_binan, null);
        title = view.findViewById(R.id.dialog_title);
        line1 = view.findViewById(R.id.dialog_line_1);
        cancel = view.findViewById(R.id.dialog_cancel);

        shareBottomPopupDialog = new BottomPopupDialog(context, view);

        // The popup is dismissed before dispatching, so it closes for cancel and item taps alike.
        // The cancel row is recognised by identity with the cancel view, and every other view is
        // treated as an item row.
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareBottomPopupDialog.dismissPopup();
                if (v == cancel) {
                    if (cancelListener != null) {
                        cancelListener.onClick(v);
                    }
                } else {
                    if (AddBinanDialog.this.onItemSelect != null) {
                        // each item view carries its index as tag
                        int index = (int) v.getTag();
                        onItemSelect.select(index);
                    }
                }
            }
        };
        cancel.setOnClickListener(onClickListener);
        itemLayout = (LinearLayout) view.findViewById(R.id.dialog_item_layout);
    }

    /**
     * Rows built here stay until a showDialog overload that takes a list clears and rebuilds them.
     */
    public AddBinanDialog(Context context, OnItemSelect onItemSelect, String[] items) {
        this(context, onItemSelect);
        for (int i = 0; i < items.length; i++) {
            itemLayout.addView(getItem(items[i], itemLayout, onClickListener, i, i == items.length - 1));
        }
    }

    public AddBinanDialog(Context context, OnItemSelect onItemSelect, ArrayList<?> items) {
        this(context, onItemSelect);
        for (int i = 0; i < items.size(); i++) {
            itemLayout.addView(getItem(items.get(i).toString(), itemLayout, onClickListener, i, i == items.size() - 1));
        }
    }

    /**
     * The row is inflated against the parent for layout params but not attached, so the caller
     * adds it. Tag and listener sit on the inner TextView, not the returned root, so only a tap on
     * the text reports the index; the third row, for example, reports 2.
     */
    private View getItem(String item, LinearLayout parent, View.OnClickListener clickListener, int index, boolean isLast) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_select_item_appstyle, parent, false);
        TextView tv = (TextView) view.findViewById(R.id.dialog_select_item_tv);
        tv.setTag(index);
        tv.setOnClickListener(clickListener);
        tv.setText(item);
        return view;
    }

    public boolean isShow() {
        return shareBottomPopupDialog.isShowing();
    }

    public void setCanTouchCancel(boolean canTouchCancel) {
        shareBottomPopupDialog.setDismissOnTouch(canTouchCancel);
    }

    public void setCancelListener(View.OnClickListener listener) {
        this.cancelListener = listener;
    }

    public void setNoTitle() {
        title.setVisibility(View.GONE);
        line1.setVisibility(View.GONE);
    }

    /**
     * A null or zero-length title hides both the title and its divider line through setNoTitle.
     */
    public void setTitle(String titleString) {
        if (titleString != null && titleString.length() > 0) {
            title.setVisibility(View.VISIBLE);
            line1.setVisibility(View.VISIBLE);
            title.setText(titleString);
        } else {
            setNoTitle();
        }
    }

    public void showDialog(String[] item, View parent) {
        this.saveitem = item;
        // An empty array returns without clearing or showing, so rows from an earlier call stay in
        // place.
        if (item.length == 0) {
            return;
        }
        this.itemLayout.removeAllViews();
        for (int i = 0; i < item.length; i++) {
            itemLayout.addView(getItem(item[i], itemLayout, onClickListener, i, i == item.length - 1));
        }
        shareBottomPopupDialog.show(parent);
    }

    public ArrayList<Object> getSaveList() {
        return saveList;
    }

    public String[] getSaveitem() {
        return saveitem;
    }

    /**
     * A null or empty list returns without showing. Otherwise each element is rendered with
     * toString, and its position is what select receives.
     */
    public void showDialog(ArrayList<Object> item, View parent) {
        this.saveList = item;
        if (item == null || item.size() == 0) {
            return;
        }
        this.itemLayout.removeAllViews();
        for (int i = 0; i < item.size(); i++) {
            itemLayout.addView(getItem(item.get(i).toString(), itemLayout, onClickListener, i, i == item.size() - 1));
        }
        shareBottomPopupDialog.show(parent);
    }

    /**
     * Rows are not rebuilt here, so a constructor or an earlier showDialog call must have filled
     * them.
     */
    public void showDialog(View parentview) {
        shareBottomPopupDialog.show(parentview);
    }

    public void cancel() {
        shareBottomPopupDialog.cancel();
    }

    public interface OnItemSelect {
        public void select(int index);
    }
}
