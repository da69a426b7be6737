/*
 * Collects a patient profile in a form, turns the form into a CheckPatient and submits it off the
 * main thread, then either closes or hands the saved patient to ViewPatientHelp.goCheck. initView
 * reads the intent flags and picks one of two paths: when data_needCheck is false it skips the
 * form and calls goCheck with the stored patient, otherwise it prepares the form. initData then
 * fills the form and relies on uavHelp and needCheck having been set by initView. On submit,
 * sendCheck copies fields into tempPatient, sendData decides whether a request is needed, and
 * sendPatient posts the server reply back to the main thread. checkId, dataPatient and tempPatient
 * are shared across these steps.
 */
package com.lanrazo.new_pedicure.activity.check;

import android.content.Intent;
import android.view.View;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;
import com.comm.help.CountryCodeUtil;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.SimpleDateFormatUtil;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.LoginHelp;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.activity.check.chekpage.TreatmentActivityOld;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.mode.CheckPatient;
import com.lanrazo.new_pedicure.mode.ModePatientid;
import com.lanrazo.client.api.BaseResponse;
import com.rentarex.CheckService;
import com.rentarex.CommonDataUtil;
import com.rentarex.UserService;

import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

public class UserAddActivity extends ProjBaseActivity {
    public static final String key_patient_isSingle = "key_patient_isSingle";
    public static final String key_from_userinfo = "key_from_userinfo";
    /**
     * Read in initView with a default of true; together with isEdit it decides whether an
     * unchanged profile can skip the server request.
     */
    public static final String data_isExisted = "data_isExisted";

    private UserAddViewHelp uavHelp;
    public static final String data_isEdit = "data_isEdit";//在别的界面进行编辑操作
    public static final String data_isfamily = "data_isfamily";//是否是添加家庭成员
    public static final String data_outuserid = "data_outuserid";//外部的 Userid
    public static final String data_isFromCard = "data_isFromCard";
    public static final String data_isFromSecondView = "data_isFromSecondView";
    public static final String data_needCheck = "data_needCheck";
    public static final String data_patient_number = "data_patient_number";//注册码数字
    public static final String data_patient_phonecode = "data_patient_phonecode";//验证码登录
    public static final String data_patient_phone = "data_patient_phone";//验证码登录

    private ViewPatientHelp viewPatientHelp;
    /**
     * Set from data_isEdit; when true a successful save finishes the activity instead of calling
     * goCheck.
     */
    public boolean isEdit = false;
    public boolean hideNameMode = false;
    /**
     * When false, initData returns at once and the form is never filled.
     */
    private boolean needCheck = true;
    boolean isExisted = true;

    /**
     * Holds the data_patient_number extra once it has been shown in uavHelp.tvNumber.
     */
    protected String dataFromNumber = null;

    /**
     * Maps the data_patient_phone value to its data_patient_phonecode flag; checkPhoneExist makes
     * no server call for a number mapped to true.
     */
    private HashMap<String, Boolean> phoneCodeMap = new HashMap<>();
    protected boolean isAutoCheckPhone = true;
    protected boolean isShowPhoneCode = false;
    /**
     * Records the server's "used" answer for each number checked in checkPhoneExist.
     */
    HashMap<String, Boolean> mapPhoneCheck;

    @Override
    public void initView() {
        super.initView();
        TreatmentActivityOld.clearTreData();
        mapPhoneCheck = new HashMap<>();

        // Without login info the activity closes before any helper is created.
        if (CommonDataUtil.getLoggedInfo(mActivity) == null) {
            finish();
            return;
        }

        dataPatient = CommonDataUtil.getUserPatient();
        Intent intent = getIntent();

        isEdit = intent.getBooleanExtra(data_isEdit, false);
        isExisted = intent.getBooleanExtra(data_isExisted, true);
        boolean isFromCard = intent.getBooleanExtra(data_isFromCard, false);
        boolean isFromSecondView = intent.getBooleanExtra(data_isFromSecondView, false);
        boolean isFamily = intent.getBooleanExtra(data_isfamily, false);
        viewPatientHelp = new ViewPatientHelp(mActivity, isFromSecondView, isFromCard, isFamily);

        uavHelp = new UserAddViewHelp(this);
        hideNameMode = false;
        needCheck = getIntent().getBooleanExtra(data_needCheck, true);
        // Without a check, the title changes, hideview is shown and the stored patient goes
        // straight to goCheck with no company id or remark.
        if (!needCheck) {
            helpTitleView.textViewTitle.setText("用户信息");
            findViewById(R.id.hideview).setVisibility(View.VISIBLE);
            viewPatientHelp.goCheck(null, null, dataPatient);
        } else {
            uavHelp.initView();
            helpTitleView.textViewTitle.setText("添加新用户");
        }
    }

    @Override
    public void initData() {
        if (!needCheck) {
            return;
        }
        // A new id is made for each form load and sent with every sendPatient call, so repeated
        // submits from one form share the same id.
        checkId = UUID.randomUUID().toString();
        if (dataPatient != null) {
            if (isEdit) {
                helpTitleView.textViewTitle.setText("修改资料");
            } else {
                helpTitleView.textViewTitle.setText("完善资料");
            }
            // An existing patient changes the title to edit or complete mode and pre-fills the
            // form.
            uavHelp.setDataView(dataPatient);
        }

        String patColorStr = getIntent().getStringExtra(data_patient_number);
        if (StringUtil.notNull(patColorStr)) {
            uavHelp.numberLayout.setVisibility(View.VISIBLE);
            uavHelp.tvNumber.setText(patColorStr);
            dataFromNumber = patColorStr;
        }
        // setListener is called with true before the form is populated and with false after it, at
        // the end of initData.
        uavHelp.setListener(true);
        tempPatient = new CheckPatient();
        uavHelp.setDataPatient(dataPatient, tempPatient);

        if (isEdit) {
            uavHelp.goneEditModeView();
            uavHelp.setEditMode();
        }

        Object phoneCode = uavHelp.settingMap.get(UserAddViewHelp.phonecode);
        // The flag is true only when the phonecode setting stringifies to exactly "00"; a missing
        // setting gives false.
        isShowPhoneCode = phoneCode != null && phoneCode.toString().equals("00");

        setPhoneCheckView();
        setOutUseridView();

        if (!CommonDataUtil.enableAreaCode(mActivity)) {
            uavHelp.tvPhoneCountry.setEnabled(false);
        }
        uavHelp.setListener(false);
    }

    private void setOutUseridView() {
    }

    private void setPhoneCheckView() {
        // The extra holds either an 18-character ID card number or a phone number, told apart only
        // by length.
        String patColorStr = getIntent().getStringExtra(data_patient_phone);
        if (patColorStr != null) {
            boolean isVerify = getIntent().getBooleanExtra(data_patient_phonecode, false);
            phoneCodeMap.put(patColorStr, isVerify);
            // An 18-character value fills the ID card field, and the birthday field too when
            // StringUtil.getIDcardAge returns a value.
            if (patColorStr.length() == 18) {
                uavHelp.etIDCard.setText(patColorStr);
                String str = StringUtil.getIDcardAge(patColorStr);
                if (str != null) {
                    uavHelp.vBirthday.setText(str);
                }
            } else {
                // No stored patient or user id: the extra's number is used with no area code and
                // true as the last argument. A stored phone wins over the extra and passes false;
                // otherwise the extra's number is paired with the stored area code, which + ""
                // turns into text.
                if (dataPatient == null || dataPatient.userid == null) {
                    uavHelp.setPhoneLoginMode(patColorStr, null, true);
                } else {
                    if (StringUtil.notNull(dataPatient.phone)) {
                        uavHelp.setPhoneLoginMode(dataPatient.phone, dataPatient.areacode + "", false);
                    } else {
                        uavHelp.setPhoneLoginMode(patColorStr, dataPatient.areacode + "", true);
                    }
                }
            }
        }
    }

    CheckPatient dataPatient, tempPatient;

    void sendCheck() {
        // uavHelp.sendCheck checks the form first; a false result stops the submit.
        boolean ok = uavHelp.sendCheck(tempPatient);
        if (!ok) return;

        try {
            // Any parse failure, such as an empty field, stores the current time as the birthday.
            tempPatient.birthday = SimpleDateFormatUtil.sdf_yyyy_M_d.parse(uavHelp.vBirthday.getText().toString().trim()).getTime();
        } catch (Exception e) {
            tempPatient.birthday = new Date().getTime();
        }
        String strAdd = uavHelp.vAddress.getText().toString().trim();
        Object strAddId = uavHelp.vAddress.getTag();
        if (strAdd.length() == 0) {
            strAdd = "";
        }
        // The address text is expected as "province city region" separated by spaces. Fewer parts
        // are padded with empty strings: an empty field splits to one empty element and becomes
        // three empty parts, "A B" becomes A, B and "". Parts past the third are ignored.
        String[] strAdds = strAdd.split(" ");
        if (strAdds.length == 0) {
            strAdds = new String[]{"", "", ""};
        } else if (strAdds.length == 1) {
            strAdds = new String[]{strAdds[0], "", ""};
        } else if (strAdds.length == 2) {
            strAdds = new String[]{strAdds[0], strAdds[1], ""};
        }

        String strAdd2 = uavHelp.etAddress2.getText().toString().trim();
        if (strAdd2.length() == 0) strAdd2 = "";

        tempPatient.province = strAdds[0];
        tempPatient.city = strAdds[1];
        tempPatient.region = strAdds[2];

        // The tag comes from onActivityResult request 10011 and is read as space-separated codes
        // in the same order as the address text.
        if (strAddId != null) {
            String[] strAddressIds = strAddId.toString().split(" ");
            tempPatient.provinceCode = strAddressIds[0];
            tempPatient.cityCode = strAddressIds[1];
            tempPatient.regionCode = strAddressIds[2];
        }

        tempPatient.family_addr = strAdd2;
        tempPatient.town = "";
        tempPatient.village = "";

        tempPatient.parentid = CommonDataUtil.getLoginUUID(mActivity);
        try {
            // A height or weight that is not a whole number is stored as 0.
            tempPatient.height = Integer.parseInt(uavHelp.etHeight.getText().toString());
        } catch (Exception e) {
            tempPatient.height = 0;
        }

        try {
            tempPatient.weight = Integer.parseInt(uavHelp.etWeight.getText().toString());
        } catch (Exception e) {
            tempPatient.weight = 0;
        }

        tempPatient.lifepreferences = uavHelp.etLove.getText().toString();
        tempPatient.code = uavHelp.etOthercode.getText().toString();

        // Lower-casing means a letter in the ID card, such as a trailing X, is stored as x.
        tempPatient.idcard = uavHelp.etIDCard.getText().toString().trim().toLowerCase();
        tempPatient.phonecode = uavHelp.etPhoneCode.getText().toString().trim();

        {
            // The country text must contain "+" followed only by digits: "+86" splits into "" and
            // "86", giving area code 86.
            String[] strMode = uavHelp.tvPhoneCountry.getText().toString().trim().split("\\+");
            String areaCode = strMode[1];
            int areaI = Integer.parseInt(areaCode);
            tempPatient.areacode = areaI;
        }
        sendData();
    }

    void sendData() {
        // The dialog is hidden later by setUpdateSuccess or showMsgDialog.
        showProgressDialog("正在提交数据");
        if (dataPatient != null) {
            tempPatient.parentid = CommonDataUtil.getLoginUUID(mActivity);
            tempPatient.userid = dataPatient.userid;
            // For an existing or edited profile, isNoChange lets an unchanged form finish as a
            // success with no request.
            if (isExisted || isEdit) {
                if (dataPatient.isNoChange(tempPatient)) {
                    setUpdateSuccess(dataPatient);
                    return;
                }
                sendPatient(tempPatient);
            } else {//本身是不存在的数据
                // For a new record the verified flag is set only when
                // CommonDataUtil.showPhoneCode() is true; otherwise it keeps the value it had when
                // the CheckPatient was created.
                if (CommonDataUtil.showPhoneCode()) {
                    tempPatient.verified = true;//是否验证过
                }
                sendPatient(tempPatient);
            }
        } else {
            if (CommonDataUtil.showPhoneCode()) {
                tempPatient.verified = true;//是否验证过
            }
            sendPatient(tempPatient);
        }
    }

    /**
     * The parameter shadows the field of the same name; the request runs on a background thread
     * and the reply is handled on the main thread.
     */
    private void sendPatient(CheckPatient tempPatient) {
        BackgroundThreadUtil.execute(() -> {
            BaseResponse backResult = CheckService.sendPatient(tempPatient, checkId);
            HandlerUtil.post(() -> {

                // A null error string means success; only then is backResult.data cast to
                // ModePatientid and its patientid saved on the patient.
                String err = UserService.success(backResult, "网络错误", false);
                if (err == null) {
                    tempPatient.parentid = CommonDataUtil.getLoginUUID(mActivity);
                    ModePatientid mode = (ModePatientid) backResult.data;
                    String userid = mode.patientid;
                    tempPatient.patientid = userid;
                    CommonDataUtil.saveUserPatient(tempPatient);
                    uavHelp.setDataPatient(tempPatient, dataPatient);
                    setUpdateSuccess(tempPatient);
                } else {
                    showMsgDialog(err);
                }
            });
        });
    }

    /**
     * Hides the progress dialog, then finishes in edit mode; otherwise passes saveCompnameID, the
     * trimmed remark and the saved patient to goCheck.
     */
    private void setUpdateSuccess(CheckPatient tempPatient) {
        hideProgressDialog();
        LogUtil.showToast("更新成功");
        if (isEdit) {
            finish();
        } else {
            viewPatientHelp.goCheck(saveCompnameID, uavHelp.etRemark.getText().toString().trim(), tempPatient);
        }
    }

    //获取验证码
    protected void getPhoneCode(String phone) {
        // The reply with errcode 0 starts the countdown in timeCountSubHelp. Any other reply, or
        // none, stops it and shows errmsg or a fallback message.
        showProgressDialog("正在获取验证码");
        mActivity.showProgressDialog("正在获取验证码");
        BackgroundThreadUtil.execute(() -> {
            BaseResponse baseResponse = UserService.getPhoneCodeOnback(phone);
            HandlerUtil.post(() -> {
                mActivity.hideProgressDialog();
                if (baseResponse != null && baseResponse.errcode == 0) {
                    LogUtil.showToast("验证码已发送");
                    uavHelp.timeCountSubHelp.start();
                } else {
                    uavHelp.timeCountSubHelp.stop();
                    if (baseResponse != null && baseResponse.errmsg != null) {
                        LogUtil.showToast(baseResponse.errmsg);
                    } else {
                        LogUtil.showToast("获取验证码失败");
                    }
                }
            });
        });
    }

    //判断手机号是否是已经存在的那一个
    public boolean phoneChange(String phonenum) {
        // True when there is no stored patient or phone, or when the number differs from the
        // stored phone.
        return dataPatient == null || dataPatient.phone == null || !dataPatient.phone.equals(phonenum);
    }

    /**
     * 检查号码是否已经存在
     */
    protected void checkPhoneExist(String phonenum) {
        //隐藏验证码的View
        uavHelp.showPhoneCheckState(false);
        // A number already marked as verified from the intent skips the server check.
        Boolean isCode = phoneCodeMap.get(phonenum);
        if (isCode != null && isCode == true) {
            uavHelp.showPhoneCheckState(false);
            return;
        }

        BackgroundThreadUtil.execute(() -> {
            BaseResponse mode2 = CheckService.checkPhoneUsed(phonenum, "");

            HandlerUtil.post(() -> {
                uavHelp.showPhoneCheckState(false);
                // The reply is dropped when it is null, when the country is not China, or when the
                // phone field no longer holds 11 characters at reply time.
                if (mode2 == null) return;
                if (!uavHelp.isChina()) return;
                if (uavHelp.etPhone.getText().length() != 11) return;

                boolean used = (mode2.data != null) && ((CheckService.ModePhoneCheck) mode2.data).used;

                mapPhoneCheck.put(phonenum, used);

                // Reads as used || (phoneChange && isShowPhoneCode). For example, an unused new
                // number with isShowPhoneCode false keeps the code layout hidden.
                boolean isShowLayout = used || phoneChange(phonenum) && isShowPhoneCode;
                uavHelp.showPhoneCodeLayout(isShowLayout);
            });
        });
    }

    /**
     * Hides the progress dialog before showing the centered message, so a failed submit leaves no
     * spinner behind.
     */
    private void showMsgDialog(String hinText) {
        hideProgressDialog();
        MessageDialogUtil.showMessageCenter(mActivity, hinText);
    }

    @Override
    public int getContextViewLayoutId() {
        return R.layout.activity_user_info_add;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request 10011 returns the display address in "data" and the address codes in
            // "data2"; the tag is set even when the codes are null.
            if (requestCode == 10011) {
                String strHeight = data.getStringExtra("data");
                String strId = data.getStringExtra("data2");
                uavHelp.vAddress.setTag(strId);
                if (strHeight != null) {
                    uavHelp.vAddress.setText(strHeight);
                }
            } else if (requestCode == 10022) {
                String countryCode = data.getStringExtra("data");
                if (countryCode != null) {
                    String[] strMode = CountryCodeUtil.getStrMode(countryCode);
                    uavHelp.setCountry(CountryCodeUtil.getPhoneCode(strMode));
                }
            }
        }
    }

    /**
     * Created in initData and passed with each patient submit.
     */
    private String checkId;

    private String saveCompnameID = null;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving this screen resets LoginHelp.isIntent to false.
        LoginHelp.isIntent = false;
    }
}
