/*
 * Shows one health report as an HTML page in a WebView. open stores the report id through
 * CommonDataUtil and passes the name and history flag, and initData reads all three back, loads
 * the report URL and registers a JavaScript bridge named "android". The page can open the doctor
 * list, or send a base64 image that the bottom dialog shares through WXHelp or saves to DCIM.
 * Every touch records a timestamp, and a repeating check closes the activity after three minutes
 * without one.
 */
package com.lanrazo.new_pedicure.activity.check;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import com.comm.androidutil.AndroidUtil;
import com.comm.androidutil.BitmapUtil;
import com.comm.androidutil.FileUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidview.BaseAct;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.MD5;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.HelpWebview;
import com.lanrazo.new_pedicure.activity.base.ProjWebviewHelp;
import com.lanrazo.new_pedicure.activity.yishen.YishengZixunList;
import com.lanrazo.new_pedicure.dialog.BottomSelectDialog;
import com.lanrazo.new_pedicure.dialog.ReportShareDialog;
import com.lanrazo.new_pedicure.mode.LoginMode;
import com.lanrazo.new_pedicure.wxapi.WXHelp;
import com.rentarex.CommonDataUtil;
import com.rentarex.Constants;

import java.io.File;

public class ResultViewActivity extends ProjWebviewHelp {
    /**
     * The report id is saved before the activity starts, because initData reads it back from
     * CommonDataUtil instead of from the intent.
     */
    public static void open(boolean isHistory, String reportId, String name, Context context) {
        CommonDataUtil.saveDefaultReportId(reportId);
        Intent intent = new Intent(context, ResultViewActivity.class);
        intent.putExtra("isHistory", isHistory);
        intent.putExtra("name", name);
        BaseAct.open(context, ResultViewActivity.class, intent);
    }

    /**
     * initView stores null under this key, clearing any earlier cached result.
     */
    public static final String key_data = "ReportResultMode";

    LoginMode loggedInfo = null;
    ReportShareDialog reportShareDialog;
    private String username;//报告对应的用户名字
    private BottomSelectDialog sexSelectDialog;//选择分享方式
    private Bitmap tempBitmap;//临时变量 生成报告的图片
    private String shareBase64;//当前要分享的报告图片数据

    //标题栏点击
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Steps back through the page history while it can, and closes the activity otherwise.
            if (v == helpTitleView.imageViewTitleLeft) {//点击了左边返回图标
                //网页不能回退时关闭
                if (helpWebview != null && helpWebview.webView != null) {
                    if (!helpWebview.webView.canGoBack()) {
                        finish();
                    } else {
                        helpWebview.webView.goBack();
                    }
                }
            } else if (v == helpTitleView.imageViewTitleRight) {//点击了右边分享
                // initData always sets a non-null username, so after it runs this test depends on
                // the stored report id.
                if (username != null && CommonDataUtil.getDefaultReportID() != null) {
                    //显示分享对话框
                    reportShareDialog.showShare(CommonDataUtil.getDefaultReportID(), username);
                } else {
                    LogUtil.showToast("报告加载失败");
                }
            }
        }
    };

    @Override
    protected HelpWebview getHelpWebview() {
        // Page titles are ignored here.
        return new HelpWebview(mActivity) {
            @Override
            public void onTitle(String title) {

            }
        };
    }

    @Override
    public void initView() {
        super.initView();
        helpTitleView.textViewTitle.setText("健康报告");
        helpTitleView.imageViewTitleLeft.setImageResource(R.drawable.ic_close_black_24dp);
        MemCacheUtil.putData(key_data, null);
        if (helpTitleView.imageViewTitleRight != null) {
            helpTitleView.imageViewTitleRight.setImageResource(R.drawable.ic_share_black_24dp);
            helpTitleView.imageViewTitleRight.setOnClickListener(onClickListener);
            helpTitleView.imageViewTitleRight.setVisibility(View.VISIBLE);
        }

        //加载分享对话框
        reportShareDialog = new ReportShareDialog(mActivity, mActivity.newRootView);
        helpTitleView.imageViewTitleLeft.setOnClickListener(onClickListener);
    }

    public boolean isFromhisotry = false;//是否来自诊所历史记录

    @Override
    protected void initData() {
        username = getIntent().getStringExtra("name");//拿到报告对应的用户名字
        if (username == null) username = "--";
        loggedInfo = CommonDataUtil.getLoggedInfo(mActivity);
        // If the login or the stored report id is missing, a toast is shown and the activity
        // closes without loading anything.
        if (loggedInfo == null || loggedInfo.userid == null || CommonDataUtil.getDefaultReportID() == null) {   //用户和报告数据丢失
            LogUtil.showToast("数据丢失");
            finish();
        } else {
            LogUtil.printLogE("loginuserid=>", loggedInfo.userid);
            isFromhisotry = getIntent().getBooleanExtra("isHistory", false);//是否来自历史记录就是诊所历史记录
            LogUtil.printLogE("getDefaultReportID", CommonDataUtil.getDefaultReportID());
            // The share icon stays only for reports opened from the history list.
            if (!isFromhisotry && helpTitleView.imageViewTitleRight != null) {//如果不是历史记录就是创建的新报告 则不需要分享
                helpTitleView.imageViewTitleRight.setVisibility(View.GONE);
            }
            // LOAD_NO_CACHE makes each visit fetch the report again.
            helpWebview.webSettings1.setCacheMode(WebSettings.LOAD_NO_CACHE);
            // The page reaches ShopJsClass methods through the global object named "android".
            helpWebview.webView.addJavascriptInterface(new ShopJsClass(), "android");
            helpWebview.loadUrl(Constants.getRrportUrl(CommonDataUtil.getDefaultReportID()));// 加载报告html

            // The first idle check runs 10 seconds after loading.
            autoFinish(10000);//10秒后开始检测无操作自动关闭
        }
    }

    /**
     * 3 × 60 × 1000 = 180000 ms of idle time. onDestroy sets it to 0, which stops the check loop.
     */
    private long sleepTime = 3 * 60 * 1000;//3分钟


    private void autoFinish(long delay) {
        HandlerUtil.postDelayed(runnable, delay);
    }

    /**
     * The idle time is measured against lastUseTime. A last touch 170 s ago schedules another
     * check in 5 s, so closing happens about 180 to 185 s after the last touch.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (sleepTime <= 0) {
                return;
            }
            long unOperationTime = System.currentTimeMillis() - lastUseTime;
            if (unOperationTime > sleepTime) {
                finish();
            } else {
                autoFinish(5000);
            }
        }
    };
    /**
     * Starts at construction, so without any touch the idle time counts from creation.
     */
    private long lastUseTime = System.currentTimeMillis();

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Recorded before dispatch, so every touch resets the idle timer.
        lastUseTime = System.currentTimeMillis();
        return super.dispatchTouchEvent(ev);
    }

    private void showShareDialog(final String base64) {
        shareBase64 = base64;
        if (sexSelectDialog == null) {
            // The dialog and its callback are built once; the callback reads the latest base64
            // from shareBase64.
            sexSelectDialog = new BottomSelectDialog(mActivity, pos -> {
                // The positions follow the order of sexItems2: 0 sends to a friend, 1 to the
                // timeline (flag true), and any other saves.
                if (pos == 0) {
                    shareWx(shareBase64);
                } else if (pos == 1) {
                    shareFriend(shareBase64);
                } else {
                    saveImage(shareBase64);
                }
            });

            sexSelectDialog.setNoTitle();
        }

        sexSelectDialog.showDialog(sexItems2, mActivity.newRootView);
    }

    String[] sexItems2 = new String[]{"分享至微信好友", "分享至朋友圈", "保存至相册"};

    /**
     * Strips a data-URL prefix. Because indexOf must be greater than 0,
     * "data:image/png;base64,AAAA" becomes "AAAA", while a string that starts with "base64," is
     * kept whole.
     */
    private Bitmap getBitmap(String base64) {
        if (base64.indexOf("base64,") > 0) {
            String[] split = base64.split("base64,");
            if (split.length > 1) {
                base64 = split[1];
            }
        }
        Bitmap bitmap = BitmapUtil.base64ToBitmap(base64);
        return bitmap;
    }

    private void shareWx(final String base64) {
        // The previous bitmap is recycled first, so at most one share bitmap is held.
        if (tempBitmap != null) MemCacheUtil.recycleBitmap(tempBitmap);
        tempBitmap = getBitmap(base64);
        if (tempBitmap == null) {
            LogUtil.showToast("生成图片失败");
            return;
        }
        WXHelp.shareDrawable(mActivity, "", "", tempBitmap, false);
    }

    private void shareFriend(final String base64) {
        if (tempBitmap != null) MemCacheUtil.recycleBitmap(tempBitmap);
        tempBitmap = getBitmap(base64);
        if (tempBitmap == null) {
            LogUtil.showToast("生成图片失败");
            return;
        }
        WXHelp.shareDrawable(mActivity, "", "", tempBitmap, true);
    }

    private void saveImage(final String base64) {
        if (tempBitmap != null) MemCacheUtil.recycleBitmap(tempBitmap);
        // The saved bitmap stays local instead of going into tempBitmap, so onDestroy does not
        // recycle it.
        tempBitmap = null;
        final Bitmap bitmap = getBitmap(base64);
        if (bitmap == null) {
            LogUtil.showToast("生成图片失败");
            return;
        }

        BackgroundThreadUtil.execute(() -> {
            // The file is named after the MD5 of the base64 data, so saving the same image twice
            // writes the same file. Success is judged by whether the file exists afterwards.
            final String filePath = FileUtil.getDCIM() + MD5.getMD5(base64) + ".jpg";
            BitmapUtil.saveBitmap(bitmap, filePath);
            File file = new File(filePath);
            if (file.exists()) {
                LogUtil.showToast("保存成功");
                AndroidUtil.noticeMediaStore(mActivity, file);
            } else {
                LogUtil.showToast("保存失败");
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Zeroing sleepTime makes the next pending check return without finishing or rescheduling.
        sleepTime = 0;
        if (tempBitmap != null) {
            MemCacheUtil.recycleBitmap(tempBitmap);
        }
    }

    //    Object类中所有JS调用本地方法
    final class ShopJsClass {
        /**
         * JavaScript interface methods run on a WebView thread rather than the main thread, so
         * each one posts its UI work to the main thread.
         */
        @JavascriptInterface
        public void doctorList() {
            HandlerUtil.post(() -> {
                YishengZixunList.open(mActivity, 0);
            });
        }

        @JavascriptInterface
        public void ShareReport(String base64) {
            HandlerUtil.post(() -> {
                showShareDialog(base64);
            });
        }
    }
}
