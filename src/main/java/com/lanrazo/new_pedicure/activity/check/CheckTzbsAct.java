/*
 * Runs the 体质辨识 questionnaire one question at a time and scores it. initData loads question groups
 * from TZData, totals their items into allCount, wires the five answer buttons and the progress
 * grid, then calls next. Each answer goes through setScore, which stores a 1-to-5 score, copies it
 * to a linked question when the pair tables match, and schedules next after 300 ms. next walks a
 * (group, item) cursor and skips items already scored. Once index reaches allCount, end totals
 * each group, gets results from TZData.check, uploads them through CheckService when logged in,
 * and opens the result screen.
 */
package com.lanrazo.new_pedicure.activity.check;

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

import java.util.ArrayList;

public class CheckTzbsAct extends ProjBaseActivity {

    // 回答 (modesIn, modesItemIn) 对应的题目时，同一答案也自动填到 (modesOut, modesItemOut) 对应的题目
    private static final int modesIn[] = {0, 0, 1, 2, 5, 7};
    /**
     * All four tables are read with the same i, so they must stay the same length; for example, i
     * = 0 links group 0 item 3 to group 8 item 4.
     */
    private static final int modesItemIn[] = {3, 4, 6, 6, 5, 0};

    private static final int modesOut[] = {8, 2, 2, 8, 8, 8};
    private static final int modesItemOut[] = {4, 4, 7, 2, 7, 3};

    private GridView gridView;
    CommonAdapter<String> adapter;
    private TextView tvName;
    private TextView tvType;
    private TextView tvIndex1;
    private TextView tvIndex2;
    private TextView tvAll1;
    private TextView tvAll2;
    private TextView rnd1;
    private TextView rnd2;
    private TextView rnd3;
    private TextView rnd4;
    private TextView rnd5;
    private View viewBg;
    private View viewShowIndex1;
    private View viewShowIndex2;

    /**
     * testCode counts taps on tvType, and the 20th tap sets isTest, which answers every remaining
     * question with 4. isSetScore blocks a second answer to a question until next clears it.
     */
    private int testCode = 0;
    private boolean isTest = false;
    private boolean isSetScore = false;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            next();
        }
    };

    private OnClickDelayed click = new OnClickDelayed() {
        @Override
        public void click(View v) {
            if (v == helpTitleView.imageViewTitleLeft) {
                mActivity.onBackPressed();
            } else if (v == viewBg || v == viewShowIndex2) {
                viewBg.setVisibility(View.GONE);
            } else if (v == viewShowIndex1) {
                viewBg.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected int getContextViewLayoutId() {
        return R.layout.act_tzbs_check;
    }

    @Override
    public void initView() {
        super.initView();
        gridView = (GridView) findViewById(R.id.tzbs_gridview);
        gridView.setNumColumns(8);
        helpTitleView.imageViewTitleLeft.setOnClickListener(click);
        helpTitleView.textViewTitle.setText("体质辨识");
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
        tvType.setOnClickListener(v -> {
            testCode++;
            if (testCode == 20) {
                isTest = true;
                setScore(4);
                next();
            }
        });
        vClick = findViewById(R.id._click);
        vClick.setOnClickListener(v -> {
        });
    }

    private View vClick;

    /**
     * vClick has an empty click listener, so while visible it swallows taps; enableClick(false)
     * shows it to block answers and enableClick(true) hides it.
     */
    private void enableClick(boolean enable) {
        vClick.setVisibility(enable ? View.GONE : View.VISIBLE);
    }


    /**
     * indexMode and indexModeItem are the current group and item. index counts the questions
     * passed, skipped ones included, against allCount, the total of all groups' items.
     */
    private int indexMode;
    private int indexModeItem;
    private int index;
    private int allCount;
    private ArrayList<TZData.TZmode> tZmodes;

    /**
     * Advances one item, moving to item 0 of the next group when the current group runs out. index
     * rises before the skip check, so a skipped question still uses up a number.
     */
    private void next() {
        enableClick(true);
        isSetScore = false;
        index++;
        if (index >= allCount) {
            end();
            return;
        }
        indexModeItem++;
        TZData.TZmode TZmode = tZmodes.get(indexMode);
        if (TZmode.checkItem.size() <= indexModeItem) {
            indexMode++;
            TZmode = tZmodes.get(indexMode);
            indexModeItem = 0;
        }

        // Scores are only ever written as 1 to 5, so a positive score means a linked answer
        // already filled this item, and it is skipped by recursing.
        if (TZmode.scores[indexModeItem] > 0) {
            //已打分
            LogUtil.printLogE("555", TZmode.checkItem.get(indexModeItem));
            next();
        } else {
            tvType.setText(TZmode.name);
            tvIndex1.setText((index + 1) + "");
            tvIndex2.setText((index + 1) + "");
            rnd1.setSelected(false);
            rnd2.setSelected(false);
            rnd3.setSelected(false);
            rnd4.setSelected(false);
            rnd5.setSelected(false);
            tvName.setText(TZmode.checkItem.get(indexModeItem));

            // Test mode answers each shown question with 4 and recurses at once, with no 300 ms
            // delay.
            if (isTest) {
                setScore(4);
                next();
            }
        }
    }

    /**
     * select is the button position, 0 to 4. Items ending in * score 5 - select, so 0 gives 5 and
     * 4 gives 1; other items score select + 1, so 0 gives 1 and 4 gives 5.
     */
    private void setScore(int select) {
        if (isSetScore) {
            return;
        }
        isSetScore = true;
        if (indexMode >= tZmodes.size() || tZmodes.get(indexMode).checkItem.size() <= indexModeItem) {
            return;
        }

        TZData.TZmode TZmode = tZmodes.get(indexMode);
        String checkStr = TZmode.checkItem.get(indexModeItem);
        TZmode.selectIndex[indexModeItem] = select;
        if (checkStr.endsWith("*")) {//5-,3.2.1.0
            TZmode.scores[indexModeItem] = 5 - select;
        } else {//1,2,3.4.5
            TZmode.scores[indexModeItem] = select + 1;
        }

        // Only the first matching pair is copied; the loop stops when autoSetScore returns true.
        for (int i = 0, size = modesIn.length; i < size; i++) {
            boolean b = autoSetScore(i, select);
            if (b) {
                break;
            }
        }
        if (!isTest) {
            // next clears the button highlight, so the chosen answer stays visible for 300 ms.
            // Test mode skips this because its callers call next themselves.
            HandlerUtil.postDelayed(runnable, 300);
        }
    }

    /**
     * Copies res to the target of pair index when the cursor matches that pair's input, using the
     * same * rule as setScore. It returns false when the cursor doesn't match or the target item
     * lies past its group's list. Example: select 1 on group 1 item 6 sets group 2 item 7 to 2, or
     * to 4 if that item is starred.
     */
    private boolean autoSetScore(int index, int res) {
        boolean need = false;
        if (indexMode == modesIn[index] && indexModeItem == modesItemIn[index]) {
            System.out.println(indexMode + "_" + indexModeItem);
            TZData.TZmode TZmode = tZmodes.get(modesOut[index]);
            if (TZmode.checkItem.size() <= modesItemOut[index]) {
                return false;
            }
            String checkStr = TZmode.checkItem.get(modesItemOut[index]);
            TZmode.selectIndex[modesItemOut[index]] = res;
            if (checkStr.endsWith("*")) {//5-
                TZmode.scores[modesItemOut[index]] = 5 - res;
            } else {
                TZmode.scores[modesItemOut[index]] = res + 1;
            }
            need = true;
        }
        return need;
    }

    @Override
    protected void initData() {
        // Starting indexModeItem and index at -1 makes the first next call land on group 0, item
        // 0, question 1.
        tZmodes = TZData.getDataList();
        indexMode = 0;
        indexModeItem = -1;
        index = -1;
        if (tZmodes.size() > 0) {
            allCount = 0;
            for (TZData.TZmode tZmode:tZmodes) {
                allCount += tZmode.checkItem.size();
            }
            tvAll1.setText("/" + allCount);
            tvAll2.setText("/" + allCount);
            // Each tap highlights the button, blocks further taps, and maps buttons 1 to 5 onto
            // select 0 to 4; any other id counts as 4.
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

            ArrayList<String> data = new ArrayList<>();
            for (int i = 0; i < allCount; i++) {
                data.add((i + 1) + "");
            }


            adapter = new CommonAdapter<String>(mActivity, data, R.layout.item_tzbs_index) {
                @Override
                public void convert(CommViewHolder holder, String item, int position) {
                    TextView tv = (TextView) holder.getView(R.id.item_tzbs_index_tv);
                    tv.setText(item);
                    // Numbers up to the current index are drawn selected to show progress;
                    // viewShowIndex1 refreshes the grid before opening the panel.
                    tv.setSelected(position <= CheckTzbsAct.this.index);
                }
            };
            gridView.setAdapter(adapter);
            next();
        }
    }

    @Override
    public boolean onBackPressed() {
        if (viewBg.getVisibility() == View.VISIBLE) {
            viewBg.setVisibility(View.GONE);
            return true;
        }

        // After the first question, leaving needs confirmation and finishes only when the dialog
        // reports which == 3; on the first question the back press is left unhandled.
        if (index > 0) {
            MessageDialogUtil.showMessageCenter(mActivity, "评测尚未完成,是否退出", "取消", null, "退出", true, new ProjMsgDialog.OnClick() {
                @Override
                public void onClick(ProjMsgDialog tipDialog, int which) {
                    if (which == 3) {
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

    private void end() {
        // Makes the upload and the result screen happen only once.
        if (isEnd) {
            return;
        }
        isEnd = true;

        // Group scores must be totalled before TZData.check reads tZmodes. The upload runs only
        // for a logged-in user, and the results open either way.
        setSocre();
        ArrayList usmodeRese = TZData.check(tZmodes);

        if(CommonDataUtil.isLogin(mActivity,false)) {
            BackgroundThreadUtil.execute(() -> {
                CheckService.upTzbs(CheckTzbsMode.getMode(tZmodes, usmodeRese));
            });
        }


        CheckTzbsResAct.open(mActivity, usmodeRese);
        finish();
    }

    /**
     * Stores TZData.calScore(sum of item scores, item count) for each group; a group of 8 items
     * all scored 5 gives calScore(40, 8).
     */
    private void setSocre() {
        for (int i = 0; i < tZmodes.size(); i++) {
            TZData.TZmode usmode = tZmodes.get(i);
            int allScore = 0;
            for (int j = 0; j < usmode.checkItem.size(); j++) {
                allScore += usmode.scores[j];
            }
            usmode.score = TZData.calScore(allScore, usmode.checkItem.size());
        }
    }

}
