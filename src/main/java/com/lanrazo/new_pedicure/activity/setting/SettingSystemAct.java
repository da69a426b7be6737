/*
 * System settings menu that shows the cache size, opens other setting screens, clears caches and
 * logs out. initData calls calCache, which sums three cache sizes on a background thread and posts
 * the text into tvCache, assigned in initView. One OnClickDelayed routes taps on every menu view
 * by identity. The logout dialog reuses clearCache before clearing login data.
 */
package com.lanrazo.new_pedicure.activity.setting;

import com.bumptech.glide.Glide;

import android.view.View;
import android.widget.TextView;

import com.comm.androidutil.AndroidUtil;
import com.comm.androidutil.ApplicationUtil;
import com.comm.androidutil.CleanDataUtils;
import com.comm.androidutil.FileUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.MainActivity;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.activity.chat.SettingSystemNoticeAct;
import com.lanrazo.new_pedicure.activity.test.TestActivity;
import com.lanrazo.new_pedicure.activity.wode.WodeInfoAct;
import com.lanrazo.new_pedicure.activity.wode.WodeOtherAct;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.viewhelp.RongHelp;

import java.io.File;

public class SettingSystemAct extends ProjBaseActivity {

    @Override
    public int getContextViewLayoutId() {
        return R.layout.act_setting_sys;
    }


    @Override
    public void initData() {
        calCache();
    }

    @Override
    public void initView() {
        super.initView();
        // Number of title taps needed to open TestActivity: 15 when LogUtil.isMyDevice is set,
        // otherwise 30.
        int show_index = LogUtil.isMyDevice ? 15 : 30;

        helpTitleView.textViewTitle.setText("系统设置");
        UmengHelp.event(mActivity, "系统设置");

        // Each tap increments count; on the 30th tap (15th when the flag is set) TestActivity
        // opens and count resets to 0, so the next opening needs a full set of taps again.
        helpTitleView.textViewTitle.setOnClickListener(v -> {
            count++;
            if (count >= show_index) {
                BaseAct.open(mActivity, TestActivity.class);
                count = 0;
            }
        });


        View vZiliao = findViewById(R.id.setting_v_ziliao);
        View vZhanghao = findViewById(R.id.setting_v_zhanghao);
        View vExit = findViewById(R.id.setting_v_exit);
        View vCache = findViewById(R.id.setting_v_huancun);
        View vGuanyu = findViewById(R.id.setting_v_guanyu);
        View vSettingNotice = findViewById(R.id.setting_v_noticesetting);
        View vPerSetting = findViewById(R.id.setting_v_per);
        View vTime = findViewById(R.id.setting_v_time);
        // Hidden here, but still registered for clicks below.
        vTime.setVisibility(View.GONE);
        View vOther = findViewById(R.id.setting_v_other);
        tvCache = findViewById(R.id.setting_tv_huancun);

        View vSetting = findViewById(R.id.setting_v_sys);
        // Shown only when the isPad resource is true; otherwise it keeps the visibility set in the
        // layout.
        if (getResources().getBoolean(R.bool.isPad)) {
            vSetting.setVisibility(View.VISIBLE);
        }


        // Profile, account, time and notice entries require login via isLogin(mActivity, true)
        // before opening; the other entries open without a check.
        BaseActHelp.addClick(new OnClickDelayed() {
            @Override
            public void click(View v) {
                if (v == helpTitleView.imageViewTitleLeft) {
                    finish();
                } else if (v == vZiliao) {
                    if (LoginUserData.isLogin(mActivity, true)) {
                        BaseAct.open(mActivity, WodeInfoAct.class);
                    }
                } else if (v == vZhanghao) {
                    if (LoginUserData.isLogin(mActivity, true)) {
                        BaseAct.open(mActivity, SettingZhanghaoAnquanAct.class);
                    }
                } else if (v == vExit) {
                    runExitDialog(SettingSystemAct.this);
                } else if (v == vCache) {
                    runClearCache(SettingSystemAct.this);
                } else if (v == vGuanyu) {
                    BaseAct.open(mActivity, SettingAboutActivity.class);
                } else if (v == vTime) {
                    if (LoginUserData.isLogin(mActivity, true)) {
                        BaseAct.open(mActivity, WodeOtherAct.class);
                    }
                } else if (v == vSettingNotice) {
                    if (LoginUserData.isLogin(mActivity, true)) {
                        BaseAct.open(mActivity, SettingSystemNoticeAct.class);
                    }
                } else if (v == vPerSetting) {
                    BaseAct.open(mActivity, SystemPermisionSettingAct.class);
                } else if (v == vSetting) {
                    AndroidUtil.goSystemSetting(mActivity);
                } else if (v == vOther) {
                    BaseAct.open(mActivity, SettingOtherAct.class);
                }
            }
        }, helpTitleView.imageViewTitleLeft, vZiliao, vZhanghao, vExit, vCache, vGuanyu, vTime, vSettingNotice, vPerSetting, vSetting,vOther);


        // Uses false rather than the true passed in the click checks; the exit entry is simply
        // hidden for logged-out users.
        if (!LoginUserData.isLogin(mActivity, false)) {
            vExit.setVisibility(View.GONE);
        }
    }

    /**
     * Tap counter for the title; it keeps its value while this activity lives.
     */
    int count = 0;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void calCache() {
        BackgroundThreadUtil.execute(() -> {
            double cacheSize1 = FileUtil.getDirSize(FileUtil.getCachePath());
            // Only this size is converted, from bytes by two divisions by 1024 (3145728 bytes
            // gives 3.0); the two getDirSize values are added unconverted.
            double cacheSize2 = CleanDataUtils.getCacheSize(mActivity) / 1024.0 / 1024.0;
            //磁盘缓存目录
            File diskCacheDir = Glide.getPhotoCacheDir(mActivity);
            double cacheSize3 = FileUtil.getDirSize(diskCacheDir);
            // Two decimals, so a total of 3.756 shows as "3.76MB".
            String caCheStr = String.format("%.2fMB", cacheSize1 + cacheSize2 + cacheSize3);
            HandlerUtil.post(() -> {
                // The TextView is updated from the posted runnable, not from the background
                // thread.
                tvCache.setText(caCheStr);
            });
        });

    }

    private TextView tvCache;

    /**
     * Static entry point to the private clearCache; showExitDialog also goes through it.
     */
    public static void runClearCache(final SettingSystemAct act) {
        act.clearCache();
    }

    /**
     * 清除缓存
     */
    private void clearCache() {
        // The display reads "0MB" at once, before the background deletion has run.
        LogUtil.showToast("已清理");
        tvCache.setText("0MB");
        AndroidUtil.clearWebCache(ApplicationUtil.getApplication());
        // The web cache is cleared a second time 600 ms after the first call.
        HandlerUtil.postDelayed(() -> {
            AndroidUtil.clearWebCache(ApplicationUtil.getApplication());
        }, 600);

        //清理缓存
        BackgroundThreadUtil.execute(() -> {
            // Deletion runs off the UI thread: the app cache path, Glide's photo disk cache and
            // CleanDataUtils' caches.
            String path = FileUtil.getCachePath();
            File diskCacheDir = Glide.getPhotoCacheDir(mActivity);
            FileUtil.clearDirectory(path);
            FileUtil.clearDirectory(diskCacheDir);
            CleanDataUtils.clearAllCache(mActivity);
        });
    }

    public static void runExitDialog(SettingSystemAct act) {
        act.showExitDialog();
    }

    private void showExitDialog() {
        MessageDialogUtil.showMessageCenter(mActivity, "是否退出账号", "否", "是", new ProjMsgDialog.OnClick() {
            @Override
            public void onClick(ProjMsgDialog dialog, int index) {
                // Only index 3 runs the logout; any other index does nothing in this handler.
                if (index == 3) {
                    // Logout order: clear caches, clear the Rong token for the stored UUID, set
                    // loginOut_flag in MemCacheUtil, clear login data, clear the pay flag, then
                    // close this screen.
                    SettingSystemAct.runClearCache(SettingSystemAct.this);
                    RongHelp.clearToken(LoginUserData.getLocalSaveUUID());

                    MemCacheUtil.putData("loginOut_flag", "loginOut");
                    LoginUserData.clearLogin(mActivity, false, true);
                    MainActivity.clearPayFlag(mActivity);
                    finish();
                }
            }
        });
    }

}
