/*
 * Lets a logged-in doctor view and edit their work profile: name, gender, address, consultation
 * price and switch, intro, hospital, department, title, skills and honors. initView binds the
 * views, builds the inner helpers, wires the listeners and then, if account info exists, starts
 * getData and loadKeshiData on background threads. Results come back on the main thread, where
 * setData fills the views while isSetData tells the listeners to ignore the changes. Each setX
 * method compares a field with the cached account info or modeWorkData and sends an update in the
 * background only when the value differs. finish runs checkModify, so edits still in a focused
 * field are sent too.
 */
package com.lanrazo.new_pedicure.activity.yisheng;

import android.my.widget.MyFlowLayout;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.CacheViewAdapter;
import com.comm.androidview.CommViewHolder;
import com.comm.androidview.CommonAdapter;
import com.comm.help.TextWatcherHelp;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.GsonUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.LoginModuleService;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.activity.login.RenzhengFocusChangeListener;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.dialog.BottomAddressSelectDialogV3;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.login.R;
import com.lanrazo.new_pedicure.mode.IdNameMode;
import com.lanrazo.new_pedicure.mode.ModeShanchang;
import com.lanrazo.new_pedicure.mode.UserMyInfo;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.util.AddressMode;
import com.rentarex.AbstractService;
import com.rentarex.WodeService;
import com.my.widget.SexWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the edit views, four inner helpers that own the honor list, the department chips, the
 * hospital search and the title chips, and the loaded work data that the setters compare against.
 */
public class YishengGongzuoZhongxinAct2 extends ProjBaseActivity {
    View vNameOk, vFocusView, vPriceOk;
    ProgressBar priceProbar;
    RongYuHelp rongYuHelp;
    KeshiHelp keshiHelp;
    YishengHelp yishengHelp;
    ZhiChengHelp zhiChengHelp;
    RenzhengFocusChangeListener changeListener;
    private SexWidget sexWidget;
    private EditText etPrice, etName, etJingli;
    private Switch aSwitch;
    TextView tvAddress;
    /**
     * Set to true at the start of setData and cleared 400 ms after it. While it is true, the
     * focus, check and text listeners return early, so filling the views from code sends no
     * updates.
     */
    private boolean isSetData = false;//是否正在设置数据
    /**
     * Stays null until getData succeeds. setJingli, setJigou, setKeshi, setZhicheng and setLingyu
     * do nothing while it is null. After a send, each of them writes the new value into
     * doctorinfo, so the next comparison sees it.
     */
    ModeWorkData modeWorkData;

    //检测并且修改内容
    private void checkModify() {
        // Every setter compares and returns when nothing changed, so calling all of them only
        // sends the fields that actually differ.
        setPrice();
        setName();
        setLingyu();
        setJingli();
        setJigou();
        setKeshi();
        setZhicheng();
    }

    private void getData() {
        // The network call runs off the main thread. The result is posted back, because setData
        // and the dialog touch views.
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ModeWorkData> response = LoginModuleService.getWorkData();
            // A null result is treated as success; any other value is the message shown in the
            // dialog.
            String err = AbstractService.success(response, "网络错误");
            HandlerUtil.post(() -> {
                if (err == null) {
                    modeWorkData = (ModeWorkData) response.data;
                    setData();
                } else {
                    MessageDialogUtil.showMessageCenter(mActivity, err, "关闭", null,
                            new ProjMsgDialog.OnClick() {
                                @Override
                                public void onClick(ProjMsgDialog dialog, int index) {
                                    // Closing the error dialog finishes the screen. checkModify
                                    // then runs with modeWorkData still null, so the setters that
                                    // depend on it skip.
                                    finish();
                                }
                            });
                }
            });
        });
    }

    /**
     * Runs alongside getData, and either may finish first. The department chips stay empty until
     * this fills keshiList.
     */
    private void loadKeshiData() {
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ArrayList<IdNameMode>> response = LoginModuleService.keshiList(null);
            String err = AbstractService.success(response, "无数据");
            HandlerUtil.post(() -> {
                if (err != null) {
                    LogUtil.showToast(err);
                    return;
                }
                // The list is cleared before refilling, so a repeated load replaces the entries
                // instead of adding duplicates.
                keshiHelp.keshiList.clear();
                keshiHelp.keshiList.addAll(response.data);
                keshiHelp.changeData();
            });
        });
    }


    @Override
    public void onDestroy() {
        // Only delegates to the base class.
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Pending edits are sent before closing. The title back button, the error dialog and the
        // missing-account check all end here.
        checkModify();
        super.finish();
    }

    @Override
    public int getContextViewLayoutId() {
        return R.layout.yisheng_workinfo;
    }


    @Override
    public void initView() {
        super.initView();
        // Back goes through the overridden finish, so unsaved field text is still pushed.
        helpTitleView.imageViewTitleLeft.setOnClickListener(v -> finish());
        helpTitleView.setTitle("职业信息");
        UmengHelp.event(mActivity, "医生工作中心");

        // The name, price and intro fields share this listener. On blur it saves the field that
        // lost focus. The name field's OK button shows only while that field has focus.
        changeListener = new RenzhengFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                super.onFocusChange(v, hasFocus);
                if (isSetData)
                    return;
                if (!hasFocus) {
                    if (v == etName) {
                        vNameOk.setVisibility(View.GONE);
                        setName();
                    } else if (v == etPrice) {
                        setPrice();
                    } else if (v == etJingli) {
                        setJingli();
                    } else if (v == yishengHelp.etJigou) {
                        setJigou();
                    } else if (v == keshiHelp.etKeshi) {
                        setKeshi();
                    } else if (v == zhiChengHelp.etZhicheng) {
                        setZhicheng();
                    }
                } else {
                    if (v == etName) {
                        vNameOk.setVisibility(View.VISIBLE);
                    }
                }
            }
        };

        vNameOk = findViewById(R.id.wode_gongzuozhongxin_ok_name);
        // vFocusView must be assigned before the helpers are built, because their OK buttons move
        // focus onto it.
        vFocusView = findViewById(R.id.layout_focusable);
        vPriceOk = findViewById(R.id.wode_gongzuozhongxin_ok_price);
        priceProbar = findViewById(R.id.wode_gongzuozhongxin_probar);
        priceProbar.setVisibility(View.GONE);
        // Each helper looks up its own views in its constructor. They must exist before setData
        // writes into etJigou, etKeshi and etZhicheng.
        rongYuHelp = new RongYuHelp();
        keshiHelp = new KeshiHelp();
        yishengHelp = new YishengHelp();
        zhiChengHelp = new ZhiChengHelp();

        etPrice = findViewById(R.id.et_price);
        aSwitch = findViewById(R.id.ch_zixun);
        sexWidget = findViewById(R.id.sexwidget);
        etName = findViewById(R.id.renzheng_tv_name);
        etJingli = findViewById(R.id.wode_gongzuozhongxin_et_jingli);
        tvAddress = findViewById(R.id.wode_gongzuozhongxin_tv_dizhi);
        tvAddress.setOnClickListener(v -> showAddressSelectDialog());


        // Each change reported by the skill helper is pushed at once through setLingyu.
        shanchangLinyuHelp = new ShanchangLinyuHelp(mActivity) {
            @Override
            public void valueChange() {
                setLingyu();
            }
        };

        etPrice.setOnFocusChangeListener(changeListener);
        etName.setOnFocusChangeListener(changeListener);
        etJingli.setOnFocusChangeListener(changeListener);
        // Both radio buttons use this listener. Only the button becoming checked (bool true) sends
        // an update, so one tap sends one GENDER update and the local account info matches it.
        CompoundButton.OnCheckedChangeListener onCheckedChangeListener = (compoundButton, bool) -> {
            if (isSetData)
                return;
            if (bool) {
                if (compoundButton == sexWidget.rndBoy) {
                    WodeService.sendUpdateUserinfo("GENDER", "true");
                    LoginUserData.getAccountInfo().gender = true;
                } else {
                    WodeService.sendUpdateUserinfo("GENDER", "false");
                    LoginUserData.getAccountInfo().gender = false;
                }
            }
        };
        sexWidget.rndBoy.setOnCheckedChangeListener(onCheckedChangeListener);
        sexWidget.rndGirl.setOnCheckedChangeListener(onCheckedChangeListener);

        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (isSetData)
                    return;
                // isPressed limits the call to real touches. The setChecked call in setData, which
                // already returns early on isSetData, can never reach the service this way either.
                if (compoundButton.isPressed()) {
                    priceProbar.setVisibility(View.VISIBLE);
                    BackgroundThreadUtil.execute(() -> {
                        // setTuwenMode is called without the new checked state. The progress bar
                        // is visible only while the call runs.
                        LoginModuleService.setTuwenMode();
                        HandlerUtil.post(() -> {
                            priceProbar.setVisibility(View.GONE);
                        });
                    });
                }
            }
        });

        // clearFocus here also triggers the focus listener, which calls setPrice again. The
        // equality check in setPrice stops a second send. The toast appears even when the price
        // was unchanged or could not be parsed.
        vPriceOk.setOnClickListener(v -> {
            setPrice();
            hideInput();
            etPrice.clearFocus();
            LogUtil.showToast("价格已修改");
        });

        // clearFocus makes the focus listener hide vNameOk and call setName again. By then
        // realname already equals the text, so nothing is resent.
        vNameOk.setOnClickListener(view -> {
            setName();
            hideInput();
            etName.clearFocus();
        });

        // setData reads the account info without null checks. The screen leaves before loading,
        // and the return keeps getData from starting.
        if (LoginUserData.getAccountInfo() == null) {
            finish();
            return;
        }

        getData();
        loadKeshiData();
    }

    /**
     * Holds the last price loaded or sent. Example: the server gives "50", so this is 50.0. Typing
     * "50.0" parses to 50.0, which is equal, so nothing is sent. Typing "60" sends 60.0 and stores
     * it here.
     */
    private double setPrice;

    /**
     * Must run on the main thread after modeWorkData is set. It writes views that have listeners,
     * which is why isSetData is raised first.
     */
    private void setData() {
        isSetData = true;
        etName.setText(LoginUserData.getAccountInfo().realname);

        sexWidget.setValue(LoginUserData.getAccountInfo().gender);
        //地址
        String address = "";
        UserMyInfo info = LoginUserData.getAccountInfo();
        // Examples: province P, city P, district D gives "P D". Province P, city C, no district
        // gives "P C". Province only gives "P". With no province, the text is the city plus the
        // district. When the city is null, the district is ignored.
        if (info.province != null) {
            address = info.province;
            if (info.city != null) {
                if (info.province.equals(info.city)) {
                    address = info.province;
                } else {
                    address = info.province + " " + info.city;
                }
                if (info.district != null)
                    address += " " + info.district;
            }
        } else if (info.city != null) {
            address = info.city;
            if (info.district != null)
                address += " " + info.district;
        }
        tvAddress.setText(address);
        // consultPrice must be a numeric string here, or Double.parseDouble throws.
        setPrice = Double.parseDouble(modeWorkData.doctorinfo.consultPrice);
        etPrice.setText(CommModuleHelp.getDoubleStr(setPrice));//设置价格
        yishengHelp.etJigou.setText(modeWorkData.doctorinfo.hospitalName);
        zhiChengHelp.etZhicheng.setText(modeWorkData.doctorinfo.title);
        //科室
        if (modeWorkData.doctorinfo.departmentName != null) {
            keshiHelp.etKeshi.setText(modeWorkData.doctorinfo.departmentName);
        } else {
            keshiHelp.etKeshi.setText("");
        }
        //擅长领域
        shanchangLinyuHelp.setShangChangList(modeWorkData.doctorinfo.skill);

        etJingli.setText(modeWorkData.doctorinfo.intro);
        // Any non-zero consult value shows the switch as on.
        aSwitch.setChecked(modeWorkData.doctorinfo.consult != 0);

        //荣誉
        if (modeWorkData.doctorinfo.honors != null) {
            // The old honors are cleared before the loaded ones are added. When honors is null,
            // the current list is left as it is. Each flush also hides the honor input layout.
            RongYuHelp.getListRongyu(rongYuHelp).clear();
            for (String honors : modeWorkData.doctorinfo.honors) {
                RongYuHelp.getListRongyu(rongYuHelp).add(honors);
                RongYuHelp.flushRongyuAdapter(rongYuHelp);
            }
        }


        // The flag is cleared after a 400 ms delay instead of at once. Listener callbacks that
        // follow the view changes above still see it set during that window.
        HandlerUtil.postDelayed(() -> isSetData = false, 400);
    }

    //选择地址
    BottomAddressSelectDialogV3 addressSelectDialog;

    /**
     * The dialog is created once and reused. The keyboard is hidden before it opens.
     */
    private void showAddressSelectDialog() {
        hideInput();
        if (addressSelectDialog == null) {
            addressSelectDialog = new BottomAddressSelectDialogV3(mActivity);
            addressSelectDialog.setSelectCallback(new BottomAddressSelectDialogV3.SelectCallback() {
                @Override
                public void select(AddressMode.NameMode province, AddressMode.NameMode city, AddressMode.NameMode district) {
                    String address;
                    // Example: province P, city P, district D shows "P D". Province P, city C,
                    // district D shows "P C D".
                    if (province.name.equals(city.name))
                        address = city.name + " " + district.name;
                    else
                        address = province.name + " " + city.name + " " + district.name;
                    tvAddress.setText(address);

                    // Both names and codes are written into the local account info, so a later
                    // setData shows the new address without a reload.
                    UserMyInfo userMyInfo = LoginUserData.getAccountInfo();
                    userMyInfo.province = province.name;
                    userMyInfo.provinceCode = province.code;
                    userMyInfo.city = city.name;
                    userMyInfo.cityCode = city.code;
                    userMyInfo.district = district.name;
                    userMyInfo.districtCode = district.code;

                    WodeService.sendUpdateUserinfo("CITY", WodeService.getAddressUpdateStr(
                            province,
                            city,
                            district));
                }
            });
        }
        addressSelectDialog.showDialog(mActivity.newRootView);
    }
    //设置价格
    private void setPrice() {
        // Text that is not a number, including empty text, leaves the method without sending
        // anything.
        String s = etPrice.getText().toString().trim();
        double price = -1;
        try {
            price = Double.parseDouble(s);
        } catch (Exception e) {
            return;
        }
        if (price == setPrice)
            return;
        setPrice = price;
        double finalPrice = price;
        // finalPrice is an effectively final copy, because price is reassigned inside the try and
        // the lambda cannot capture it.
        BackgroundThreadUtil.execute(() -> LoginModuleService.setTuwenPrice(finalPrice));
    }
    //设置简历
    private void setJingli() {
        // Trims the intro and compares it with the cached one. The cache is updated before the
        // send, so checkModify on finish does not send the same text again.
        if (modeWorkData != null)
            if (modeWorkData.doctorinfo != null) {
                String value = etJingli.getText().toString().trim();
                if (value.equals(modeWorkData.doctorinfo.intro))
                    return;
                modeWorkData.doctorinfo.intro = value;
                BackgroundThreadUtil.execute(() -> LoginModuleService.updateJingli(value));
            }
    }

    //设置医生荣誉
    private void setRongyu() {
        // Sends the whole honor list each time, not a change set. Both adding and deleting an
        // honor call this.
        String[] strs = StringUtil.listToStrings(RongYuHelp.getListRongyu(rongYuHelp));
        BackgroundThreadUtil.execute(() -> LoginModuleService.updateRongyu(strs));
    }

    //设置机构
    private void setJigou() {
        // Same compare, cache and send pattern as setJingli, for the hospital name, passing false
        // as the second argument.
        if (modeWorkData != null)
            if (modeWorkData.doctorinfo != null) {
                String result = yishengHelp.etJigou.getText().toString().trim();
                if (result.equals(modeWorkData.doctorinfo.hospitalName))
                    return;
                modeWorkData.doctorinfo.hospitalName = result;
                BackgroundThreadUtil.execute(() -> LoginModuleService.updateJigou(result, false));
            }
    }

    //设置科室
    private void setKeshi() {
        // Same pattern for the department name, passing false as the second argument.
        if (modeWorkData != null)
            if (modeWorkData.doctorinfo != null) {
                String result = keshiHelp.etKeshi.getText().toString().trim();
                if (result.equals(modeWorkData.doctorinfo.departmentName))
                    return;
                modeWorkData.doctorinfo.departmentName = result;
                BackgroundThreadUtil.execute(() -> LoginModuleService.updateKeshi(result, false));
            }
    }

    //设置职称
    private void setZhicheng() {
        // Same pattern for the title. The title focus listener calls this even while isSetData is
        // true, so only this equality check decides.
        if (modeWorkData != null)
            if (modeWorkData.doctorinfo != null) {
                String result = zhiChengHelp.etZhicheng.getText().toString().trim();
                if (result.equals(modeWorkData.doctorinfo.title))
                    return;
                modeWorkData.doctorinfo.title = result;
                BackgroundThreadUtil.execute(() -> LoginModuleService.updateZhicheng(result));
            }
    }

    //设置白色背景
    private void setWhiteBg(View... views) {
        // Gives each view the rounded white frame. A null or empty array changes nothing.
        if (views != null && views.length > 0) {
            for (View view : views) {
                view.setBackgroundResource(R.drawable.shape_frame_round_while_8);
            }
        }
    }

    //用户姓名
    private void setName() {
        // An empty trimmed name is never sent, so clearing the field keeps the stored name.
        // realname must be non-null for the equals call.
        UserMyInfo info = LoginUserData.getAccountInfo();
        if (info != null) {
            String name = etName.getText().toString().trim();
            if (StringUtil.notNull(name) && !LoginUserData.getAccountInfo().realname.equals(name)) {
                info.realname = name;
                WodeService.sendUpdateUserinfo("REALNAME", name);
            }
        }
    }

    /**
     * 荣誉相关
     */
    public class RongYuHelp {
        /**
         * Backs adapterRongyu. After any change, flushRongyuAdapter must be called to update the
         * list view.
         */
        private final ArrayList<String> listRongyu = new ArrayList<>();
        EditText etRongyu;
        View vOk;
        View vAdd;
        View vInputLayout;
        ListView lvRongyu;
        /**
         * Each row's delete icon carries its row index. A click removes that entry, refreshes the
         * list and sends the full list. Example: ["A","B","C"] with row 1 deleted becomes
         * ["A","C"], and the rows rebind with new indices.
         */
        private final CommonAdapter<String> adapterRongyu = new CommonAdapter<String>(mActivity, listRongyu, R.layout.wode_yisheng_rongyu_item) {
            final View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int i = (int) v.getTag();
                    RongYuHelp.getListRongyu(RongYuHelp.this).remove(i);
                    RongYuHelp.flushRongyuAdapter(RongYuHelp.this);
                    setRongyu();
                }
            };

            @Override
            public void convert(CommViewHolder helper, String s, int index) {
                TextView textView = helper.getView(R.id.textview);
                textView.setText(s);
                ImageView imageView = helper.getView(R.id.img_del);
                // The tag is reset on every bind, so after a refresh it matches the row's current
                // position.
                imageView.setTag(index);
                imageView.setOnClickListener(clickListener);
            }

        };

        public RongYuHelp() {
            etRongyu = findViewById(R.id.wode_gongzuozhongxin_et_rongyu);
            vOk = findViewById(R.id.wode_gongzuozhongxin_v_rongyu);
            vAdd = findViewById(R.id.wode_gongzuozhongxin_add_rongyu);
            vInputLayout = findViewById(R.id.wode_gongzuozhongxin_laout_input_rongyu);

            lvRongyu = findViewById(R.id.wode_gongzuozhongxin_lv);
            lvRongyu.setAdapter(adapterRongyu);

            // Trimmed empty input is ignored and the input stays open. A non-empty value is
            // appended, the input closes and the list is sent.
            vOk.setOnClickListener(v -> {
                String temp = etRongyu.getText().toString().trim();
                if (temp.length() > 0) {
                    listRongyu.add(temp);
                    hideInput();
                    flushRongyuAdapter();
                    setRongyu();
                }
            });
            vAdd.setOnClickListener(view -> {
                // The text is cleared only when the input was hidden, so a draft typed into a
                // still-open input is kept.
                if (vInputLayout.getVisibility() == View.GONE) {
                    etRongyu.setText("");
                }
                etRongyu.requestFocus();
                mActivity.showInput(etRongyu);
                vInputLayout.setVisibility(View.VISIBLE);
            });
        }

        /**
         * Gives the outer class access to the private list, returned as a raw ArrayList.
         */
        public static ArrayList getListRongyu(RongYuHelp helper) {
            return helper.listRongyu;
        }

        public static void flushRongyuAdapter(RongYuHelp helper) {
            helper.flushRongyuAdapter();
        }


        /**
         * Hides the input layout and hides the list when it is empty. The adapter is notified
         * either way.
         */
        private void flushRongyuAdapter() {
            vInputLayout.setVisibility(View.GONE);
            if (listRongyu.size() == 0) {
                lvRongyu.setVisibility(View.GONE);
            } else {
                lvRongyu.setVisibility(View.VISIBLE);
            }
            adapterRongyu.notifyDataSetChanged();
        }
    }

    /**
     * 科室相关
     */
    public class KeshiHelp {

        /**
         * Filled by loadKeshiData and empty until that returns.
         */
        private final ArrayList<IdNameMode> keshiList = new ArrayList<>();
        EditText etKeshi;
        View vKeshiOk;
        MyFlowLayout flowLayoutKeshi;

        public KeshiHelp() {
            etKeshi = findViewById(R.id.wode_gongzuozhongxin_et_keshi);
            vKeshiOk = findViewById(R.id.wode_gongzuozhongxin_ok_keshi);
            // Redraws the chips on each edit, so the highlighted chip follows the typed text.
            etKeshi.addTextChangedListener(new TextWatcherHelp() {
                @Override
                public void afterTextChanged(Editable s) {
                    flowLayoutKeshi.notifyDataSetChanged();
                }
            });
            // Focus shows the OK button and the chips. Blur hides both and saves, unless setData
            // is running.
            etKeshi.setOnFocusChangeListener(new RenzhengFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    super.onFocusChange(v, hasFocus);
                    if (hasFocus) {
                        vKeshiOk.setVisibility(View.VISIBLE);
                        flowLayoutKeshi.setVisibility(View.VISIBLE);
                    } else {
                        vKeshiOk.setVisibility(View.GONE);
                        flowLayoutKeshi.setVisibility(View.GONE);
                        if (isSetData)
                            return;
                        setKeshi();
                    }
                }
            });
            // Moving focus to vFocusView triggers the blur path above, which saves the department.
            vKeshiOk.setOnClickListener(view -> {
                etKeshi.clearFocus();
                vFocusView.requestFocus();
                hideInput(etKeshi);
                flowLayoutKeshi.setVisibility(View.GONE);
            });


            // Assigned after the listeners that use it are registered. Those listeners only run on
            // later text and focus events.
            flowLayoutKeshi = findViewById(R.id.wode_gongzuozhongxin_flow_keshi);
            // A chip click copies its name into the field, puts the cursor at the end and keeps
            // focus, so the chip list stays open.
            View.OnClickListener clickListener = view1 -> {
                String name = (String) view1.getTag();
                if (name != null) {
                    etKeshi.setText(name);
                    etKeshi.setSelection(name.length());
                    etKeshi.requestFocus();
                }
            };

            flowLayoutKeshi.setChildIml(new CacheViewAdapter<IdNameMode>(keshiList, flowLayoutKeshi, R.layout.zhiyerenzheng_item_rnd) {
                @Override
                public void convert(CommViewHolder holder, IdNameMode data, int index) {
                    TextView textView = holder.getView(R.id.textview);
                    textView.setText(data.name);
                    // A chip is highlighted only when its name equals the trimmed text exactly.
                    // Example: "A " matches chip "A", but "AB" does not.
                    textView.setSelected(data.name.equals(etKeshi.getText().toString().trim()));
                    textView.setText(data.name);
                    textView.setTag(data.name);
                    textView.setOnClickListener(clickListener);
                }
            });

            vKeshiOk.setVisibility(View.GONE);
            flowLayoutKeshi.setVisibility(View.GONE);
        }

        public void changeData() {
            // Called after keshiList is replaced, so the chips are rebuilt from the new data.
            flowLayoutKeshi.notifyDataSetChanged();
        }

        public static ArrayList getKeshiList(KeshiHelp helper) {
            return helper.keshiList;
        }


    }

    /**
     * 医院相关
     */
    public class YishengHelp {
        /**
         * Holds the results of the latest finished hospital search, shown in lvYiyuan.
         */
        ArrayList<IdNameMode> yiyuanList = new ArrayList<>();
        /**
         * isSearch allows one search at a time. searchStr holds the newest query, which is run
         * once the current search ends.
         */
        private boolean isSearch = false;
        private String searchStr = "";
        EditText etJigou;
        View vJigouiOk;
        View vLayoutList;
        ListView lvYiyuan;
        CommonAdapter<IdNameMode> adapter;

        public YishengHelp() {
            vJigouiOk = findViewById(R.id.wode_gongzuozhongxin_ok_jigou);
            etJigou = findViewById(R.id.wode_gongzuozhongxin_et_jigou);
            etJigou.addTextChangedListener(new TextWatcherHelp() {
                @Override
                public void afterTextChanged(Editable editable) {
                    // Each user edit starts a search and asks for the list to be shown. Text set
                    // by setData starts none.
                    if (isSetData)
                        return;
                    String s = editable.toString().trim();
                    searchYiYuan(s, true);
                }
            });
            etJigou.setOnFocusChangeListener(new RenzhengFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    super.onFocusChange(v, hasFocus);
                    // Focus shows the OK button and the result list. Blur hides them and saves the
                    // hospital, unless setData is running.
                    if (hasFocus) {
                        vJigouiOk.setVisibility(View.VISIBLE);
                        vLayoutList.setVisibility(View.VISIBLE);
                    } else {
                        vJigouiOk.setVisibility(View.GONE);
                        vLayoutList.setVisibility(View.GONE);
                        if (isSetData)
                            return;
                        setJigou();
                    }
                }
            });
            // Moving focus to vFocusView triggers the blur path, which saves the hospital name.
            vJigouiOk.setOnClickListener(view -> {
                etJigou.clearFocus();
                vFocusView.requestFocus();
                hideInput(etJigou);
                vLayoutList.setVisibility(View.GONE);
            });

            // vLayoutList is assigned after the focus listener that uses it. That listener only
            // runs on later focus changes.
            vLayoutList = findViewById(R.id.wode_gongzuozhongxin_layout_jigou);
            lvYiyuan = findViewById(R.id.wode_gongzuozhongxin_jigou_listview);
            final int colorHint = mActivity.getResources().getColor(R.color.txt_hint);
            final int colorSelect = mActivity.getResources().getColor(R.color.colorAccent);
            adapter = new CommonAdapter<IdNameMode>(mActivity, yiyuanList, R.layout.zhiyerenzheng_item_jigou) {
                @Override
                public void convert(CommViewHolder helper, IdNameMode s, int index) {
                    TextView textView = helper.getView(R.id.textview);
                    textView.setText(s.name);
                    // The highlight compares with the untrimmed text, unlike the chip adapters.
                    if (s.name.equals(etJigou.getText().toString())) {
                        textView.setTextColor(colorSelect);
                    } else {
                        textView.setTextColor(colorHint);
                    }
                }
            };
            lvYiyuan.setAdapter(adapter);

            lvYiyuan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Setting the text fires the text watcher, which starts a new search for the
                    // chosen name. The cursor goes to the end.
                    etJigou.setText(yiyuanList.get(i).name);
                    etJigou.setSelection(yiyuanList.get(i).name.length());
                    adapter.notifyDataSetChanged();
                }
            });
            vJigouiOk.setVisibility(View.GONE);
            vLayoutList.setVisibility(View.GONE);
            // Loads initial results for an empty query without opening the list.
            searchYiYuan("", false);
        }

        /**
         * Keeps only the newest query. Example: "a" starts a search. Typing "ab" and then "abc"
         * only updates searchStr. When "a" returns, "abc" is searched next and "ab" is never sent.
         * The isShowList value of the finishing call carries over.
         */
        private void searchYiYuan(String s, boolean isShowList) {
            searchStr = s;
            if (isSearch)
                return;
            isSearch = true;
            BackgroundThreadUtil.execute(() -> {
                BaseResponse<ArrayList<IdNameMode>> response = LoginModuleService.yiyuanSearchList(s, 1);
                HandlerUtil.post(() -> {
                    yiyuanList.clear();
                    // A null response or null data leaves the list empty.
                    if (response != null && response.data != null)
                        yiyuanList.addAll(response.data);
                    // While the field has focus, the list is shown only when results exist and the
                    // search came from typing; with no results it is hidden.
                    if (etJigou.hasFocus()) {
                        if (yiyuanList.size() > 0) {
                            if (isShowList)
                                vLayoutList.setVisibility(View.VISIBLE);
                        } else {
                            vLayoutList.setVisibility(View.GONE);
                        }
                    }
                    adapter.notifyDataSetChanged();

                    // The flag is cleared before the follow-up call, or that call would return at
                    // once.
                    isSearch = false;
                    if (!s.equals(searchStr)) {
                        searchYiYuan(searchStr, isShowList);
                    }
                });
            });
        }

    }

    /**
     * 职称相关
     */
    public class ZhiChengHelp {
        /**
         * Filled in the constructor from the six fixed titles in yishengItems. No network load is
         * involved.
         */
        private final ArrayList<IdNameMode> zhiChengList = new ArrayList<>();
        private final String[] yishengItems = {"医士", "医师", "住院医师", "主治医师", "副主任医师", "主任医师"};
        EditText etZhicheng;
        View vOk;
        MyFlowLayout flowLayout;

        public ZhiChengHelp() {
            for (String s : yishengItems) {
                zhiChengList.add(new IdNameMode(s));
            }
            etZhicheng = findViewById(R.id.wode_gongzuozhongxin_et_zhicheng);
            vOk = findViewById(R.id.wode_gongzuozhongxin_ok_zhicheng);
            // Redraws the chips on each edit, so the highlight follows the text.
            etZhicheng.addTextChangedListener(new TextWatcherHelp() {
                @Override
                public void afterTextChanged(Editable s) {
                    flowLayout.notifyDataSetChanged();
                }
            });
            // Focus shows the OK button and the chips. Blur hides them and saves through
            // setZhicheng.
            etZhicheng.setOnFocusChangeListener(new RenzhengFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    super.onFocusChange(v, hasFocus);
                    if (hasFocus) {
                        vOk.setVisibility(View.VISIBLE);
                        flowLayout.setVisibility(View.VISIBLE);
                    } else {
                        vOk.setVisibility(View.GONE);
                        flowLayout.setVisibility(View.GONE);
                        setZhicheng();
                    }
                }
            });
            // Moving focus to vFocusView triggers the blur path, which saves the title.
            vOk.setOnClickListener(view -> {
                etZhicheng.clearFocus();
                vFocusView.requestFocus();
                hideInput(etZhicheng);
                flowLayout.setVisibility(View.GONE);
            });

            flowLayout = findViewById(R.id.wode_gongzuozhongxin_flow_zhicheng);
            // A chip click copies its name into the field, puts the cursor at the end and keeps
            // focus.
            View.OnClickListener clickListener = view -> {
                String name = (String) view.getTag();
                if (name != null) {
                    etZhicheng.setText(name);
                    etZhicheng.setSelection(name.length());
                    etZhicheng.requestFocus();
                }
            };

            flowLayout.setChildIml(new CacheViewAdapter<IdNameMode>(zhiChengList, flowLayout, R.layout.zhiyerenzheng_item_rnd) {
                @Override
                public void convert(CommViewHolder holder, IdNameMode idNameMode, int pos) {
                    TextView textView = holder.getView(R.id.textview);
                    textView.setText(idNameMode.name);
                    // Highlighted only when the chip name equals the trimmed text exactly.
                    textView.setSelected(idNameMode.name.equals(etZhicheng.getText().toString().trim()));
                    textView.setText(idNameMode.name);
                    textView.setTag(idNameMode.name);
                    textView.setOnClickListener(clickListener);
                }
            });
            vOk.setVisibility(View.GONE);
            flowLayout.setVisibility(View.GONE);
        }

        public void changeData() {
            // Rebuilds the title chips from zhiChengList.
            flowLayout.notifyDataSetChanged();
        }
    }

    //擅长领域帮助类
    ShanchangLinyuHelp shanchangLinyuHelp;

    /**
     * Sends the skill list when it differs from the cached one. With equal sizes: both empty
     * returns, otherwise the lists are compared as JSON. A different size always sends. With no
     * cached list, only a non-empty new list is sent. Example: cached [a,b] and new [a,b] send
     * nothing; new [a] sends.
     */
    private void setLingyu() {
        if (modeWorkData == null)
            return;
        if (modeWorkData.doctorinfo == null)
            return;
        ArrayList<ModeShanchang> listNew = shanchangLinyuHelp.getValue();
        if (modeWorkData.doctorinfo.skill != null) {
            if (listNew.size() == modeWorkData.doctorinfo.skill.size()) {
                if (listNew.size() <= 0)
                    return;
                for (ModeShanchang modeShanchang : listNew) {
                    // sortStr is cleared on the new items before both lists are serialized, so the
                    // comparison sees them with that field emptied.
                    modeShanchang.sortStr = null;
                }
                String old = GsonUtil.objectToJson(modeWorkData.doctorinfo.skill);
                String newStr = GsonUtil.objectToJson(listNew);
                if (old.equals(newStr))
                    return;
            }
        } else {
            if (listNew == null || listNew.size() <= 0)
                return;
        }
        // The cache gets a new list holding the new items, so the next call compares against what
        // was just sent.
        modeWorkData.doctorinfo.skill = new ArrayList<>();
        modeWorkData.doctorinfo.skill.addAll(listNew);
        BackgroundThreadUtil.execute(() -> LoginModuleService.updateShanchangLingyu(listNew));
    }

}
