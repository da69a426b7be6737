/*
 * Shows an edit form for one check user's profile, prefilled from a CheckUserListMode, and submits
 * the changes. A caller passes the record through open(), which parks it in MemCacheUtil; initView
 * reads it back, fills the views and copies the fields into a
 * CheckService.CheckUserInfoUpdateMode. Sex, birthday and address are picked through a dialog or a
 * separate activity, and the ID card field can also overwrite the birthday text. save() reads the
 * views into that update object, validates, sends it on a background thread and, on success,
 * returns a summary Intent to the caller.
 */
package com.lanrazo.new_pedicure.activity.check;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.dialog.DateSelectDialogHelp;
import com.comm.help.OnClickDelayed;
import com.comm.help.TextWatcherHelp;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.SimpleDateFormatUtil;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.AddressSelectActivity;
import com.lanrazo.new_pedicure.activity.base.HelpTitleView;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.dialog.BottomDateSelectDialog;
import com.lanrazo.new_pedicure.dialog.SexSelectDialog;
import com.lanrazo.new_pedicure.mode.CheckUserListMode;
import com.lanrazo.new_pedicure.util.PriceUtil;
import com.lanrazo.client.api.BaseResponse;
import com.rentarex.CheckService;
import com.rentarex.UserService;

import java.util.Date;

public class CheckUserInfoUpdateAct2 extends ProjBaseActivity {
    /**
     * Shared MemCacheUtil slot that hands the record from open() to initView; a later open()
     * overwrites it.
     */
    private static String key = "CheckUserInfoUpdateAct_data";
    private BottomDateSelectDialog dateSelectDialogHelp;
    private SexSelectDialog sexSelectDialog;
    HelpTitleView helpTitleView;
    View rootView;
    TextView vBirthday;
    /**
     * Request code under which this screen is started by open(), so callers can match its result.
     */
    public static final int reqCode = 4091;
    TextView vAddress, vSex;
    EditText etAddress2, etName, etWeight, etHeight, etIDCard;
    CheckUserListMode listMode;
    /**
     * Built only when a cached record exists; save() and onActivityResult mutate this one
     * instance, so they depend on initView having found data.
     */
    CheckService.CheckUserInfoUpdateMode updateMode;

    /**
     * Stores the data even when it is null, but starts the screen only for non-null data, so a
     * null call just clears the cached slot.
     */
    public static final void open(Activity act, Object data){
        MemCacheUtil.putData(key, data);
        if(data != null)
            BaseAct.open(act, CheckUserInfoUpdateAct2.class, reqCode);
    }

    /**
     * Attached to vSex, vBirthday and vAddress in initView; the title buttons get their own
     * lambdas there.
     */
    private OnClickDelayed onClickListener = new OnClickDelayed() {
        @Override
        public void click(View v) {
            hideInput();
            if (v == helpTitleView.imageViewTitleLeft) {
                finish();
            } else if (v == helpTitleView.textViewRight) {
                hideInput();
            } else if (v == vSex) {
                selectSex();
            } else if (v == vBirthday) {
                hideInput();
                showDateSelectDialog();
            } else if (v == vAddress) {
                hideInput();
                showAddressSelectDialog();
            }
        }
    };
    @Override
    public void initView() {
        super.initView();
        BaseAct.setStatusBarColor(mActivity, R.color.white_sec);
        BaseAct.setBlackStateFont(mActivity);
        helpTitleView = new HelpTitleView(mActivity);
        helpTitleView.imageViewTitleLeft.setOnClickListener(v -> {
            finish();
        });
        helpTitleView.textViewRight.setOnClickListener(v -> save());
        helpTitleView.textViewRight.setVisibility(View.VISIBLE);
        helpTitleView.textViewRight.setText("完成");
        helpTitleView.textViewRight.setTextColor(getResources().getColor(R.color.colorAccent));
        helpTitleView.setTitle("修改资料");

        rootView = findViewById(R.id.user_info_add_mainlayout);
        vBirthday = (TextView) findViewById(R.id.user_add_textview_birthday);
        vAddress = (TextView) findViewById(R.id.user_add_textview_address);
        etHeight = (EditText) findViewById(R.id.user_add_height);
        etWeight = (EditText) findViewById(R.id.user_add_weight);
        etIDCard = (EditText) findViewById(R.id.user_add_cardcode);
        etIDCard.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        etIDCard.addTextChangedListener(textWatcherIDcard);
        vSex = (TextView) findViewById(R.id.user_add_sex_tv);
        vSex.setOnClickListener(onClickListener);
        vBirthday.setOnClickListener(onClickListener);
        vAddress.setOnClickListener(onClickListener);
        etAddress2 = (EditText) findViewById(R.id.user_add_address2);
        etName = (EditText) findViewById(R.id.user_add_name);

        // A missing or already-cleared record finishes the screen at once, so no later method runs
        // with updateMode null.
        listMode = (CheckUserListMode) MemCacheUtil.getData(key);
        if(listMode != null){
            updateMode = new CheckService.CheckUserInfoUpdateMode();
            etName.setText(listMode.getName());
            etName.setSelection(listMode.getName().length());
            if(listMode.getSex())
                vSex.setText("男");
            else
                vSex.setText("女");
            // A weight or height of null or 0 both show as an empty field; weight goes through
            // PriceUtil.getPrice while height is shown as its raw integer text.
            if(listMode.weight != null && listMode.weight != 0){
                etWeight.setText(PriceUtil.getPrice(listMode.weight));
            } else {
                etWeight.setText("");
            }
            if(listMode.height != null && listMode.height != 0){
                etHeight.setText(listMode.height + "");
            } else {
                etHeight.setText("");
            }
            etIDCard.setText(listMode.getIdcard());
            setAddress( listMode.province, listMode.city, listMode.region, listMode.family_addr, vAddress, etAddress2);
            // Runs after setAddress and replaces the text it set, so hyphens removed there, and a
            // field cleared for a missing province, show family_addr as stored.
            etAddress2.setText(listMode.family_addr);
            updateMode.childId = listMode.patientid;
            updateMode.gender = listMode.getSex() ? 0 : 1;
            updateMode.realname = listMode.getName();
            updateMode.birthday = listMode.birthday;
            updateMode.idCard = listMode.getIdcard();
            updateMode.weight = listMode.weight;
            updateMode.height = listMode.height;
            updateMode.family_addr = listMode.addr;
            updateMode.province = listMode.province;
            updateMode.city = listMode.city;
            updateMode.region = listMode.region;

            // birthday is treated as epoch milliseconds; save() parses the shown text back with
            // the same sdf_yyyy_M_d formatter.
            if(updateMode.birthday != null)
                vBirthday.setText(SimpleDateFormatUtil.sdf_yyyy_M_d.format( new Date(updateMode.birthday) ));
            else
                vBirthday.setText("");
        } else {
            finish();
        }
    }

    private DateSelectDialogHelp.DateSelectCallback callback = new DateSelectDialogHelp.DateSelectCallback() {
        @Override
        public void select(int y, int m, int d) {
            // Month and day are written without padding, for example 1990-5-3, and save() parses
            // this text with sdf_yyyy_M_d.
            vBirthday.setText(y + "-" + m + "-" + d);
        }
    };

    /**
     * Builds the bottom date dialog once and reuses it on later clicks, so an earlier selection is
     * kept between openings; the year wheel does not wrap past its ends.
     */
    private void showDateSelectDialog() {
        if (dateSelectDialogHelp == null) {
            dateSelectDialogHelp = new BottomDateSelectDialog(mActivity, 18, 2);
            dateSelectDialogHelp.setDateSelectCallback(callback);
            dateSelectDialogHelp.getNumberPickerY().setWrapSelectorWheel(false);
        }
        dateSelectDialogHelp.showDialog(mActivity.newRootView);
    }

    /**
     * The chosen address comes back in onActivityResult under request code 10011.
     */
    private void showAddressSelectDialog() {
        BaseAct.open(mActivity, AddressSelectActivity.class, 10011);
    }

    /**
     * 选择性别
     */
    private void selectSex() {
        // Created on the first tap only, bound to vSex, and shown anchored to rootView.
        if (sexSelectDialog == null) {
            sexSelectDialog = new SexSelectDialog(mActivity, vSex);
        }
        sexSelectDialog.show(rootView);
    }

    /**
     * Fills the region text and the detail field only when province is non-empty and does not
     * contain "null"; a null city or region becomes an empty piece. For example "P", null, "R"
     * gives "P  R" with two spaces, and a detail of "a-b" is shown as "ab".
     */
    public void setAddress(String province, String city, String region, String family_addr, TextView vAddress, EditText etAddress2 ){
        if (province != null && province.length() > 0 && !province.contains("null")) {
            String oneText = province + " " + (city == null ? "" : city) + " " + (region == null ? "" : region);
            vAddress.setText(oneText);
            if (family_addr != null) {
                etAddress2.setText(family_addr.replaceAll("-", ""));
            } else {
                etAddress2.setText("");
            }
        } else {
            vAddress.setText("");
            etAddress2.setText("");
        }
    }


    @Override
    public int getContextViewLayoutId() {
        return R.layout.activity_user_info_update;
    }

    /**
     * Every edit of the ID card field derives a value with StringUtil.getIDcardAge and, when it is
     * non-null, overwrites the birthday text, which save() then parses as the birthday.
     */
    private TextWatcher textWatcherIDcard = new TextWatcherHelp() {
        @Override
        public void afterTextChanged(Editable s) {
            String age = StringUtil.getIDcardAge(s.toString().trim());
            if (age != null) {
                vBirthday.setText(age);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, including a cancelled picker, leaves the address
        // unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 10011) {
                String address = data.getStringExtra("data");
                String addressCode = data.getStringExtra("data2");
                // The region code is kept only as the view's tag; updateMode gets just the names.
                vAddress.setTag(addressCode);
                if (address != null) {
                    vAddress.setText(address);
                    // Splits on single spaces: "A B C" sets province A, city B, region C. One or
                    // two pieces leave the remaining fields at their earlier values, and four or
                    // more pieces change none of them, though the text is still shown.
                    String[] split = address.split(" ");
                    if (split.length == 1) {
                        updateMode.province = split[0];
                    } else if (split.length == 2) {
                        updateMode.province = split[0];
                        updateMode.city = split[1];
                    } else if (split.length == 3) {
                        updateMode.province = split[0];
                        updateMode.city = split[1];
                        updateMode.region = split[2];
                    }
                }
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure with a toast: sex must be set, and a
     * non-empty ID card must be 15 or 18 characters long. Fields checked earlier have already been
     * written into updateMode by then.
     */
    private void save(){
        String name = etName.getText().toString().trim();
        if(StringUtil.notNull(name)){
            updateMode.realname = name;
        } else {
            updateMode.realname = null;
        }
        String sex = vSex.getText().toString().trim();
        if(StringUtil.notNull(sex)){
            // Only the exact text "男" maps to 1; any other non-empty text maps to 0.
            updateMode.gender = sex.equals("男") ? 1 : 0;
        } else {
            LogUtil.showToast("请选择性别");
            return;
        }
        String birthday = vBirthday.getText().toString().trim();
        if(StringUtil.notNull(birthday)){
            try {
                // Unparseable birthday text is sent as null instead of stopping the save.
                long time = SimpleDateFormatUtil.sdf_yyyy_M_d.parse(birthday).getTime();
                updateMode.birthday = time;
            } catch (Exception e) {
                updateMode.birthday = null;
            }
        } else {
            updateMode.birthday = null;
        }
        String address2 = etAddress2.getText().toString().trim();
        if(StringUtil.notNull(address2)){
            updateMode.family_addr = address2;
        } else {
            updateMode.family_addr = null;
        }
        String idcard = etIDCard.getText().toString().trim();
        if(StringUtil.notNull(idcard)){
            if(idcard.length() == 15 || idcard.length() == 18){
                updateMode.idCard = idcard;
            } else {
                LogUtil.showToast("身份证输入不合法");
                return;
            }
        } else {
            updateMode.idCard = null;
        }
        // An empty weight or height leaves the value loaded in initView; only text that fails to
        // parse clears it to null.
        String weight = etWeight.getText().toString().trim();
        if(StringUtil.notNull(weight)){
            try{
                updateMode.weight = Double.parseDouble(weight);
            } catch (Exception e){
                updateMode.weight = null;
            }
        }
        String height = etHeight.getText().toString().trim();
        if(StringUtil.notNull(height)){
            try{
                updateMode.height = Integer.parseInt(height);
            } catch (Exception e){
                updateMode.height = null;
            }
        }

        showProgressDialog("正在提交数据");
        // The network call runs off the main thread, and the response is posted back so the
        // dialog, the toast and finish() run on the UI thread.
        BackgroundThreadUtil.execute(()->{
            BaseResponse response = CheckService.updateCheckUserinfo(updateMode);
            HandlerUtil.post(()->{
                hideProgressDialog();
                // A non-null string is the message to show on failure, with "网络异常" as the network
                // fallback; null means success.
                String res = UserService.success(response, "网络异常", false);
                if(res != null){
                    LogUtil.showToast(res);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("name",name);
                    intent.putExtra("sex",updateMode.gender == 1);
                    // Combines the region text with the trimmed detail address, separated by one
                    // space, even when the detail is empty.
                    intent.putExtra("address",vAddress.getText().toString().trim() + " " + address2);
                    intent.putExtra("birthday",updateMode.birthday);
                    intent.putExtra("idcard",updateMode.idCard);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        });
    }
}
