/*
 * Lets the user edit an existing checked user's profile. open() puts a CheckUserListMode into an
 * in-memory cache, and initView reads it back, fills the form and seeds updateMode from it; if
 * nothing is cached the screen just closes. The title's right button runs checkPhoneState. When
 * the phone number was changed to one the server reports as used, a verification code must be
 * checked first. Only after that does save read the form into updateMode, post it on a background
 * thread and, on success, copy the values back into listMode before finishing with RESULT_OK.
 * phoneCodeMap caches per-number usage answers for both the live phone watcher and the submit
 * path, and every server reply is handled on the main thread through HandlerUtil.post.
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
import com.comm.help.TimeCountSubHelp;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.SimpleDateFormatUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.AddressSelectActivity;
import com.lanrazo.new_pedicure.activity.base.HelpTitleView;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.check.R;
import com.lanrazo.new_pedicure.dialog.BottomDateSelectDialog;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.dialog.SexSelectDialog;
import com.lanrazo.new_pedicure.mode.CheckUserListMode;
import com.lanrazo.new_pedicure.mode.ModeRandom;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.util.PhoneCodeHelp;
import com.lanrazo.new_pedicure.util.PriceUtil;
import com.rentarex.AbstractService;
import com.rentarex.UserService;
import com.rentarex.CheckService;

import java.util.Date;
import java.util.HashMap;

public class CheckUserInfoUpdateAct extends ProjBaseActivity
{
    TextView vBirthday;
    TextView vAddress;
    EditText etHeight;
    EditText etWeight;
    EditText etIDCard;
    EditText etAddress2;
    EditText etName;
    EditText etPhone;
    EditText etPhoneCode;
    HelpTitleView helpTitleView;
    View rootView;
    /**
     * Entry handed over by open(). It is the baseline phoneChange compares against and is updated
     * in place after a successful save.
     */
    CheckUserListMode listMode;
    View phoneCodeView;
    /**
     * Request body sent by save. It is created only when cached data exists, so the phone and save
     * paths assume initView took that branch.
     */
    CheckService.CheckUserInfoUpdateMode updateMode;
    PhoneCodeHelp phoneCodeHelp;
    private SexSelectDialog sexSelectDialog;
    private BottomDateSelectDialog dateSelectDialogHelp;
    TextView tvPhoneCodeGet;
    TextView vSex;

    @Override
    public int getContextViewLayoutId()
    {
        return R.layout.activity_user_info_update;
    }

    /**
     * Fills the birthday label from the ID number whenever StringUtil.getIDcardAge returns
     * non-null, so typing an ID replaces a date picked earlier; a null result leaves the label
     * alone.
     */
    private final TextWatcher textWatcherIDcard = new TextWatcherHelp()
    {
        @Override
        public void afterTextChanged(Editable s) {
            final String birth = StringUtil.getIDcardAge(s.toString().trim());
            if (birth != null) {
                vBirthday.setText(birth);
            }
        }
    };


    @Override
    public void initView()
    {
        super.initView();

        setStatusBarColor(mActivity, R.color.white_sec);
        setBlackStateFont(mActivity);

        UmengHelp.event(mActivity, "检测客户资料修改");

        helpTitleView = new HelpTitleView(mActivity);
        helpTitleView.imageViewTitleLeft.setOnClickListener(view -> finish());
        // Submit entry point: the phone check runs first and calls save only once the number is
        // settled.
        helpTitleView.textViewRight.setOnClickListener(view -> {
            checkPhoneState();

        });
        helpTitleView.textViewRight.setVisibility(View.VISIBLE);
        helpTitleView.textViewRight.setText("完成");
        helpTitleView.textViewRight.setTextColor(getResources().getColor(R.color.colorAccent));
        helpTitleView.setTitle("修改资料");

        rootView = findViewById(R.id.user_info_add_mainlayout);

        vBirthday = findViewById(R.id.user_add_textview_birthday);
        vAddress = findViewById(R.id.user_add_textview_address);
        etHeight = findViewById(R.id.user_add_height);
        etWeight = findViewById(R.id.user_add_weight);
        etIDCard = findViewById(R.id.user_add_cardcode);
        // Shows the ID characters in plain text instead of masking them.
        etIDCard.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        etIDCard.addTextChangedListener(textWatcherIDcard);
        vSex = findViewById(R.id.user_add_sex_tv);
        vSex.setOnClickListener(onClickListener);
        vBirthday.setOnClickListener(onClickListener);
        vAddress.setOnClickListener(onClickListener);

        etAddress2 = findViewById(R.id.user_add_address2);
        etName = findViewById(R.id.user_add_name);

        // Holds whatever open() stored under key, which is null when open was called with a null
        // mode; that case falls to finish().
        Object object = MemCacheUtil.getData(key);
        listMode = (CheckUserListMode) object;

        if (object != null) {

            // initPhoneView reads listMode.phone, so it must run inside this non-null branch.
            initPhoneView();

            updateMode = new CheckService.CheckUserInfoUpdateMode();

            etName.setText(listMode.getName());
            // Puts the cursor after the prefilled name; any failure here is ignored.
            try {
                etName.setSelection(etName.getText().length());
            } catch (Exception e) {

            }

            // A null sex counts as male, the same rule used for updateMode.gender below, where
            // null or true maps to 1.
            if (listMode.getSex() == null || listMode.getSex() == true) {
                vSex.setText("男");
            } else {
                vSex.setText("女");
            }

            // Null or zero weight shows an empty field, and only non-zero weights go through
            // PriceUtil formatting; height follows the same rule.
            if (listMode.weight == null || listMode.weight == 0) {
                etWeight.setText("");
            } else {
                etWeight.setText(PriceUtil.getPrice(listMode.weight));
            }
            if (listMode.height == null || listMode.height == 0) {
                etHeight.setText("");
            } else {
                etHeight.setText(listMode.height + "");
            }

            etIDCard.setText(listMode.getIdcard());
            // setAddress also writes etAddress2 with dashes stripped (or empty when the province
            // is missing), but the next line overwrites it with the raw family_addr.
            setAddress(listMode.province, listMode.city, listMode.region, listMode.family_addr, vAddress, etAddress2);
            etAddress2.setText(listMode.family_addr);

            updateMode.childId = listMode.patientid;
            updateMode.gender = listMode.getSex() == null || listMode.getSex() == true ? 1 : 0;
            updateMode.realname = listMode.getName();
            updateMode.birthday = listMode.birthday;
            updateMode.idCard = listMode.getIdcard();
            updateMode.weight = listMode.weight;
            updateMode.height = listMode.height;
            // Seeded from listMode.addr; save later replaces it with whatever etAddress2 holds.
            updateMode.family_addr = listMode.addr;
            updateMode.province = listMode.province;
            updateMode.city = listMode.city;
            updateMode.region = listMode.region;

            // birthday is epoch milliseconds, formatted with the same sdf_yyyy_M_d formatter that
            // save uses to parse the label back.
            if (updateMode.birthday != null) {
                vBirthday.setText(SimpleDateFormatUtil.sdf_yyyy_M_d.format(new Date(updateMode.birthday)));
            } else {
                vBirthday.setText("");
            }

        } else {
            finish();
        }
    }

    /**
     * Cache slot shared by open() and initView.
     */
    private static final String key = "CheckUserInfoUpdateAct_data";


    /**
     * Stores the mode even when null, which overwrites any earlier entry, but only starts the
     * screen for a non-null mode; the caller gets the result under reqCode.
     */
    public static final void open(Activity openActivity, CheckUserListMode mode) {
        MemCacheUtil.putData(key, mode);
        if (mode != null) {
            BaseAct.open(openActivity, CheckUserInfoUpdateAct.class, reqCode);
        }
    }


    /**
     * True unless listMode has a non-null phone equal to the argument. For example, stored
     * "13800000000" and input "13800000000" gives false, while an entry with no stored phone
     * treats any input, even an empty one, as changed.
     */
    private boolean phoneChange(String phone) {
        boolean hasChange = true;
        if (listMode != null && listMode.phone != null && listMode.phone.equals(phone)) {
            hasChange = false;
        }
        return hasChange;
    }

    /**
     * A number already used elsewhere needs a verification code. The code is checked with
     * UserService.checkPhoneCode, and on success the returned random token goes into updateMode
     * with the phone before save. An empty code only shows a toast. Unused numbers go straight to
     * save with no code.
     */
    private void runPhoneExist(boolean phoneIsExist, String phone, String phoneCode) {
        if (phoneIsExist) {
            if (StringUtil.notNull(phoneCode)) {
                showProgressDialog("正在校验验证码");
                BackgroundThreadUtil.execute(() -> {
                    BaseResponse<ModeRandom> response = UserService.checkPhoneCode(phone, phoneCode);
                    HandlerUtil.post(() -> {
                        hideProgressDialog();
                        // A null result means success; otherwise it is the message to show, with
                        // "网络错误" as the fallback.
                        String errorMsg = AbstractService.success(response, "网络错误");
                        if (errorMsg == null) {
                            updateMode.phone = phone;
                            updateMode.randomCode = response.data.random;
                            save();
                        } else {
                            MessageDialogUtil.showMessageCenter(mActivity, errorMsg);
                        }
                    });
                });
            } else {
                LogUtil.showToast("请输入验证码");
            }
        } else {
            updateMode.phone = phone;
            save();
        }
    }

    // 检测手机号是否存在
    private final HashMap<String, Boolean> phoneCodeMap = new HashMap<>();

    /**
     * If the number is unchanged, it saves with the stored phone and skips verification. A changed
     * number uses the cached answer, or queries the server and caches the reply; when that reply
     * is null nothing happens, neither save nor message.
     */
    private void checkPhoneState() {
        final String phone = etPhone.getText().toString().trim();
        final String phoneCode = etPhoneCode.getText().toString().trim();
        if (phoneChange(phone)) {
            Boolean phoneIsExist = phoneCodeMap.get(phone);
            if (phoneIsExist != null) {
                runPhoneExist(phoneIsExist, phone, phoneCode);
            } else {
                BackgroundThreadUtil.execute(() -> {
                    BaseResponse<CheckService.ModePhoneCheck> response = CheckService.checkPhoneUsed(phone, "");
                    HandlerUtil.post(() -> {
                        if (response != null) {
                            final boolean phoneUsed = (response.data != null && response.data.used);
                            // Recorded so later taps and the text watcher reuse the answer without
                            // another request.
                            phoneCodeMap.put(phone, phoneUsed);
                            runPhoneExist(phoneUsed, phone, phoneCode);
                        }
                    });
                });
            }
        } else {
            // Passing false skips code checking and resets updateMode.phone to the stored number.
            runPhoneExist(false, listMode.phone, null);
        }
    }


    // 修改手机号验证码功能
    private void initPhoneView() {
        // Binds the phone widgets and prefills the stored number before the watcher is attached,
        // so the initial setText does not trigger a usage lookup.
        phoneCodeHelp = new PhoneCodeHelp(mActivity);
        etPhone = findViewById(R.id.user_add_phone);
        etPhoneCode = findViewById(R.id.user_add_phone_code);
        phoneCodeView = findViewById(R.id.user_info_add_item_phone_code);
        tvPhoneCodeGet = findViewById(R.id.user_add_phone_code_get);

        if (StringUtil.notNull(listMode.phone)) {
            etPhone.setText(listMode.phone);
        }
        etPhone.addTextChangedListener(textWatcherPhone);
        // The get-code button is backed by a 120-second countdown helper that keeps the button's
        // current text.
        timeCountSubHelp = new TimeCountSubHelp(tvPhoneCodeGet, 120, tvPhoneCodeGet.getText().toString(), false);
        tvPhoneCodeGet.setOnClickListener(v -> {
            // Only the length is checked: exactly 11 characters are required before a code is
            // requested.
            if (etPhone.getText().toString().trim().length() != 11) {
                LogUtil.showToast("请输入中国大陆内的手机号码");
                return;
            }
            phoneCodeHelp.getPhoneCode(false, etPhone.getText().toString().trim(), mActivity, timeCountSubHelp);
        });
        // The code row starts hidden and only appears once checkPhoneExist reports a changed,
        // already used number.
        showPhoneCodeLayout(false);
    }

    private void showPhoneCodeLayout(boolean show) {
        phoneCodeView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Called on every edit. The code row can appear only for an 11-character number that differs
     * from the stored one; anything else hides it at once.
     */
    public void checkPhoneCodeLayout(String phone) {
        if (phone.length() == 11 && phoneChange(phone)) {
            checkPhoneExist(phone);
        } else {
            showPhoneCodeLayout(false);
        }
    }

    /**
     * A cached answer is shown directly. Otherwise the server is queried, and on reply the row is
     * shown only if the field still holds this same 11-character number, which is used and still
     * changed. This keeps a late reply from showing the row after the user has typed on.
     */
    public void checkPhoneExist(String phone) {
        // 检测当前手机号是否已经使用
        Boolean phoneIsExist = phoneCodeMap.get(phone);
        if (phoneIsExist != null) {
            showPhoneCodeLayout(phoneIsExist);
        } else {
            BackgroundThreadUtil.execute(() -> {
                BaseResponse<CheckService.ModePhoneCheck> response = CheckService.checkPhoneUsed(phone, "");
                HandlerUtil.post(() -> {
                    if (response != null) {
                        boolean phoneIsExist2 = (response.data != null && response.data.used);
                        phoneCodeMap.put(phone, phoneIsExist2);
                        showPhoneCodeLayout(etPhone.getText().length() == 11 && phone.equals(etPhone.getText().toString())
                                && phoneIsExist2 && phoneChange(phone));
                    }
                });
            });
        }
    }

    private TimeCountSubHelp timeCountSubHelp;
    private final TextWatcher textWatcherPhone = new TextWatcherHelp() {
        @Override
        public void afterTextChanged(Editable s) {
            checkPhoneCodeLayout(s.toString());
        }
    };

    /**
     * Reads the form into updateMode; an empty trimmed name is sent as null.
     */
    private void save() {

        final String realname = etName.getText().toString().trim();
        if (StringUtil.notNull(realname)) {
            updateMode.realname = realname;
        } else {
            updateMode.realname = null;
        }

        final String sex = vSex.getText().toString().trim();
        // Every remaining step, including the request, needs a sex label; initView always sets
        // one, so the toast branch only runs if the label was emptied.
        if (StringUtil.notNull(sex)) {
            updateMode.gender = sex.equals("男") ? 1 : 0;

            final String birth = vBirthday.getText().toString().trim();
            // An empty label keeps the previous updateMode.birthday, and an unparseable one sets
            // it to null.
            if (StringUtil.notNull(birth)) {
                try {
                    long time = SimpleDateFormatUtil.sdf_yyyy_M_d.parse(birth).getTime();
                    updateMode.birthday = time;
                } catch (Exception e) {
                    updateMode.birthday = null;
                }
            }

            final String address2 = etAddress2.getText().toString().trim();
            if (StringUtil.notNull(address2)) {
                updateMode.family_addr = address2;
            } else {
                updateMode.family_addr = null;
            }

            final String idcard = etIDCard.getText().toString().trim();
            if (StringUtil.notNull(idcard)) {
                // Only 15 or 18 characters are accepted. A 17-character ID shows a toast and
                // returns with nothing sent, though the fields above are already written into
                // updateMode.
                if (idcard.length() == 15 || idcard.length() == 18) {
                    updateMode.idCard = idcard;
                } else {
                    LogUtil.showToast("身份证输入不合法");
                    return;
                }
            } else {
                updateMode.idCard = null;
            }

            final String weightStr = etWeight.getText().toString().trim();
            // An empty or non-numeric weight becomes 0; for example "62.5" gives 62.5.
            try {
                updateMode.weight = Double.parseDouble(weightStr);
            } catch (Exception e) {
                updateMode.weight = 0d;
            }

            final String heightStr = etHeight.getText().toString().trim();
            try {
                // Height must be a whole number string; "170.5" fails to parse and becomes 0.
                updateMode.height = Integer.parseInt(heightStr);
            } catch (Exception e) {
                updateMode.height = 0;
            }

            showProgressDialog("正在提交数据");
            BackgroundThreadUtil.execute(() -> {
                // Sends updateMode from the background thread; the UI reads above were done on the
                // main thread first.
                BaseResponse<Object> response = CheckService.updateCheckUserinfo(updateMode);
                HandlerUtil.post(() -> {
                    hideProgressDialog();
                    String errorMsg = AbstractService.success(response, "网络异常", false);
                    if (errorMsg != null) {
                        LogUtil.showToast(errorMsg);
                    } else {
                        if (StringUtil.notNull(realname)) {
                            listMode.realname = realname;
                        }
                        // Mirrors the rule in which gender 1 means male, i.e. true.
                        listMode.gender = updateMode.gender == 1;
                        final String address = vAddress.getText().toString().trim();
                        // Both address fields get the region label and the detail joined by a
                        // space, e.g. "P C R" and "street" give "P C R street".
                        listMode.familyAddr = address + " " + address2;
                        listMode.family_addr = address + " " + address2;
                        listMode.idcard = listMode.idCard = updateMode.idCard;
                        listMode.phone = updateMode.phone;
                        listMode.birthday = updateMode.birthday;

                        // The screen that called open() with reqCode receives RESULT_OK and can
                        // reread its list item.
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                });
            });

        } else {
            LogUtil.showToast("请选择性别");
        }
    }

    private void selectSex() {
        if (sexSelectDialog == null) {
            sexSelectDialog = new SexSelectDialog(mActivity, vSex);
        }
        sexSelectDialog.show(rootView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10011 is the request code used by showAddressSelectDialog. The "data" extra holds
        // space-separated names and "data2" holds codes kept as the view tag. One or two parts
        // leave the previous city and region in updateMode, and more than three parts change
        // nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == 10011) {
            final String address = data.getStringExtra("data");
            final String addressCodes = data.getStringExtra("data2");
            vAddress.setTag(addressCodes);
            if (address != null) {
                vAddress.setText(address);
                String[] array = address.split(" ");
                if (array.length == 1) {
                    updateMode.province = array[0];
                } else if (array.length == 2) {
                    updateMode.province = array[0];
                    updateMode.city = array[1];
                } else if (array.length == 3) {
                    updateMode.province = array[0];
                    updateMode.city = array[1];
                    updateMode.region = array[2];
                }

            }
        }
    }

    /**
     * A province that is non-empty and does not contain "null" gives a label of "province city
     * area", with null city or area written as empty text; dashes are removed from the detail
     * address. Anything else clears both views.
     */
    public void setAddress(String province, String city, String area, String address, TextView textViewAddress, EditText address2) {
        if (province != null && province.length() > 0 && !province.contains("null")) {
            textViewAddress.setText(province + " " + (city == null ? "" : city) + " "
                    + (area == null ? "" : area));
            if (address != null) {
                address2.setText(address.replaceAll("-", ""));
            } else {
                address2.setText("");
            }
        } else {
            textViewAddress.setText("");
            address2.setText("");
        }
    }

    // 选择性别，年龄，地址相关
    private void showAddressSelectDialog() {
        // The result comes back in onActivityResult under request code 10011.
        BaseAct.open(mActivity, AddressSelectActivity.class, 10011);
    }

    private final DateSelectDialogHelp.DateSelectCallback callback = new DateSelectDialogHelp.DateSelectCallback() {
        @Override
        public void select(int y, int m, int d) {
            // Writes the date without zero padding, e.g. 1990-3-7, which showDateSelectDialog
            // splits on '-' to restore the pickers.
            vBirthday.setText(y + "-" + m + "-" + d);
        }
    };

    private void showDateSelectDialog() {
        if (dateSelectDialogHelp == null) {
            // The dialog is built once and reused; the year wheel stops at its ends instead of
            // wrapping.
            dateSelectDialogHelp = new BottomDateSelectDialog(mActivity, 18, 2);
            dateSelectDialogHelp.setDateSelectCallback(callback);
            dateSelectDialogHelp.getNumberPickerY().setWrapSelectorWheel(false);
        }

        String birth = vBirthday.getText().toString().trim();
        String[] array = birth.split("-");
        // Only a three-part label presets the dialog; on a parse failure the dialog keeps its
        // previous values.
        if (array.length == 3) {
            try {
                int year = Integer.parseInt(array[0]);
                int month = Integer.parseInt(array[1]);
                int day = Integer.parseInt(array[2]);
                dateSelectDialogHelp.setValue(year, month, day);
            } catch (Exception e) {

            }
        }

        dateSelectDialogHelp.showDialog(mActivity.newRootView);
    }


    /**
     * Attached to the sex, birthday and address labels; it hides the keyboard before opening each
     * picker.
     */
    private final OnClickDelayed onClickListener = new OnClickDelayed() {
        @Override
        public void click(View view) {
            hideInput();
            if (view == helpTitleView.imageViewTitleLeft) {
                finish();
            } else if (view == helpTitleView.textViewRight) {
                hideInput();
            } else if (view == vSex) {
                selectSex();
            } else if (view == vBirthday) {
                hideInput();
                showDateSelectDialog();
            } else if (view == vAddress) {
                hideInput();
                showAddressSelectDialog();
            }
        }
    };


    /**
     * Request code passed to BaseAct.open by open().
     */
    public final static int reqCode = 4091;
}
