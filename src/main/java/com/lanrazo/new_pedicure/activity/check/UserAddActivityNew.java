/*
 * Builds a patient entry form and lays out each field as required, optional or hidden, using a
 * cached list of form field settings. It prefills the form from the current patient, validates the
 * input, and submits it to the check service before passing the result to ViewPatientHelp.goCheck.
 * initView finds the views, reads the intent flags and arranges the rows. initData needs those
 * views: it copies the current patient into tempPatient, fills the views, and only then attaches
 * the phone and ID-card watchers. Typing an 11-character phone runs a cached background lookup
 * that decides whether the verification-code row appears, and submitting either skips the network
 * when nothing changed or posts the patient from a background thread and applies the reply on the
 * main thread.
 */
package com.lanrazo.new_pedicure.activity.check;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.SharedPreferencesUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.SimpleDelegationAdapter;
import com.comm.androidview.adapter.SimpleFlowRecyclerViewHelp;
import com.comm.androidview.dialog.DateSelectDialogHelp;
import com.comm.help.OnClickDelayed;
import com.comm.help.TextWatcherHelp;
import com.comm.help.TimeCountSubHelp;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.SimpleDateFormatUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.AddressSelectActivity;
import com.lanrazo.new_pedicure.activity.CheckHelp;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.activity.check.chekpage.TreatmentBaseHelp;
import com.lanrazo.new_pedicure.activity.check.mode.AssessAuthorityMode;
import com.lanrazo.new_pedicure.activity.check.mode.MedicalHistoryMode;
import com.lanrazo.new_pedicure.check.R;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.dialog.BottomDateSelectDialog;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.mode.CheckPatient;
import com.lanrazo.new_pedicure.mode.MedicalListMode;
import com.lanrazo.new_pedicure.mode.ModePatientid;
import com.lanrazo.new_pedicure.mode.UserMyInfo;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.util.PhoneCodeHelp;
import com.lanrazo.new_pedicure.util.PriceUtil;
import com.rentarex.AbstractService;
import com.rentarex.CheckService;

import app.permission.LocationServiceHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UserAddActivityNew extends ProjBaseActivity {


    public static final String data_isfamily = "data_isfamily";
    public static final String data_patient_phone = "data_patient_phone";
    public static final String data_patient_phonecode = "data_patient_phonecode";
    /**
     * Intent extra. When true, the form only validates name and gender, skips the medical-history
     * sections and the first-use tip, and clears the address before submitting.
     */
    public static final String data_isSimpleMode = "data_isSimpleMode";
    /**
     * Accepts either exactly 15 digits, or 17 digits followed by a digit or an X in either case. A
     * 16-digit string or one with letters elsewhere is rejected.
     */
    private static final String regIdCard = "(^\\d{15}|^\\d{17}([0-9]|X|x))$"; // 15位，18位
    /**
     * Intent extra, default true. When false, the screen shows the hidden block, calls goCheck at
     * once, and initData returns without filling the form.
     */
    public static final String data_needCheck = "data_needCheck";
    /**
     * Birthday label pattern, for example "1990年 5月 3日". The ID-card watcher, the date callback
     * and setDataView all write this shape so that sendCheck and showDateSelectDialog can parse it
     * back.
     */
    private static final SimpleDateFormat sdfBirthday = new SimpleDateFormat("yyyy年 M月 d日");
    /**
     * Static flag read by sendData: when set, a newly created patient is sent with verified set to
     * true.
     */
    public static boolean showPhoneCode = false;
    TextView tvPhone;
    EditText etName;
    EditText etPhone;
    EditText etPhoneCode;
    EditText etAddress;
    TextView tvGetPhoneCode;
    EditText etHeight;
    EditText etWeight;
    EditText etIdCard;
    TextView tvBirthday;
    TextView tvSSX;
    RadioButton rndBoy;
    RadioButton rndGirl;
    ImageView ivHead;
    /**
     * Lists of form field settings read by getViewFlag. When this is null, every field takes its
     * default flag.
     */
    AssessAuthorityMode assessAuthorityCache;
    /**
     * The patient loaded from CheckHelp when the screen opens, or null for a new one. It is
     * overwritten with the saved data after a successful submit.
     */
    CheckPatient dataPatient;

    EditText etRemark;
    TimeCountSubHelp timeCountSubHelp;
    /**
     * Random id made once per screen in initView and passed with every sendPatient call from this
     * screen, so repeated submits reuse it.
     */
    String checkId;
    /**
     * Working copy edited by the form. dataPatient stays as loaded so that sendData can compare
     * the two.
     */
    CheckPatient tempPatient;
    DialogUserInfoTip dialogUserInfoTip;
    private boolean needCheck = true;
    private boolean isSimpleMode = false;
    /**
     * Number of rows setViewShow placed in vNeed. A non-zero count reveals that section and its
     * heading.
     */
    private int noNeedCount = 0;
    /**
     * Maps a phone number to whether the server reported it as used. It is filled only by
     * checkPhoneExist, and only when the reply still matches the field.
     */
    private final HashMap<String, Boolean> phoneCodeMap = new HashMap<>();
    /**
     * When true, any changed 11-character phone shows the code row without a server lookup.
     * setView resets it to false.
     */
    protected boolean isShowPhoneCode = false;
    private final String saveCompnameID = null;
    /**
     * Cleared while setPhoneViewData writes the phone text, so the phone watcher does not start a
     * lookup for a prefilled number.
     */
    private boolean isSearch = true;
    /**
     * Set by setView from setViewShow. Each need flag is true only for a row placed as required,
     * and sendCheck(CheckPatient) reads them to demand input.
     */
    private boolean needSex;
    private boolean needPhone;
    private boolean needIdcard;
    View vPhoneCodeLayout;//整体的view
    private boolean needPhonecode;
    private BottomDateSelectDialog dateSelectDialogHelp;
    private boolean needAreainfo;

    private boolean needFamily_addr;
    private boolean needBirthday;
    private boolean needHeight;
    private boolean needWeight;
    private boolean needRemark;
    BottomJkListDialog jkListDialog;
    BottomJkHistoryDialog centerJkHistoryDialog;
    Map<String, String> settingMap;
    ViewPatientHelp viewPatientHelp;

    PhoneCodeHelp phoneCodeHelp;

    /**
     * Re-evaluates the verification-code row after each phone edit. It does nothing while isSearch
     * is false or when the TV keyboard flags are both set.
     */
    private final TextWatcher textWatcherPhone = new TextWatcherHelp() {
        @Override
        public void afterTextChanged(Editable s) {
            if (isSearch) {
                if (LogUtil.isTV && LogUtil.isTV_keyboard) {
                } else
                    checkPhoneCodeLayout(s.toString());
            }
        }
    };
    private final TextWatcher textWatcherIDcard = new TextWatcherHelp() {
        @Override
        public void afterTextChanged(Editable s) {
            // The birthday is taken from the ID number as "y-m-d" text and copied into the
            // birthday label only when it splits into exactly three parts. For example, "1990-5-3"
            // becomes "1990年 5月 3日", which is the same shape sdfBirthday parses in sendCheck().
            String bir = StringUtil.getIDcardAge(s.toString().trim());
            if (bir != null) {
                String[] str = bir.split("-");
                if (str.length == 3) {
                    tvBirthday.setText(str[0] + "年 " + str[1] + "月 " + str[2] + "日");
                }
            }
        }
    };
    private ArrayList<String> selectJkList;
    private ArrayList<MedicalListMode.SelectMode> selectJkListList;

    /**
     * Writes the picker result in the same shape as sdfBirthday, so the label can be parsed again
     * on submit.
     */
    private final DateSelectDialogHelp.DateSelectCallback callback = (year, month, day) -> {
        tvBirthday.setText(year + "年 " + month + "月 " + day + "日");
    };

    /**
     * Set on the background thread in initJkData when either list loads. It decides whether the
     * outer history section becomes visible.
     */
    boolean showJKView = false;

    /**
     * Returns 0 when the field is listed as required, 1 when it is listed as optional, and 2 when
     * the list exists but does not include the field. defaultValue is used only when there is no
     * cache or no list for the current mode. For example, with a list holding only a required
     * realname, "realname" gives 0 and "phone" gives 2, so the phone row is hidden.
     */
    private int getViewFlag(String field, int defaultValue) {
        if (assessAuthorityCache != null) {
            ArrayList<AssessAuthorityMode.DataList> list;
            // Simple mode reads its own field list.
            if (isSimpleMode) {
                list = assessAuthorityCache.easyModeFormDataList;
            } else {
                list = assessAuthorityCache.formDataList;
            }

            if (list != null) {
                for (AssessAuthorityMode.DataList s : list) {
                    if (s.field.equals(field)) {
                        return s.required ? 0 : 1;
                    }
                }
                return 2;
            }
        }
        return defaultValue;
    }

    /**
     * Fills province, city and region only when the patient has no province. It prefers the device
     * location and otherwise uses the logged-in account's area, and clears the detail address in
     * both cases so an old street line is not kept with a new area.
     */
    private void initAddressPatient(CheckPatient patient) {
        if (patient == null) return;
        if (!StringUtil.notNull(patient.province)) {
            if (StringUtil.notNull(LocationServiceHolder.getProvince())) {
                patient.province = LocationServiceHolder.getProvince();
                patient.city = LocationServiceHolder.getCity();
                patient.region = LocationServiceHolder.getRegion();
                patient.family_addr = "";
            } else {
                UserMyInfo userMyInfo = LoginUserData.getAccountInfo();
                if (userMyInfo != null) {
                    patient.province = userMyInfo.province;
                    patient.city = userMyInfo.city;
                    patient.region = userMyInfo.district;
                    patient.family_addr = "";
                }
            }
        }
    }

    /**
     * Starts with all three history sections hidden, and simple mode leaves them that way.
     * Otherwise both lists are fetched in turn on a background thread. Each section is revealed
     * and built on the main thread only when its data is non-empty, and the outer section appears
     * if either one was.
     */
    private void initJkData() {
        View vjk = findViewById(R.id.user_add_new_lv_jk);//既往史金刚
        vjk.setVisibility(View.GONE);

        View vToubleHistory = findViewById(R.id.user_add_new_lv_jk_history);//药多病少历史病史
        vToubleHistory.setVisibility(View.GONE);

        View vListHistory = findViewById(R.id.user_add_new_lv_jk_list);//药多病少列表
        vListHistory.setVisibility(View.GONE);

        if (isSimpleMode) {
            return;
        }

        BackgroundThreadUtil.execute(() -> {
            BaseResponse<MedicalHistoryMode> result = CheckService.getMedicalHistory(0);
            if (result != null && result.data != null && result.data.list != null && result.data.list.size() > 0) {
                showJKView = true;
                HandlerUtil.post(() -> {
                    vToubleHistory.setVisibility(View.VISIBLE);
                    initJkView(result.data.list);
                });
            }

            BaseResponse<MedicalListMode> medicalResult = CheckService.getMedicalList();
            // The medicine section needs both the dosing-time list and the medicine list to be
            // non-empty.
            if (medicalResult != null && medicalResult.data != null && medicalResult.data.dosingTimeList != null && medicalResult.data.dosingTimeList.size() > 0 && medicalResult.data.medicineList != null && medicalResult.data.medicineList.size() > 0) {
                showJKView = true;
                HandlerUtil.post(() -> {
                    vListHistory.setVisibility(View.VISIBLE);
                    initJkListView(medicalResult.data);
                });
            }

            if (showJKView) {
                HandlerUtil.post(() -> vjk.setVisibility(View.VISIBLE));
            }
        });
    }


    /**
     * Builds the selected-medicine chips and the picker dialog. selectJkListList is the adapter's
     * backing list, so every change is followed by notifyDataSetChanged.
     */
    private void initJkListView(MedicalListMode medicalListMode) {
        selectJkListList = new ArrayList<>();
        SimpleFlowRecyclerViewHelp simpleFlowRecyclerViewHelp = new SimpleFlowRecyclerViewHelp((RecyclerView) findViewById(R.id.user_add_new_bs_rv_2));


        // Each delete icon carries its entry as its tag, so the entry is removed by that object.
        View.OnClickListener click = v -> {

            Object object = v.getTag();
            if (object != null) {
                selectJkListList.remove(object);
                simpleFlowRecyclerViewHelp.notifyDataSetChanged();
            }
        };

        simpleFlowRecyclerViewHelp.setAdataer(selectJkListList, new SimpleDelegationAdapter<MedicalListMode.SelectMode>(R.layout.item_check_add_jk_list) {

            @Override
            public void convert(BaseRecyclerHolder.ViewHelp helper, MedicalListMode.SelectMode bean, int position) {
                TextView tvContent = (TextView) helper.getView(R.id.item_textview_1);
                tvContent.setText(bean.name);

                tvContent = (TextView) helper.getView(R.id.item_textview_2);
                tvContent.setText(bean.dosingTime);

                View vDelete = (ImageView) helper.getView(R.id.item_textview_img);//删除的按钮
                vDelete.setTag(bean);
                vDelete.setOnClickListener(click);
            }

        });

        jkListDialog = new BottomJkListDialog(mActivity, medicalListMode) {

            @Override
            public void onSelect(String id, String name, String xyz) {

                MedicalListMode.SelectMode selectMode = null;

                // Entries are keyed by medicineId. Picking a medicine that is already listed only
                // updates its dosing time, so the list holds at most one entry per id.
                for (MedicalListMode.SelectMode mode : selectJkListList) {
                    if (mode.medicineId.equals(id)) {
                        selectMode = mode;
                        break;
                    }
                }

                if (selectMode == null) {
                    MedicalListMode.SelectMode s = new MedicalListMode.SelectMode();
                    s.dosingTime = xyz;
                    s.medicineId = id;
                    s.name = name;
                    selectJkListList.add(s);
                } else {
                    selectMode.dosingTime = xyz;
                }

                simpleFlowRecyclerViewHelp.notifyDataSetChanged();
            }
        };

        findViewById(R.id.user_add_new_bs_add).setOnClickListener(v -> centerJkHistoryDialog.showDialog(mActivity.newRootView));
        findViewById(R.id.user_add_new_bs_add_2).setOnClickListener(v -> jkListDialog.showDialog(mActivity.newRootView));
    }

    /**
     * Builds the past-history chips from the offered list. The dialog returns the whole selection,
     * which replaces selectJkList; a null result leaves the list unchanged.
     */
    private void initJkView(ArrayList<String> list) {
        selectJkList = new ArrayList<>();
        SimpleFlowRecyclerViewHelp simpleFlowRecyclerViewHelp = new SimpleFlowRecyclerViewHelp((RecyclerView) findViewById(R.id.user_add_new_bs_rv));
        simpleFlowRecyclerViewHelp.setAdataer(selectJkList, new SimpleDelegationAdapter<String>(R.layout.item_text_while_appbg) {

            @Override
            public void convert(BaseRecyclerHolder.ViewHelp helper, String bean, int position) {
                TextView tvContent = (TextView) helper.getView(R.id.item_text_textview);
                tvContent.setText(bean);
            }

        });

        centerJkHistoryDialog = new BottomJkHistoryDialog(mActivity, list) {

            @Override
            public void onSelect(ArrayList<String> data) {
                if (data != null) {
                    selectJkList.clear();
                    selectJkList.addAll(data);
                    simpleFlowRecyclerViewHelp.notifyDataSetChanged();
                }
            }
        };

        findViewById(R.id.user_add_new_bs_add).setOnClickListener(v -> centerJkHistoryDialog.showDialog(mActivity.newRootView));
    }

    /**
     * Shows the tip until the user confirms it once. Confirming stores false under the preference
     * key, and declining closes the screen.
     */
    private void initTipDialog() {
        boolean show = SharedPreferencesUtil.getBoolean(mActivity, "save_userinfo_tip_set", true);
        if (show) {
            dialogUserInfoTip = new DialogUserInfoTip(mActivity) {
                @Override
                public void onSuccess() {
                    SharedPreferencesUtil.save(mActivity, "save_userinfo_tip_set", false);
                }

                @Override
                public void onFail() {
                    finish();
                }
            };
            dialogUserInfoTip.show();
        }
    }

    @Override
    public int getContextViewLayoutId() {
        return R.layout.activity_user_info_add_new;
    }

    @Override
    public void initData() {
        // Nothing is prefilled in view-only mode or when no login is present.
        if (!needCheck || LoginUserData.getLoggedInfo(mActivity) == null) {
            return;
        }
        if (dataPatient != null) {
            helpTitleView.textViewTitle.setText("完善资料");
            if (StringUtil.notNull(dataPatient.phone)) {
                tvPhone.setText(dataPatient.phone);
                etPhone.setText(dataPatient.phone);
            }
        }

        // Edits go to a copy so that the loaded patient stays intact for the change check in
        // sendData.
        tempPatient = new CheckPatient();
        setDataPatient(dataPatient, tempPatient);
        initAddressPatient(tempPatient);
        setDataView(tempPatient);
        setPhoneCheckView();
        // Watchers are attached after setDataView, so prefilling the ID card and phone neither
        // rewrites the birthday nor starts a phone lookup.
        setListener(false);

        if (etName.getText().length() > 0) {
            etName.setSelection(etName.getText().length());
        }

        if (!isSimpleMode) {
            initTipDialog();
        }
    }

    @Override
    public void initView() {
        super.initView();
        TreatmentBaseHelp.clearTreData();
        // Without a login, the screen closes before any view or service work.
        if (LoginUserData.getLoggedInfo(mActivity) == null) {
            finish();
            return;
        }
        assessAuthorityCache = CheckService.getAssessAuthorityCache();
        dataPatient = CheckHelp.getUserPatient();
        viewPatientHelp = new ViewPatientHelp(mActivity, false, false, false);

        needCheck = getIntent().getBooleanExtra(data_needCheck, true);
        isSimpleMode = getIntent().getBooleanExtra(data_isSimpleMode, false);
        // Only the editable mode loads the history lists. View-only mode reveals the hidden block
        // and hands dataPatient to goCheck straight away.
        if (needCheck) {
            helpTitleView.textViewTitle.setText(isSimpleMode ? "手动建档" : "添加新用户");
            initJkData();
        } else {
            helpTitleView.textViewTitle.setText("用户信息");
            findViewById(R.id.hideview).setVisibility(View.VISIBLE);
            viewPatientHelp.goCheck(null, null, dataPatient);
        }

        helpTitleView.textViewRight.setText("提交");
        helpTitleView.textViewRight.setVisibility(View.VISIBLE);

        UmengHelp.event(mActivity, "添加或更新用户");
        tvPhone = findViewById(R.id.user_add_new_tv_phone);
        tvGetPhoneCode = findViewById(R.id.user_add_new_tv_getphonecode);
        tvBirthday = findViewById(R.id.user_add_new_tv_date);
        tvSSX = findViewById(R.id.user_add_new_tv_ssx);
        etName = findViewById(R.id.user_add_new_et_name);
        etPhone = findViewById(R.id.user_add_new_et_phone);
        etPhoneCode = findViewById(R.id.user_add_new_et_phonecode);
        etAddress = findViewById(R.id.user_add_new_et_address);
        etHeight = findViewById(R.id.user_add_new_et_shenggao);
        etWeight = findViewById(R.id.user_add_new_et_tizhong);
        etIdCard = findViewById(R.id.user_add_new_et_idcode);
        etRemark = findViewById(R.id.user_add_new_et_remark);
        vPhoneCodeLayout = findViewById(R.id.user_add_new_lv_phonecode);

        ivHead = findViewById(R.id.user_add_new_iv_head);

        rndBoy = findViewById(R.id.user_add_new_rnd_boy);//男的radio
        rndGirl = findViewById(R.id.user_add_new_rnd_girl);//女的radio
        timeCountSubHelp = new TimeCountSubHelp(tvGetPhoneCode, 120, tvGetPhoneCode.getText().toString(), false);
        checkId = UUID.randomUUID().toString();
        phoneCodeHelp = new PhoneCodeHelp(mActivity);
        // One delayed-click handler serves all five clickable views and dispatches by view
        // identity.
        OnClickDelayed onClickDelayed = new OnClickDelayed() {
            @Override
            public void click(View view) {
                if (view == tvGetPhoneCode) {
                    String phone = etPhone.getText().toString().trim();
                    // An empty phone stops the code request and shows a prompt instead.
                    if (phone.length() == 0) {
                        LogUtil.showToast("请输入手机号码");
                        return;
                    }
                    phoneCodeHelp.getPhoneCode(false, etPhone.getText().toString().trim(), mActivity, timeCountSubHelp);
                } else if (view == helpTitleView.textViewRight) {
                    sendCheck();
                } else if (view == tvBirthday) {
                    showDateSelectDialog();
                } else if (view == tvSSX) {
                    showAddressSelectDialog();
                } else if (view == helpTitleView.imageViewTitleLeft) {
                    finish();
                }
            }
        };

        BaseActHelp.addClick(onClickDelayed, tvGetPhoneCode, helpTitleView.imageViewTitleLeft, helpTitleView.textViewRight, tvBirthday, tvSSX);
        // Rows are arranged last, after every field view has been looked up.
        setView();
    }

    /**
     * Moves each field row out of the main layout into the required or optional section, or hides
     * it, based on getViewFlag. When no list applies, name and gender default to required and the
     * other fields to hidden. Each need flag records whether its row ended up required.
     */
    private void setView() {
        LinearLayout vLayout = findViewById(R.id.user_add_new_lv_childparent);
        LinearLayout vNoNeed = findViewById(R.id.user_add_new_lv_bitian);
        LinearLayout vNeed = findViewById(R.id.user_add_new_lv_xuantian);
        noNeedCount = 0;

        // Both code flags start false on every layout pass, so the code row can only appear later
        // through the phone watcher.
        needPhonecode = false;
        isShowPhoneCode = false;
        int name = getViewFlag("realname", 0);
        int gender = getViewFlag("gender", 0);
        int phone = getViewFlag("phone", 2);
        int idcard = getViewFlag("idcard", 2);
        int birthday = getViewFlag("birthday", 2);

        int ssx = getViewFlag("location", 2);
        int family_addr = getViewFlag("family_addr", 2);
        int shenggao = getViewFlag("height", 2);
        int tizhong = getViewFlag("weight", 2);


        setViewShow(name, vLayout, vNoNeed, vNeed, findViewById(R.id.user_add_new_lv_name));
        needSex = setViewShow(gender, vLayout, vNoNeed, vNeed, findViewById(R.id.user_add_new_lv_sex));
        needPhone = setViewShow(phone, vLayout, vNoNeed, vNeed, findViewById(R.id.user_add_new_et_phone));
        // The code row follows the same flag as the phone field.
        setViewShow(phone, vLayout, vNoNeed, vNeed, findViewById(R.id.user_add_new_lv_phonecode));
        needIdcard = setViewShow(idcard, vLayout, vNoNeed, vNeed, findViewById(R.id.user_add_new_et_idcode));
        // When height and weight have different flags, each is placed from its own parent row.
        // Equal flags keep them in the combined row, and both need flags share that one result.
        if (shenggao != tizhong) {
            //身高体重的父控件
            ViewGroup shenggao_parent = findViewById(R.id.user_add_new_lv_shenggao_parent);
            ViewGroup tizhong_parent = findViewById(R.id.user_add_new_lv_tizhong_parent);
            needHeight = setViewShow(shenggao, shenggao_parent, vNoNeed, vNeed, findViewById(R.id.user_add_new_lv_shenggao));
            needWeight = setViewShow(tizhong, tizhong_parent, vNoNeed, vNeed, findViewById(R.id.user_add_new_lv_tizhong));
        } else {
            needWeight = needHeight = setViewShow(shenggao, vLayout, vNoNeed, vNeed, findViewById(R.id.user_add_new_lv_shenggao_tizhong));
        }

        needBirthday = setViewShow(birthday, vLayout, vNoNeed, vNeed, findViewById(R.id.user_add_new_lv_date));
        needAreainfo = setViewShow(ssx, vLayout, vNoNeed, vNeed, findViewById(R.id.user_add_new_lv_ssx));
        needFamily_addr = setViewShow(family_addr, vLayout, vNoNeed, vNeed, findViewById(R.id.user_add_new_et_address));
        // Remark always gets flag 2, so its row is hidden and needRemark is false.
        needRemark = setViewShow(2, vLayout, vNoNeed, vNeed, findViewById(R.id.user_add_new_et_remark));

        if (noNeedCount > 0) {
            vNeed.setVisibility(View.VISIBLE);
            View vText = findViewById(R.id.user_add_new_tv_xuantian);
            vText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Type 1 moves the row into vNeed and counts it, type 0 moves it into vNoNeed and returns
     * true, and any other value hides it in place. A missing row returns false. The row is removed
     * from v first because Android refuses to add a view that still has a parent.
     */
    private boolean setViewShow(int type, ViewGroup v, ViewGroup vNoNeed, ViewGroup vNeed, View vSon) {
        if (vSon == null) return false;
        if (type == 1) {
            v.removeView(vSon);
            vNeed.addView(vSon);
            noNeedCount++;
        } else if (type == 0) {
            v.removeView(vSon);
            vNoNeed.addView(vSon);
            return true;
        } else {
            vSon.setVisibility(View.GONE);
        }
        return false;
    }

    /**
     * Validates in a fixed order and stops at the first failure with a toast. Only realname,
     * gender and phone are written into the patient here; sendCheck() copies the rest. Simple mode
     * returns after name and gender. For example, with needPhone set, a 10-character phone fails
     * the length check, while an empty phone in an optional row passes and is stored as "".
     */
    public boolean sendCheck(CheckPatient tempPatient) {
        String name = etName.getText().toString().trim();
        if (!StringUtil.notNull(name)) {
            LogUtil.showToast("呢称不能为空");
            return false;
        }

        // Gender is stored only when a radio button is checked. An unchecked gender is an error
        // only when its row is required.
        if (rndGirl.isChecked() || rndBoy.isChecked()) {
            tempPatient.gender = rndBoy.isChecked();
        } else {
            if (needSex) {
                LogUtil.showToast("请选择性别");
                return false;
            }
        }

        tempPatient.realname = name;
        if (isSimpleMode) return true;

        String phone = etPhone.getText().toString().trim();
        if (needPhone) {
            if (phone.isEmpty()) {
                LogUtil.showToast("请输入手机号");
                return false;
            }
            if (phone.length() != 11) {
                LogUtil.showToast("请输入合法的手机号");
                return false;
            }
        }
        tempPatient.phone = phone;

        if (needIdcard && etIdCard.getText().length() == 0) {
            LogUtil.showToast("请输入身份证");
            return false;
        }

        // A filled-in ID card must match regIdCard even when its row is optional.
        if (etIdCard.getText().length() > 0) {
            String idcard = etIdCard.getText().toString().trim();
            if (!idcard.matches(regIdCard)) {
                LogUtil.showToast("身份证输入有误");
                return false;
            }
        }

        // A code is required whenever its row is visible, whatever the field flags say.
        if (vPhoneCodeLayout.getVisibility() == View.VISIBLE) {
            if (etPhoneCode.getText().length() == 0) {
                LogUtil.showToast("请填写手机验证码");
                return false;
            }
        }

        if (needAreainfo) {
            if (tvSSX.getText().length() == 0) {
                LogUtil.showToast("请选择地区");
                return false;
            }
        }

        if (needFamily_addr) {
            if (etAddress.getText().length() == 0) {
                LogUtil.showToast("请填写详细地址");
                return false;
            }
        }

        if (needBirthday) {
            if (tvBirthday.getText().length() == 0) {
                LogUtil.showToast("请填写生日");
                return false;
            }
        }

        if (needHeight) {
            if (etHeight.getText().length() == 0) {
                LogUtil.showToast("请填写身高");
                return false;
            }
        }

        if (needWeight) {
            if (etWeight.getText().length() == 0) {
                LogUtil.showToast("请填写体重");
                return false;
            }
        }
        if (needRemark) {
            if (etRemark.getText().length() == 0) {
                LogUtil.showToast("请填写备注");
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true when there is no loaded patient or when the number differs from that patient's
     * stored phone. An unchanged number returns false, so it needs no verification.
     */
    public boolean phoneChange(String phone) {
        if (dataPatient != null && dataPatient.phone != null && dataPatient.phone.equals(phone)) {
            return false;
        }
        return true;
    }

    /**
     * Skips the request only when the number is already cached as used. The server call runs on a
     * background thread and the reply is handled on the main thread.
     */
    public void checkPhoneExist(String phone) {
        Boolean has = phoneCodeMap.get(phone);
        if (has != null && has) {
            return;
        }

        BackgroundThreadUtil.execute(() -> {
            BaseResponse<CheckService.ModePhoneCheck> result = CheckService.checkPhoneUsed(phone, "");
            HandlerUtil.post(() -> {
                if (result != null) {
                    // A reply with null data counts as not used.
                    boolean used = result.data != null && result.data.used;
                    // The response is applied only if the field still holds the looked-up number.
                    // This avoids acting on an answer for a number the user has since edited. The
                    // result is not cached if the field changed.
                    if (etPhone.getText().toString().equals(phone)) {
                        phoneCodeMap.put(phone, used);
                        showPhoneCodeLayout(used || (phoneChange(phone) && isShowPhoneCode));//目前显示的是输入框
                    }
                }
            });
        });
    }

    /**
     * For an 11-character number that differs from the patient's own, the code row is shown at
     * once when isShowPhoneCode is set. Otherwise it is taken from the cache if the number was
     * checked before, or left to checkPhoneExist. Any other input hides the row. For example,
     * typing the 11th digit of a new number starts one lookup, and deleting a digit hides the row
     * again.
     */
    public void checkPhoneCodeLayout(String input) {
        if (input.length() == 11 && phoneChange(input)) {
            if (isShowPhoneCode) {
                showPhoneCodeLayout(true);
                return;
            }

            Boolean has = phoneCodeMap.get(input);
            if (has == null) {//没判断过手机号是否存在
                checkPhoneExist(input);
            } else {
                showPhoneCodeLayout(has || isShowPhoneCode);//目前显示的是输入框
            }
        } else {
            showPhoneCodeLayout(false);//目前显示的手机识别码
        }
    }

    /**
     * Clears the entered code on every call, so a code typed for an earlier number is not
     * submitted.
     */
    public void showPhoneCodeLayout(boolean show) {
        if (LogUtil.isTV && LogUtil.isTV_keyboard) {
            vPhoneCodeLayout.setVisibility(View.GONE);
        } else {
            vPhoneCodeLayout.setVisibility(show ? View.VISIBLE : View.GONE);//目前显示的手机识别码
        }
        etPhoneCode.setText("");
    }

    /**
     * Adds or removes both watchers together.
     */
    public void setListener(boolean remove) {
        if (remove) {
            etIdCard.removeTextChangedListener(textWatcherIDcard);
            etPhone.removeTextChangedListener(textWatcherPhone);
        } else {
            etIdCard.addTextChangedListener(textWatcherIDcard);
            etPhone.addTextChangedListener(textWatcherPhone);
        }

    }

    /**
     * Shows the region text and the detail address with dashes removed when the province is
     * non-empty and does not contain "null". Otherwise both views are emptied.
     */
    public static void setAddress(CheckPatient patient, TextView tvArea, EditText etDetail, boolean showDetail) {
        String province = patient.province;
        if (province != null && province.length() > 0 && !patient.province.contains("null")) {
            tvArea.setText(patient.getSSX());
            String familyAddr = patient.family_addr;
            if (familyAddr != null) {
                etDetail.setText(familyAddr.replaceAll("-", ""));
            } else {
                etDetail.setText("");
            }
        } else {
            tvArea.setText("");
            etDetail.setText("");
        }
    }

    /**
     * Copies a patient into the views. A zero height or weight shows as empty, and weight is
     * formatted through PriceUtil. A birthday of 1000 ms or less counts as unset, and a null
     * gender clears both radio buttons.
     */
    public void setDataView(CheckPatient patient) {
        if (patient == null) return;
        etName.setText(patient.realname == null ? "" : patient.realname);
        etIdCard.setText(patient.idcard);
        setPhoneViewData(patient.phone, "" + patient.areacode);
        etHeight.setText(patient.height == 0 ? "" : patient.height + "");
        etWeight.setText(patient.weight == 0 ? "" : PriceUtil.getPrice(patient.weight));
        setAddress(patient, tvSSX, etAddress, true);
        if (patient.birthday != null && patient.birthday > 1000) {
            tvBirthday.setText(sdfBirthday.format(new Date(patient.birthday)));
        } else {
            tvBirthday.setText("");
        }

        if (patient.gender == null) {
            rndBoy.setChecked(false);
            rndGirl.setChecked(false);
        } else {
            if (patient.gender) {
                rndBoy.setChecked(true);
            } else {
                rndGirl.setChecked(true);
            }
        }

        if (etPhone.getText().length() > 0) {
            etPhone.setSelection(etPhone.getText().length());
        }
        if (StringUtil.notNull(patient.avatar)) {
            CommModuleHelp.showHead(patient.avatar, ivHead);
        }
    }

    /**
     * A phone passed in the intent is shown as fixed text, and the editable phone, avatar and code
     * row are hidden. Otherwise the editable phone and avatar are shown and the code row follows
     * needPhonecode.
     */
    private void setPhoneCheckView() {
        String phone = getIntent().getStringExtra(data_patient_phone);
        if (phone != null) {
            tvPhone.setVisibility(View.VISIBLE);
            tvPhone.setText(phone);
            etPhone.setText(phone);
            ivHead.setVisibility(View.GONE);
            vPhoneCodeLayout.setVisibility(View.GONE);
            etPhone.setVisibility(View.GONE);
        } else {
            tvPhone.setVisibility(View.GONE);
            ivHead.setVisibility(View.VISIBLE);
            if (needPhonecode) {
                vPhoneCodeLayout.setVisibility(View.VISIBLE);
            } else {
                vPhoneCodeLayout.setVisibility(View.GONE);
            }
            etPhone.setVisibility(View.VISIBLE);
        }
    }

    /**
     * isSearch is cleared around setText so the phone watcher skips this programmatic change.
     */
    public void setPhoneViewData(String phone, String areaCode) {
        StringUtil.notNull(areaCode);
        isSearch = false;
        etPhone.setText(phone == null ? "" : phone);
        isSearch = true;
    }


    /**
     * Copies source into target through cloneData. A null on either side makes this a no-op, as
     * when a new patient is saved while dataPatient is null.
     */
    public void setDataPatient(CheckPatient source, CheckPatient target) {
        if (source == null || target == null) return;
        source.cloneData(target);
    }

    /**
     * Handles the reply from the address picker opened with request code 10011. "data" holds
     * space-separated names; "data2" holds codes, which are kept as the tag for sendCheck.
     * Repeated names collapse: "A A" and "A A A" both show "A", while "A A B" shows in full.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 10011) {
            String value = data.getStringExtra("data");
            String value2 = data.getStringExtra("data2");
            tvSSX.setTag(value2);
            if (value != null) {
                String[] ss = value.split(" ");
                if (ss.length > 1) {
                    if (ss.length == 2) {
                        if (ss[0].equals(ss[1])) {
                            tvSSX.setText(ss[0]);
                        } else {
                            tvSSX.setText(value);
                        }
                    } else if (ss.length == 3) {
                        if (ss[0].equals(ss[1])) {
                            if (ss[1].equals(ss[2])) {
                                tvSSX.setText(ss[0]);
                            } else {
                                tvSSX.setText(value);
                            }
                        } else {
                            tvSSX.setText(value);
                        }
                    }
                } else {
                    tvSSX.setText(value);
                }
            }
        }
    }

    /**
     * Resets CheckHelp.isIntent when the screen goes away.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        CheckHelp.isIntent = false;
    }

    /**
     * Validates first, then fills tempPatient from the views. Simple mode clears the address and
     * submits at once. A birthday that fails to parse falls back to the current time.
     */
    public void sendCheck() {
        hideInput();
        if (!sendCheck(tempPatient)) {
            return;
        }

        if (isSimpleMode) {
            tempPatient.clearAddress();
            sendData();
            return;
        }

        try {
            tempPatient.birthday = sdfBirthday.parse(tvBirthday.getText().toString().trim()).getTime();
        } catch (Exception e) {
            tempPatient.birthday = new Date().getTime();
        }
        String ssx = tvSSX.getText().toString().trim();
        Object ssxcode = tvSSX.getTag();
        if (ssx.length() == 0) {
            ssx = "";
        }

        // An empty region still splits into one empty part, so it becomes three empty strings. A
        // single name fills all three levels, and two names leave the region empty; for example "A
        // B" gives province A, city B and region "".
        String[] sss = ssx.split(" ");
        int len = sss.length;
        if (len == 0) {
            sss = new String[]{"", "", ""};
        } else if (len == 1) {//全是一样的
            sss = new String[]{sss[0], sss[0], sss[0]};
        } else if (len == 2) {
            sss = new String[]{sss[0], sss[1], ""};
        }

        String addressDetail = etAddress.getText().toString().trim();
        if (addressDetail.length() == 0) {
            addressDetail = "";
        }
        tempPatient.province = sss[0];
        tempPatient.city = sss[1];
        tempPatient.region = sss[2];

        // Codes are taken only when the tag splits into at least three parts.
        if (ssxcode != null) {
            sss = ssxcode.toString().split(" ");
            len = sss.length;
            if (len >= 3) {
                tempPatient.provinceCode = sss[0];
                tempPatient.cityCode = sss[1];
                tempPatient.regionCode = sss[2];
            }
        }
        tempPatient.family_addr = addressDetail;
        tempPatient.town = "";
        tempPatient.village = "";
        tempPatient.parentid = LoginUserData.getLoginUUID(mActivity);
        // Height and weight accept only whole numbers; any other text, including an empty field,
        // stores 0.
        try {
            tempPatient.height = Integer.parseInt(etHeight.getText().toString());
        } catch (Exception e) {
            tempPatient.height = 0;
        }
        try {
            tempPatient.weight = Integer.parseInt(etWeight.getText().toString());
        } catch (Exception e) {
            tempPatient.weight = 0;
        }
        // The ID card is lowercased, so a trailing X is stored as x.
        tempPatient.idcard = etIdCard.getText().toString().trim().toLowerCase();
        tempPatient.phonecode = etPhoneCode.getText().toString().trim();
        sendData();
    }

    /**
     * For an existing patient, the ids are carried over and the server is skipped when isNoChange
     * reports no difference. A new patient is always sent, and is marked verified when
     * showPhoneCode is set.
     */
    public void sendData() {
        showProgressDialog("正在提交数据");
        if (isSimpleMode) {
            TreatmentBaseHelp.setCheck_in(13);
        }
        if (this.dataPatient != null) {
            tempPatient.parentid = LoginUserData.getLoginUUID(mActivity);
            tempPatient.userid = this.dataPatient.userid;
            if (this.dataPatient.isNoChange(tempPatient)) {//没变化
                setUpdateSuccess(this.dataPatient);
            } else {//有变化
                sendPatient(tempPatient);
            }
        } else {
            if (UserAddActivityNew.showPhoneCode) {
                tempPatient.verified = true;
            }
            sendPatient(tempPatient);
        }
    }

    private void sendPatient(CheckPatient patient) {
        // History lists are attached only when non-empty, so an empty selection leaves the
        // patient's existing values in place.
        if (selectJkList != null && selectJkList.size() > 0) {
            patient.pastHistory = selectJkList;
        }
        if (selectJkListList != null && selectJkListList.size() > 0) {
            patient.medicineList = selectJkListList;
        }
        // On success, the server's patientid is stored, the patient is saved and copied into
        // dataPatient, and goCheck runs. Any error message from AbstractService.success is shown
        // in a dialog, which also hides the progress indicator.
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ModePatientid> result = CheckService.sendPatient(patient, checkId);
            HandlerUtil.post(() -> {
                String error = AbstractService.success(result, "网络错误", false);
                if (error == null) {//创建成功
                    patient.parentid = LoginUserData.getLoginUUID(mActivity);
                    patient.patientid = result.data.patientid;
                    CheckHelp.saveUserPatient(patient);
                    setDataPatient(patient, dataPatient);
                    setUpdateSuccess(patient);
                } else {
                    showMsgDialog(error);
                }
            });
        });
    }

    private void showMsgDialog(String msg) {
        hideProgressDialog();
        MessageDialogUtil.showMessageCenter(mActivity, msg);
    }

    /**
     * Shared end of both the unchanged path and the saved path: hides the progress indicator and
     * passes the patient and the trimmed remark to goCheck.
     */
    private void setUpdateSuccess(CheckPatient patient) {

        hideProgressDialog();
        LogUtil.showToast("更新成功");
        String remark = etRemark.getText().toString().trim();
        viewPatientHelp.goCheck(saveCompnameID, remark, patient);
    }

    private void showAddressSelectDialog() {
        BaseAct.open(mActivity, AddressSelectActivity.class, 10011);
    }

    /**
     * Creates the dialog once and reuses it. The current label is reformatted with sdf_yyyy_M_d
     * and split on "-", and the picker is preset only when that yields three parts; an unparsable
     * label presets nothing.
     */
    private void showDateSelectDialog() {
        if (dateSelectDialogHelp == null) {
            dateSelectDialogHelp = new BottomDateSelectDialog(mActivity, 12, 2);
            dateSelectDialogHelp.setDateSelectCallback(callback);
            dateSelectDialogHelp.getNumberPickerY().setWrapSelectorWheel(false);
        }
        String s = tvBirthday.getText().toString().trim();
        if (StringUtil.notNull(s)) {
            try {
                Date d = sdfBirthday.parse(s);
                s = SimpleDateFormatUtil.sdf_yyyy_M_d.format(d);
            } catch (Exception e) {
            }
            String[] ss = s.split("-");
            if (ss.length == 3)
                dateSelectDialogHelp.setValue(Integer.parseInt(ss[0]), Integer.parseInt(ss[1]), Integer.parseInt(ss[2]));
        }
        dateSelectDialogHelp.showDialog(mActivity.newRootView);
    }
}
