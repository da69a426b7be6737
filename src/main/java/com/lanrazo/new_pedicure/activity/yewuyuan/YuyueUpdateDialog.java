/*
 * Edits an appointment item in a centered dialog. showDialog fills the fields from a
 * ModeYuyueList, the user changes region, detailed address, date and time through separate
 * pickers, and sendOK submits the result through YewuYuanService after a confirmation prompt. Each
 * picker hides this dialog with cancel() and shows it again from its own callback or cancel
 * listener, so the same instance and its field state survive the round trip. The region names, the
 * date and time selection markers and the item are shared between the pickers and the submit path.
 * On a successful submit the dialog closes and the abstract sure() hook runs.
 */
package com.lanrazo.new_pedicure.activity.yewuyuan;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.androidview.dialog.DateSelectDialogHelp;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.SimpleDateFormatUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.dialog.BottomAddressSelectDialogV3;
import com.lanrazo.new_pedicure.dialog.BottomDateSelectDialog;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.util.AddressMode;
import com.rentarex.YewuYuanService;

import app.ui.BottomPopupDialog;

import java.util.Calendar;
import java.util.Date;

public abstract class YuyueUpdateDialog extends Dialog {
    /**
     * Host activity; it also supplies the progress dialog, the root view the bottom pickers attach
     * to, and the context for the time picker.
     */
    private final BaseAct context;
    private View vCancel,vOk;

    private TextView tvName;
    private TextView tvSex;
    private TextView etPhone;
    private EditText etAddress;
    private TextView tvTime;
    private TextView etCity;
    private TextView tvDate;
    BottomAddressSelectDialogV3 addressSelectDialog;
    /**
     * Item being edited, set by showDialog; its id is sent on submit, and its startOrderTime is
     * reused when no new date or time is picked.
     */
    private ModeYuyueList tempItem;
    private BottomDateSelectDialog dateSelectDialogHelp;

    /**
     * Non-null only after the user picks a date or time in this session; getSelectTime uses them
     * only as markers and reads the actual values from tvDate and tvTime.
     */
    private String selectDate = null,selectTime = null;
    /**
     * Province, city and district names sent on submit; seeded from the item and replaced by the
     * address picker.
     */
    private String sheng = null,shi = null,xian = null;

    public YuyueUpdateDialog(BaseAct context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_center_yuyue_update);

        tvName = findViewById(R.id.yuyue_item_tv_name);
        tvSex = findViewById(R.id.yuyue_item_tv_sex);
        etPhone = findViewById(R.id.yuyue_item_tv_phone);
        etAddress = findViewById(R.id.yuyue_item_tv_address2);
        tvTime = findViewById(R.id.yuyue_item_tv_time);
        etCity = findViewById(R.id.yuyue_item_tv_address);
        tvDate = findViewById(R.id.yuyue_item_tv_date);
        vCancel = findViewById(R.id.yuyue_item_lv_cancel);
        vOk = findViewById(R.id.yuyue_item_lv_baifang);

        // One delayed-click listener is shared by the five tappable views and dispatches by view
        // identity.
        BaseActHelp.addClick(new OnClickDelayed() {
            @Override
            public void click(View v) {
                if (v == etCity) {
                    showAddressSelectDialog();
                } else if (v == tvTime) {
                    showTimeSelectDialog();
                } else if (v == tvDate) {
                    showDateSelectDialog();
                } else if (v == vCancel) {
                    YuyueUpdateDialog.this.cancel();
                } else if (v == vOk) {
                    sendOK();
                }
            }
        },etCity,tvDate,tvTime,vCancel,vOk);

    }

    public void showDialog(ModeYuyueList item){
        // show() comes first so the layout and view fields exist before the delayed fill touches
        // them; the selection state is then reset so picks from an earlier session do not carry
        // over to this item.
        show();
        selectDate = null;
        selectTime = null;
        sheng = null;
        shi = null;
        xian = null;
        this.tempItem = item;
        // fill the views shortly after the dialog is shown
        HandlerUtil.postDelayed(() -> {
            tvName.setText(item.name);
            tvSex.setText(item.gender ? "男":"女");
            etPhone.setText(item.phone);
            sheng = item.province;
            shi = item.city;
            xian = item.district;

            String ssx = item.getSSX();
            // An empty or placeholder region from the item leaves the city field blank instead of
            // showing it.
            if(ssx == null || ssx.length() == 0 || ssx.equals("地址未定")){
                etCity.setText("");
            }else {
                etCity.setText(item.getSSX());
            }

            etAddress.setText(item.orderAddress);

            // Values of 1000 or less are treated as no time set, and both date and time are left
            // blank.
            if(item.startOrderTime > 1000) {
                tvDate.setText(SimpleDateFormatUtil.sdf_yyyy_M_d.format(new Date(item.startOrderTime)));
                tvTime.setText(SimpleDateFormatUtil.sdf_HHmm.format(new Date(item.startOrderTime)));
            }else {
                tvDate.setText("");
                tvTime.setText("");
            }
        },100);
    }

    public void showTimeSelectDialog() {
        // Preselects the picker from the shown text: "09:30" gives 9 and 30. Empty text, text
        // without exactly one colon, or any parse failure leaves a -1 and falls back to the
        // current hour and minute.
        String tem = tvTime.getText().toString().trim();
        String[] sp = tem.split(":");
        int hourOfDay = -1;
        int minute = -1;
        if(sp.length == 2){
            try {
                hourOfDay = Integer.parseInt(sp[0]);
                minute = Integer.parseInt(sp[1]);
            }catch (Exception e){

            }
        }

        if(hourOfDay == -1 || minute == -1){
            Calendar calendar = Calendar.getInstance();
            hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
        }
        // The picker opens in 24-hour mode.
        TimePickerDialog timePickerDialog=new TimePickerDialog(this.context,AlertDialog.THEME_HOLO_LIGHT,new TimePickerDialog.OnTimeSetListener(){
            @Override
            public void onTimeSet(TimePicker view,int hourOfDay,int minute){
                changTime(hourOfDay,minute);
            }
        }, hourOfDay,minute,true);

        timePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                show();
            }
        });
        // This dialog is hidden while the picker is up; changTime or the cancel listener shows it
        // again.
        cancel();
        timePickerDialog.show();
    }

    private void changTime(int hour,int min){
        // Stored only as a marker that a time was picked; the display is zero-padded, so 9 and 5
        // show as "09:05".
        selectTime = hour + "-" + min;
        tvTime.setText((hour < 10?"0":"") + hour + ":" + (min < 10?"0":"") + min);
        show();
    }

    private void changeDate(int year, int monthOfYear, int dayOfMonth){
        // The date is written unpadded as year-month-day with dashes, the form
        // showDateSelectDialog splits on to preselect its picker.
        selectDate = year + "-" + monthOfYear + "-"+dayOfMonth;
        tvDate.setText(selectDate);
        show();
    }

    private Long getSelectTime() {
        // With nothing picked, the item's original time is returned as is, without parsing the
        // fields.
        if(selectDate == null && selectTime == null){
            return tempItem.startOrderTime;
        }
        // Once either part was picked, both fields are parsed together, so a blank or unparsable
        // field yields null and sendOK stops with a toast.
        String yymmdd = tvDate.getText().toString().trim();
        String hhmm = tvTime.getText().toString().trim();
        try {
            Date d = SimpleDateFormatUtil.sdf_yyyy_M_d_HHmm.parse(yymmdd+" "+hhmm);
            return d.getTime();
        } catch (Exception e) {
            return null;
        }
    }



    private void sendOK(){
        // Blocks only when all three region names are empty; any one set name passes.
        if(!StringUtil.notNull(sheng) && !StringUtil.notNull(shi) && !StringUtil.notNull(xian)){
            LogUtil.showToast("\u8bf7\u9009\u62e9\u5730\u533a");
            return;
        }
        String detCity = etAddress.getText().toString().trim();
        if(!StringUtil.notNull(detCity)){
            LogUtil.showToast("\u8bf7\u8f93\u5165\u8be6\u7ec6\u5730\u5740");
            return;
        }
        // Captured as final for use in the background submit below.
        final Long selTime = getSelectTime();
        if(selTime == null){
            LogUtil.showToast("请选择日期和时间");
            return;
        }
        MessageDialogUtil.showMessageCenter(context, "\u662f\u5426\u786e\u8ba4\u62dc\u8bbf", "\u5426", "\u662f", new ProjMsgDialog.OnClick() {
            @Override
            public void onClick(ProjMsgDialog dialog, int tag) {
                // Tag 1 just closes the edit dialog and tag 3 submits; other tags do nothing.
                if (tag == 1) {
                    YuyueUpdateDialog.this.cancel();
                } else if (tag == 3) {
                    context.showProgressDialog("\u6b63\u5728\u63d0\u4ea4\u4e2d");
                    // The network call runs off the main thread and its result is handled back on
                    // it, where the progress dialog is hidden first in every case.
                    BackgroundThreadUtil.execute(() -> {
                        BaseResponse rep = YewuYuanService.yuYueQueding(tempItem.id,selTime,sheng,shi,xian,detCity);
                        HandlerUtil.post(() -> {
                            context.hideProgressDialog();
                            // A null response or a non-zero errcode counts as failure. The
                            // server's errmsg is shown when present, otherwise a fixed message,
                            // and the edit dialog is not closed.
                            if(rep == null || rep.errcode != 0){
                                if(rep != null && StringUtil.notNull(rep.errmsg)){
                                    LogUtil.showToast(rep.errmsg);
                                }else {
                                    LogUtil.showToast("\u53d8\u66f4\u5931\u8d25");
                                }
                            }else {
                                LogUtil.showToast("\u786e\u8ba4\u6210\u529f");
                                // On success the dialog is closed before the subclass hook runs.
                                YuyueUpdateDialog.this.cancel();
                                sure();
                            }
                        });
                    });
                }
            }
        });
    }

    private void showAddressSelectDialog() {
        // The picker is built once and reused; its select callback and dismiss listener stay bound
        // to this instance.
        if(addressSelectDialog == null){
            addressSelectDialog = new BottomAddressSelectDialogV3(context);
            addressSelectDialog.setSelectCallback(new BottomAddressSelectDialogV3.SelectCallback() {
                @Override
                public void select(AddressMode.NameMode shengItem, AddressMode.NameMode shiItem, AddressMode.NameMode xianItem) {
                    sheng = shengItem.name;
                    shi = shiItem.name;
                    xian = xianItem.name;
                    // When the province and city names match, the city is left out of the display,
                    // so the field shows two names instead of three; all three are still stored
                    // for submit.
                    if(shengItem.name.equals(shiItem.name)){
                        etCity.setText(shengItem.name + " " + xianItem.name);
                    }else {
                        etCity.setText(shengItem.name + " " + shiItem.name + " " + xianItem.name);
                    }
                }
            });
            addressSelectDialog.setDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Dismissing the picker brings this dialog back.
                    show();
                }
            });
        }
        cancel();
        // Preselects the picker with the current names, which may still be null when the item had
        // no region.
        if(tempItem != null){
            addressSelectDialog.setValueByName(sheng,shi,xian);
        }
        addressSelectDialog.showDialog(context.newRootView);
    }

    private void showDateSelectDialog() {
        if(dateSelectDialogHelp == null){
            // Built once and reused. The callback field is set when the instance is constructed,
            // so it is already non-null when this lazy setup runs, even though it is declared
            // further down.
            dateSelectDialogHelp = new BottomDateSelectDialog(context, 0,0);
            dateSelectDialogHelp.setMinYearTheYear();
            dateSelectDialogHelp.setMoreYearSize(1);
            dateSelectDialogHelp.setDateSelectCallback(callback);
            dateSelectDialogHelp.getNumberPickerY().setWrapSelectorWheel(false);
            dateSelectDialogHelp.setCancelListener(new BottomPopupDialog.OnCancelListener() {
                @Override
                public void cancel() {
                    show();
                }
            });
        }
        cancel();

        // Preselects only when the text splits on dashes into at least three parts and the first
        // three parse as numbers; any parse failure skips the preselection.
        String str = tvDate.getText().toString().trim();
        String[] sp = str.split("-");
        if(sp.length > 2){
            try {
                int y = Integer.parseInt(sp[0]);
                int m = Integer.parseInt(sp[1]);
                int d = Integer.parseInt(sp[2]);
                dateSelectDialogHelp.setValue(y,m,d);
            }catch (Exception e){

            }
        }

        dateSelectDialogHelp.showDialog(context.newRootView);
    }

    /**
     * Forwards the picked date to changeDate, which updates the field and shows this dialog again.
     */
    private final DateSelectDialogHelp.DateSelectCallback callback = new DateSelectDialogHelp.DateSelectCallback() {
        @Override
        public void select(int year, int month, int day) {
            changeDate(year,month,day);
        }
    };


    /**
     * Called only after a successful submit, once the dialog is closed; the subclass decides what
     * follows.
     */
    public abstract void sure();
}
