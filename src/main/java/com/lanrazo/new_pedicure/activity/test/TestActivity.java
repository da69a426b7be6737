/*
 * A developer test screen: a grid of tagged buttons launches QR scanning, image and video picking,
 * cropping, video compression, root checks, Wi-Fi and developer settings, a reboot broadcast, and
 * a local HTTP header echo. Picker and crop results come back in two ways. Callbacks registered
 * with HandlerUtil under string keys read the shared selection lists, and onActivityResult reads
 * the scanner result or the cropped bitmaps from MemCacheUtil. The scanType field, set on each
 * scan button click, decides what onActivityResult does with a decoded QR string. Root checks and
 * network calls run on BackgroundThreadUtil threads and post their results back through
 * HandlerUtil before any view is touched.
 */
package com.lanrazo.new_pedicure.activity.test;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.mywidget.MsgThumbImageView;
import android.mywidget.MyButtonView;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.comm.androidutil.AndroidUtil;
import com.comm.androidutil.FileUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidview.BaseAct;
import com.comm.help.OnClickDelayed;
import com.comm.okhttp.OkHttpUtil;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.GsonUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.live.test.TestLiveAct;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.CheckHelp;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.activity.check.chekpage.PubCheckAct;
import com.lanrazo.new_pedicure.activity.check.chekpage.TreatmentActivityOld;
import com.lanrazo.new_pedicure.activity.check.chekpage.WifiPeiwangAct;
import com.lanrazo.new_pedicure.activity.check.report.ResultViewActivity;
import com.lanrazo.new_pedicure.activity.check.test.TestBindWifi;
import com.lanrazo.new_pedicure.activity.setting.DeviceInfoActivity;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.mode.CheckPatient;
import com.lanrazo.new_pedicure.mode.LoginMode;
import com.lanrazo.new_pedicure.module.weblib.WebModuleHelp;
import com.lanrazo.new_pedicure.util.QrUtil;
import com.lanrazo.new_pedicure.util.VideoUtil;
import com.lanrazo.new_pedicure.wxapi.WXHelp;
import com.evranix.data.AssessItem;
import com.soundcloud.android.crop.Crop;
import com.solvefen.UpdateManager;

import app.base.AppActHelper;
import app.permission.PermissionRequest2;
import app.selector.MultiImageSelectorBuilder;
import fi.iki.elonen.NanoHTTPD;

import java.io.DataOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.nereo.multi_image_selector.bean.MultiMedia;
import videocompress.VideoCompressListener;

public class TestActivity extends ProjBaseActivity {
    TextView textView;
    Toast toast;
    PermissionRequest2 cam;
    /**
     * Callback key for the QR-image picker; selectImage registers its decoding callback under this
     * key.
     */
    private static final String key_select_qrcode = "qrcode_select_image";
    /**
     * Callback key for the avatar picker used by go(); the callback on this key starts a crop that
     * stores its bitmap under key_head.
     */
    private static final String key_select_head = "head_select_image";

    /**
     * MemCacheUtil key where the square crop of a picked image is stored; onActivityResult checks
     * it before key_qrcrop.
     */
    private final String key_head = "aaa_key_head";
    /**
     * MemCacheUtil key for a crop meant to be decoded as a QR code after cropping.
     */
    private final String key_qrcrop = "aaa_key_qrcrop";
    /**
     * Callback key for the video picker; its callback passes the first picked path to reVideo.
     */
    private final String key_video = "key_video";

    public static HashMap<String, String> conMap;
    /**
     * Results of the last root check, shown by the ROOT check button; msg holds either the su exit
     * value or an exception message.
     */
    public static String msg = "OK";
    public static String msgSU = "OK";
    /**
     * Flags toggled by the checkboxes in initView; being public static, they outlive this activity
     * and can be read elsewhere.
     */
    public static boolean ignore = false;
    public static boolean needPhonecode = true;
    //检测开启自动填充
    public static boolean treAuto = false;
    /**
     * User id given to the placeholder patient saved by the Bluetooth ADA button.
     */
    public static final String tre_userid = "66666";

    public static synchronized boolean checkGetRootAuth() {
        Process process = null;
        DataOutputStream os = null;
        boolean haveAuth = false;
        msg = "OK";
        try {
            // msgSU reports only whether an su file exists in a known directory. It is independent
            // of whether su actually ran.
            if(checkRootPathSU()){
                msgSU = "OK";
            }else{
                msgSU = "NO";
            }
            process = Runtime.getRuntime().exec("su");
            os = new DataOutputStream(process.getOutputStream());
            // Closing the su shell at once makes waitFor return with the shell's exit status
            // instead of blocking.
            os.writeBytes("exit\n");
            os.flush();
            int exitValue = process.waitFor();
            msg = "exitValue=" + exitValue;

            if (exitValue == 0)
                haveAuth = true;

        } catch (Exception e) {
            msg = "error1:=>" + e.getMessage();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (process != null) {
                    process.destroy();
                }
            } catch (Exception e) {
                // A failure while closing overwrites whatever msg held, including a successful
                // "exitValue=" text.
                msg = "error2:=>" + e.getMessage();
            }
        }

        return haveAuth;
    }
    //检查常见目录下是否存在su
    public static boolean checkRootPathSU(){
        String[] paths = { "/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/" };
        try {
            for (int i = 0; i < paths.length; i++) {
                String path = paths[i];
                File file = new File(path + "su");
                if (file.exists()) {
                    return true;// 说明手机已经root
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
    /**
     * Writes cmd and then "exit" to a root shell and returns the shell's exit code. It returns -1
     * when exec, the writes or waitFor throw before a code is read; the stream is closed and the
     * process destroyed either way.
     */
    public static int execRootCmdSilent(String cmd) {
        Process process = null;
        DataOutputStream os = null;
        int ret = -1;
        try {
            process = Runtime.getRuntime().exec("su");
            os = new DataOutputStream(process.getOutputStream());
            os.writeBytes(cmd + "\n");
            os.flush();

            os.writeBytes("exit\n");
            os.flush();
            ret = process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (process != null) {
                process.destroy();
            }
        }
        return ret;
    }
    /**
     * Counts any return other than -1 as root. A shell that ran but exited non-zero still yields
     * true here.
     */
    public static boolean haveRoot() {
        int i = execRootCmdSilent("echo test"); // 通过执行测试命令来检测
        if (i != -1) {
            return true;
        }
        return false;
    }


    @Override
    public int getContextViewLayoutId() {
        return R.layout.test_layout;
    }

    @Override
    public void initData() {

    }

    /**
     * Builds a location permission request with empty success and failure callbacks and registers
     * it on act, so that a later request2() can issue it.
     */
    private void initCam(BaseAct act) {
        cam = PermissionRequest2.requestLocation(mActivity, new PermissionRequest2.PermissionCallback() {
            @Override
            public void success() {

            }

            @Override
            public void fail() {

            }
        });
        act.addRequestPermissions(cam);
    }

    @Override
    public void initView() {
        super.initView();

        // The title bar's left image closes the screen.
        helpTitleView.imageViewTitleLeft.setOnClickListener(v -> finish());
        textView = findViewById(R.id.textview);
        CheckBox checkbox = (CheckBox) findViewById(R.id.checkbox_checkignore);
        checkbox.setChecked(ignore);
        checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> ignore = isChecked);

        CheckBox checkbox_needphone = (CheckBox) findViewById(R.id.checkbox_needphone);
        // This box starts checked whatever needPhonecode currently holds; needPhonecode changes
        // only when the box is toggled.
        checkbox_needphone.setChecked(true);
        checkbox_needphone.setOnCheckedChangeListener((buttonView, isChecked) -> needPhonecode = isChecked);

        CheckBox checkbox_auto = (CheckBox) findViewById(R.id.checkbox_checkauto);
        // The auto-fill checkbox is wired and shown only when LogUtil.isMyDevice is true.
        if(LogUtil.isMyDevice){
            checkbox_auto.setText("检测填充");
            checkbox_auto.setChecked(treAuto);
            checkbox_auto.setOnCheckedChangeListener((buttonView, isChecked) -> treAuto = isChecked);
            checkbox_auto.setVisibility(View.VISIBLE);
        }
        MyButtonView myButtonView = findViewById(R.id.mybutonview);

        // Each button in myButtonView carries one of the tag strings set below; the click is
        // dispatched by exact string match, and a tag with no branch does nothing.
        myButtonView.setOnClickListener(v -> {
            String tag = v.getTag().toString();
            if (tag.equals("webview")) {
                // scanType is set before the scanner opens so that onActivityResult knows whether
                // to open the decoded text in the web module, fire it as an intent, or only
                // display it.
                scanType = scanType_webview;
                QrUtil.openZxingAct(mActivity);
            } else if (tag.equals("扫码")) {
                scanType = scanType_scan;
                QrUtil.openZxingAct(mActivity);
            } else if (tag.equals("Intent")) {
                scanType = scanType_intent;
                QrUtil.openZxingAct(mActivity);
            } else if (tag.equals("读图片")) {
                selectImage(key_select_qrcode);
            } else if (tag.equals("小程序")) {
                String param = "pages/index/index?_from=DemoApp&page=0&userid=" + LoginUserData.getLoginUUID(mActivity);
                WXHelp.openWxProgram(mActivity, "YOUR_MINI_PROGRAM_ID", param, 0);

            } else if (tag.equals("选择图片")) {
                go();
            } else if (tag.equals("选择视频")) {
                // A new list replaces defaultSelect. The key_video callback then reads the first
                // entry from this list.
                defaultSelect = new ArrayList<>();
                MultiImageSelectorBuilder.create(defaultSelect, key_video)
                        .setSingleSelect()
                        .setMediaSizeRange(1024 * 1024 * 300L, 1024 * 100L)
                        .setVideoTimeRange(1000 * 60 * 60L, 2 * 1000L)
                        .start(mActivity);
                return;
            } else if (tag.equals("设备信息")) {
                BaseAct.open(mActivity, DeviceInfoActivity.class);
            } else if (tag.equals("更新测试")) {
                UpdateManager.checkUpdate("http://192.168.1.3/update.txt", mActivity, "com.lanrazo.new_pedicure.provider");

            } else if (tag.equals("蓝牙ADA")) {

                    // Saves a placeholder patient before the treatment screen opens.
                    CheckPatient pat = new CheckPatient();
                    pat.realname = "6666";
                    pat.headimgurl = "";
                    pat.userid = tre_userid;

                    CheckHelp.saveUserPatient(pat);


                    // Only when nobody is logged in does it save a login with a fixed user id and
                    // cache 218 assessment entries under "Msg_getTreatmentAssessItem". All 218
                    // entries refer to the same AssessItem object.
                    if(LoginUserData.getLoggedInfo(mActivity) == null){
                        LoginMode mode = new LoginMode();
                        mode.userid = "6666";
                        LoginUserData.saveLoggedInfo(mode,mActivity);
                        ArrayList<AssessItem> items = new ArrayList<>();
                        AssessItem temp = new AssessItem(UUID.randomUUID(),UUID.randomUUID().toString(),0);
                        for(int i = 0 ; i < 218; i++){
                            items.add(temp);
                        }

                        if(items.size()<10){
                            LogUtil.showToast("无检测项");
                            return;
                        }
                        MemCacheUtil.putData("Msg_getTreatmentAssessItem",items);
                    }
                BaseAct.open(mActivity,TreatmentActivityOld.class);
            } else if (tag.equals("开发者设置")) {
                startDevelopmentActivity();
            } else if (tag.equals("登录异常")) {
                LoginUserData.saveLoggedInfo(null, mActivity);
            } else if (tag.equals("WIFI设置")) {
                {
                    Intent intent = new Intent();
                    // Targets the system Wi-Fi settings screen directly. If startActivity throws,
                    // for example because that component does not exist on the device,
                    // AndroidUtil.goWifiSetting is used instead.
                    ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.wifi.WifiSettings");
                    try {
                        intent.setComponent(comp);
                        mActivity.startActivity(intent);
                    } catch (Exception e) {
                        AndroidUtil.goWifiSetting(mActivity);
                    }
                }
            } else if (tag.equals("ROOT检查")) {
                // The su check blocks on waitFor, so it runs off the main thread. Only the text
                // update is posted back, together with the cache directory path.
                BackgroundThreadUtil.execute(() -> {
                    checkGetRootAuth();
                    HandlerUtil.post(() -> {
                        File f = mActivity.getCacheDir();
                        textView.setText("msgSU=>"+msgSU+"   msg=>" + msg+"===="+f.getAbsolutePath());
                    });

                });

            } else if (tag.equals("重启")) {

                reboot();
            } else if (tag.equals("长图文")) {

            } else if (tag.equals("appkey添加")) {
                TestAppKey.open(mActivity);
            } else if (tag.equals("配网测试")) {
                BaseAct.open(mActivity,TestBindWifi.class);
            } else if (tag.equals("添加wifi设备")) {
                WifiPeiwangAct.open(mActivity,null);
            } else if (tag.equals("直播")) {
                BaseAct.open(mActivity,TestLiveAct.class);
            } else if (tag.equals("投屏测试")) {
                BaseAct.open(mActivity,TestPadDemo.class);
            } else if (tag.equals("板子")) {
                BaseAct.open(mActivity,AppActHelper.class);
            } else if (tag.equals("tokenCheck")) {
                // Opens PubCheckAct with a fixed "token" extra.
                Intent intent = new Intent(mActivity, PubCheckAct.class);
                intent.putExtra("token", "token");
                mActivity.startActivity(intent);
            } else if (tag.equals("httpHead")) {
                showHttpHead();
            }
        });

        // Each string here must equal a branch in the click listener above; "长图文" reaches an empty
        // branch.
        List<String> tags = new ArrayList<>();
        tags.add("webview");
        tags.add("Intent");
        tags.add("扫码");
        tags.add("读图片");
        tags.add("小程序");
        tags.add("选择图片");
        tags.add("选择视频");
        tags.add("更新测试");
        tags.add("蓝牙ADA");
        tags.add("设备信息");
        tags.add("长图文");
        tags.add("appkey添加");
        tags.add("直播");
        tags.add("开发者设置");
        tags.add("登录异常");
        tags.add("WIFI设置");
        tags.add("重启");
        tags.add("配网测试");
        tags.add("添加wifi设备");
        tags.add("投屏测试");
        tags.add("板子");
        tags.add("tokenCheck");
        tags.add("httpHead");

        myButtonView.setTags(tags);

        // Runs when the avatar picker returns. It crops the first picked file into a square of at
        // most 480 by 480 with rotation allowed, and stores the result under key_head, which
        // onActivityResult then shows.
        HandlerUtil.regCallback(handlerMsgKey, key_select_head, () -> {
            if (defaultSelect != null && defaultSelect.size() > 0) {
                String path = defaultSelect.get(0).path;
                if (path != null) {
                    Crop.of(Uri.parse("file://" + path), key_head).asSquare().asRotate(true).withMaxSize(480, 480).start(mActivity);
                }
            }
        });

        // Runs when the video picker returns. It compresses the first picked video when its path
        // is not null.
        HandlerUtil.regCallback(handlerMsgKey, key_video, () -> {
            if (defaultSelect != null && defaultSelect.size() > 0) {
                String path = defaultSelect.get(0).path;
                if (path != null) {
                    reVideo(path);

                }
            }
        });



        // Opens the report whose id is typed in report_et. It stops with a toast when no login
        // info is stored or when the trimmed id is empty.
        findViewById(R.id.report_btn).setOnClickListener(v -> {
            if (LoginUserData.getLoggedInfo(mActivity) == null) {
                LogUtil.showToast("未登录账号");
                return;
            }

            String reportid = ((EditText)findViewById(R.id.report_et)).getText().toString().trim();
            if(reportid.length() == 0){
                LogUtil.showToast("内容为空");
                return;
            }
            ResultViewActivity.openReportId(reportid,mActivity);
        });

        MsgThumbImageView imageView = findViewById(R.id.img_test);
    }

    /**
     * Compresses the video at path on a background thread into temp_compre.mp4 under the DCIM
     * directory. Progress and the outcome are only logged.
     */
    private void reVideo(String path) {
        BackgroundThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                String videoPath = path;
                String savePathStr = FileUtil.getDCIM(mActivity) + "temp_compre.mp4";
                File newFile = new File(savePathStr);
                // Any earlier output at the same path is deleted first so the new file starts
                // fresh.
                if (newFile.exists()) {
                    newFile.delete();
                }
                VideoUtil.compressVideoResouce(mActivity, videoPath, savePathStr, 480, 800, 2, new VideoCompressListener() {
                    // Last logged whole percent. It starts at -1 so the first update is always
                    // logged.
                    int _value = -1;

                    @Override
                    public void onSaveVideoSuccess(String videoPath) {
                        LogUtil.printLogE("code=>", "onSaveVideoSuccess");
                    }

                    @Override
                    public void onSaveVideoFailed(int code) {
                        LogUtil.printLogE("code=>", "onSaveVideoFailed");
                    }

                    @Override
                    public void onProgressUpdate(float percent) {
                        // Progress is truncated to whole percent and logged only when that number
                        // changes; percent 0.123 and then 0.127 both give 12, so only the first is
                        // logged.
                        int value = (int) (percent * 100);
                        if (_value != value) {
                            LogUtil.printLogE("code=>", value + "");
                        }
                        _value = value;
                    }

                    @Override
                    public void onSaveVideoCanceled() {
                        LogUtil.printLogE("code=>", "onSaveVideoCanceled");
                    }
                });
            }
        });
    }


    /**
     * Values for scanType, chosen by the webview, 扫码 and Intent buttons.
     */
    public static final int scanType_webview = 0;
    public static final int scanType_scan = 1;
    public static final int scanType_intent = 2;

    private int scanType = scanType_webview;

    /**
     * Creates the permission request on first use only, then issues it; later calls reuse the same
     * request.
     */
    private void step1_CheckLocalPermision(){
        if(cam == null){
            initCam(mActivity);
        }
        cam.request2();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled scan or crop, are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == QrUtil.getREQUEST_CODE()) {
                // A null result shows "解析失败啊"; otherwise the text is shown, and in webview mode it
                // opens in the web module, while in intent mode it is launched as a data URI. In
                // scan mode it is only displayed.
                String text = QrUtil.getZxingRes(data);
                LogUtil.printLogE("qrscan=>", text != null ? text : "null");
                textView.setText(text != null ? text : "解析失败啊");

                if(text != null){
                    if(scanType == scanType_webview){
                        WebModuleHelp.getInstance().openZoom(mActivity,text,text);
                    }else if(scanType == scanType_intent){
                        // Launch failures, such as no app handling the URI, are swallowed.
                        try{
                            Intent intent = new Intent();
                            intent.setData(Uri.parse(text));
                            mActivity.startActivity(intent);
                        }catch (Exception e){

                        }
                    }

                }else{
                    Crop.of(Uri.parse("file://" + text), key_qrcrop).asSquare().asRotate(false).withMaxSize(480, 480).start(mActivity);

                }
            }
            // A finished crop is checked against key_head first. Only when that is empty is
            // key_qrcrop read and decoded as a QR code, with the decoded text routed by scanType
            // as for a scanner result.
            if (requestCode == Crop.REQUEST_CROP) {
                ImageView img = findViewById(R.id.img_test);
                Bitmap bit = (Bitmap) MemCacheUtil.getData(key_head);
                if (bit != null) {
                    img.setImageBitmap(bit);
                } else {
                    bit = (Bitmap) MemCacheUtil.getData(key_qrcrop);
                    if (bit != null) {
                        img.setImageBitmap(bit);
                        String result = QrUtil.syncDecodeQRCode(mActivity, bit);
                        if(result != null){
                            textView.setText(result);
                            if(scanType == scanType_webview){

                                WebModuleHelp.getInstance().openZoom(mActivity,result,result);
                            }else if(scanType == scanType_intent){
                                try{
                                    Intent intent = new Intent();
                                    intent.setData(Uri.parse(result));
                                    mActivity.startActivity(intent);
                                }catch (Exception e){

                                }
                            }
                        }
                    } else {
                        // Neither cache key held a bitmap.
                        LogUtil.showToast("剪裁失败");
                    }

                }
            }

        }
    }

    /**
     * Opens the system developer options. If no activity handles the intent, nothing happens.
     */
    private void startDevelopmentActivity() {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
            mActivity.startActivity(intent);
        } catch (Exception e) {
        }
    }


    /**
     * Opens a single-pick image selector without the camera. The decoding callback is registered
     * only on the first call; later calls clear selectQrcode so an earlier pick cannot be decoded
     * again. The only caller passes key_select_qrcode, which matches the key the callback is
     * registered under.
     */
    public void selectImage(String resultCallbackKey) {
        if (selectQrcode == null) {
            selectQrcode = new ArrayList<>();

            HandlerUtil.regCallback(handlerMsgKey, key_select_qrcode, new Runnable() {
                @Override
                public void run() {
                    // Decodes the first picked image as a QR code and shows the text, or "解析失败啊"
                    // when decoding returns null.
                    if (selectQrcode != null && selectQrcode.size() > 0) {
                        String path = selectQrcode.get(0).path;
                        String qrStr = QrUtil.syncDecodeQRCode(mActivity, path);
                        if (qrStr == null) {
                            qrStr = "解析失败啊";
                        }
                        textView.setText(qrStr);

                    }
                }
            });
        } else {
            selectQrcode.clear();
        }
        MultiImageSelectorBuilder.create(selectQrcode, resultCallbackKey)
                .setMultiSelect(1)
                .showCamera(false)
                .start(mActivity);
    }


    /**
     * defaultSelect is shared by the avatar picker and the video picker. selectQrcode is used only
     * by selectImage.
     */
    ArrayList<MultiMedia> defaultSelect;
    ArrayList<MultiMedia> selectQrcode;

    /**
     * Opens a single-pick image selector with the camera shown, reusing and clearing
     * defaultSelect. The size bounds are 16,777,216 bytes (16 MiB) and 10,240 bytes (10 KiB).
     */
    public void go() {
        if (defaultSelect == null) {
            defaultSelect = new ArrayList<>();
        } else {
            defaultSelect.clear();
        }
        MultiImageSelectorBuilder.create(defaultSelect, key_select_head)
                .setMultiSelect(1)
                .setMediaSizeRange(1024 * 1024 * 16, 1024 * 10)
                .showCamera(true)
                .start(mActivity);

    }

    /**
     * Broadcasts Intent.ACTION_REBOOT with extra flags. Any exception from sendBroadcast is shown
     * in a centred message dialog.
     */
    private void reboot() {
        Intent intent =
                new Intent(Intent.ACTION_REBOOT);
        intent.putExtra("nowait", 1);
        intent.putExtra("interval", 1);
        intent.putExtra("window", 0);
        try {
            mActivity.sendBroadcast(intent);
        } catch (Exception e) {
            MessageDialogUtil.showMessageCenter(mActivity, "操作失败" + ":" + e.getMessage());
        }
    }

    /**
     * Shows which HTTP headers OkHttpUtil sends. A NanoHTTPD server is started on local port
     * 28133, and a GET is sent to it after 500 ms. The server is stopped another 500 ms after that
     * call returns.
     */
    private void showHttpHead() {
        BackgroundThreadUtil.execute(()->{

            try {
                int PORT = 28133; //启动端口
                NanoHTTPD server = new NanoHTTPD(PORT) {
                    @Override
                    public Response serve(IHTTPSession session) {

                        // Each header becomes a line of the form "name  value", which is shown in
                        // a dialog on the main thread.
                        Map<String,String> head = session.getHeaders();

                        Set<String> keys = head.keySet();
                        StringBuffer buffer = new StringBuffer();
                        for(String key:keys){
                            buffer.append(key);
                            buffer.append("  ");
                            buffer.append(head.get(key));
                            buffer.append("\n");
                        }

                        HandlerUtil.post(()->{
                            MessageDialogUtil.showMessageCenter(mActivity,buffer.toString());
                        });
                        // The default NanoHTTPD response is returned; only the headers matter
                        // here.
                        return super.serve(session);
                    }
                };

                server.start();

                BackgroundThreadUtil.sleep(500);

                OkHttpUtil.sendGet("http://127.0.0.1:" + PORT);

                BackgroundThreadUtil.sleep(500);
                server.stop();

            }catch (Exception e){
               
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.printLogE(getClass().getSimpleName(), "onDestroy");
    }

    /**
     * Requests the device-info endpoint with name and add as query values, then shows the outcome
     * in a dialog on the main thread.
     */
    private void test(String name,String add){
        BackgroundThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                String url = "https://devices.example/open/addDeviceInfo?name=" + name + "&mac=" + add;
                String result = OkHttpUtil.getString(url);
                BaseResponse baseResponse = (BaseResponse) (GsonUtil.jsonToBean(result,BaseResponse.class,String.class));
                // This local msg shadows the static root-check msg, so the static field is
                // untouched. It keeps "网络错误" when the response cannot be parsed, becomes "操作成功"
                // when errcode is 0, and otherwise takes errmsg if that is not null.
                String msg = "网络错误";
                if(baseResponse!= null){
                    if(baseResponse.errcode == 0){
                        msg = "操作成功";
                    }else{
                        if(baseResponse.errmsg != null){
                            msg = baseResponse.errmsg;
                        }
                    }
                }
                // A final copy is needed because the anonymous Runnable below can only capture
                // effectively final locals.
                final String msg2 = msg;
                HandlerUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        if(msg2 != null){
                            MessageDialogUtil.showMessageCenter(mActivity,msg2);

                        }
                    }
                });
            }
        });

    }

    /**
     * The delayed click handler fetches a config text on a background thread and only logs it.
     */
    private final OnClickDelayed clickListener = new OnClickDelayed() {
        @Override
        public void click(View view) {
            LogUtil.printLogE("click=>","enter");
            BackgroundThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    String re = OkHttpUtil.getString("http://192.168.1.3/config.txt");
                    LogUtil.printLogE("click=>read:",re);

                }
            });
        }
    };
}
