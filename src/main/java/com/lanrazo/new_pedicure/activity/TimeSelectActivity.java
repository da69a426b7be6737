/*
 * Lets the user pick a start date and an end date, each shown as yyyy-MM-dd text in its own
 * TextView, and returns both to the caller. Tapping either date records it in selectTextview and
 * opens one shared bottom date dialog preset from that text. The dialog's callback rejects future
 * days, writes the pick into the recorded view, and then checkSelect keeps the start no later than
 * the end and the span within maxMonth months. The confirm button writes both texts back into the
 * launching intent as "startTime" and "endTime" with RESULT_OK.
 */
package com.lanrazo.new_pedicure.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.comm.androidutil.LogUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.dialog.DateSelectDialogHelp;
import com.comm.util.SimpleDateFormatUtil;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.HelpTitleView;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.dialog.BottomDateSelectDialog;
import com.lanrazo.new_pedicure.umeng.UmengHelp;

import java.text.DateFormat;
import java.util.Date;

/**
 * 时间选择
 */
public class TimeSelectActivity extends ProjBaseActivity {
    /**
     * Request code handed to BaseAct.open in open, so the caller can match the returned result.
     */
    public static final int req_code = 190;

    HelpTitleView helpTitleView;
    TextView textView1, textView2;
    TextView selectTextview;

    public TimeSelectActivity() {
    }

    @Override
    public int getContextViewLayoutId() {
        return R.layout.activity_time_select;
    }

    @Override
    public void initView() {
        super.initView();
        helpTitleView = new HelpTitleView(mActivity);
        helpTitleView.textViewTitle.setText("日期选择");
        UmengHelp.event(mActivity, "日期选择");
        helpTitleView.imageViewTitleLeft.setOnClickListener(onClickListener);
        helpTitleView.textViewRight.setText("确定");
        helpTitleView.textViewRight.setVisibility(View.VISIBLE);
        helpTitleView.textViewRight.setOnClickListener(onClickListener);
        textView1 = (TextView) findViewById(R.id.time_select_tv1);
        textView2 = (TextView) findViewById(R.id.time_select_tv2);
        textView1.setOnClickListener(onClickListener);
        textView2.setOnClickListener(onClickListener);
        try {
            String endDate = SimpleDateFormatUtil.sdf_yyyy_MM_dd.format(new Date());
            textView2.setText(endDate);
        } catch (Exception e) {
        }
        // The "endTime" extra fills textView2, the end field, and the "startTime" extra fills
        // textView1, the start field. A missing end falls back to today, and a missing start
        // copies the end's text.
        String startTimetext = getIntent().getStringExtra("endTime");
        String endTimetext = getIntent().getStringExtra("startTime");
        if (startTimetext != null) {
            textView2.setText(startTimetext);
        } else {
            textView2.setText(SimpleDateFormatUtil.sdf_yyyy_MM_dd.format(new Date()));
        }
        if (endTimetext != null) {
            textView1.setText(endTimetext);
        } else {
            textView1.setText(textView2.getText().toString());
        }
    }

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tapped view is stored before the dialog opens because both showDateSelectDialog
            // and the callback read selectTextview to know which field to work on.
            if (v == textView1) {//开始时间
                selectTextview = textView1;
                launchDateSelectDialog(TimeSelectActivity.this);
            } else if (v == textView2) {//截止时间
                selectTextview = textView2;
                launchDateSelectDialog(TimeSelectActivity.this);
            } else if (v == helpTitleView.imageViewTitleLeft) {
                finish();
            } else if (v == helpTitleView.textViewRight) {
                // Reuses the launching intent, so the returned extras replace the ones open put in
                // under the same names.
                Intent intent = getIntent();
                intent.putExtra("endTime", textView2.getText().toString().trim());
                intent.putExtra("startTime", textView1.getText().toString().trim());
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    };

    //最大时间区间
    final int maxMonth = 3;

    /**
     * Static entry point that forwards to the given activity's private showDateSelectDialog.
     */
    public static void launchDateSelectDialog(TimeSelectActivity activity) {
        activity.showDateSelectDialog();
    }

    public static void open(Activity activity, String startTime, String endTime) {
        Intent intent = new Intent();
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", endTime);
        BaseAct.open(activity, TimeSelectActivity.class, intent, req_code);
    }

    private BottomDateSelectDialog dateSelectDialogHelp;// 选择时间的 dialog

    private final DateSelectDialogHelp.DateSelectCallback callback = new DateSelectDialogHelp.DateSelectCallback() {
        @Override
        public void select(int year, int month, int day) {
            try {
                Date date = SimpleDateFormatUtil.getYMD(year, month, day);
                // A picked day later than the current moment resets both fields to today and
                // returns before checkSelect.
                if (date.getTime() > System.currentTimeMillis()) {
                    LogUtil.showToast("时间不能超过今日");
                    textView1.setText(SimpleDateFormatUtil.sdf_yyyy_MM_dd.format(new Date()));
                    textView2.setText(textView1.getText());
                    return;
                }
                // Pads month and day to two digits so the text matches yyyy-MM-dd, which
                // checkSelect parses back; month 3 and day 5 give "-03-05" after the year.
                String selectDate = year + "-" + (month < 10 ? ("0" + month) : month) + "-" + (day < 10 ? ("0" + day) : day);
                if (selectTextview != null)
                    selectTextview.setText(selectDate);
                // The year, month and day arguments go unused there; checkSelect reads both dates
                // back from the TextViews.
                checkSelect(year, month, day);
            } catch (Exception e) {
            }
        }
    };

    /**
     * If the start lies after the end, the end is set equal to the start. Otherwise the field not
     * being edited is pulled in so the range spans at most maxMonth months, as computed by
     * getTimeByMonth. Any parse failure is swallowed and leaves both fields unchanged.
     */
    public void checkSelect(int year, int month, int day) {
        try {
            DateFormat df = SimpleDateFormatUtil.sdf_yyyy_MM_dd;
            long start = df.parse(textView1.getText().toString().trim()).getTime();
            long end = df.parse(textView2.getText().toString().trim()).getTime();
            if (start > end) {
                LogUtil.showToast("结束时间不能小于开始时间");
                textView2.setText(textView1.getText().toString());
            } else {
                // Editing the start moves the end: with a new start and an end five months later,
                // the end is cut back to the date getTimeByMonth gives for the start and 3 months.
                if (selectTextview == textView1) {
                    Date endMax = SimpleDateFormatUtil.getTimeByMonth(start, maxMonth);
                    if (endMax.getTime() < end) {
                        textView2.setText(df.format(endMax));
                    }
                } else {
                    // Editing the end measures the floor from the chosen end, so the start may
                    // not fall more than maxMonth months before the end.
                    Date startMin = SimpleDateFormatUtil.getTimeByMonth(end, -maxMonth);
                    if (startMin.getTime() > start) {
                        textView1.setText(df.format(startMin));
                    }
                }

            }
        } catch (Exception e) {
        }
    }

    /**
     * Scratch buffer for year, month and day, reused each time the dialog opens.
     */
    private final int[] ymd = new int[3];

    /**
     * Needs exactly three integer parts split on "-". Text with two parts, or with a part like
     * "ab", zeroes all three slots, including any already written before the failing part.
     */
    public static void setYmd(String date, int[] ymd) {
        String[] ym = date.split("-");
        if (ym.length == 3) {
            boolean parsed = true;
            for (int i = 0; i < 3; i++) {
                try {
                    int a = Integer.parseInt(ym[i]);
                    ymd[i] = a;
                } catch (Exception e) {
                    parsed = false;
                    break;
                }
            }
            if (parsed) {
                return;
            }
        }
        // 格式不对或解析失败时全部清零
        for (int i = 0; i < 3; i++) {
            ymd[i] = 0;
        }
    }

    /**
     * 显示时间选择弹出框
     */
    private void showDateSelectDialog() {
        if (dateSelectDialogHelp == null) {
            // Built on first use and reused afterwards, so the callback and year range are set
            // only once.
            dateSelectDialogHelp = new BottomDateSelectDialog(mActivity, 0, 0);
            dateSelectDialogHelp.setDateSelectCallback(callback);
            dateSelectDialogHelp.setMoreYearSize(1);
            dateSelectDialogHelp.setMinYearSize(2013);
        }
        // selectTextview must be non-null here; the click handler sets it before each call.
        String date = selectTextview.getText().toString();
        setYmd(date, ymd);
        // A zero year means the text did not parse, so the dialog keeps whatever value it held
        // before.
        if (ymd[0] != 0)
            dateSelectDialogHelp.setValue(ymd[0], ymd[1], ymd[2]);
        dateSelectDialogHelp.showDialog(mActivity.newRootView);
    }
}
