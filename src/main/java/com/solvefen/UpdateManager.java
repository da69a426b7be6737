/*
 * Checks a server for a newer build of the app, asks the user whether to update, downloads the APK
 * into the app's external files directory and hands it to the system installer. checkUpdate
 * fetches and parses the version JSON on a background thread, and dataOver decides whether to
 * prompt; it fills apkUrl, saveFileName, detail and updateMsg, which the dialogs and downloads
 * read later. Downloads report back through mHandler, whose messages move the progress bar, start
 * installation or fall back to an app-store prompt. interceptFlag lets the download dialog stop a
 * running transfer, and isSendInstall makes checkUpdate do nothing for three seconds after an
 * install starts.
 */
package com.solvefen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.mywidget.NumberProgressBar;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.comm.androidutil.AndroidUtil;
import com.comm.androidutil.DialogUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.SharedPreferencesUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidutil.XMLResoureUtil;
import com.comm.okhttp.OkHttpUtil;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.GsonUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.dialog.CenterUpdateDialog;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;

import java.io.File;
import java.util.Calendar;

public class UpdateManager {
    /**
     * When true, dataOver offers a newer version even if it equals the version number stored under
     * "update_ignore_ver".
     */
    private final boolean isIgnore = false;//本地测试是否忽略版本号
    private int layoutid, probarid;
    private Context mContext;
    /*
     *保存最新apk的路径
     * */
    private String savePath;
    private String apkUrl = null;
    private String fileProvider = null;

    /**
     * Set on the UI thread by the download dialog and polled from the download thread through
     * stop(), so it is volatile.
     */
    private volatile boolean interceptFlag = false;
    /**
     * True from the moment the installer is launched until a helper thread clears it three seconds
     * later; checkUpdate skips its work while it is set.
     */
    private boolean isSendInstall = false;
    private Handler mHandler;
    private NumberProgressBar mProgress;
    /**
     * Message codes for mHandler: downloadBigFile's callbacks send them from the download thread,
     * and the main looper handles them.
     */
    private final int DOWN_UPDATE = 1;
    private final int DOWN_SUCCESS = 2;
    private final int DOWN_FAIL = 3;
    private int currVerCode;/*当前版本号*/
    private int newCode;/*远程版本号*/

    /**
     * Latest percentage from onDownloading; DOWN_UPDATE messages read this field rather than
     * carrying the value, so several queued messages may all show the newest number.
     */
    private int progress;
    private String detail;
    private AlertDialog downDialog;

    private boolean isShowToast = false;

    public static UpdateManager build(Context context, boolean isShowToast, String fileProvider){
        return new UpdateManager(context, R.layout.progress, R.id.progress, isShowToast, fileProvider);
    }

    /**
     * Skips a null context or dialog, a finishing Activity and a dialog that is not showing, so a
     * late download result never touches a window that is going away.
     */
    private void cancelDialog(Dialog dialog) {
        if (mContext == null) return;
        if (dialog == null) return;
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            if (activity.isFinishing()) return;
        }
        if (dialog.isShowing()) {
            dialog.cancel();
        }
    }

    public static void checkUpdate(String url, Context context, String fileProvider){
        new UpdateManager(context,R.layout.progress,R.id.progress,true, fileProvider).checkUpdate(url, false);
    }

    /**
     * Returns true when the check is handled silently or a prompt is scheduled, and false when no
     * newer, non-ignored version exists, which makes the caller show "latest version". Example:
     * with currVerCode 10, a server version of 12 and a stored ignored value of 1, the prompt is
     * posted; if 12 had been stored as ignored, it returns false.
     */
    private boolean dataOver(boolean isForce, VersionData data) {
        newCode = data.getVersionNo();
        if(isForce){
            isForce = data.force;
        }
        // The stored ignored version defaults to 1 when the key has never been saved.
        int u = SharedPreferencesUtil.getInt(mContext, "update_ignore_ver", 1);
        if (newCode > currVerCode && (isIgnore || newCode != u)) {
            //判断当前是否重复提示此次更新了,如果是,则不再提示
            if(onDayShow) {
                int day = Calendar.getInstance().get(Calendar.DATE);
                if (day == showDayTime)
                    return true;
            }
            // The download target is fixed per package, so each new download writes to the same
            // path and replaces the previous file.
            saveFileName = savePath + mContext.getPackageName() + ".apk";
            detail = data.getDescr();
            apkUrl = data.getUrl();
            updateMsg="当前版本:" + XMLResoureUtil.getVersion(mContext) + "\n最新版本:" + data.getVersionStr()+"\n";
            // The dialog is posted through HandlerUtil instead of being shown here, because this
            // method runs on the background thread that checkUpdate starts.
            HandlerUtil.post(new Runnable() {
                @Override
                public void run() {
                    int day = Calendar.getInstance().get(Calendar.DATE);
                    showDayTime = day;
                    showNoticeDialog();
                }
            });
            return true;
        }
        return false;
    }

    public UpdateManager(Context context, int resId, int progressid, String fileProvider) {
        init(context, resId, progressid, false, fileProvider);
    }

    public UpdateManager(final Context context, int resId, int progressid, boolean _isShowToast, String fileProvider) {
        init(context, resId, progressid, _isShowToast, fileProvider);
    }

    private void init(Context context, int resId, int progressid, boolean _isShowToast, String fileProvider) {
        mContext = context;
        this.fileProvider = fileProvider;
        currVerCode = XMLResoureUtil.getVersionCode(context);
        layoutid = resId;
        probarid = progressid;
        // The trailing separator matters: saveFileName is built by concatenating savePath and the
        // file name directly.
        savePath = context.getExternalFilesDir("").getPath() + File.separator;
        isShowToast = _isShowToast;
        // Bound to the context's main looper, so the progress bar and dialogs are only touched on
        // the UI thread, whatever thread sends the messages.
        mHandler = new Handler(context.getMainLooper()) {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case DOWN_UPDATE:
                        mProgress.setProgress(progress);
                        break;
                    case DOWN_SUCCESS:
                        cancelDialog(downDialog);
                        // Installation starts only if the download left a file at saveFileName;
                        // otherwise the dialog simply closes.
                        File file = new File(saveFileName);
                        if (file.exists()) {
                            isSendInstall = true;
                            AndroidUtil.installApkFile(mContext, file, fileProvider);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    BackgroundThreadUtil.sleep(3000);
                                    isSendInstall = false;
                                }
                            }).start();
                        }
                        break;
                    case DOWN_FAIL:
                        cancelDialog(downDialog);
                        showDownByMarket(context);
                        break;
                    default:
                        break;
                }
            }

            ;
        };
    }

    /**
     * Offers to open the app's download page in a browser; the browser is opened only when the
     * callback reports button 3, and "no browser found" is shown if that launch fails.
     */
    public static void showDownByBorwser(final Context context){
        MessageDialogUtil.showMessageCenter(context, "您的手机没有安装应用市场,是否去浏览器里下载更新文件", "退出","去浏览器",new ProjMsgDialog.OnClick() {
            @Override
            public void onClick(ProjMsgDialog dialog, int btn) {
                if (btn == 3) {
                    if (!toBrowser(context))
                    MessageDialogUtil.showMessageCenter(context,"未找到浏览器");
                }
            }
        });
    }
    /*
     * 显示对话框
     * */
    public static void showDownByMarket(final Context context){
        // Tries the store chooser first with no store package, then the browser page, and shows
        // "no browser found" only when both launches fail.
        MessageDialogUtil.showMessageCenter(context, "更新文件下载失败,请去应用市场进行更新", "退出","去应用市场",new ProjMsgDialog.OnClick() {
            @Override
            public void onClick(ProjMsgDialog dialog, int btn) {
                if (btn == 3) {
                    if (!toMarket(context, "com.lanrazo.new_pedicure", null))
                        if (!toBrowser(context))
                            MessageDialogUtil.showMessageCenter(context,"未找到浏览器");
                }
            }
        });
    }
    /**
     * mProgress must be found in the inflated layout before the download starts, because the first
     * DOWN_UPDATE message reads it. The positive button only sets interceptFlag; the download
     * thread then sees it through stop() and ends the transfer.
     */
    private void showDownloadDialog() {
        AlertDialog.Builder builder = DialogUtil.createAlertDialog(mContext, "软件版本更新", null, "取消", null, false, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        LogUtil.showToast("下载已取消");
                        interceptFlag = true;
                        break;
                    default:
                        break;
                }
            }
        });

        View v = LayoutInflater.from(mContext).inflate(layoutid, null);
        mProgress = v.findViewById(probarid);
        builder.setView(v);
        downDialog = builder.create();
        downDialog.show();
        DialogUtil.hideTitleDivider(downDialog);
        BackgroundThreadUtil.execute(mdownApkRunnable);
    }

    private final Runnable mdownApkRunnable = new Runnable() {
        public void  run(){
            downFile();
        }
    };

    /*
     * 下载apk
     * */
    public void downFile() {
        // mkdir creates just the last directory level, so it relies on the parent directory
        // already existing.
        File dd = new File(savePath);
        if (!dd.exists()) {
            // 创建下载文件夹
            dd.mkdir();
        }

        OkHttpUtil.downloadBigFile(apkUrl, saveFileName, new OkHttpUtil.FileDownListener() {
            @Override
            public boolean stop() {
                return interceptFlag;
            }

            @Override
            public void onDownloadEnd(int i, int size) {
                // End code 0 means success and 1 means failure; any other code sends no message,
                // which leaves the dialog open.
                if (i == 0)
                    mHandler.sendEmptyMessage(DOWN_SUCCESS);
                else if(i == 1)
                    mHandler.sendEmptyMessage(DOWN_FAIL);
            }

            @Override
            public void onDownloading(int i) {
                progress = i;
                mHandler.sendEmptyMessage(DOWN_UPDATE);
            }
        });
    }

    private int showDayTime = -99;
    private boolean onDayShow = false;

    /*
     * 显示对话框询问是否下载这个新版本
     * */
    private void showNoticeDialog() {
        new CenterUpdateDialog(mContext) {
            @Override
            public void down() {
                LogUtil.showToast("开始后台下载");
                // Builds a DownloadUtils for the same URL and target file; when it reports an
                // error, the fallback is the progress-dialog download driven by downFile.
                new DownloadUtils(mContext, apkUrl, new File(saveFileName), fileProvider) {
                    @Override
                    public void downError() {
                        HandlerUtil.post(()->{
                            showDownloadDialog();
                        });
                    }
                };
            }
        }.showDialog(updateMsg, detail);
    }

    /**
     * 显示旧的升级对话框
     */
    private void showOldDialog() {
        // The neutral choice stores 0 as the ignored version under the key that dataOver compares
        // against.
        DialogUtil.showMessageAlertDialog(mContext, "软件版本更新", updateMsg + detail, "下载", "以后再说", null, false, (dialog, which) -> {
            dialog.dismiss();
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    showDownloadDialog();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    break;
                case DialogInterface.BUTTON_NEUTRAL:
                    SharedPreferencesUtil.save(mContext, "update_ignore_ver", 0);
                    break;
            }
        });
    }

    /**
     * 从Browser更新
     * @param context 上下文
     * @return 启动成功
     */
    public static boolean toBrowser(Context context){
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context. A failed launch,
        // such as when no app handles the URI, is caught and reported as false.
        Uri uri = Uri.parse("https://sj.qq.com/myapp/detail.htm?apkName=com.lanrazo.new_pedicure");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try{
            context.startActivity(intent);
        }catch (Exception e){
            return false;
        }
        return true;
    }


    /**
     * 启动到应用商店app详情界面
     *
     * @param appPkg    目标App的包名
     * @param marketPkg 应用商店包名 ,如果为null则由系统弹出应用商店列表供用户选择,否则调转到目标市场的应用详情界面，某些应用商店可能会失败
     */
    public static boolean toMarket(Context context, String appPkg, String marketPkg) {
        // Passing a store package narrows the intent to that one app; with null, the system
        // resolves the market URI among installed handlers.
        Uri uri = Uri.parse("market://details?id=" + appPkg);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (marketPkg != null) {
            intent.setPackage(marketPkg);
        }
        try{
            context.startActivity(intent);
        }catch (Exception e){
            return false;
        }
        return true;
    }

    /**
     * Skips the version check and prompts with fixed descriptive text for the given URL.
     * interceptFlag is reset so that an earlier cancel does not stop the new download at once.
     */
    public void down(String url) {
        {
            saveFileName = savePath + mContext.getPackageName() + ".apk";
            interceptFlag = false;
            detail = "测试版本更新";
            apkUrl = url;
            updateMsg = "";
            showOldDialog();
        }
    }

    /*
     * 当前版本,一般修改内部变量,请忽略
     * */
    public void setCurrVerCode(int currVerCode) {
        // Replaces the value that init read from the app, and so changes the comparison in later
        // dataOver calls.
        this.currVerCode = currVerCode;
    }

    /*
     * 每天进行显示
     * */
    public void setOnDayShow(boolean onDayShow) {
        this.onDayShow = onDayShow;
    }

    /**
     * Set by dataOver or down before any download starts; downFile, DownloadUtils and the
     * DOWN_SUCCESS handler all read it.
     */
    private String saveFileName = null;
    private String updateMsg = "";

    public static void checkUpdate(String url, Context context, boolean isForce, String fileProvider){
        checkUpdate(url, context, isForce, false, fileProvider);
    }
    /**
     * 检查是否有软件要更新
     *
     * @param url        服务器url
     * @param isShowToast     是否显示提示Toast
     * @param fileProvider   安装apk时使用的FileProvider
     */
    public static void checkUpdate(String url, Context context, boolean isForce, boolean isShowToast, String fileProvider) {
            // Each static call creates a fresh instance, so state such as showDayTime and
            // isSendInstall is not shared between these calls.
            new UpdateManager(context, R.layout.progress, R.id.progress, isShowToast, fileProvider).checkUpdate(url, isForce);
    }

    public void checkUpdate(String url, boolean isForce) {
        // While an install is pending, this toast still appears, but no check runs and no result
        // toast follows.
        if (isShowToast)
            LogUtil.showToast("正在检查更新");

        if (!isSendInstall) {
            interceptFlag = false;
            BackgroundThreadUtil.execute(()->{
                // A failed request or an unreadable answer comes back as an empty string or null.
                boolean checked = false;
                try {
                    String result = OkHttpUtil.getString(url);
                    if (StringUtil.notNull(result)) {
                        BaseResponse<VersionData> response = (BaseResponse<VersionData>) GsonUtil.jsonToBean(result, BaseResponse.class, VersionData.class);
                        if (response != null && response.errcode == 0 && response.data != null) {
                            // A true result returns before the final toast, so no "latest version"
                            // or failure message appears alongside the update prompt.
                            if (dataOver(isForce, response.data)) {
                                return;
                            }
                            checked = true;
                        }
                    }
                } catch (Exception e) {
                }
                if (isShowToast)
                    LogUtil.showToast(checked ? "当前使用的是最新版" : "检查更新失败");
            });
        }
    }
}
