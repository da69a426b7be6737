/*
 * Prepares each app process. onCreate registers modules, stores the application, adds an activity
 * lifecycle listener, suppresses the hidden-API warning dialog, and initializes layout scaling,
 * preferences and HTTP headers, in that order. The static initByYisi is not called from onCreate.
 * When it is called, it gives each secondary process its own WebView data directory, clears a lock
 * file still held by another process, then starts the live module and Bugly crash reporting.
 * Android runs Application.onCreate in every process of the app.
 */
package com.lanrazo.new_pedicure.activity.base;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.multidex.MultiDexApplication;

import com.comm.androidutil.ApplicationUtil;
import com.comm.androidview.BaseApplication;
import com.comm.widget.autolayout.config.AutoLayoutConifg;
import com.lanrazo.new_pedicure.activity.ModuleHelp;
import com.lanrazo.new_pedicure.data.BootData;
import com.lanrazo.new_pedicure.module.livelib.LiveModuleHelp;
import com.tencent.bugly.crashreport.CrashReport;

import app.permission.PrefsUtil;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.channels.FileLock;

public class ProjAppliction extends MultiDexApplication {
    public static final String fileProfile = "com.lanrazo.new_pedicure.provider";

    private void disableAPIDialog() {
        // Sets ActivityThread's mHiddenApiWarningShown flag through reflection so the warning
        // counts as already shown. Before Android P nothing is done, and any reflection failure is
        // ignored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return;
        try {
            Class clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
        }

    }

    /**
     * Must run before the process creates any WebView, because setDataDirectorySuffix throws after
     * that. The exception is caught and the lock check is then skipped.
     */
    public static void handleWebviewDir(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                String suffix = "";
                // 获取当前进程名
                String processName = Application.getProcessName();
                // Only secondary processes get a suffix. A process named pkg:live stores WebView
                // data under app_webview_pkg:live, while the main process keeps app_webview.
                if (!TextUtils.equals(context.getPackageName(), processName)) {
                    if (TextUtils.isEmpty(processName)) {
                        processName = context.getPackageName();
                    }
                    // 给每个进程 设置不同的webUrl数据目录
                    WebView.setDataDirectorySuffix(processName);
                    suffix = "_" + processName;
                }
                // 解决多个进程，webUrl数据目录冲突问题。捕捉异常，加以区分
                tryLockOrRecreateFile(context, suffix);
            } catch (Exception e) {
            }
        }
    }

    public static void initByYisi(Context context) {
        handleWebviewDir(context.getApplicationContext());

        LiveModuleHelp.getInstance().initAppliction(context);
        // 第三个参数为SDK调试模式开关
        CrashReport.initCrashReport(context.getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    /**
     * Creates the file only when deleted is true, that is, only after the earlier delete succeeded;
     * errors are ignored.
     */
    private static void createFile(File f, boolean deleted) {
        try {
            if (deleted) {
                if (!f.exists()) {
                    f.createNewFile();
                }
            }
        } catch (Exception ignore) {
        }
    }

    @TargetApi(Build.VERSION_CODES.P)
    private static void tryLockOrRecreateFile(Context context, String suffix) {
        // 获取用户级的文件存储路径
        String dataDir = context.getDataDir().getAbsolutePath();

        String path = dataDir + "/app_webview" + suffix + "/webview_data.lock";
        File file = new File(path);
        if (file.exists()) {
            //随机文件读取流
            try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
                //获取文件锁FileLock

                FileLock lock = raf.getChannel().tryLock();

                // A lock that was obtained is released at once; it only shows that the file is
                // free.
                if (lock != null) {
                    lock.close();
                } else {
                    //锁被占用，删除该文件，再重新生成该文件
                    boolean deleted = file.delete();
                    createFile(file, deleted);
                }
                // 捕捉上面抛出的异常，主要针对 多个进程，webUrl数据目录不可用问题
            } catch (Exception e) {
                //同样，需要先删除
                boolean deleted = false;
                if (file.exists()) {
                    deleted = file.delete();
                }
                createFile(file, deleted);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ModuleHelp.regModule();
        ApplicationUtil.saveApplication(this);
        registerActivityLifecycleCallbacks(new BaseApplication.AppBackListener());
        disableAPIDialog();
        AutoLayoutConifg.getInstance().init(this);
        PrefsUtil.init(getApplicationContext());
        BootData.reSetHttpHead();

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated processes, never on real devices, so this
        // teardown does not run there.
        LiveModuleHelp.getInstance().onTerminate();

    }


}
