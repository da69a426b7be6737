/*
 * Shows a bottom popup listing the given strings as items that can be toggled on and off. Tapping
 * an item adds or removes it from selectList and redraws the list, so each row's activated state
 * follows the selection. The OK button dismisses the popup and then passes the selection to the
 * subclass's onSelect, while the close button only dismisses it. The constructor runs init, so the
 * popup exists before cancel, isShow or showDialog are called.
 */
package com.lanrazo.new_pedicure.activity.check;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.SimpleDelegationAdapter;
import com.comm.androidview.adapter.SimpleFlowRecyclerViewHelp;
import com.lanrazo.new_pedicure.check.R;

import app.ui.BottomPopupDialog;

import java.util.ArrayList;

public abstract class BottomJkHistoryDialog {
    Context context;
    BottomPopupDialog shareBottomPopupDialog;
    private View view;
    private final ArrayList<String> dataList;
    /**
     * Holds the selected item strings in the order they were tapped. Because contains and remove
     * compare with equals, equal strings in dataList share one selection state.
     */
    private ArrayList<String> selectList;

    public BottomJkHistoryDialog(Context context, ArrayList<String> dataList) {
        this.context = context;
        this.dataList = dataList;
        init();
    }

    public void cancel(){
        shareBottomPopupDialog.dismissPopup();
    }

    public abstract void onSelect(ArrayList<String> select);

    public void init() {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_center_jk_history, null);
        selectList = new ArrayList<>();
        view.findViewById(R.id.v_close).setOnClickListener((v) -> {
            cancel();
        });
        view.findViewById(R.id.v_ok).setOnClickListener((v) -> {
            // The popup is dismissed first, and onSelect then receives the dialog's own selectList
            // rather than a copy.
            cancel();
            onSelect(selectList);
        });

        shareBottomPopupDialog = new BottomPopupDialog(context,view);
        shareBottomPopupDialog.setDismissOnTouch(true);
        SimpleFlowRecyclerViewHelp help = new SimpleFlowRecyclerViewHelp((RecyclerView) view.findViewById(R.id.dialog_jk_rv));
        View.OnClickListener clickListener = (v) -> {
            // The tag is the item string set in convert. A view without a tag is ignored.
            String s = (String) v.getTag();
            if(s != null){
                if(selectList.contains(s)){
                    selectList.remove(s);
                }else{
                    selectList.add(s);
                }
                // The whole list is re-bound so that convert can refresh the activated state of
                // every row.
                help.notifyDataSetChanged();
            }
        };
        help.setAdataer(dataList, new SimpleDelegationAdapter<String>(R.layout.item_text_while_appbg) {
            @Override
            public void convert(BaseRecyclerHolder.ViewHelp helper, String item, int positionInAll) {
                TextView v = (TextView) helper.getView(R.id.item_text_textview);
                v.setText(item);
                v.setTag(item);
                // Activated marks the row as selected. It is recomputed on each bind, so recycled
                // views do not keep the state of an earlier item.
                v.setActivated(selectList.contains(item));
                v.setOnClickListener(clickListener);
            }
        });
    }

    public boolean isShow(){
        return shareBottomPopupDialog.isShowing();
    }
    public void showDialog(View v) {
        shareBottomPopupDialog.show(v);
    }
}
