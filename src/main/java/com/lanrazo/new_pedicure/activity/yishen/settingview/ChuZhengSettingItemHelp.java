/*
 * Builds and drives one settings row with two halves, left and right, each able to show a picked
 * start-end time range. The constructor inflates the row and tags its view with this helper.
 * setClickMode must run before taps do anything, since it creates the time dialog and attaches the
 * click listener. The dialog callback and both setShowText overloads all end in setTextValue.
 * setTextValue stores the start and end hours for getTimeLeft and getTimeRight and shows the range
 * on one half only.
 */
package com.lanrazo.new_pedicure.activity.yishen.settingview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.comm.help.OnClickDelayed;
import com.comm.util.SimpleDateFormatUtil;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.dialog.BottomYishengChuzhengTimeDialog;

import java.util.Date;

public class ChuZhengSettingItemHelp {

    public View contextView;
    private Context context;

    public int getTimeLeft() {
        return selectTimeLeft;
    }

    /**
     * Hour of the last start set, e.g. 8 for "08:30", and 0 until any range is set.
     */
    int selectTimeLeft;

    public int getTimeRight() {
        return selectTimeRight;
    }

    /**
     * Hour of the last end set; it is filled on every selection, whichever half shows the range.
     */
    int selectTimeRight;

    TextView tvName;
    View vClickLeft;
    View vClickRight;
    TextView tvBgLeft, tvBgRight;
    TextView tvTextLeft;
    TextView tvTextRight;

    public ChuZhengSettingItemHelp(Context context, ViewGroup parent, String name) {
        this.context = context;
        contextView = LayoutInflater.from(context).inflate(R.layout.yisheng_chuzheng_setting_item, parent, false);
        tvName = contextView.findViewById(R.id.chuzheng_setting_tv_name);
        vClickLeft = contextView.findViewById(R.id.chuzheng_setting_v_click_left);
        vClickRight = contextView.findViewById(R.id.chuzheng_setting_v_click_right);
        tvBgLeft = contextView.findViewById(R.id.chuzheng_setting_tv_bg_left);
        tvBgRight = contextView.findViewById(R.id.chuzheng_setting_tv_bg_right);
        tvTextLeft = contextView.findViewById(R.id.chuzheng_setting_tv_txt_left);
        tvTextRight = contextView.findViewById(R.id.chuzheng_setting_tv_txt_right);
        tvName.setText(name);
        // Tagging lets a caller get this helper back from the row view alone.
        contextView.setTag(this);
    }


    public void setEnabled(boolean enabled) {
        tvTextLeft.setEnabled(enabled);
        tvTextRight.setEnabled(enabled);
    }

    private void showTimeDialog(Boolean isLeft) {
        bottomYishengChuzhengTimeDialog.showDialog(rootView, isLeft);
    }

    private BottomYishengChuzhengTimeDialog bottomYishengChuzhengTimeDialog;

    private View rootView;

    /**
     * Creates the dialog that showTimeDialog uses and only then attaches the listener, so a tap
     * can never reach a null dialog; rootView is handed to showDialog.
     */
    public void setClickMode(View rootView) {
        this.rootView = rootView;
        bottomYishengChuzhengTimeDialog = new BottomYishengChuzhengTimeDialog(context);
        bottomYishengChuzhengTimeDialog.setDateSelectCallback(new BottomYishengChuzhengTimeDialog.SelectCallBack() {
            @Override
            public void select(boolean isLeft, String startTime, String endTime) {
                setTextValue(isLeft, startTime, endTime);
            }
        });
        vClickLeft.setOnClickListener(clickListener);
        vClickRight.setOnClickListener(clickListener);
    }

    private void setTextValue(boolean isLeft, String startTime, String endTime) {
        // The regex drops everything from the first colon, so "08:30" becomes "08" and parses to
        // 8; a string with no colon must already be a bare number, or parseInt throws.
        selectTimeLeft = Integer.parseInt(startTime.replaceAll(":.+", ""));
        selectTimeRight = Integer.parseInt(endTime.replaceAll(":.+", ""));
        // Both backgrounds end up invisible whichever half is chosen, and the other half's text is
        // hidden, so only one range shows at a time.
        if (isLeft) {
            tvBgLeft.setVisibility(View.INVISIBLE);
            tvTextLeft.setText(startTime + "-" + endTime);
            tvTextLeft.setEnabled(true);
            tvTextLeft.setSelected(true);
            tvTextLeft.setVisibility(View.VISIBLE);

            tvBgRight.setVisibility(View.INVISIBLE);
            tvTextRight.setVisibility(View.INVISIBLE);
        } else {
            tvBgLeft.setVisibility(View.INVISIBLE);
            tvTextRight.setText(startTime + "-" + endTime);
            tvTextRight.setEnabled(true);
            tvTextRight.setSelected(true);
            tvTextRight.setVisibility(View.VISIBLE);

            tvBgRight.setVisibility(View.INVISIBLE);
            tvTextLeft.setVisibility(View.INVISIBLE);
        }
    }

    public void setShowText(long startTime, long endTime) {
        String start = null;
        // Values above 100 are taken as epoch milliseconds and formatted with sdf_HHmm; smaller
        // values are a bare hour, zero-padded, so 8 gives "08:00" and 14 gives "14:00".
        if (startTime > 100) {
            start = SimpleDateFormatUtil.sdf_HHmm.format(new Date(startTime));
        } else {
            if (startTime < 10) {
                start = "0" + startTime + ":00";
            } else {
                start = startTime + ":00";
            }
        }

        String end = null;
        if (endTime > 100) {
            end = SimpleDateFormatUtil.sdf_HHmm.format(new Date(endTime));
        } else {
            if (endTime < 10) {
                end = "0" + endTime + ":00";
            } else {
                end = endTime + ":00";
            }
        }

        // The start hour picks the half: 12 or less goes left, so "12:00" shows left and "13:00"
        // shows right.
        int hour = Integer.parseInt(start.split(":")[0]);
        boolean isLeft = hour <= 12 ? true : false;
        setTextValue(isLeft, start, end);
    }

    public void setShowText(String start, String end) {
        int hour = Integer.parseInt(start.split(":")[0]);
        boolean isLeft = hour <= 12 ? true : false;
        setTextValue(isLeft, start, end);
    }

    private View.OnClickListener clickListener = new OnClickDelayed() {
        @Override
        public void click(View v) {
            // Both backgrounds are visible only until a range has been set; once setTextValue
            // hides them, every tap passes null, so the dialog is not told which half was tapped.
            if (tvBgLeft.getVisibility() == View.VISIBLE && tvBgRight.getVisibility() == View.VISIBLE) {
                if (v == vClickLeft) {
                    ChuZhengSettingItemHelp.this.showTimeDialog(true);
                } else if (v == vClickRight) {
                    ChuZhengSettingItemHelp.this.showTimeDialog(false);
                }
            } else {
                ChuZhengSettingItemHelp.this.showTimeDialog(null);
            }
        }
    };
}
