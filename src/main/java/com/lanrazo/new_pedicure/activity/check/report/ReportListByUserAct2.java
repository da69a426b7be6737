/*
 * Shows a customer's profile header above two tabs: a ReportTcmListByUser list and a
 * ReportListByWzSingleView list, both keyed by the intent's user id. open parks the update
 * callback in MemCacheUtil under a time-based key and passes only the key. initView reads the
 * callback back, builds the tabs, and then either closes early when the id or name is missing or
 * calls loadData. loadData fetches the customer record on a background thread and, on the main
 * thread, creates UserInfoHelp once (inflating a ViewStub header) and fills it. An edit result
 * copies edited fields into activity-level overrides, redraws the header and notifies the
 * callback; onRestart reloads, and onDestroy removes the cache entry.
 */
package com.lanrazo.new_pedicure.activity.check.report;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.AndroidUtil;
import com.comm.androidutil.DensityUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.SimpleDateFormatUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.base.ProjViewpageAct;
import com.lanrazo.new_pedicure.activity.check.CheckUserInfoUpdateAct;
import com.lanrazo.new_pedicure.check.R;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.mode.CheckUserListMode;
import com.lanrazo.new_pedicure.mode.UserMyInfo;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.module.wode.WodeModuleHelp;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.rentarex.AbstractService;
import com.rentarex.CheckService;

import java.util.ArrayList;
import java.util.Date;

public class ReportListByUserAct2 extends ProjViewpageAct {


    private String userid;
    private String userName;
    /**
     * Override values that setData prefers over the server record; userName comes from the intent,
     * while sex and birthday come from a returned edit.
     */
    private Boolean userSex;
    private String userAddr;
    private String headUrl;
    private Long userBirthday;

    public static void open(Context context, String userid, String username, String userHead, ReportListByUserAct.UserInfoUpdateIml updateIml) {
        Intent i = new Intent();
        i.putExtra("userid", userid);
        i.putExtra("username", username);
        i.putExtra("userHead", userHead);

        // Only the key string travels in the intent, and the receiving initView looks the callback
        // up by it.
        String key = "ReportListByUserAct_" + System.currentTimeMillis();
        MemCacheUtil.putData(key, updateIml);
        i.putExtra("callback", key);
        BaseAct.open(context, ReportListByUserAct2.class, i);
    }

    private String callBackKey;
    private ReportListByUserAct.UserInfoUpdateIml updateIml;


    @Override
    public void initView() {
        super.initView();
        BaseAct.setStatusBarColor(mActivity, R.color.white_sec);
        BaseAct.setBlackStateFont(mActivity);
        helpTitleView.imageViewTitleLeft.setOnClickListener(v -> mActivity.finish());
        helpTitleView.vTitle.setBackgroundColor(getResources().getColor(R.color.white_sec));

        userid = getIntent().getStringExtra("userid");
        userName = getIntent().getStringExtra("username");
        headUrl = getIntent().getStringExtra("userHead");
        String callback = getIntent().getStringExtra("callback");
        if (callback != null) {
            this.callBackKey = callback;
            // The lookup may return null, and updateIml is null-checked before use.
            updateIml = (ReportListByUserAct.UserInfoUpdateIml) MemCacheUtil.getData(this.callBackKey);
        }
        CommModuleHelp.setBackSec(helpTitleView.vTitle);
        CommModuleHelp.setBackSec(tabViewPagerHelp.tabLayout);
        helpTitleView.textViewTitle.setText("检测记录");
        UmengHelp.event(mActivity, "检测记录");
        tabViewPagerHelp.viewPageIndex.setVisibility(View.GONE);
        int hintColor = mActivity.getResources().getColor(R.color.txt_hint);
        int checkedColor = mActivity.getResources().getColor(R.color.txt_black);
        tabViewPagerHelp.tabLayout.setTabTextColors(hintColor, checkedColor);
        tabViewPagerHelp.tabLayout.setTabMode(0);
        tabViewPagerHelp.tabLayout.setTextSize(14);
        tabViewPagerHelp.tabLayout.setSelectedTabIndicatorWidth(DensityUtil.dip2px(mActivity, 24));
        tabViewPagerHelp.tabLayout.setSelectedTabIndicatorColor(mActivity.getResources().getColor(R.color.colorAccent));

        findViewById(R.id.paddingview).setVisibility(View.VISIBLE);

        ArrayList fragments = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        ReportTcmListByUser fragmentTcm = new ReportTcmListByUser();
        fragmentTcm.setUserid(userid);
        ReportListByWzSingleView fragmentWz = new ReportListByWzSingleView();
        fragmentWz.setPatientId(userid);

        fragments.add(fragmentTcm);
        titles.add("脉诊");

        fragments.add(fragmentWz);
        titles.add("望诊");


        // The tabs are built before the id check below, so they exist even when the screen closes
        // at once.
        tabViewPagerHelp.setFragments(fragments, titles);


        // A null or empty id, or a null name, closes the screen before any request is made.
        if (!StringUtil.notNull(userid) || userName == null) {
            mActivity.finish();
            return;
        }
        loadData();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return with this request code is handled. Edited fields are read from
        // userInfoHelp.mode, the object passed to the edit screen, and stored as overrides so
        // later reloads keep showing them.
        if (resultCode == BaseAct.RESULT_OK && requestCode == 4091) { //修改客户资料
            if (userInfoHelp.mode != null) {
                userName = userInfoHelp.mode.realname;
                userSex = userInfoHelp.mode.gender;
                userBirthday = userInfoHelp.mode.birthday;
                userInfoHelp.setData(userInfoHelp.mode);
            }

            if (updateIml != null)
                updateIml.update(userInfoHelp.mode);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.callBackKey != null) {
            MemCacheUtil.removeData(callBackKey);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // The record is fetched again each time the screen comes back into view, and the stored
        // overrides still apply to it.
        loadData();
    }

    /**
     * Holds the profile header views and fills them from a record. The constructor inflates a
     * ViewStub, which can only be inflated once, so loadData creates this helper lazily and reuses
     * it.
     */
    public class UserInfoHelp {
        private final ImageView ivHead;
        private final TextView tvSex;
        private final TextView tvName;
        private final TextView tvPhone;
        private final TextView tvAddress;
        private final TextView tvBirthday;
        private final View vBg;
        private final View vEdit;
        private final View vFamilySet;
        private TextView tvIdCard;
        CheckUserListMode mode;


        public UserInfoHelp() {
            // The phone number comes from the tag set in setData, and an empty number is ignored.
            OnClickDelayed click = new OnClickDelayed() {
                @Override
                public void click(View v) {
                    String tel = (String) v.getTag();
                    if (StringUtil.notNull(tel)) {
                        AndroidUtil.callPhone(mActivity, tel);
                    }
                }
            };
            ViewStub stubUserInfo = (ViewStub) findViewById(R.id.viewpage_stub);
            stubUserInfo.setLayoutResource(R.layout.check_user_info_head);
            stubUserInfo.inflate();
            vBg = (View) findViewById(R.id.item_userreport_layout);
            ivHead = (ImageView) findViewById(R.id.check_userinfo_head);
            tvSex = (TextView) findViewById(R.id.check_userinfo_sex);
            tvName = (TextView) findViewById(R.id.check_userinfo_name);
            tvPhone = (TextView) findViewById(R.id.check_userinfo_phone);
            tvAddress = (TextView) findViewById(R.id.check_userinfo_address);
            tvBirthday = (TextView) findViewById(R.id.check_userinfo_birthday);

            vFamilySet = findViewById(R.id.check_userinfo_set_family);

            vEdit = findViewById(R.id.check_userinfo_edit);
            vEdit.setOnClickListener(new OnClickDelayed() {
                @Override
                public void click(View v) {
                    // The user's own record opens the personal info screen; any other record opens
                    // CheckUserInfoUpdateAct, whose result arrives in onActivityResult.
                    if (mode.me) {
                        WodeModuleHelp.getInstance().openWodeInfoAct(mActivity);
                    } else {
                        CheckUserInfoUpdateAct.open(getOuterAct().mActivity, mode);
                    }
                }
            });
            tvPhone.setOnClickListener(click);
        }


        private void loadData(CheckUserListMode mode) {
            setData(mode);
        }

        private void setFamily(boolean family) {
            vFamilySet.setActivated(family);
            if (family) {
                vFamilySet.setVisibility(View.VISIBLE);
            } else {
                vFamilySet.setVisibility(View.GONE);
            }
        }


        public void setData(CheckUserListMode mode) {
            this.mode = mode;
            // For the user's own record, the passed-in object is changed in place with the
            // logged-in account's profile fields, so the header shows the account data.
            if (mode.me) {
                UserMyInfo info = LoginUserData.getAccountInfo();
                mode.gender = info.gender;
                mode.realname = info.realname;
                mode.phone = info.phone;
                mode.avatar = info.avatar;
                mode.province = info.province;
                mode.city = info.city;
                mode.region = info.district;
                mode.birthday = info.birthday;
            }


            String name = mode.getName();
            // Values set on the activity (from the intent or the last edit) override the server
            // record; name (except on the user's own record), sex, address and birthday are
            // handled this way.
            if (userName != null && !mode.me)
                name = ReportListByUserAct2.this.userName;
            Boolean sex = mode.getSex();
            if (userSex != null)
                sex = ReportListByUserAct2.this.userSex;
            String phone = mode.getPhone();
            tvPhone.setTag(phone);
            if (StringUtil.notNull(phone))
                tvPhone.setText(phone);
            else
                tvPhone.setText("暂无");
            // The address is trimmed before the empty check, so an all-space address shows "暂无".
            String address = mode.getDoubleAddress();
            if (ReportListByUserAct2.this.userAddr != null)
                address = ReportListByUserAct2.this.userAddr;
            if (address != null)
                address = address.trim();
            if (!StringUtil.notNull(address))
                tvAddress.setText("暂无");
            else
                tvAddress.setText("" + address);
            tvName.setText(name);

            // The default background is set first on every call so a reused header does not keep
            // the previous record's background. A false sex swaps it for the second drawable, and
            // a null sex hides the label.
            vBg.setBackgroundResource(R.drawable.jianbian_checkuser_boy);
            if (sex == null) {
                tvSex.setVisibility(View.GONE);
            } else {
                tvSex.setVisibility(View.VISIBLE);
                if (sex) {
                    tvSex.setText("男士");
                } else {
                    tvSex.setText("女士");
                    vBg.setBackgroundResource(R.drawable.jianbian_checkuser_family_n);
                }
            }

            // The headUrl field is overwritten with the record's head, replacing the value taken
            // from the intent.
            headUrl = mode.getHead();
            if (StringUtil.notNull(headUrl)) {
                CommModuleHelp.showHead(headUrl, ivHead);
            } else {
                ivHead.setImageResource(R.mipmap.img_about_logo);
            }
            Long birthday = mode.getBirthday();
            vEdit.setTag(mode);
            vEdit.setVisibility(View.VISIBLE);

            // The birthday is stored as epoch milliseconds and formatted as year-month-day; the
            // field is hidden when no value is available.
            if (ReportListByUserAct2.this.userBirthday != null)
                birthday = ReportListByUserAct2.this.userBirthday;
            if (birthday != null) {
                tvBirthday.setVisibility(View.VISIBLE);
                Date d = new Date(birthday);
                tvBirthday.setText(SimpleDateFormatUtil.sdf_yyyy_M_d.format(d));
            } else {
                tvBirthday.setVisibility(View.GONE);
            }

            // The family marker is shown and activated only when uaType equals 1.
            setFamily(mode.uaType == 1);
        }

        private ReportListByUserAct2 getOuterAct() {
            return ReportListByUserAct2.this;
        }
    }

    private UserInfoHelp userInfoHelp;

    /**
     * Fetches the customer record by userid and fills the header on the main thread; on error a
     * toast is shown and the header keeps its previous content.
     */
    private void loadData() {
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<CheckUserListMode> res = CheckService.getKehuInfo(userid);
            HandlerUtil.post(() -> {
                hideProgressDialog();
                String error = AbstractService.success(res, "网络错误");
                if (error != null) {
                    LogUtil.showToast(error);
                } else {
                    if (userInfoHelp == null) {
                        userInfoHelp = new UserInfoHelp();
                    }
                    userInfoHelp.loadData(res.data);
                }
            });
        });
    }

}
