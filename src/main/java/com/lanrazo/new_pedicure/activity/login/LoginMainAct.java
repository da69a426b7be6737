/*
 * Login screen that offers SMS-code phone login, user name and password login, and one-tap login
 * through AliPhoneLoginHelp. initView binds the views, sends every click to one shared listener
 * and registers message callbacks under handlerMsgKey; initData then fills the saved name and
 * phone into views that initView assigned, so it relies on initView having run first. A click runs
 * loginPhone, loginName or getCode, which call UserService.login. Results come back as messages:
 * "Msg_Login" runs the static setLoginSuccessData pair, whose last step sends "Msg_login_success",
 * which saves tempName or tempPhone and closes the screen. The static fields isShow and
 * oneLoginFlag are shared with open() and onActivityResult.
 */
package com.lanrazo.new_pedicure.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.comm.androidutil.AndroidUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidutil.SharedPreferencesUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.help.OnClickDelayed;
import com.comm.help.TimeCountSubHelp;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.login.R;
import com.lanrazo.new_pedicure.mode.LoginMode;
import com.lanrazo.new_pedicure.mode.LoginUser;
import com.lanrazo.new_pedicure.mode.UserMyInfo;
import com.lanrazo.new_pedicure.module.commlib.SwapUrlHelp;
import com.lanrazo.new_pedicure.module.wode.WodeModuleHelp;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.util.PhoneCodeHelp;
import com.lanrazo.new_pedicure.viewhelp.WebUrlHelp;
import com.rentarex.Constants;
import com.rentarex.UserService;

public class LoginMainAct extends BaseActHelp{

    @Override
    public int getLayoutId() {
        return R.layout.act_login_admin;
    }


    /**
     * -1：从结果页返回（requestCode 1，resultCode 0）时关闭登录页，0：不关闭
     */
    public final static int flag_nofinish = 0,flag_finish = -1;
    /**
     * initView resets this to flag_finish each time the screen is built; onActivityResult closes
     * the screen only while it still equals flag_finish.
     */
    public static int oneLoginFlag;
    TextView tvGetCode;

    TimeCountSubHelp timeCountSubHelp;
    EditText etUserName, etPwd, etPhone;//用户名密码
    EditText etPhoneCode;//手机短信
    private final int timeCount = 60;

    /**
     * 登录
     */
    View vLogin;
    /**
     * 获取验证码
     */
    TextView vGetCode;
    /**
     * 忘记密码
     */
    View vGetPwd;

    View vBack;

    View vClickPhone, vClickPwd;
    /**
     * Time in ms of the last code send, paired with lastPhone in getCode to enforce the 120-second
     * resend window.
     */
    private long lastSendTime = 0;

    View vLayoutPhone;
    View vLayoutPwd;
    CheckBox cbSeePwd;
    View layoutPhoneLoading;
    /**
     * Created only when isEmu is false, so it stays null on emulator runs.
     */
    private AliPhoneLoginHelp aliPhoneLoginHelp;
    View lvTitlePhone,lvTitlePwd,lvTipPhone;
    View vLayoutBottom;
    SwapUrlHelp swapUrlHelp;
    /**
     * Cover view shown while paused or during one-tap login, and hidden on resume or 500 ms after
     * a login response is handled.
     */
    View layoutFugai;

    CheckBox cbYinsi;

    @Override
    public void initData() {
        LogUtil.printLogE("successLogin","false");
        // A saved name takes priority; the current logged-in user's name is used only when nothing
        // was saved.
        String myName = SharedPreferencesUtil.getString(mActivity, "key_login_savename", "");
        if (myName.length() == 0) {
            LoginUser loginUser = UserService.getLoginUser();
            if (loginUser != null && loginUser.name != null) {
                myName = loginUser.name;
            }
        }
        String myPhone = SharedPreferencesUtil.getString(mActivity, "key_login_savephone", "");
        etUserName.setText(myName);
        etPhone.setText(myPhone);
        // Moves the cursor to the end of the restored text.
        if (myName.length() > 0) {
            etUserName.setSelection(myName.length());
        }
        if (myPhone.length() > 0) {
            etPhone.setSelection(myPhone.length());
        }
        // The password is never restored; it is cleared on every initData.
        etPwd.setText("");

        // Login responses arrive as the "Msg_Login" message; registering under handlerMsgKey ties
        // the callback to this screen.
        HandlerUtil.regCallback(handlerMsgKey, "Msg_Login", loginSuccessRunnable);


    }

    /**
     * Reads the latest login response from UserService and passes it to the static
     * setLoginSuccessData; the cover is hidden half a second later, unless the activity has been
     * destroyed in the meantime.
     */
    private final Runnable loginSuccessRunnable = new Runnable() {
        @Override
        public void run() {
            BaseResponse<LoginMode> response = UserService.resGetLogin();
            setLoginSuccessData(mActivity, response);
            HandlerUtil.postDelayed(() -> {
                if (mActivity == null || mActivity.isDestroy()) {
                    return;
                }
                if (layoutFugai != null) {
                    layoutFugai.setVisibility(View.GONE);
                }
            },500);
        }
    };

    /**
     * First step of handling a login response. A null response, a nonzero errcode or missing data
     * sends "Msg_login_fail", shows errmsg when a response exists, and stops. Otherwise it sends
     * "Msg_login_over"; an empty or null accounts list leads straight to saving the login, and a
     * non-empty one opens LoginAccountSelectAct with the response data and phone.
     */
    public static void setLoginSuccessData(BaseAct activity, BaseResponse<LoginMode> response) {
        if (response == null || response.errcode != 0 || response.data == null) {
            HandlerUtil.sendRequest("Msg_login_fail");
            if (response != null) {
                LogUtil.showToast(response.errmsg);
            }
            // The progress dialog is hidden on the failure path as well as the success path.
            activity.hideProgressDialog();
            return;
        }
        HandlerUtil.sendRequest("Msg_login_over");
        activity.hideProgressDialog();
        if (response.data.accounts == null || response.data.accounts.size() == 0) {
            setLoginSuccessData(activity, response.data);
        } else {
            LoginAccountSelectAct.open(activity, response.data, response.data.phone);
        }
    }

    @Override
    public void onDestroy() {
        //退出登录界面
        isShow = false;
        super.onDestroy();
        LogUtil.printLogE(getClass().getSimpleName(), "onDestroy");
    }


    @Override
    public void initView() {
        oneLoginFlag = flag_finish;

        Constants.initURL();
        BaseAct.setBlackStateFont(mActivity);
        BaseAct.setStatusBarColor(mActivity, R.color.white);
        // The bottom bar is hidden while the soft keyboard is open and shown again when it closes.
        mActivity.setOnInputLayoutChange(isOpen->{
            if(isOpen){
                vLayoutBottom.setVisibility(View.GONE);
            }else {
                vLayoutBottom.setVisibility(View.VISIBLE);
            }
        });

        UmengHelp.event(mActivity, "登录");
        etPhone = (EditText) findViewById(R.id.login_et_phone);
        vGetPwd = findViewById(R.id.login_admin_btn_pwdget);

        etPhoneCode = (EditText) findViewById(R.id.login_admin_phonecode);
        vLogin = findViewById(R.id.login_admin_btn_login);

        vLayoutPhone = findViewById(R.id.login_layout_phone);
        vLayoutPwd = findViewById(R.id.login_layout_userpwd);

        vBack = findViewById(R.id.login_back);

        cbYinsi = (CheckBox) findViewById(R.id.login_admin_cb_yinsi);

        vClickPhone = findViewById(R.id.v_click_phone);
        vClickPwd = findViewById(R.id.v_click_pwd);
        vLayoutBottom = findViewById(R.id.login_buttom_layout);
        swapUrlHelp = new SwapUrlHelp(mActivity);

        findViewById(R.id.login_url).setOnClickListener(view -> swapUrlHelp.showAppUrl());

        etUserName = (EditText) findViewById(R.id.login_admin_name);
        etPwd = (EditText) findViewById(R.id.login_admin_pwd);

        vGetCode = (TextView) findViewById(R.id.login_admin_btn_getcode);
        tvGetCode = (TextView) findViewById(R.id.login_v_getPhoneCode);

        cbSeePwd = (CheckBox) findViewById(R.id.login_pwd_see);
        layoutFugai = findViewById(R.id.layout_fugai);
        layoutPhoneLoading = findViewById(R.id.layout_getphone);
        // The phone-loading overlay starts visible. It is hidden by the showPwd or showPhone
        // messages, at once on an emulator or when one-tap login can't be checked, or one second
        // after a token message.
        layoutPhoneLoading.setVisibility(View.VISIBLE);
        lvTitlePhone = findViewById(R.id.login_layout_phone_title);
        lvTitlePwd = findViewById(R.id.login_layout_pwd_title);
        lvTipPhone = findViewById(R.id.login_admin_v_phone_tip);

        AndroidUtil.setPasswordVisibleGoneChange(etPwd, cbSeePwd);

        // All listed views share _OnClickListener, which tells them apart by reference.
        addClick(_OnClickListener, vLayoutBottom, vGetCode, vLayoutPhone, vLayoutPwd, vGetPwd,
                vLogin, vBack, vClickPhone, vClickPwd, tvGetCode,
                lvTitlePhone,lvTitlePwd);

        // Final success: saves whichever of tempName and tempPhone is non-empty, then closes the
        // screen. loginName nulls tempPhone, so a password login saves only the name; loginPhone
        // sets only tempPhone and leaves any earlier tempName in place.
        HandlerUtil.regCallback(handlerMsgKey, "Msg_login_success", () -> {
            mActivity.hideProgressDialog();
            if (StringUtil.notNull(tempName)) {
                SharedPreferencesUtil.save(mActivity, "key_login_savename", tempName);
            }
            if (StringUtil.notNull(tempPhone)) {
                SharedPreferencesUtil.save(mActivity, "key_login_savephone", tempPhone);
            }
            finish();
        });
        HandlerUtil.regCallback(handlerMsgKey, msg_loginact_showPwd, () -> {
            layoutPhoneLoading.setVisibility(View.GONE);
            showPwdLogin();
        });
        HandlerUtil.regCallback(handlerMsgKey, msg_loginact_showPhone, () -> {
            layoutPhoneLoading.setVisibility(View.GONE);
            showPhoneLogin();
        });
        if (isEmu){
            layoutPhoneLoading.setVisibility(View.GONE);
        }else {
            aliPhoneLoginHelp = new AliPhoneLoginHelp(mActivity);
            if (!aliPhoneLoginHelp.canCheckLogin()) {
                layoutPhoneLoading.setVisibility(View.GONE);
            }
        }
        // Clears any cached token before registering, so the callback reads only a token stored
        // after this screen was built.
        MemCacheUtil.putData("AliPhoneLoginHelp_msg_login_token", null);
        HandlerUtil.regCallback(handlerMsgKey, "AliPhoneLoginHelp_msg_login_token", () -> {
            HandlerUtil.postDelayed(() -> layoutPhoneLoading.setVisibility(View.GONE), 1000);
            AliPhoneLoginHelp.TokenMode tokenMode = (AliPhoneLoginHelp.TokenMode) MemCacheUtil.getData("AliPhoneLoginHelp_msg_login_token");
            // Only a token whose code equals the string compared here starts login; "once_login"
            // sends the token in place of a user name, with no password.
            if (tokenMode != null && tokenMode.code.equals("600000")) {
                mActivity.showProgressDialog("正在登录");
                UserService.login(tokenMode.token, null, "once_login");
                layoutFugai.setVisibility(View.VISIBLE);
            }

        });
        findViewById(R.id.login_v_yonghu).setOnClickListener(new OnClickDelayed() {
            @Override
            public void click(View v) {
                WebUrlHelp.openXieyiUserAct(mActivity);
            }
        });
        findViewById(R.id.login_v_yinsi).setOnClickListener(new OnClickDelayed() {
            @Override
            public void click(View v) {
                WebUrlHelp.openYinsiUserAct(mActivity);
            }
        });
        // Phone login is the mode shown by default.
        showPhoneLogin();

        // phoneCodeHelp is created last, so getCode can only work once initView has finished.
        phoneCodeHelp = new PhoneCodeHelp(mActivity);
    }
    PhoneCodeHelp phoneCodeHelp;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 0 && requestCode==1) {
            if(oneLoginFlag==flag_finish){
                finish();
            }
        }
    }

    public final static String key_data_loginuser = "key_data_loginuser";
    public final static String msg_loginact_showPwd = "msg_loginact_showPwd";
    public final static String msg_loginact_showPhone = "msg_loginact_showPhone";


    @Override
    public void onPause() {
        super.onPause();
        // The cover is shown while paused and removed again in onResume.
        layoutFugai.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        layoutFugai.setVisibility(View.GONE);
    }

    private String tempName = "";
    private String tempPhone = "";

    /**
     * Password login: both fields must be non-empty. The login button is then locked for one
     * second against repeated taps, all spaces are stripped from the name, and UserService.login
     * runs only if UserService.loginCheck accepts the pair. The name is stored in MemCacheUtil and
     * in tempName so the success callback can save it.
     */
    private void loginName() {
        tempPhone = null;
        String userName = etUserName.getText().toString();
        String userPwd = etPwd.getText().toString();
        if (userName.length() == 0) {
            LogUtil.showToast("请输入用户名");
        } else if (userPwd.length() == 0) {
            LogUtil.showToast("请输入密码");
        } else {
            vLogin.setEnabled(false);
            // The button is disabled even when loginCheck later rejects the input; this runnable
            // turns it back on after 1000 ms.
            HandlerUtil.postDelayed(disableLoginButton, 1000);
            mActivity.hideInput();
            userName = userName.replaceAll(" ", "");
            if(UserService.loginCheck(userName,userPwd)) {
                mActivity.showProgressDialog("正在登录...");
                MemCacheUtil.putData("data_login_name", userName);
                tempName = userName;
                UserService.login(userName, userPwd, "username");
            }
        }
    }


    /**
     * Phone login needs a non-empty phone of exactly 11 characters and a non-empty code. Only the
     * length is checked, so "1380013800" (10 characters) gets the 11-digit toast while any 11
     * characters pass. Unlike loginName, there is no button lock here.
     */
    private void loginPhone() {
        String userName = etPhone.getText().toString();
        String userPwd = etPhoneCode.getText().toString();

        if (userName.length() == 0) {
            LogUtil.showToast("请输入手机号");
        } else if (userName.length() != 11) {
            LogUtil.showToast("请输入11位的手机号");
        } else if (userPwd.length() == 0) {
            LogUtil.showToast("请输入验证码");
        } else{
            mActivity.hideInput();
            mActivity.showProgressDialog("正在登录");
            tempPhone = userName;
            UserService.login(userName, userPwd, "phone");
        }
    }

    /**
     * Despite its name, this re-enables the login button.
     */
    private final Runnable disableLoginButton = new Runnable() {
        @Override
        public void run() {
            vLogin.setEnabled(true);
        }
    };
    private String lastPhone = null;

    /**
     * Requests an SMS code for an 11-character phone. If the same phone got a code within the last
     * 120 s, no request is sent: with openInputAct it opens LoginInputCodeAct with the seconds
     * left, otherwise it shows them in a toast. Example: a code sent 45.9 s ago gives 45900/1000 =
     * 45 by integer division, so 120 - 45 = 75 seconds remain.
     */
    private void getCode(boolean openInputAct) {
        // The 120-second countdown on tvGetCode is created once and reused for every later
        // request.
        if (timeCountSubHelp == null) {
            timeCountSubHelp = new TimeCountSubHelp(tvGetCode, 120, "重新获取", true);
        }
        String phone = etPhone.getText().toString();

        if (phone.length() != 11) {
            LogUtil.showToast("请输入11位的手机号");
        } else {
            if(lastPhone!=null&&System.currentTimeMillis()-lastSendTime<=120*1000
                    && lastPhone.equals(phone)){
                if(openInputAct){
                    LoginInputCodeAct.openLogin(mActivity,etPhone.getText().toString().trim(),(int)(120 - (System.currentTimeMillis() - lastSendTime)/1000));
                }else {
                    LogUtil.showToast("请在" + (120 - (System.currentTimeMillis() - lastSendTime)/1000) + "秒后再获取");
                }
                return;
            }
            // lastPhone and lastSendTime are set only inside the callback passed to getPhoneCode,
            // so the resend window starts when that callback runs, not when the request is made.
            phoneCodeHelp.getPhoneCode(true,phone,mActivity,timeCountSubHelp,()->{
                lastPhone = phone;
                lastSendTime = System.currentTimeMillis();
            });
        }
    }
    public static boolean isShow;
    /**
     * When true, the one-tap helper is never created and the loading overlay is hidden at once.
     */
    public static boolean isEmu;
    private final static long time_open = 0;
    /**
     * Blocks a second launch: a call while isShow is true does nothing. isShow resets after 3 s or
     * in onDestroy, and synchronized makes the check-and-set atomic across threads.
     */
    public synchronized static void open(Context activity){
        if(isShow){
            return;
        }
        isShow = true;
        HandlerUtil.postDelayed(()->{
            isShow =false;
        },3000);
        BaseAct.open(activity,LoginMainAct.class);
    }

    /**
     * 按钮点击
     */
    private final View.OnClickListener _OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideInput();
            if(v==vLogin){
                // Login is refused until the agreement checkbox is ticked.
                if(!cbYinsi.isChecked()){
                    LogUtil.showToast("请先同意用户协议及隐私政策");
                    return;
                }
                // The visible title decides the login type: lvTitlePhone visible means phone
                // login, otherwise password login.
                if(lvTitlePhone.getVisibility()==View.VISIBLE){
                    loginPhone();
                }else {
                    loginName();
                }
            }else if(v==vGetCode){
                // The main code button opens the code input screen when still inside the resend
                // window; tvGetCode only shows the wait in a toast.
                getCode(true);
            }else if(v==vBack){
                mActivity.onBackPressed();
            }else if(v==vGetPwd) {
                ResetPwdAct1.open(mActivity);
            }else if(v==vLayoutBottom){
                WebUrlHelp.openXieyiUserAct(mActivity);
            }else if(v==vClickPhone){
                showPhoneLogin();
            }else if(v==vClickPwd){
                showPwdLogin();
            }else if(v==tvGetCode){
                getCode(false);
            }else if(v==lvTitlePhone){
                showPhoneLogin();
            }else if(v==lvTitlePwd){
                showPwdLogin();
            }
        }
    };

    private void showPhoneLogin(){
        // INVISIBLE rather than GONE keeps the password block's layout space.
        vLayoutPwd.setVisibility(View.INVISIBLE);
        vLayoutPhone.setVisibility(View.VISIBLE);
        lvTipPhone.setVisibility(View.VISIBLE);
        vGetPwd.setVisibility(View.GONE);
        lvTitlePhone.setVisibility(View.VISIBLE);
        lvTitlePwd.setVisibility(View.GONE);
    }
    /**
     * Hides lvTitlePhone, which makes the login click take the password path; the phone block also
     * stays visible in this mode.
     */
    private void showPwdLogin(){
        vLayoutPwd.setVisibility(View.VISIBLE);
        vLayoutPhone.setVisibility(View.VISIBLE);
        vGetPwd.setVisibility(View.VISIBLE);
        lvTipPhone.setVisibility(View.GONE);
        lvTitlePhone.setVisibility(View.GONE);
        lvTitlePwd.setVisibility(View.VISIBLE);
    }

    /**
     * Second login step: saves the login, then fetches the user profile on a background thread and
     * handles it back through HandlerUtil. The profile response is cached under
     * "Msg_getUserProfile" before any message goes out, so listeners can read it. On success it
     * sends "Msg_login_success" and then "Msg_getUserProfile"; a new user gets LoginFirstGerenAct
     * after 1.2 s, and a role-0 user missing a real name or gender is sent to the profile screen.
     * An error sends "Msg_login_fail".
     */
    public static void setLoginSuccessData(Activity activity,LoginMode loginMode){
        // 登录第二步，保存登录数据
        LoginUserData.saveLoggedInfo(loginMode, activity);
        BackgroundThreadUtil.execute(()->{
            BaseResponse<UserMyInfo> userProfileNow = UserService.getUserProfileNow();
            HandlerUtil.post(()->{
                HandlerUtil.HandlerData<BaseResponse<UserMyInfo>> handlerData = new HandlerUtil.HandlerData<>();
                handlerData.obj = userProfileNow;
                MemCacheUtil.putData("Msg_getUserProfile",handlerData);
                if(userProfileNow.errcode==0&&userProfileNow.data!=null){
                    HandlerUtil.sendRequest("Msg_login_success");
                    HandlerUtil.sendRequest("Msg_getUserProfile");
                    HandlerUtil.post(()->{
                        // newUser is a Boolean, and null counts as not new.
                        if(loginMode.newUser!=null&&loginMode.newUser==true){
                            HandlerUtil.postDelayed(() -> LoginFirstGerenAct.open(activity,false), 1200);
                        }else {

                            UserMyInfo data = userProfileNow.data;
                            if(data.role==0){
                                // The prompt is skipped only when realname is non-empty and gender
                                // is non-null.
                                if(!(StringUtil.notNull(data.realname)&&data.gender!=null)){
                                    LogUtil.showToast("请完善个人资料");
                                    WodeModuleHelp.getInstance().openWodeInfoAct(activity);
                                }
                            }
                        }
                    });
                }else {
                    HandlerUtil.sendRequest("Msg_login_fail");
                }
            });
        });

    }
}
