/*
 * Builds a bottom pop-up list with a title, a divider, a column of text rows and a cancel row, and
 * hosts it in a BottomPopupDialog. Each row's TextView carries its zero-based index as a tag. One
 * shared click listener dismisses the pop-up, then either forwards a cancel click to the cancel
 * listener or reads the tag and passes it to OnItemSelect. Rows come from the list and array
 * constructors, which append them once, or from the showDialog overloads, which clear and rebuild
 * the rows before showing and remember their input for the getters.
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

/**
 * 通用的底部弹窗，包括标题dialog_title，一组item，和取消dialog_cancel
 */
public class BottomSelectDialog {
    public static final int tag_cancel = -1;
    Context context;
    TextView title,cancel;
    View line1;
    View view;
    View.OnClickListener cancelListener;
    LinearLayout itemLayout;
    /**最近一次显示时传入的item*/
    private ArrayList<Object> saveList;
    private String[] saveitem;

    BottomPopupDialog shareBottomPopupDialog;

    public BottomSelectDialog(Context context, OnItemSelect onItemSelect) {
        this.context = context;
        this.onItemSelect = onItemSelect;
        // Inflated with no parent because the whole view is handed to BottomPopupDialog as its
        // content.
        view = LayoutInflater.from(context).inflate(  R.layout.dialog_bottom_select,null);
        title = view.findViewById(R.id.dialog_title);
        line1 = view.findViewById(R.id.dialog_line_1);
        cancel = view.findViewById(R.id.dialog_cancel);


        shareBottomPopupDialog = new BottomPopupDialog(context,view);
        // The listener lives in a field so that the item constructors, which run this(...) first,
        // and the showDialog overloads can attach the same instance to every row.
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pop-up is dismissed for every click, cancel or row, before any callback
                // runs.
                shareBottomPopupDialog.dismissPopup();
                // Only the cancel view is compared by identity. Any other view reaching here is a
                // row TextView from getItem, whose Integer tag makes the unboxing cast below work.
                if(v == cancel){
                    if(cancelListener!=null){
                        cancelListener.onClick(v);
                    }
                }else{
                    if(BottomSelectDialog.this.onItemSelect!=null){
                        // For example, tapping the third row reads tag 2 and calls select(2).
                        int position = (int) v.getTag();
                        BottomSelectDialog.this.onItemSelect.select(position);
                    }
                }
            }
        };
        cancel.setOnClickListener(onClickListener);

        itemLayout = view.findViewById(R.id.dialog_item_layout);
    }

    View.OnClickListener onClickListener;
    public   interface OnItemSelect{
        void select(int position);
    }
    OnItemSelect onItemSelect;

    /**点击除取消按钮和布局外即可点击取消，false则不能点击取消*/
    public void setCanTouchCancel(boolean touchCancel) {
        shareBottomPopupDialog.setDismissOnTouch(touchCancel);
    }
    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }
    /**
     * Appends one row per element using its toString(), after the base constructor has set up the
     * views and listener. With 3 items the rows get tags 0, 1 and 2, and only row 2 is flagged
     * last so its divider is hidden.
     */
    public BottomSelectDialog(Context context, OnItemSelect onItemSelect, ArrayList<?> items){
        this(context,onItemSelect);
        for(int i = 0;i<items.size();i++){
            itemLayout.addView(getItem(items.get(i).toString()
                    ,itemLayout,onClickListener,i
                    ,i == items.size()-1));
        }

    }
    /**
     * Same as the list constructor, for a String array.
     */
    public BottomSelectDialog(Context context, OnItemSelect onItemSelect, String[] items){
        this(context,onItemSelect);
        for(int i = 0;i<items.length;i++){
            itemLayout.addView(getItem(items[i],itemLayout,onClickListener,i,i == items.length-1));
        }
    }
    /**
     * Inflates against the LinearLayout with attachToRoot false so the row gets that layout's
     * params while the caller does the adding. The tag and listener go on the TextView, not on the
     * row root, so the TextView is the click target.
     */
    private View getItem(String txt,LinearLayout layout,View.OnClickListener onClickListener,int position,boolean isLast){
        View view = LayoutInflater.from(context).inflate(  R.layout.dialog_bottom_select_item,layout,false);
        TextView textView = view.findViewById(R.id.dialog_select_item_tv);
        textView.setTag(position);
        textView.setOnClickListener(onClickListener);
        textView.setText(txt);
        if(isLast){
            view.findViewById(R.id.dialog_select_item_line).setVisibility(View.GONE);
        }
        return view;
    }


    /**是否显示*/
    public boolean isShow(){
        return shareBottomPopupDialog.isShowing();
    }
    public void setTitle(String titleStr) {
        // A null or empty string hides both the title and its divider through setNoTitle.
        if(titleStr == null || titleStr.length() <= 0){
            setNoTitle();
        }else{
            title.setVisibility(View.VISIBLE);
            line1.setVisibility(View.VISIBLE);
            title.setText(titleStr);
        }
    }
    /**取消标题*/
    public void setNoTitle() {
        title.setVisibility(View.GONE);
        line1.setVisibility(View.GONE);
    }
    public void  showDialog(ArrayList<Object> arrayList, View rootView) {
        // Stored before the empty check, so getSaveList returns even a null or empty list. In that
        // case the dialog is not shown and keeps its previous rows.
        saveList = arrayList;
        if(arrayList == null||arrayList.size()==0){
            return;
        }
        // Clears rows from the constructors or from earlier calls so the indices restart at 0 and
        // match the new list.
        itemLayout.removeAllViews();
        for(int i = 0;i<arrayList.size();i++){
            itemLayout.addView(getItem(
                    arrayList.get(i).toString(),itemLayout,onClickListener
                    ,i,i == arrayList.size()-1));
        }
        shareBottomPopupDialog.show(rootView);
    }
    public void  showDialog(String[] arrayList, View rootView) {
        // Stored before the length check, as in the list overload.
        saveitem = arrayList;
        if(arrayList.length==0){
            return;
        }
        itemLayout.removeAllViews();
        for(int i = 0;i<arrayList.length;i++){
            itemLayout.addView(getItem(
                    arrayList[i],itemLayout,onClickListener
                    ,i,i == arrayList.length-1));
        }
        shareBottomPopupDialog.show(rootView);
    }
    /**在底部弹出*/
    public void showDialog(View rootView) {
        // Shows whatever rows the layout currently holds, from a constructor or from an earlier
        // showDialog.
        shareBottomPopupDialog.show(rootView);
    }
    public void cancel(){
        shareBottomPopupDialog.cancel();
    }
    public ArrayList<Object> getSaveList() {
        return saveList;
    }
    public String[] getSaveitem() {
        return saveitem;
    }
}
