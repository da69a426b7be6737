/*
 * Shows three report counts for a date range chosen with a bottom date dialog. On creation the
 * range runs from the first of the current month to today and is fetched at once. Tapping the
 * start or end label opens one shared dialog, whose callback checks the picked date against the
 * other bound and today, then updates the fields and labels. Later fetches happen only on the
 * refresh view's click: the request runs on a background thread and the result is applied on the
 * main thread.
 */
package com.lanrazo.new_pedicure.activity.yewuyuan;

import android.view.View;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidview.BaseFragment;
import com.comm.androidview.dialog.DateSelectDialogHelp;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.SimpleDateFormatUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.dialog.BottomDateSelectDialog;
import com.rentarex.YewuYuanService;

import java.util.Calendar;
import java.util.Date;

public class CheckCountAct extends BaseFragment {

    TextView tvTimeTopStart, tvTimeTopEnd;
    TextView tvTimeSelectStart, tvTimeSelectEnd;
    TextView tvCountAll, tvCountFuce, tvCountShouce;


    /**
     * Selected range as year, 1-based month and day; flush reads them and the dialog callback
     * writes them.
     */
    private int startY, startM, startD;
    private int endY, endM, endD;
    /**
     * Today's date, refreshed by initTheDay; used as the upper bound for both ends of the range.
     */
    private int theY, theM, theD;//今天的


    @Override
    public int getLayoutId() {
        return R.layout.baoxian_checkcount_act;
    }

    @Override
    public void initView(View view) {
        tvTimeTopStart = findViewById(R.id.tv_time_top_start);
        tvTimeTopEnd = findViewById(R.id.tv_time_top_end);
        tvTimeSelectStart = findViewById(R.id.tv_time_select_start);
        tvTimeSelectEnd = findViewById(R.id.tv_time_select_end);
        tvCountAll = findViewById(R.id.tv_count_all);
        tvCountFuce = findViewById(R.id.tv_count_fuce);
        tvCountShouce = findViewById(R.id.tv_count_shouce);

        tvTimeSelectStart.setSelected(true);
        tvTimeSelectEnd.setSelected(true);

        findViewById(R.id.v_flush).setOnClickListener((v) -> flush());
        tvTimeSelectStart.setOnClickListener((v) -> showDateSelectDialog(true));
        tvTimeSelectEnd.setOnClickListener((v) -> showDateSelectDialog(false));

        tvCountAll.setText("--");
        tvCountFuce.setText("--");
        tvCountShouce.setText("--");

        // The range fields must be filled before the first flush, which reads them to build the
        // request.
        initFirstData();
        flush();
    }

    private void flush() {
        showProgressDialog("正在获取数据");

        // The network call runs off the main thread; views are touched only inside the block
        // posted back by HandlerUtil.
        BackgroundThreadUtil.execute(() -> {


            Date startDate = SimpleDateFormatUtil.getYMD(startY, startM, startD);
            Date endDate = SimpleDateFormatUtil.getYMD(endY, endM, endD);

            BaseResponse<YewuYuanService.CheckCount> res = YewuYuanService.getCheckCount(startDate.getTime(), endDate.getTime());


            HandlerUtil.post(() -> {

                hideProgressDialog();
                // On any failure the previous counts and top labels stay as they were.
                if (res == null || res.errcode != 0 || res.data == null) {
                    LogUtil.showToast("获取数据失败");
                    return;
                }

                // Top labels copy the selector labels only after a successful response, so they
                // show the range the displayed counts belong to; the selectors are read when the
                // response arrives, not when the request was made.
                tvTimeTopStart.setText(tvTimeSelectStart.getText());
                tvTimeTopEnd.setText(tvTimeSelectEnd.getText());


                tvCountAll.setText(res.data.totalReportCount + "");
                tvCountFuce.setText(res.data.retestCustom + "");
                tvCountShouce.setText(res.data.newCustomCount + "");

            });
        });
    }


    // packs the date as yyyyMMdd so dates can be compared as numbers
    private long getTime(int y, int m, int d) {
        // With m=3 and d=7 this gives y*10000+307; month stays at most 12 and day at most 31, so
        // the parts never overlap and larger values mean later dates.
        return y * 10000 + m * 100 + d;
    }

    private void initFirstData() {
        initTheDay();

        endY = theY;
        endM = theM;
        endD = theD;
        tvTimeSelectEnd.setText(endY + "年" + endM + "月" + endD + "日");

        Calendar calendar = Calendar.getInstance();
        // Setting the day to 1 keeps the current year and month, so the default start is the first
        // of this month.
        calendar.set(Calendar.DATE, 1);
        startY = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added to store months as 1 to 12.
        startM = calendar.get(Calendar.MONTH) + 1;
        startD = calendar.get(Calendar.DAY_OF_MONTH);


        tvTimeSelectStart.setText(startY + "年" + startM + "月" + startD + "日");
    }

    private void initTheDay() {
        Calendar calendar = Calendar.getInstance();
        theY = calendar.get(Calendar.YEAR);
        theM = calendar.get(Calendar.MONTH) + 1;
        theD = calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Created on the first tap and reused; isShowStart tells the shared callback which bound is
     * being edited.
     */
    BottomDateSelectDialog dateSelectDialogHelp;
    private boolean isShowStart = true;

    private void showDateSelectDialog(boolean isStart) {
        isShowStart = isStart;

        if (dateSelectDialogHelp == null) {
            dateSelectDialogHelp = new BottomDateSelectDialog(mActivity, 0, 0);
            dateSelectDialogHelp.setDateSelectCallback(callback);
            dateSelectDialogHelp.getNumberPickerY().setWrapSelectorWheel(false);
            dateSelectDialogHelp.setMinYearSize(2010);
        }

        // The dialog opens at the current value of the bound being edited.
        if (isStart) {
            dateSelectDialogHelp.setValue(startY, startM, startD);
        } else {
            dateSelectDialogHelp.setValue(endY, endM, endD);
        }
        dateSelectDialogHelp.showDialog(mActivity.newRootView);
    }

    private final DateSelectDialogHelp.DateSelectCallback callback = (y, m, d) -> {

        // These are packed before initTheDay runs, so theDate is the today stored at the previous
        // refresh, while the assignments below use the refreshed today.
        long newDate = getTime(y, m, d);
        long startDate = getTime(startY, startM, startD);
        long endDate = getTime(endY, endM, endD);
        long theDate = getTime(theY, theM, theD);

        initTheDay();

        if (isShowStart) {
            // A start after today resets both ends to today.
            if (newDate > theDate) {
                LogUtil.showToast("开始时间不能超过今天");
                startY = theY;
                startM = theM;
                startD = theD;
                tvTimeSelectStart.setText(startY + "年" + startM + "月" + startD + "日");

                endY = theY;
                endM = theM;
                endD = theD;
                tvTimeSelectEnd.setText(endY + "年" + endM + "月" + endD + "日");
            } else if (newDate > endDate) {
                startY = y;
                startM = m;
                startD = d;
                tvTimeSelectStart.setText(y + "年" + m + "月" + d + "日");

                endY = y;
                endM = m;
                endD = d;
                tvTimeSelectEnd.setText(endY + "年" + endM + "月" + endD + "日");
            } else {
                startY = y;
                startM = m;
                startD = d;
                tvTimeSelectStart.setText(y + "年" + m + "月" + d + "日");
            }
        } else {
            // An end before the start is rejected with a toast and leaves every field unchanged.
            if (newDate < startDate) {
                LogUtil.showToast("选择的结束时间不能在开始时间之前");
                return;
            }

            // An end after today is clamped to today instead of rejected.
            if (newDate > theDate) {
                endY = theY;
                endM = theM;
                endD = theD;
                tvTimeSelectEnd.setText(endY + "年" + endM + "月" + endD + "日");
            } else {
                endY = y;
                endM = m;
                endD = d;
                tvTimeSelectEnd.setText(y + "年" + m + "月" + d + "日");
            }
        }
    };
}
