/*
 * Drives a screen's specialty input: a text view that opens the search screen, and a flow list
 * that shows the chosen entries, each with a delete icon. selectList is the one list shared by the
 * adapter, the delete handler, the result callback and getValue. Each change to it is followed by
 * notifyDataSetChanged. Subclasses implement valueChange, which runs after a delete or a result
 * from the search screen but not after setShangChangList.
 */
package com.lanrazo.new_pedicure.activity.yishen.ShanchangLinyu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.comm.androidview.BaseAct;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.SimpleDelegationAdapter;
import com.comm.androidview.adapter.SimpleFlowRecyclerViewHelp;
import com.comm.help.OnClickDelayed;
import com.lanrazo.new_pedicure.R;

import java.util.ArrayList;
import java.util.Collections;

public abstract class ShanchangLinyuHelp {

    private BaseAct act;

    TextView tvText;
    SimpleFlowRecyclerViewHelp baseRecyclerViewHelp;
    ArrayList<ModeShanchang> selectList;

    public ShanchangLinyuHelp(BaseAct act) {
        this.act = act;
        selectList = new ArrayList<>();
        tvText = (TextView) act.findViewById(R.id.wode_gongzuozhongxin_et_lingyu);
        RecyclerView rvLingyu = (RecyclerView) act.findViewById(R.id.wode_gongzuozhongxin_rv_lingyu);
        baseRecyclerViewHelp = new SimpleFlowRecyclerViewHelp(rvLingyu);
        baseRecyclerViewHelp.initView();

        View.OnClickListener clickListener = view -> {
            ModeShanchang shanchang = (ModeShanchang) view.getTag();
            // Removal matches by equals on the sort key, so it removes the first entry with the
            // same field and name.
            selectList.remove(shanchang);
            baseRecyclerViewHelp.notifyDataSetChanged();
            valueChange();
        };
        baseRecyclerViewHelp.setAdataer(selectList, new SimpleDelegationAdapter<ModeShanchang>(R.layout.yisheng_shanchang_linyu_input_item) {
            @Override
            public void convert(BaseRecyclerHolder.ViewHelp help, ModeShanchang item, int position) {
                TextView tvText = (TextView) help.getView(R.id.shanchang_linyu_tv);
                ImageView ivDel = (ImageView) help.getView(R.id.shanchang_linyu_iv);
                ivDel.setTag(item);
                ivDel.setOnClickListener(clickListener);
                tvText.setText(item.toString());
            }
        });
        OnResIml onResIml = new OnResIml() {
            @Override
            public void onRes(ArrayList<ModeShanchang> list) {
                // The contents are replaced in place, because the adapter and getValue hold this
                // same list object.
                selectList.clear();
                selectList.addAll(list);
                baseRecyclerViewHelp.notifyDataSetChanged();
                valueChange();
            }
        };
        tvText.setOnClickListener(new OnClickDelayed() {
            @Override
            public void click(View v) {
                // The search screen copies this list, so it changes here only when onRes runs on
                // save.
                ShanchangLinyuInputAct.open(act, onResIml, selectList);
            }
        });
    }

    public void setShangChangList(ArrayList<ModeShanchang> shangChangList) {
        selectList.clear();
        if (shangChangList != null) {
            // The caller's list is sorted in place before it is copied.
            Collections.sort(shangChangList, ServerShanchang.comparator);
            selectList.addAll(shangChangList);
        }
        baseRecyclerViewHelp.notifyDataSetChanged();
    }

    public ArrayList<ModeShanchang> getValue() {
        // Returns the live list, not a copy.
        return selectList;
    }

    protected abstract void valueChange();

    public interface OnResIml {
        void onRes(ArrayList<ModeShanchang> selectList);
    }
}
