/*
 * Launcher screen that checks, prepares and routes the app before handing off to MainActivity.
 * onCreate drops a launch that fails the signature check or duplicates an existing task, then init
 * and initData (after a 500 ms delay) reset shared caches, HTTP headers and layouts and call
 * checkScreen. checkScreen leads to initYinsi, which either continues at once when the agreement
 * flag is stored or shows the agreement dialog, whose OK button calls continueBoot. goActivity
 * runs one-time setup, may show an ad, and routes to the intro screen or to flushLogin, which
 * refreshes the stored login off the UI thread before goMain. onRestart re-enters this chain, so
 * the boot steps can run more than once per instance.
 */
package com.lanrazo.new_pedicure.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.comm.androidutil.AndroidUtil;
import com.comm.androidutil.AndroidVersionUtil;
import com.comm.androidutil.ApplicationUtil;
import com.comm.androidutil.BaseSqliteCacheUtil;
import com.comm.androidutil.DatabaseUtil;
import com.comm.androidutil.DensityUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidutil.SharedPreferencesUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.okhttp.OkHttpUtil;
import com.comm.util.BackgroundThreadUtil;
import com.comm.widget.autolayout.config.AutoLayoutConifg;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.ProjAppliction;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.activity.login.LoginMainAct;
import com.lanrazo.new_pedicure.data.BootData;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.dialog.CenterYinsiDialog;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.mode.LoginMode;
import com.lanrazo.new_pedicure.mode.LoginRefreshMode;
import com.lanrazo.new_pedicure.mode.ModeStatus;
import com.lanrazo.new_pedicure.module.chatlib.ChatModuleHelp;
import com.lanrazo.new_pedicure.util.AndroidApiLocationClient;
import com.lanrazo.new_pedicure.util.SettingHelp;
import com.lanrazo.new_pedicure.viewhelp.WebUrlHelp;
import com.rentarex.Constants;
import com.rentarex.UserService;
import com.evranix.bluetooth.BluetoothLeUtil;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoControlView;

import app.ui.BottomPopupDialog;

import app.permission.LocationServiceHolder;
import app.permission.LayoutSwitcher;

import java.util.ArrayList;

public class BootActivity extends Activity {

    /**
     * Static, so it outlives this activity; initRong() sets it, so the chat module is started at
     * most once per process.
     */
    private static boolean initRong = false;
    /**
     * Preference key whose non-empty value, written by setYinsiOver, lets initYinsi skip the
     * agreement dialog on later launches.
     */
    private static final String saveFlagKey = "boot_yinsi_flag_v2";
    /**
     * Built lazily in initYinsi and then reused, so a return through onRestart shows the same
     * dialog instance.
     */
    CenterYinsiDialog centerYinsiDialog;

    private Activity mActivity;
    /**
     * Toggle read by goActivity: when true, the next goActivity call only clears it and returns.
     * onRestart sets it to false so the full path runs again.
     */
    private boolean isGoActivity = false;
    /**
     * Lets the ad screen be offered at most once per activity instance; once it has been shown,
     * the next goActivity goes straight to the intro or login step.
     */
    private boolean showAd = false;

    /**
     * Runs only after the layout switch in initData. In vertical layout mode (isVscr) both the
     * size check and the forced landscape are skipped, and the agreement step follows directly.
     */
    private void checkScreen() {
        if (!LogUtil.isVscr) {
            int[] sizes = AndroidUtil.getScreenDP(mActivity);
            // Example: a 280 x 500 dp screen fails because its width is under 300, so only the
            // exit dialog appears and initYinsi is never reached.
            if (sizes[0] < 300 || sizes[1] < 300) {
                showExitDialog("当前设备屏幕太小,软件无法正常显示.");
                return;
            }
        }
        if (!LogUtil.isVscr) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        initYinsi();
    }

    /**
     * Called only from goActivity after the intro has been read. With no stored UUID or no refresh
     * token it goes straight to goMain without any network call.
     */
    private void flushLogin(Context activity) {
        Constants.initURL();
        LoginMode mode = LoginUserData.getLoggedInfo(activity);
        String uuid = LoginUserData.getLoginUUID(activity);
        if (!StringUtil.notNull(uuid)) {
            goMain();
            return;
        }
        if (mode == null || !StringUtil.notNull(mode.refreshToken)) {
            goMain();
            return;
        }
        long saveTime = LoginUserData.getSaveLoginTime(activity);
        // The lifetime in seconds is raised to at least 86460, one day plus 60 s. Example:
        // expiresIn 7200 becomes 86460, so time is 60 000 ms and a refresh runs once the login was
        // saved over a minute ago; expiresIn 604800 gives 518 400 000 ms, six days.
        long expiresIn = mode.expiresIn < 60 * 60 * 24 + 60 ? 60 * 60 * 24 + 60 : mode.expiresIn;
        // refresh once less than a day of the token's lifetime is left
        long time = 1000L * (expiresIn - 60 * 60 * 24);
        // The network calls run on a background thread. Once this block completes, goMain is
        // posted back through HandlerUtil, whether or not a refresh happened.
        BackgroundThreadUtil.execute(() -> {
            if (System.currentTimeMillis() - saveTime > time) {
                System.out.println("AAAAAA2=>" + (System.currentTimeMillis() - saveTime) + "___" + time);
                BaseResponse<LoginRefreshMode> base = UserService.loginRefresh(mode.refreshToken, uuid);
                if (base.errcode == 0) {
                    if (base.data != null) {
                        // created == 1 means a new login came back: it is saved, then loginState
                        // is queried and a false status clears it. Any other created value clears
                        // the stored login. A non-zero errcode or null data leaves the stored
                        // login untouched.
                        if (base.data.created == 1) {
                            if (base.data.loginResponse != null) {
                                LoginUserData.saveLoggedInfo(base.data.loginResponse, activity);
                                BaseResponse<ModeStatus> r2 = UserService.loginState();
                                if (r2.errcode == 0) {
                                    if (r2.data != null && !r2.data.status) {
                                        LoginUserData.clearLogin(activity, false);
                                    }
                                }
                            }
                        } else {
                            LoginUserData.clearLogin(activity, false);
                        }
                    }
                }
            }
            HandlerUtil.post(() -> goMain());
        });
    }

    /**
     * Lets the anonymous dialog subclass in initYinsi reach the stored activity reference.
     */
    public static Activity getActivity(BootActivity activity) {
        return activity.mActivity;
    }

    /**
     * Shared continuation point, reached from the agreement dialog's OK button and from initYinsi
     * when agreement is already stored. Each pass that gets past the toggle repeats initLog and
     * registers the Bluetooth receiver again.
     */
    private void goActivity() {
        MainHelp.checkSelectIndex(mActivity);
        Constants.initURL();
        // Example: after a pass sets the flag, a second call without an onRestart in between only
        // resets it and returns, so initLog and routing are not run twice in a row.
        if (isGoActivity) {
            isGoActivity = false;
            return;
        }

        initLog();
        BluetoothLeUtil.regBlueBroadcastReceiver(this);
        isGoActivity = true;

        // When AdActivity.show returns true, the boot pauses here. Coming back triggers onRestart
        // → initYinsi → goActivity, and with showAd now true the ad is skipped.
        if (!showAd) {
            if (AdActivity.show(mActivity)) {
                showAd = true;
                return;
            }
        }
        // Users who have not read the intro are sent to AppIntroActivity, and flushLogin is not
        // called on this pass.
        if (AppIntroActivity.isRead(mActivity)) {
            flushLogin(mActivity);
        } else
            BaseAct.open((Context) mActivity, AppIntroActivity.class);
    }

    private void goMain() {
        AndroidUtil.intent(mActivity, MainActivity.class);
    }

    /**
     * Used by the agreement dialog's OK handler to resume the boot.
     */
    public static void continueBoot(BootActivity activity) {
        activity.goActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BootData.runFlag = new Object();
        BaseAct.setCrashFlag();

        mActivity = BootActivity.this;
        BaseAct.setFullScr(this);
        setContentView(R.layout.activity_first_start);
        // Stops before any other setup when AndroidUtil.checkSignature rejects the app against
        // sig.
        if (!AndroidUtil.checkSignature(mActivity, sig)) {
            finish();
            return;
        }
        AutoLayoutConifg.getInstance().init(mActivity);
        LogUtil.printLogE("BootActivity", "" + BaseAct.startFlag);
        Intent intent = getIntent();
        // An intent brought to the front of an existing task closes this screen at once instead of
        // booting again.
        if (intent != null)
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                finish();
                return;
            } else if (!isTaskRoot()) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                        && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }

        init();
    }

    private void init() {
        mActivity = this;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        LogUtil.printLogE("BootActivity", "onCreate");

        ImageView img = findViewById(R.id.boot_img_top);
        int[] ints = DensityUtil.getScreenPixels(mActivity);
        // Uses the tall splash image only in portrait proportions with width/height at most 0.5.
        // Example: 1080 x 2340 gives about 0.46, so the long image is used; 1080 x 1920 gives
        // 0.5625 and keeps the default.
        if (ints[1] > 0 && ints[0] < ints[1] && (1.f * ints[0] / ints[1]) <= 0.5) {
            img.setImageResource(R.mipmap.img_boot_long);
        }

        // Set here for the work before initData's delayed task, which sets both flags again.
        LogUtil.isTV = AndroidUtil.isTV(mActivity);
        LogUtil.isVscr = SettingHelp.isLayoutPort(mActivity);

        initData();
    }

    private void initData() {
        // The 500 ms delay lets the splash screen show before the reset. This block runs again
        // from onRestart when BootData.reboot is set, clearing caches, handlers and headers each
        // time.
        HandlerUtil.postDelayed(() -> {
            long mem1 = AndroidUtil.getAllMem();
            long mem2 = AndroidUtil.getFreeMem(mActivity);
            LogUtil.printLogE("BootAct", "内存:" + mem1);
            LogUtil.printLogE("BootAct", "内存:" + mem2);
            BackgroundThreadUtil.clear();
            LocationServiceHolder.release(mActivity);
            MemCacheUtil.clear();
            HandlerUtil.clear();
            OkHttpUtil.clearHead();
            // Headers are cleared first, then sessionID is re-added empty and the user agent is
            // set, so no earlier session header survives a reboot.
            OkHttpUtil.addHttpHead("sessionID", "");
            OkHttpUtil.setUserAgent(BootData.getHttpUserAgent());
            ApplicationUtil.saveApplication(getApplication());
            DatabaseUtil.init(mActivity);
            LogUtil.isTV = AndroidUtil.isTV(mActivity);
            LogUtil.isVscr = SettingHelp.isLayoutPort(mActivity);
            GSYVideoControlView.setNeedShowWifiTip(LoginHelp.getShowWifiTip(mActivity));
            // When is4_3 is false, only the exit dialog is shown and the boot goes no further.
            if (AndroidVersionUtil.is4_3()) {
                BootData.reSetHttpHead();
                // TV uses login_tv; phone mode picks login_phone or login_phone_land from isVscr;
                // anything else uses login_pad.
                if (LogUtil.isTV) {
                    LayoutSwitcher.switchLayout(this, "login_tv");
                } else {
                    if (SettingHelp.isPhoneMode(this)) {
                        LayoutSwitcher.switchLayout(this, LogUtil.isVscr ? "login_phone" : "login_phone_land");
                    } else {
                        LayoutSwitcher.switchLayout(this, "login_pad");
                    }
                }
                checkScreen();
            } else {
                showExitDialog("当前Android系统版本过低,运行本软件至少需要Android 4.4或更高版本");
            }
        }, 500);
    }

    /**
     * Runs on each goActivity pass that passes the toggle, after the user agreed or agreement was
     * already stored.
     */
    private void initLog() {
        BootData.initUmeng(this);
        ProjAppliction.initByYisi(this);
        initMySetting();
        // isAutoClear defaults to true, so the outdated List<AssessItem> cache entries are deleted
        // on the first run, and the flag is then saved as false so this does not repeat.
        if (SharedPreferencesUtil.getBoolean(mActivity, "isAutoClear", Boolean.TRUE)) {
            BaseSqliteCacheUtil.deleteOutdate("List<AssessItem>");
            SharedPreferencesUtil.save(mActivity, "isAutoClear", Boolean.FALSE);
        }
        // Installs the location client only when none is set, using the application context rather
        // than this activity.
        if (!LocationServiceHolder.getInstance().hasClient())
            LocationServiceHolder.getInstance().setClient(new AndroidApiLocationClient(mActivity.getApplicationContext()));
        LoginMainAct.isEmu = getResources().getBoolean(R.bool.isemu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

    @Override
    public void onBackPressed() {
    }

    public static boolean isInitRong() {
        return initRong;
    }

    /**
     * Writes deviceId to the memory cache under getDeviceID, sets isMyDevice by membership in the
     * fixed ids list, then calls setPrint(false).
     */
    private void initMySetting() {
        LogUtil.deviceId = "";
        LogUtil.printLogE("getDeviceID", "===>" + LogUtil.deviceId);
        MemCacheUtil.putData("getDeviceID", LogUtil.deviceId);
        ArrayList<String> ids = new ArrayList<>();
        ids.add("2652E5051DFDD54023CD15F6046DFC73");
        ids.add("05EA9BA6797386D391C873EFC5988DF3");
        LogUtil.isMyDevice = ids.contains(LogUtil.deviceId);
        LogUtil.printLogE("isDevice", "" + LogUtil.isMyDevice);
        LogUtil.setPrint(false);
    }

    /**
     * Guarded so the chat module is started only once per process (a second caller waits for it).
     */
    public static synchronized void initRong() {
        if (initRong) return;
        initRong = true;
        ChatModuleHelp.getInstance().initRong(ApplicationUtil.getApplication());
    }

    /**
     * Created on the first cancel of the agreement dialog and re-shown on later cancels.
     */
    ProjMsgDialog projMsgDialog;

    /**
     * A stored non-empty saveFlagKey value continues the boot after 500 ms. Otherwise the
     * agreement dialog is shown, also after a 500 ms delay, with vRoot as its anchor.
     */
    private void initYinsi() {
        String bootYinsi = SharedPreferencesUtil.getString(mActivity, saveFlagKey, "");
        if (StringUtil.notNull(bootYinsi)) {
            HandlerUtil.postDelayed(() -> {
                goActivity();
            }, 500);
            return;
        }

        final View vRoot = findViewById(R.id.rootview);
        if (centerYinsiDialog == null) {
            centerYinsiDialog = new CenterYinsiDialog(mActivity) {

                private boolean isOpen = false;

                @Override
                public void onCancel(BottomPopupDialog dialog) {
                    // Cancelling swaps the agreement dialog for a confirmation message; the
                    // agreement dialog itself is dismissed in both branches.
                    if (projMsgDialog == null) {
                        projMsgDialog = MessageDialogUtil.showMessage(BootActivity.getActivity(BootActivity.this),
                                "温馨提示",
                                "请同意并接受《用户协议》《隐私政策》后再开始使用我们的服务",
                                "退出程序",
                                "下一步", new ProjMsgDialog.OnClick() {
                                    @Override
                                    public void onClick(ProjMsgDialog dialog, int which) {
                                        // which == 1 (the exit button) finishes this activity; any
                                        // other choice reopens the agreement dialog.
                                        if (which == 1) {
                                            BootActivity.this.finish();
                                        } else {
                                            centerYinsiDialog.showDialog(vRoot);
                                        }
                                    }
                                });
                    } else {
                        projMsgDialog.show();
                    }
                    dialog.dismissPopup();
                }

                @Override
                public void onOk(BottomPopupDialog dialog) {
                    BootActivity.continueBoot(BootActivity.this);
                    dialog.dismissPopup();
                }

                @Override
                public void onTap(String id) {
                    // Ignores repeat taps for one second so a fast double tap does not open the
                    // page twice; ids other than xieyi and yinsi open nothing but still start the
                    // one-second block.
                    if (isOpen) return;
                    isOpen = true;
                    if (id.equals("xieyi")) {
                        WebUrlHelp.openXieyiUserAct(BootActivity.getActivity(BootActivity.this));
                    } else if (id.equals("yinsi")) {
                        WebUrlHelp.openYinsiUserAct(BootActivity.getActivity(BootActivity.this));
                    }
                    HandlerUtil.postDelayed(() -> isOpen = false, 1000);
                }
            };
        }
        HandlerUtil.postDelayed(() -> centerYinsiDialog.showDialog(vRoot), 500);
    }

    /**
     * Stores the non-empty value that initYinsi checks, so the agreement dialog is skipped from
     * then on.
     */
    public static void setYinsiOver(Context context) {
        SharedPreferencesUtil.save(context, saveFlagKey, "666");
    }


    @Override
    public void onResume() {
        super.onResume();
        // Once BootData.isExit is set, resuming this screen ends both the activity and the
        // process.
        if (BootData.isExit) {
            finish();
            Process.killProcess(Process.myPid());
            return;
        }
    }

    public static final String sig = "911448802D5CCEC349DD9B86E80014BB799ABDE1CBDC82E5A50A00EF3B2BCF12";

    @Override
    public void onDestroy() {
        super.onDestroy();
        BluetoothLeUtil.unregBlueBroadcastReceiver(this);
        LogUtil.printLogE("BootActivity", "onDestroy");
    }

    @Override
    public void onRestart() {
        super.onRestart();
        LogUtil.printLogE("BootActivity", "onRestart");
        // While exiting, nothing is re-run. Otherwise reboot triggers the full initData reset, and
        // any other restart resumes at initYinsi; both clear isGoActivity so goActivity runs
        // fully.
        if (BootData.isExit) {

        } else {
            if (BootData.reboot) {
                BootData.reboot = false;
                isGoActivity = false;
                initData();
            } else {
                isGoActivity = false;
                initYinsi();
            }
        }
    }

    /**
     * Single-button dialog whose button finishes this activity.
     */
    private void showExitDialog(String msg) {
        MessageDialogUtil.showMessageCenter(mActivity, msg, "退出",
                null, (dialog, selectIndex) -> {
                    finish();
                });
    }

    private final boolean isTest = false;
}
