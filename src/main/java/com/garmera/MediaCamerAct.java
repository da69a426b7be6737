/*
 * Camera screen that takes a photo or records a video with JCameraView and hands the file path
 * back to the caller as the "data" extra of an OK result. The static openImage, openVideo and
 * openAll entry points go through checkPermiss, which asks for the camera and, in some modes, the
 * microphone. It then starts this screen for result with a "type" extra. initView reads that type,
 * prepares the save directory, configures the view and wires the capture, record, error and back
 * listeners. onResume and onPause forward to the camera view, so they rely on initView having
 * assigned it.
 */
package com.garmera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.view.View;

import app.permission.PermissionRequest2;
import com.cjt2325.cameralibrary.JCameraView;
import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;
import com.comm.androidutil.BitmapUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.telvivan.pedicurecommutil.R;

import java.io.File;

public class MediaCamerAct extends BaseActHelp {

    /**
     * Request code used when starting this screen, so the caller's result handler can recognise
     * the returned path.
     */
    public final static int reqCode = 101;
    private boolean isEdit = false;
    JCameraView jCameraView;
    /**
     * Directory from getSavePath, set in initView; photos are written into it and it is also given
     * to the view as the video save location.
     */
    private String savePath;
    /**
     * Given to the camera view in initView; on either error it shows a toast and closes the screen
     * without setting a result.
     */
    private final ErrorListener errorListener = new ErrorListener() {

        @Override
        public void onError() {
            // Camera errors are ignored while getPerEnd is false; initView sets it true, since the
            // permissions are requested before this screen opens.
            if(!getPerEnd)return;
            LogUtil.showToast("无法打开摄像头");
            finish();
        }

        @Override
        public void AudioPermissionError() {
            if(!getPerEnd)return;
            LogUtil.showToast("无权限");
            finish();
        }
    };

    /**
     * Uses "Camera/" under the external storage root when write permission is granted and the root
     * is writable, otherwise "Camera/" under the app's external cache dir. The trailing "/" lets a
     * file name be appended directly, as in savePath + "<millis>.jpg".
     */
    public static String getSavePath(Context context){
        if(XXPermissions.isGranted(context, Permission.WRITE_EXTERNAL_STORAGE)){
            File file = Environment.getExternalStorageDirectory();
            if (file.canWrite()) {
                return file.getPath()+File.separator+"Camera/";
            }
        }
        return context.getExternalCacheDir().getPath()+File.separator+"Camera/";
    }

    /**
     * External cache directory path with a trailing separator, ready for a file name to be
     * appended.
     */
    public static String getCachePath(Context context){
        return context.getExternalCacheDir().getPath()+File.separator;
    }

    //检测 权限
    public static void checkPermiss(final Activity context, final int type){
        PermissionRequest2.requestCamera(context, new PermissionRequest2.PermissionCallback() {
            @Override
            public void success() {
                // Capture-only needs no sound, so only other types, including the -1 from openAll,
                // also ask for the microphone. A refused microphone still opens the screen, with a
                // warning. A refused camera never opens it.
                if(type!=JCameraView.BUTTON_STATE_ONLY_CAPTURE){
                    PermissionRequest2.requestMicrophone(context, new PermissionRequest2.PermissionCallback() {
                        @Override
                        public void success() {
                            open(context,type);
                        }

                        @Override
                        public void fail() {
                            open(context,type);
                            LogUtil.showToast("未获得录音权限,将无法录制声音");
                        }
                    }).request2();
                }else{
                    open(context,type);
                }
            }

            @Override
            public void fail() {
                LogUtil.showToast("无法获取摄像头权限");
            }
        }).request2();
    }
    /**
     * Passes the type as an extra so initView can choose the features and the tip text.
     */
    private static void open(Activity act, int type){
        Intent intent = new Intent();
        intent.putExtra("type",type);
        BaseAct.open(act,MediaCamerAct.class,intent,reqCode);
    }

    public static void openVideo(final Activity context){
        checkPermiss(context,JCameraView.BUTTON_STATE_ONLY_RECORDER);
    }
    public static void openImage(final Activity context){
        checkPermiss(context,JCameraView.BUTTON_STATE_ONLY_CAPTURE);
    }
    public static void openAll(final Activity context){
        // -1 is passed through unchanged: checkPermiss requests the microphone for it, and
        // initView hands it to setFeatures without setting a tip.
        checkPermiss(context,-1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_media_camer;
    }

    @Override
    public void initView() {
        isEdit = getIntent().getBooleanExtra("edit",false);
        // From KITKAT on, sticky immersive mode hides both the navigation and status bars and lays
        // content behind them. Older versions only get the fullscreen flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY  | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION //隐藏虚拟导航栏
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN //隐藏状态栏
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        // From here on camera and audio errors close the screen instead of being ignored.
        getPerEnd = true;
        // BUTTON_STATE_BOTH only applies when no "type" extra is present; open always supplies
        // one.
        int type = getIntent().getIntExtra("type",JCameraView.BUTTON_STATE_BOTH);

        jCameraView = (JCameraView) findViewById(R.id.jcv_video);
        savePath = getSavePath(mActivity);
        // The directory must exist before photos are saved or video is recorded into it; the
        // mkdirs result is not checked.
        File file = new File(savePath);
        if(!file.exists()){
            file.mkdirs();
        }
        jCameraView.setSaveVideoPath(savePath);
        jCameraView.setFeatures(type);
        if(type== JCameraView.BUTTON_STATE_ONLY_RECORDER){
            jCameraView.setTip("长按摄像");
        }else if(type== JCameraView.BUTTON_STATE_ONLY_CAPTURE){
            jCameraView.setTip("轻触拍照,点击屏幕对焦");
        }
        jCameraView.setMediaQuality(1600000);
        jCameraView.setJCameraLisenter(new JCameraListener() {
            @Override
            public void captureSuccess(Bitmap bitmap) {
                // The current-millis name keeps successive photos apart. If the saved file is
                // missing, a toast is shown and the screen finishes with no result set.
                String fileName = System.currentTimeMillis()+".jpg";
                File file = BitmapUtil.saveBitmap(bitmap,savePath+fileName);
                if(file.exists()) {
                    Intent intent = new Intent();
                    intent.putExtra("data",file.getAbsolutePath());
                    setResult(Activity.RESULT_OK,intent);
                }else{
                    LogUtil.showToast("无法保存文件");
                }
                finish();
            }

            @Override
            public void recordSuccess(String url, Bitmap firstFrame) {
                Intent intent = new Intent();
                intent.putExtra("data",url);
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        });
        jCameraView.setErrorLisenter(errorListener);
        // The view's left button closes the screen without a result.
        jCameraView.setLeftClickListener(()-> finish());
    }
    /**
     * Gate read by errorListener; false until initView runs.
     */
    private  boolean getPerEnd = false;

    /**
     * Closes this screen and starts a new one with the same intent and request code, so the new
     * screen keeps the same type and edit extras.
     */
    private void reOpen()
    {
        finish();
        BaseAct.open(mActivity,MediaCamerAct.class,getIntent(),reqCode);
    }

    @Override
    public void onResume() {
        // Keeps the camera view's lifecycle in step with the activity's.
        super.onResume();
        jCameraView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        jCameraView.onPause();
    }
}
