/*
 * Runs the check tab of the main screen. It inflates the tab's layout and builds one helper object
 * per section (phone, Wx, device binding, history, upload errors, look activation, Zice, Fuzhu),
 * then shows or hides those sections by login state through onLogin and onNoLogin. Two radio
 * buttons switch between a pulse mode and a look mode; each switch flips TongueSetting and the
 * visible sections. Server calls run on BackgroundThreadUtil, and their results are posted back to
 * the UI thread with HandlerUtil. initView must run before show, onResume or onLogin, because it
 * creates the helpers and finds the radio buttons those methods use.
 */
package com.lanrazo.new_pedicure.view;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.SharedPreferencesUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.CheckHelp;
import com.lanrazo.new_pedicure.activity.MainActivity;
import com.lanrazo.new_pedicure.activity.base.ProjBaseView;
import com.lanrazo.new_pedicure.activity.check.DeviceBindInfoHelp;
import com.lanrazo.new_pedicure.activity.check.chekpage.TreatmentBaseHelp;
import com.lanrazo.new_pedicure.activity.check.mode.AssessAuthorityMode;
import com.lanrazo.new_pedicure.activity.check.other.TongueSetting;
import com.lanrazo.new_pedicure.activity.wode.WodeInfoAct;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.dialog.CenterCheckTipDialog;
import com.lanrazo.new_pedicure.mode.CheckPatient;
import com.lanrazo.new_pedicure.mode.UserMyInfo;
import com.lanrazo.new_pedicure.module.checklib.CheckModuleHelp;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.rentarex.AbstractService;
import com.rentarex.CheckService;
import com.rentarex.mode.AccountStatus;

public class ViewCheck extends ProjBaseView {

    /**
     * Of these bind type constants, this class itself only passes bindType_my, to
     * checkBindHelp.checkBlueOpen.
     */
    protected static final int bindType_my = 1;
    protected static final int bindType_null = 0;
    protected static final int bindType_phone = 3;
    protected static final int bindType_wx = 2;

    CheckPhoneHelp checkPhoneHelp;
    CheckWxHelp checkWxHelp;
    ViewCheckBindHelp checkBindHelp;
    ViewCheckHistoryHelp checkHistoryHelp;
    CheckUploadErrorHelp checkUploadErrorHelp;
    CheckLookActivateHelp checkLookActivateHelp;
    ViewCheckZiceHelp viewCheckZiceHelp;
    ViewCheckFuzhuHelp viewCheckFuzhuHelp;
    CenterCheckTipDialog centerCheckTipDialog;

    /**
     * The view is looked up lazily in initSimpleCheck, so its click listener is attached only on
     * the first call.
     */
    View vSimpleCheck;
    public ViewCheck(BaseAct act) {
        super(act);
    }

    /**
     * Static entry to the private myCheckInit. hasTip becomes returnGoneCheckEditGender there, so
     * passing false lets a missing gender open the profile page.
     */
    public static void checkInit(ViewCheck viewCheck, boolean hasTip) {
        viewCheck.myCheckInit(hasTip);
    }

    @Override
    public View getView() {
        return getInflaterView(R.layout.view_main_check);
    }

    /**
     * onFlushState uses rbTcm and radioGroupTab, which initView assigns only after initHelp
     * returns. The login branch at the end reaches every helper built here.
     */
    private void initHelp() {
        checkPhoneHelp = new CheckPhoneHelp(this);
        checkWxHelp = new CheckWxHelp(this);
        checkBindHelp = new ViewCheckBindHelp(this);
        checkHistoryHelp = new ViewCheckHistoryHelp(this);
        checkUploadErrorHelp = new CheckUploadErrorHelp(this);
        viewCheckZiceHelp = new ViewCheckZiceHelp(this);
        viewCheckFuzhuHelp = new ViewCheckFuzhuHelp(this);
        checkLookActivateHelp = new CheckLookActivateHelp(this) {
            @Override
            public void onFlushState(AccountStatus accountStatus) {
                // A forbidden account is forced onto the pulse tab, and the tab group is hidden so
                // look mode cannot be picked. A null status leaves the tabs as they are.
                if(accountStatus != null){
                    if(accountStatus.forbidden){
                        rbTcm.setChecked(true);
                        radioGroupTab.setVisibility(View.GONE);
                    }else {
                        radioGroupTab.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        checkPhoneHelp.hide();
        checkWxHelp.hide();

        if (LoginUserData.isLogin(mActivity, false)) {
            onLogin();
        } else {
            onNoLogin();
        }
    }

    /**
     * Re-run on every show so that the visibility of the simple-check entry follows the current
     * login and the server's authority answer. Logged-out users never see the entry.
     */
    public void initSimpleCheck(){
        if(vSimpleCheck == null){
            vSimpleCheck = findViewById(R.id.check_shouye_v_check_simple);
            vSimpleCheck.setOnClickListener(v-> {
                CheckHelp.showUserAddActivityBySimple(mActivity);
            });
        }

        if(LoginUserData.isLogin(mActivity, false)){
            //查询是否拥有简化检测权限
            BackgroundThreadUtil.execute(() -> {
                // The cache is written only when data is present. enableSimpleCheck still receives
                // the whole response, which may be null, to decide visibility.
                BaseResponse<AssessAuthorityMode> authority = CheckService.getAssessAuthority();
                if(authority != null && authority.data != null){
                    CheckService.saveAssessAuthorityCache(authority.data);
                }
                // The visibility change is posted because this lambda runs on a background thread.
                HandlerUtil.post(() -> {
                    if(CheckService.enableSimpleCheck(authority)){
                        vSimpleCheck.setVisibility(View.VISIBLE);
                    }else {
                        vSimpleCheck.setVisibility(View.GONE);
                    }
                });
            });
        }else {
            vSimpleCheck.setVisibility(View.GONE);
        }
    }

    /**
     * Set when myCheckInit sends the user to WodeInfoAct to choose a gender. The next onResume
     * uses it to retry the check once and then clears it.
     */
    private boolean isGoSettingGender = false;
    /**
     * Does nothing until account info is loaded, and it always hides the Wx and phone sections
     * first. On the pulse tab, a known gender goes on to the device check. A missing gender opens
     * the profile page unless returnGoneCheckEditGender is true. onResume passes true, so a gender
     * still left unset after returning simply stops here instead of reopening the page. The look
     * tab goes to checkBenren.
     */
    private void myCheckInit(boolean returnGoneCheckEditGender) {
        if (LoginUserData.getAccountInfo() != null) {
            showWxCheck(false);
            showPhoneCheck(false);
            if (rbTcm.isChecked()){
                //判断是否补全性别
                if(LoginUserData.getAccountInfo().gender != null){
                    //展示检测设备
                    checkBindHelp.checkBlueOpen(bindType_my);
                }else {
                    if(!returnGoneCheckEditGender){
                        isGoSettingGender = true;
                        Intent intent = new Intent();
                        intent.putExtra("msg","请选择性别后再进入检测");
                        BaseAct.open(mActivity, WodeInfoAct.class, intent);
                    }
                }
            }else {
                checkBenren();
            }
        }
    }

    /**
     * Returns silently without a login UUID. Otherwise it shows a progress dialog, fetches the
     * patient off the UI thread, and handles the result back on the UI thread, hiding the dialog
     * first in both the success and the error branch.
     */
    public void checkBenren() {
        String userId = LoginUserData.getLoginUUID(mActivity);
        if(userId != null){
            mActivity.showProgressDialog("正在获取检测数据");
            BackgroundThreadUtil.execute(()->{
                BaseResponse<CheckPatient> baseResponse = CheckModuleHelp.getCheckPatient(null);
                HandlerUtil.post(()->{
                    mActivity.hideProgressDialog();
                    // A null result means success. Otherwise the returned text is shown as a
                    // toast.
                    String err = AbstractService.success(baseResponse, "网络错误");
                    if (err == null) {
                        // The fetched patient is stamped with the logged-in user's id and avatar
                        // before being handed to jiatingCheck. This relies on getAccountInfo being
                        // non-null at that moment.
                        baseResponse.data.userid = LoginUserData.getLoginUUID(mActivity);
                        baseResponse.data.avatar = LoginUserData.getAccountInfo().avatar;

                        TreatmentBaseHelp.setCheck_in(5);
                        CheckHelp.jiatingCheck(mActivity, baseResponse.data);
                    } else {
                        LogUtil.showToast(err);
                    }
                });
            });

        }
    }

    @Override
    public void initView(View cellView) {
        // Helpers are built before any listener below can fire, since the click and checked
        // handlers call into them.
        initHelp();

        final View vMyCheck = findViewById(R.id.check_shouye_v_check_my);
        final View vCheckTip = findViewById(R.id.check_shouye_v_xuzhi_tip);

        OnClickDelayed onClickDelayed = new OnClickDelayed() {
            @Override
            public void click(View v) {
                if (v == vMyCheck) {
                    // postLogin runs this after login. If account info has not arrived yet, the
                    // check is retried once 500 ms later instead of at once, because myCheckInit
                    // ignores calls without account info.
                    LoginUserData.postLogin(mActivity, () -> {
                        if(LoginUserData.getAccountInfo() == null){
                            HandlerUtil.postDelayed(() -> checkInit(ViewCheck.this, false),500);
                        }else {
                            checkInit(ViewCheck.this,false);
                        }
                    });
                } else if (v == vCheckTip) {
                    showCheckTip();
                }
            }
        };
        vTcmLayoutQs = findViewById(R.id.check_layout_tcm_qs);
        vLookLayoutQs = findViewById(R.id.check_layout_look_qs);
        vTcmLayoutDevice = findViewById(R.id.check_tcm_device_layout);
        BaseActHelp.addClick(onClickDelayed, vMyCheck, vCheckTip, vTcmLayoutQs, vLookLayoutQs);

        rbTcm = findViewById(R.id.rb_pulse);
        rbLook = findViewById(R.id.rb_look);
        radioGroupTab = findViewById(R.id.rg_tab);
        // Only the newly checked button acts. The matching uncheck event of the other button comes
        // in with isChecked false and is ignored.
        CompoundButton.OnCheckedChangeListener onCheckedChangeListener = (buttonView, isChecked) -> {
            if (isChecked) {
                if (buttonView == rbTcm) {
                    showTCM();
                } else if (buttonView == rbLook) {
                    showTogether();
                }
            }
        };
        rbTcm.setOnCheckedChangeListener(onCheckedChangeListener);
        rbLook.setOnCheckedChangeListener(onCheckedChangeListener);
        // The tabs stay hidden until checkLookActivateHelp reports a non-forbidden status.
        radioGroupTab.setVisibility(View.GONE);
        //默认中医诊断
        TongueSetting.setTongueMode(false);
    }

    View vTcmLayoutQs;
    View vLookLayoutQs;
    View vTcmLayoutDevice;

    RadioButton rbTcm;
    RadioButton rbLook;
    View radioGroupTab;

    /**
     * Mirror of showTogether: each sets the tongue mode, the scan helper's Tcm flag, the two
     * mode-specific layouts and the history list variant. Both hide the Wx and phone sections.
     */
    private void showTCM() {
        TongueSetting.setTongueMode(false);
        checkWxHelp.weixinScanHelp.setTcm(true);
        vTcmLayoutQs.setVisibility(View.VISIBLE);
        vTcmLayoutDevice.setVisibility(View.VISIBLE);
        checkLookActivateHelp.hide();
        vLookLayoutQs.setVisibility(View.GONE);
        checkHistoryHelp.showListData(true);
        checkWxHelp.hide();
        checkPhoneHelp.hide();
    }

    private void showTogether() {
        TongueSetting.setTongueMode(true);
        checkWxHelp.weixinScanHelp.setTcm(false);
        vTcmLayoutQs.setVisibility(View.GONE);
        vTcmLayoutDevice.setVisibility(View.GONE);
        checkLookActivateHelp.show();
        vLookLayoutQs.setVisibility(View.VISIBLE);
        checkHistoryHelp.showListData(false);
        checkWxHelp.hide();
        checkPhoneHelp.hide();
    }

    /**
     * Debounce time for onResume, which is reached both from show and from the host's own resume.
     * Example: show at t=1000 records 1000, and a resume at t=1150 gives 150 < 200, so it returns
     * early.
     */
    private long lastResumeTime = 0;
    @Override
    public void onResume() {
        super.onResume();
        if(System.currentTimeMillis() - lastResumeTime < 200){
            return;
        }
        // Assumes the host activity is MainActivity. The timestamp below is recorded only after
        // this visibility test passes, so skipped hidden calls do not start a debounce window.
        boolean isShowCheckView = ((MainActivity) mActivity).isShowCheckView();
        if(!isShowCheckView){
            return;
        }
        lastResumeTime = System.currentTimeMillis();
        UmengHelp.onPageStart("中医检测");

        if (LoginUserData.isLogin(mActivity, false)) {
            onLogin();
            // The Wx scanner is resumed only when its layout is actually visible.
            if(checkWxHelp != null && checkWxHelp.vLayout.getVisibility() == View.VISIBLE){
                checkWxHelp.weixinScanHelp.onResume();
            }
            if(isGoSettingGender){
                myCheckInit(true);
            }
        } else {
            onNoLogin();
        }
        isGoSettingGender = false;
        // Re-applied on every resume so that TongueSetting matches the selected tab and the
        // activation state whenever this tab comes back into view.
        TongueSetting.setTongueMode(rbLook.isChecked());
        TongueSetting.setEnableWz(checkLookActivateHelp.isActivate());
    }

    public void loginFlush() {
        onLogin();
    }

    /**
     * Only the bind and history helpers are null-checked. The other four are used directly, so
     * this must not run before initHelp.
     */
    public void onLogin() {

        if (checkBindHelp != null) {
            checkBindHelp.show();
        }

        if (checkHistoryHelp != null) {
            checkHistoryHelp.show();
        }
        DeviceBindInfoHelp.syncServer(mActivity);
        checkUploadErrorHelp.initLastCheck();
        viewCheckZiceHelp.loadZice();
        checkLookActivateHelp.checkActState(false);
    }

    /**
     * Reverses onLogin: hides every section, leaves remote mode and resets TongueSetting to pulse
     * mode with no Wz enablement.
     */
    public void onNoLogin() {
        if (checkPhoneHelp != null) {
            checkPhoneHelp.hide();
        }
        if (checkWxHelp != null) {
            checkWxHelp.hide();
        }
        if (checkBindHelp != null) {
            checkBindHelp.hide();
        }
        if (checkHistoryHelp != null) {
            //未登录自动隐藏，重置加载状态
            checkHistoryHelp.loadSuccess = false;
            checkHistoryHelp.hide();
        }
        if(viewCheckFuzhuHelp != null){
            viewCheckFuzhuHelp.exitRemote();
        }
        TongueSetting.setTongueMode(false);
        TongueSetting.clearEnableWz();
    }

    /**
     * showWxCheck and showPhoneCheck are mutually exclusive: showing one hides the other, while
     * hiding touches only itself.
     */
    public void showWxCheck(boolean isShow) {
        if (checkWxHelp == null) {
            return;
        }

        if (isShow) {
            checkWxHelp.show();
            if (checkPhoneHelp != null) {
                checkPhoneHelp.hide();
            }
        } else {
            checkWxHelp.hide();
        }
    }

    public void showCheckTip() {
        // Created on first use and then reused for every later tip.
        if (centerCheckTipDialog == null) {
            centerCheckTipDialog = new CenterCheckTipDialog(mActivity);
        }
        centerCheckTipDialog.showDialogNoTime(mActivity.newRootView);
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengHelp.onPageEnd("中医检测");
        // The scanner is paused whenever the helper exists, even if its layout is hidden.
        if(checkWxHelp != null) {
            checkWxHelp.weixinScanHelp.onPause();
        }
    }

    @Override
    public void show(){
        // Order: the one-time role tip, then the simple-check lookup, then the full resume logic.
        super.show();
        checkQiyeTip();
        initSimpleCheck();
        onResume();
    }

    public void showPhoneCheck(boolean isShow) {
        if (checkPhoneHelp == null) {
            return;
        }

        if (isShow) {
            checkPhoneHelp.show();
            if (checkWxHelp != null) {
                checkWxHelp.hide();
            }
        } else {
            checkPhoneHelp.hide();
        }
    }

    /**
     * 企业第一次上报提示
     * */
    private void checkQiyeTip(){
        // Only for logged-in accounts with role 2, and only while the check_showtip_qiye
        // preference is still at its default true. The overlay goes full screen, and its click
        // target writes false, so the tip never shows again on this device.
        if(LoginUserData.isLogin(mActivity, false)){
            UserMyInfo accountInfo = LoginUserData.getAccountInfo();
            if(accountInfo != null && accountInfo.role == 2){
                if(SharedPreferencesUtil.getBoolean(mActivity,
                        "check_showtip_qiye",
                        true)){
                    BaseAct.setFullScr(mActivity);
                    final View view = mActivity.findViewById(R.id.check_shouye_lv_tip_qiye);
                    view.setVisibility(View.VISIBLE);
                    //消费事件，防止点击下内容
                    view.setOnClickListener(v -> {});
                    mActivity.findViewById(R.id.check_shouye_lv_tip_qiye_click).setOnClickListener(v->{
                        BaseAct.setFullScrFalse(mActivity);
                        SharedPreferencesUtil.save(mActivity, "check_showtip_qiye", false);
                        view.setVisibility(View.GONE);
                    });
                }
            }
        }
    }
}
