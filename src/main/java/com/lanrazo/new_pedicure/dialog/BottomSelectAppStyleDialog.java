/*
 * Presents a bottom popup of text options laid out as rows in a LinearLayout. Each row's TextView
 * carries its index as a tag, and one shared listener dismisses the popup and then either forwards
 * a cancel-view click to cancelListener or reports the row's tag to OnItemSelect. Rows come either
 * from the constructors that take an array or list, built once, or from the showDialog overloads,
 * which rebuild them on every call before showing. The title can be set or hidden independently.
 */
package com.lanrazo.new_pedicure.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrazo.new_pedicure.comm.R;

import app.ui.BottomPopupDialog;

import java.util.ArrayList;

public class BottomSelectAppStyleDialog {

    View view;
    Context context;
    BottomPopupDialog shareBottomPopupDialog;

    TextView title, cancel;

    LinearLayout itemLayout;

    /**
     * Keeps the last array passed to showDialog, so a caller can map a reported position back to
     * its value through getSaveitem.
     */
    private String[] saveitem;

    /**
     * Same role as saveitem for the list overload of showDialog.
     */
    private ArrayList<Object> saveList;

    public interface OnItemSelect {
        public void select(int position);
    }

    OnItemSelect onItemSelect;

    public BottomSelectAppStyleDialog(Context context, OnItemSelect onItemSelect) {
        this.context = context;
        this.onItemSelect = onItemSelect;
        view = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_select_appstyle, null);
        title = view.findViewById(R.id.dialog_title);
        cancel = view.findViewById(R.id.dialog_cancel);

        shareBottomPopupDialog = new BottomPopupDialog(context, view);


        // Assigned in the base constructor before any row exists; the other constructors rely on
        // this because they pass onClickListener to getItem after this(...) returns.
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                shareBottomPopupDialog.dismissPopup();

                if (view == cancel) {
                    if (cancelListener != null) {
                        cancelListener.onClick(view);
                    }
                } else {
                    if (BottomSelectAppStyleDialog.this.onItemSelect != null) {
                        // The index comes from setTag in getItem; the row TextViews and the cancel
                        // view are the only views given this listener.
                        int position = (int) view.getTag();
                        onItemSelect.select(position);
                    }
                }
            }
        };


        cancel.setOnClickListener(onClickListener);

        itemLayout = view.findViewById(R.id.dialog_item_layout);

    }

    public static final int tag_cancel = -1;
    View.OnClickListener cancelListener;

    //设置取消按钮的点击事件
    public void setCancelListener(View.OnClickListener onClickListener) {
        cancelListener = onClickListener;
    }

    View.OnClickListener onClickListener;

    public void cancel() {
        shareBottomPopupDialog.dismissPopup();
    }

    public BottomSelectAppStyleDialog(Context context, OnItemSelect onItemSelect, String[] mode) {
        this(context, onItemSelect);
        // Rows are appended without clearing, which is fine here because the layout is freshly
        // inflated.
        for (int i = 0; i < mode.length; i++) {
            itemLayout.addView(getItem(mode[i], itemLayout, onClickListener, i, i == mode.length - 1));
        }
    }


    public BottomSelectAppStyleDialog(Context context, OnItemSelect onItemSelect, ArrayList<?> mode) {
        this(context, onItemSelect);
        for (int i = 0; i < mode.size(); i++) {
            // Each element's toString becomes the row text, and its index becomes the reported
            // position.
            itemLayout.addView(getItem(mode.get(i).toString(), itemLayout, onClickListener, i, i == mode.size() - 1));
        }
    }

    private View getItem(String text, LinearLayout linearLayout, View.OnClickListener onClickListener, int position, boolean isEnd) {
        // Inflated against the parent so layout params apply, but not attached; the caller adds
        // the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_select_item_appstyle, linearLayout, false);
        TextView textView = view.findViewById(R.id.dialog_select_item_tv);
        textView.setTag(position);
        textView.setOnClickListener(onClickListener);
        textView.setText(text);
        return view;
    }

    public boolean isShow() {
        return shareBottomPopupDialog.isShowing();
    }

    /**
     * 是否可以点击取消
     *
     * @param touchCancel true  可点击  ，false 不可点击
     */
    public void setCanTouchCancel(boolean touchCancel) {
        shareBottomPopupDialog.setDismissOnTouch(touchCancel);
    }

    public void showDialog(View view) {
        shareBottomPopupDialog.show(view);
    }

    public void showDialog(String[] mode, View view) {
        this.saveitem = mode;
        // The array is stored before the empty check, so getSaveitem returns it even when an empty
        // array leaves the popup unshown and the old rows in place.
        if (saveitem.length == 0) {
            return;
        }
        // Clearing first makes repeated calls replace the rows instead of stacking them.
        itemLayout.removeAllViews();
        for (int i = 0; i < mode.length; i++) {
            itemLayout.addView(getItem(mode[i], itemLayout, onClickListener, i, i == mode.length - 1));
        }
        shareBottomPopupDialog.show(view);
    }

    public void showDialog(ArrayList<Object> mode, View view) {
        this.saveList = mode;
        // A null or empty list returns without showing and keeps the previous rows.
        if (saveList == null || saveList.size() == 0) {
            return;
        }
        itemLayout.removeAllViews();
        for (int i = 0; i < mode.size(); i++) {
            itemLayout.addView(getItem(mode.get(i).toString(), itemLayout, onClickListener, i, i == mode.size() - 1));
        }
        shareBottomPopupDialog.show(view);
    }

    /**
     * 设置标题
     *
     * @param text 为空的话，就直接不显示 （不占用空间）
     */
    public void setTitle(String text) {
        // A null or empty title is hidden with GONE, so it takes no space in the layout.
        if (text == null || text.length() <= 0) {
            setNoTitle();
        } else {
            title.setVisibility(View.VISIBLE);
            title.setText(text);
        }
    }

    public void setNoTitle() {
        title.setVisibility(View.GONE);
    }

    public String[] getSaveitem() {
        return saveitem;
    }

    public ArrayList<Object> getSaveList() {
        return saveList;
    }
}
