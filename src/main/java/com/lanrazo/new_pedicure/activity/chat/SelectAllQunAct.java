/*
 * Lists every group from QunManagerHelp.listGroupAll in a searchable list with a pinyin index and
 * lets the user tick several. It returns them to the caller through MemCacheUtil with request code
 * 40412. initData wires the row toggle and the adapter. setData, run at start and on each input
 * change, rebuilds the visible list and restores ticks from selectList. The done button goes
 * through confirmSelect to OK, which caches and returns the selection only when it is non-empty.
 */
package com.lanrazo.new_pedicure.activity.chat;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.MemCacheUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.SimpleDelegationAdapter;
import com.comm.help.OnClickDelayed;
import com.lanrazo.new_pedicure.activity.base.ProjBaseInputAct;
import com.lanrazo.new_pedicure.chat.R;
import com.lanrazo.new_pedicure.mode.CharBaseSelectMode;
import com.lanrazo.new_pedicure.mode.MsgGroupList;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.viewhelp.PingYinScrollHelp;
import com.lanrazo.new_pedicure.viewhelp.PyAdapter;
import com.lanrazo.new_pedicure.viewhelp.QunManagerHelp;

import java.util.ArrayList;

public class SelectAllQunAct extends ProjBaseInputAct {

    /**
     * This request code differs from the friend picker's 40411.
     */
    public static final int req_code = 40412;

    public static void open(Activity act) {
        BaseAct.open(act, SelectAllQunAct.class, req_code);
    }

    private PingYinScrollHelp<MsgGroupList> pingYinScrollHelp;


    @Override
    public void initView() {
        super.initView();
        helpTitleView.imageViewTitleLeft.setVisibility(View.VISIBLE);
        helpTitleView.textViewTitle.setText("选择群");
        UmengHelp.event(mActivity, "选择群");
        helpTitleView.textViewRight.setVisibility(View.VISIBLE);
        helpTitleView.textViewRight.setText("完成");
        // One delayed listener serves both title views and tells them apart by identity.
        helpTitleView.textViewRight.setOnClickListener(delayed);
        helpTitleView.imageViewTitleLeft.setOnClickListener(delayed);
    }


    /**
     * dataList is the full group snapshot, and tempList is the search-filtered rows fed to the
     * pinyin helper.
     */
    ArrayList<MsgGroupList> dataList;
    ArrayList<MsgGroupList> tempList;
    /**
     * The ticked groups in tap order; this list is what gets returned.
     */
    ArrayList<CharBaseSelectMode> selectList;


    @Override
    public void initData() {

        dataList = new ArrayList<>();
        tempList = new ArrayList<>();
        selectList = new ArrayList<>();
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                MsgGroupList mode = (MsgGroupList) v.getTag();
                if (mode != null) {

                    // The change is decided from the old flag, which is then flipped, so
                    // selectList and the flags stay in step. Ticking two groups sets the button to
                    // "完成(2)".
                    if (mode.select) {
                        selectList.remove(mode);
                    } else {
                        selectList.add(mode);
                    }

                    if (selectList.size() > 0) {
                        helpTitleView.textViewRight.setText("完成(" + selectList.size() + ")");
                    } else {
                        helpTitleView.textViewRight.setText("完成");
                    }
                    mode.select = !mode.select;
                    helpRecyclerView.notifyDataSetChanged();
                }
            }
        };

        pingYinScrollHelp = new PingYinScrollHelp<>(new PingYinScrollHelp.PingYinIml<MsgGroupList>() {
            @Override
            public String getPingYin(MsgGroupList mode) {
                return mode.getName();
            }
        });

        pingYinScrollHelp.setView(pinyingScollSelectWidget, helpRecyclerView);

        // Reuses the friend row layout, but here no row is disabled and no tip view is set.
        helpRecyclerView.setAdataer(pingYinScrollHelp.getDataList(), new PyAdapter(), new SimpleDelegationAdapter<MsgGroupList>(R.layout.item_haoyou_select) {
            @Override
            public void convert(BaseRecyclerHolder.ViewHelp help, MsgGroupList mode, int position) {

                View checkView = help.getView(R.id.haoyou_select_check);
                ImageView headImg = help.getView(R.id.haoyou_select_head);
                TextView mineMarkname = help.getView(R.id.haoyou_select_name);

                checkView.setSelected(mode.select);
                CommModuleHelp.showHead(mode.avatar, headImg);
                mineMarkname.setText(mode.getName());
                help.setClick(help.getItemView(), mode, clickListener);
            }
        });

        setData();
    }

    @Override
    public void inputChange(String content) {
        // The content argument is not used; setData reads the text from myEditText itself.
        setData();

    }

    /**
     * Every input change reloads the full group list and sets each select flag from selectList,
     * so typing in the search box keeps the current selection and the count shown on the button.
     */
    private void setData() {
        dataList.clear();
        dataList.addAll(QunManagerHelp.listGroupAll);

        for (MsgGroupList mode : dataList) {
            // Matched with contains, and so with equals, against the groups already ticked.
            mode.select = selectList.contains(mode);
        }

        String content = myEditText.getEditText().getText().toString().trim();

        tempList.clear();
        if (StringUtil.notNull(content)) {
            for (MsgGroupList mode : dataList) {
                // A plain case-sensitive substring match on the display name.
                if (mode.getName().contains(content)) {
                    tempList.add(mode);
                }
            }
        } else {
            tempList.addAll(dataList);
        }
        flush();
    }

    private void flush() {
        pingYinScrollHelp.flush(tempList);
    }

    OnClickDelayed delayed = new OnClickDelayed() {
        @Override
        public void click(View v) {

            if (v == helpTitleView.imageViewTitleLeft) {
                finish();
            } else if (v == helpTitleView.textViewRight) {
                confirmSelect(SelectAllQunAct.this);
            }
        }
    };


    public static void confirmSelect(SelectAllQunAct act) {
        act.OK();
    }

    private void OK() {

        // With nothing ticked, the activity finishes without setting a result, so the caller gets
        // Android's default RESULT_CANCELED.
        if (selectList.size() > 0) {
            save(selectList);
        }
        finish();

    }

    private void save(ArrayList<CharBaseSelectMode> data) {

        if (data != null) {
            for (CharBaseSelectMode mo : data) {
                // isPrivate is set false here, the opposite of SelectAllHaoyouAct's saveData, so
                // the shared CharBaseSelectMode entries differ by which picker returned them.
                mo.isPrivate = false;
            }
        }

        // Stores the list under a timestamped key and returns the key as the "key" extra on the
        // launch intent; the caller fetches the list from MemCacheUtil with it.
        String key = "SelectAllQunAct_" + System.currentTimeMillis();
        MemCacheUtil.putData(key, data);
        getIntent().putExtra("key", key);

        setResult(RESULT_OK, getIntent());
        finish();
    }
}
