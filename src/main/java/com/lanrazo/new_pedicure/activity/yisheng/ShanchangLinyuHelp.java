/*
 * Binds a text view and a flow-layout recycler view in the host activity to show and edit a list
 * of selected ModeShanchang entries. Tapping the text opens ShanchangLinyuInputAct with the
 * current list and a callback. When the callback fires, the list is replaced with the returned
 * entries and valueChange is called. Tapping an item's delete icon removes that item, refreshes
 * the view and also calls valueChange. setShangChangList fills the list from outside without
 * calling valueChange, so subclasses hear only about user edits.
 */
package com.lanrazo.new_pedicure.activity.yisheng;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.comm.androidview.BaseAct;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.SimpleDelegationAdapter;
import com.comm.androidview.adapter.SimpleFlowRecyclerViewHelp;
import com.comm.help.OnClickDelayed;
import com.lanrazo.new_pedicure.login.R;
import com.lanrazo.new_pedicure.mode.ModeShanchang;
import com.lanrazo.new_pedicure.module.yishenglib.ServerShanchang;

import java.util.ArrayList;
import java.util.Collections;

public abstract class ShanchangLinyuHelp {

    private final BaseAct act;

    /**
     * The adapter is bound to this exact list, so it is always cleared and refilled in place
     * rather than reassigned.
     */
    ArrayList<ModeShanchang> selectList;
    SimpleFlowRecyclerViewHelp baseRecyclerViewHelp;

    TextView tvText;

    public ShanchangLinyuHelp(BaseAct act2) {
        this.act = act2;
        selectList = new ArrayList<>();

        tvText = act2.findViewById(R.id.wode_gongzuozhongxin_et_lingyu);
        RecyclerView recyclerView = act2.findViewById(R.id.wode_gongzuozhongxin_rv_lingyu);


        baseRecyclerViewHelp = new SimpleFlowRecyclerViewHelp(recyclerView);

        // Each delete icon carries its item as a tag, so this one listener serves every row.
        View.OnClickListener clickListener = v -> {
            ModeShanchang tag = (ModeShanchang) v.getTag();
            selectList.remove(tag);
            baseRecyclerViewHelp.notifyDataSetChanged();
            valueChange();
        };
        baseRecyclerViewHelp.setAdataer(selectList, new SimpleDelegationAdapter<ModeShanchang>(R.layout.yisheng_shanchang_linyu_input_item) {
            @Override
            public void convert(BaseRecyclerHolder.ViewHelp help, ModeShanchang mode, int position) {

                TextView tvLingyuName = help.getView(R.id.shanchang_linyu_tv);
                ImageView ivDelete = help.getView(R.id.shanchang_linyu_iv);

                ivDelete.setTag(mode);
                ivDelete.setOnClickListener(clickListener);
                tvLingyuName.setText(mode.toString());
            }
        });

        OnResIml iml = new OnResIml() {

            @Override
            public void onRes(ArrayList<ModeShanchang> list) {
                // Copies the returned entries instead of keeping that list, so the adapter stays
                // bound to selectList.
                selectList.clear();
                selectList.addAll(list);
                baseRecyclerViewHelp.notifyDataSetChanged();
                valueChange();
            }
        };
        tvText.setOnClickListener(new OnClickDelayed() {

            @Override
            public void click(View v) {
                // The input screen copies this list when it starts, so removals made there do not
                // reach selectList until the callback returns.
                ShanchangLinyuInputAct.open(act, iml, selectList);
            }
        });
    }

    /**
     * Returns the live list, not a copy; changes made through it skip the adapter refresh and
     * valueChange.
     */
    public ArrayList<ModeShanchang> getValue() {
        return selectList;
    }


    /**
     * Sorts the caller's list in place with ServerShanchang.comparator before copying it; a null
     * list just empties the display.
     */
    public void setShangChangList(ArrayList<ModeShanchang> list) {
        selectList.clear();
        if (list != null) {
            Collections.sort(list, ServerShanchang.comparator);
            selectList.addAll(list);
        }
        baseRecyclerViewHelp.notifyDataSetChanged();
    }

    public interface OnResIml {

        void onRes(ArrayList<ModeShanchang> list);
    }


    /**
     * Called after each user edit, whether a delete-icon tap or a result from the input screen.
     */
    public abstract void valueChange();
}
