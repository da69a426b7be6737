/*
 * Builds one row of the visiting-hours settings by inflating the item layout, binding its views
 * and tagging the row view with this helper. A row has a left slot for ranges starting at hour 12
 * or earlier and a right slot for later ones, and each slot shows either a placeholder background
 * or a "start-end" text. setClickMode must run before taps do anything, because it creates the
 * time dialog and attaches the click listener. The dialog's callback feeds setTextValue, which
 * fills one slot, hides the other and records the start and end hours that getTimeLeft and
 * getTimeRight return.
 */
package com.lanrazo.new_pedicure.activity.userpage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.comm.help.OnClickDelayed;
import com.comm.util.SimpleDateFormatUtil;
import com.lanrazo.new_pedicure.dialog.BottomYishengChuzhengTimeDialog;
import com.lanrazo.new_pedicure.yisheng.R;

import java.util.Date;

/**
 * 出诊时间段设置vh
 */
public class ChuZhengSettingItemHelp {

    /**
     * Root of the inflated row; inflate is called with attachToRoot false, so the caller has to
     * add it to a parent.
     */
    public View contextView;

    TextView tvName;
    View vClickLeft;
    View vClickRight;
    TextView tvBgLeft;
    TextView tvBgRight;
    TextView tvTextLeft;
    TextView tvTextRight;

    private final Context context;
    private View rootView;

    /**
     * Start and end hours parsed in setTextValue; both stay 0 until a range is first shown or
     * selected.
     */
    int selectTimeLeft;
    int selectTimeRight;

    private BottomYishengChuzhengTimeDialog bottomYishengChuzhengTimeDialog;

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

        contextView.setTag(this);
    }

    private final View.OnClickListener clickListener = new OnClickDelayed() {
        @Override
        public void click(View v) {
            // While both placeholders are visible, nothing has been chosen yet and the tapped side
            // picks the slot passed to the dialog; after setTextValue has run both placeholders
            // are invisible, so the dialog opens with null.
            if(tvBgLeft.getVisibility()==View.VISIBLE && tvBgRight.getVisibility()==View.VISIBLE){
                if(v==vClickLeft){
                    openTimeDialog(ChuZhengSettingItemHelp.this,true);
                }else if(v==vClickRight){
                    openTimeDialog(ChuZhengSettingItemHelp.this,false);
                }
            }else {
                openTimeDialog(ChuZhengSettingItemHelp.this,null);
            }

        }
    };

    public static void openTimeDialog(ChuZhengSettingItemHelp that,Boolean left){
        that.showTimeDialog(left);
    }

    private void showTimeDialog(Boolean left){
        //弹窗
        bottomYishengChuzhengTimeDialog.showDialog(rootView,left);

    }

    public static void applyTextValue(ChuZhengSettingItemHelp aThis, boolean left,String start,String end){
        aThis.setTextValue(left,start,end);
    }

    private void setTextValue(boolean left,String start,String end){
        // Keeps the text before the first colon as the hour, e.g. "08:30" gives 8 and "13:00"
        // gives 13; a string not starting with digits throws NumberFormatException.
        selectTimeLeft = Integer.parseInt(start.replaceAll(":.+",""));
        selectTimeRight = Integer.parseInt(end.replaceAll(":.+",""));
        if(left){
            //左
            tvBgLeft.setVisibility(View.INVISIBLE);
            tvTextLeft.setText(start +"-"+end);
            tvTextLeft.setEnabled(true);
            tvTextLeft.setSelected(true);
            tvTextLeft.setVisibility(View.VISIBLE);

            tvBgRight.setVisibility(View.INVISIBLE);
            tvTextRight.setVisibility(View.INVISIBLE);
        }else{
            //右
            tvBgLeft.setVisibility(View.INVISIBLE);

            tvTextRight.setText(start +"-"+end);
            tvTextRight.setEnabled(true);
            tvTextRight.setSelected(true);
            tvTextRight.setVisibility(View.VISIBLE);
            tvBgRight.setVisibility(View.INVISIBLE);
            tvTextLeft.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * rootView is kept so the dialog can be shown against it; calling this again replaces both the
     * dialog and its callback.
     */
    public void setClickMode(View rootView){
        this.rootView = rootView;
        bottomYishengChuzhengTimeDialog = new BottomYishengChuzhengTimeDialog(context);
        bottomYishengChuzhengTimeDialog.setDateSelectCallback(new BottomYishengChuzhengTimeDialog.SelectCallBack() {
            @Override
            public void select(boolean isLeft, String start, String end) {
                applyTextValue(ChuZhengSettingItemHelp.this,isLeft,start,end);
            }
        });


        vClickLeft.setOnClickListener(clickListener);
        vClickRight.setOnClickListener(clickListener);


    }

    public void setEnabled(boolean enabled) {
        tvTextLeft.setEnabled(enabled);
        tvTextRight.setEnabled(enabled);
    }

    public void setShowText(long left,long right){
        String start;
        // Values above 100 are treated as epoch milliseconds and formatted as HH:mm; smaller
        // values are whole hours, zero-padded below 10, so 8 gives "08:00" and 14 gives "14:00".
        if(left>100){
            //毫秒
            start = SimpleDateFormatUtil.sdf_HHmm.format(new Date(left));
        }else if(left<10){
            start = "0"+(left)+":00";
        }else {
            start = (left)+":00";
        }

        String end;
        if(right>100){
            //毫秒
            end = SimpleDateFormatUtil.sdf_HHmm.format(new Date(right));
        }else if(right<10){
            end = "0"+(right)+":00";
        }else {
            end = (right)+":00";
        }
        // Hours up to 12 go to the left slot: "12:00" lands left, "13:00" lands right.
        boolean isLeft = Integer.parseInt(start.split(":")[0])<=12;
        setTextValue(isLeft,start,end);
    }
    public void setShowText(String left,String right){

        String start;
        String end;

        start = left;
        end = right;

        // Same slot rule as the numeric overload; the strings are shown as given and must begin
        // with an hour before a colon.
        boolean isLeft = Integer.parseInt(start.split(":")[0])<=12;
        setTextValue(isLeft,start,end);
    }

    /**
     * Returns the start hour of the last shown range, whichever slot it went to.
     */
    public int getTimeLeft() {
        return selectTimeLeft;
    }
    public int getTimeRight() {
        return selectTimeRight;
    }
}
