/*
 * Runs a questionnaire built from TZData.getDataList(). Each TZmode group holds question texts
 * with parallel selectIndex and scores arrays, and the questions are walked group by group.
 * initData counts allCount, wires the five answer buttons to setScore(0..4), fills the progress
 * grid and calls next() for the first question. setScore records an answer, copies it to a linked
 * question through autoSetScore, and schedules next() after 300 ms. When every question is passed,
 * end() totals each group, gets results from TZData.check, uploads them if the user is logged in,
 * and opens CheckTzbsResAct.
 */
package com.lanrazo.new_pedicure.activity.check.zice;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidview.BaseActHelp;
import com.comm.androidview.CommViewHolder;
import com.comm.androidview.CommonAdapter;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.mode.CheckTzbsMode;
import com.lanrazo.new_pedicure.mode.TZData;
import com.rentarex.CheckService;
import com.rentarex.CommonDataUtil;
import com.lanrazo.new_pedicure.umeng.UmengHelp;

import java.util.ArrayList;

public class CheckTzbsAct extends ProjBaseActivity {
    @Override
    public int getContextViewLayoutId() {
        return R.layout.act_tzbs_check;
    }

    private TextView tvIndex1, tvIndex2, tvAll1, tvAll2, tvName, tvType;
    private TextView rnd1, rnd2, rnd3, rnd4, rnd5;
    private View viewBg;
    private View viewShowIndex1, viewShowIndex2;
    private GridView gridView;

    /**
     * index is the overall 0-based question position and is -1 before the first question. allCount
     * is the sum of all groups' item counts.
     */
    private int index, allCount;
    /**
     * indexMode picks the group in tZmodes, and indexModeItem picks the item inside that group.
     */
    private int indexMode, indexModeItem;

    /**
     * testCode counts taps on the title. Once isTest is set, every remaining question is answered
     * with 4 and no delay. isSetScore blocks a second answer to the same question until next()
     * clears it.
     */
    private int testCode = 0;
    private boolean isTest = false;
    private boolean isSetScore = false;
    /**
     * Posted 300 ms after a manual answer so the selected button is visible before the next
     * question replaces it.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            next();
        }
    };

    private OnClickDelayed click = new OnClickDelayed() {
        @Override
        public void click(View view) {
            // Showing the overlay refreshes the grid so its highlighted numbers match the current
            // index.
            if (view == helpTitleView.imageViewTitleLeft) {
                mActivity.onBackPressed();
            } else if (view == viewBg || view == viewShowIndex2) {
                viewBg.setVisibility(View.GONE);
            } else if (view == viewShowIndex1) {
                viewBg.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void initView() {
        super.initView();
        gridView = (GridView) findViewById(R.id.tzbs_gridview);
        gridView.setNumColumns(8);
        helpTitleView.imageViewTitleLeft.setOnClickListener(click);
        helpTitleView.textViewTitle.setText("体质辨识");
        UmengHelp.event(mActivity, "体质辨识");
        tvIndex1 = (TextView) findViewById(R.id.tzbs_tv_index1);
        tvIndex2 = (TextView) findViewById(R.id.tzbs_tv_index2);
        tvAll1 = (TextView) findViewById(R.id.tzbs_tv_all1);
        tvAll2 = (TextView) findViewById(R.id.tzbs_tv_all2);
        tvName = (TextView) findViewById(R.id.tzbs_tv_name);
        rnd1 = (TextView) findViewById(R.id.tzbs_rnd_res1);
        rnd2 = (TextView) findViewById(R.id.tzbs_rnd_res2);
        rnd3 = (TextView) findViewById(R.id.tzbs_rnd_res3);
        rnd4 = (TextView) findViewById(R.id.tzbs_rnd_res4);
        rnd5 = (TextView) findViewById(R.id.tzbs_rnd_res5);
        tvType = (TextView) findViewById(R.id.tzbs_tv_type);
        viewBg = findViewById(R.id.tzbs_layout_pro);
        viewShowIndex1 = findViewById(R.id.tzbs_iv_index1);
        viewShowIndex2 = findViewById(R.id.tzbs_iv_index2);
        BaseActHelp.addClick(click, helpTitleView.imageViewTitleLeft, viewBg, viewShowIndex1, viewShowIndex2);

        // 连续点击类型标题20次进入自动答题模式
        tvType.setOnClickListener(v -> {
            // Only the twentieth tap starts auto mode; later taps push testCode past 20 and do
            // nothing.
            testCode++;
            if (testCode == 20) {
                isTest = true;
                setScore(4);
                next();
            }
        });

        // vClick has an empty listener, so while visible it absorbs taps. An answer shows it and
        // next() hides it, so a second answer can't land during the 300 ms wait.
        vClick = findViewById(R.id._click);
        vClick.setOnClickListener(v -> {

        });
    }

    /**
     * true hides the blocking overlay and lets the answer buttons take taps; false shows it.
     */
    private void enableClick(boolean b) {
        vClick.setVisibility(b ? View.GONE : View.VISIBLE);
    }

    private View vClick;

    /**
     * Skips any item whose score is already above 0, which autoSetScore causes. For example,
     * answering group 0 item 3 writes group 8 item 4, which is later stepped over. Skipped items
     * still advance index.
     */
    private void next() {
        enableClick(true);
        isSetScore = false;
        index++;
        if (index >= allCount) {//完成测试
            end();
            return;
        }
        indexModeItem++;
        TZData.TZmode tZmode = tZmodes.get(indexMode);
        // Moves to item 0 of the next group once indexModeItem passes the current group's last
        // item.
        if (tZmode.checkItem.size() <= indexModeItem) {
            indexMode++;
            tZmode = tZmodes.get(indexMode);
            indexModeItem = 0;
        }
        // Each pre-filled item adds one recursion level until an open item or the end is reached.
        if (tZmode.scores[indexModeItem] > 0) {
            LogUtil.printLogE("555", tZmode.checkItem.get(indexModeItem));
            next();
        } else {
            tvType.setText(tZmode.name);
            tvIndex1.setText((index + 1) + "");
            tvIndex2.setText((index + 1) + "");
            rnd1.setSelected(false);
            rnd2.setSelected(false);
            rnd3.setSelected(false);
            rnd4.setSelected(false);
            rnd5.setSelected(false);
            tvName.setText(tZmode.checkItem.get(indexModeItem));
            // In auto mode the rest of the test runs as a single recursive chain of setScore and
            // next.
            if (isTest) {
                setScore(4);
                next();
            }
        }
    }

    /**
     * score is the button position 0..4, and selectIndex keeps it raw. Items ending in "*" store 5
     * - score, so 0 stores 5. Other items store score + 1, so 0 stores 1 and 4 stores 5.
     */
    private void setScore(int score) {
        if (isSetScore) {
            return;
        }
        isSetScore = true;
        // These guards return after isSetScore is already true, so no further answer counts until
        // next() resets it.
        if (indexMode >= tZmodes.size()) {
            return;
        }
        if (tZmodes.get(indexMode).checkItem.size() <= indexModeItem) {
            return;
        }
        TZData.TZmode tZmode = tZmodes.get(indexMode);
        String item = tZmode.checkItem.get(indexModeItem);
        tZmode.selectIndex[indexModeItem] = score;
        if (item.endsWith("*")) {
            tZmode.scores[indexModeItem] = 5 - score;
        } else {
            tZmode.scores[indexModeItem] = score + 1;
        }
        // All six source pairs in the tables are distinct, so at most one link matches and the
        // loop stops there.
        for (int i = 0; i < modesIn.length; i++) {
            if (autoSetScore(i, score)) {
                break;
            }
        }
        // In auto mode the caller invokes next() itself, so nothing is posted here.
        if (!isTest) {
            HandlerUtil.postDelayed(runnable, 300);
        }
    }

    /**
     * Parallel tables: entry i copies an answer from group modesIn[i], item modesItemIn[i] to
     * group modesOut[i], item modesItemOut[i]. For example, entry 2 copies group 1 item 6 to group
     * 2 item 7.
     */
    private static final int[] modesIn = {0, 0, 1, 2, 5, 7};
    private static final int[] modesItemIn = {3, 4, 6, 6, 5, 0};
    private static final int[] modesOut = {8, 2, 2, 8, 8, 8};
    private static final int[] modesItemOut = {4, 4, 7, 2, 7, 3};

    // 当前题目与另一题目相同时,把答案同步到对应的题目
    private boolean autoSetScore(int i, int score) {
        // Returns true only after writing the target with the same "*" rule as setScore. Returns
        // false if this is not entry i's source or the target group is too short.
        if (indexMode != modesIn[i] || indexModeItem != modesItemIn[i]) {
            return false;
        }
        System.out.println(indexMode + "_" + indexModeItem);
        TZData.TZmode tZmode = tZmodes.get(modesOut[i]);
        if (tZmode.checkItem.size() <= modesItemOut[i]) {
            return false;
        }
        String item = tZmode.checkItem.get(modesItemOut[i]);
        tZmode.selectIndex[modesItemOut[i]] = score;
        if (item.endsWith("*")) {
            tZmode.scores[modesItemOut[i]] = 5 - score;
        } else {
            tZmode.scores[modesItemOut[i]] = score + 1;
        }
        return true;
    }

    private ArrayList<TZData.TZmode> tZmodes;

    @Override
    public void initData() {
        // Starting at -1 makes the first next() land on index 0, group 0, item 0.
        tZmodes = TZData.getDataList();
        indexMode = 0;
        indexModeItem = -1;
        index = -1;
        // With no groups, allCount stays 0, no buttons are wired and no question appears.
        if (tZmodes.size() <= 0) {
            return;
        }
        allCount = 0;
        for (TZData.TZmode tZmode : tZmodes) {
            allCount += tZmode.checkItem.size();
        }
        tvAll1.setText("/" + allCount);
        tvAll2.setText("/" + allCount);
        addClick(new OnClickDelayed(250) {
            @Override
            public void click(View v) {
                v.setSelected(true);
                enableClick(false);
                int i = v.getId();
                if (i == R.id.tzbs_rnd_res1) {
                    setScore(0);
                } else if (i == R.id.tzbs_rnd_res2) {
                    setScore(1);
                } else if (i == R.id.tzbs_rnd_res3) {
                    setScore(2);
                } else if (i == R.id.tzbs_rnd_res4) {
                    setScore(3);
                } else {
                    setScore(4);
                }
            }
        }, rnd1, rnd2, rnd3, rnd4, rnd5);

        // The grid labels run from "1" to allCount.
        ArrayList<String> data = new ArrayList<>();
        for (int i = 0; i < allCount; i++) {
            data.add(i + 1 + "");
        }
        adapter = new CommonAdapter<String>(mActivity, data, R.layout.item_tzbs_index) {
            @Override
            public void convert(CommViewHolder holder, String s, int position) {
                TextView tv = (TextView) holder.getView(R.id.item_tzbs_index_tv);
                tv.setText(s);
                // Highlights answered items and the current one; for example, index 4 highlights
                // "1" through "5".
                tv.setSelected(position <= index);
            }
        };
        gridView.setAdapter(adapter);
        next();
    }

    CommonAdapter<String> adapter;

    /**
     * Closes the overlay first. After the first question, it asks for confirmation and finishes
     * only on btn_right. At the first question it returns false, leaving the back press unhandled
     * here.
     */
    @Override
    public boolean onBackPressed() {
        if (viewBg.getVisibility() == View.VISIBLE) {
            viewBg.setVisibility(View.GONE);
            return true;
        }
        if (index > 0) {
            MessageDialogUtil.showMessageCenter(mActivity, "评测尚未完成,是否退出", "取消", null, "退出", true, new ProjMsgDialog.OnClick() {
                @Override
                public void onClick(ProjMsgDialog dialog, int which) {
                    if (which == ProjMsgDialog.btn_right) {
                        finish();
                    }
                }
            });
            return true;
        } else {
            return false;
        }
    }

    private boolean isEnd = false;

    /**
     * isEnd makes repeat calls return at once, so results are computed, uploaded and opened only
     * once.
     */
    private void end() {
        if (isEnd) {
            return;
        }
        isEnd = true;
        setSocre();

        ArrayList<TZData.TZmode> resultList = TZData.check(tZmodes);

        // The upload runs in the background and is not awaited, so the result screen opens
        // immediately.
        if (CommonDataUtil.isLogin(mActivity, false)) {
            BackgroundThreadUtil.execute(() -> {
                CheckService.upTzbs(CheckTzbsMode.getMode(tZmodes, resultList));
            });
        }

        CheckTzbsResAct.open(mActivity, resultList);
        finish();
    }

    /**
     * Sums each group's item scores and converts the total with TZData.calScore and the item
     * count. For example, 7 plain items all answered at position 4 sum to 35.
     */
    private void setSocre() {
        for (int i = 0; i < tZmodes.size(); i++) {
            TZData.TZmode tZmode = tZmodes.get(i);
            int scoreVal = 0;
            for (int j = 0; j < tZmode.checkItem.size(); j++) {
                scoreVal += tZmode.scores[j];
            }
            tZmode.score = TZData.calScore(scoreVal, tZmode.checkItem.size());
        }
    }
}
