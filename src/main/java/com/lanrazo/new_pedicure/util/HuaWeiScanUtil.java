/*
 * Wraps Huawei HMS Scan Kit for reading and making codes. goScan checks camera permission, then
 * opens the nested HuaweiScanCustomAct for result with code 601. That activity hosts a RemoteView
 * in single-scan mode and returns the decoded texts as a String[] "data" extra, which getScanRes
 * reduces to its first element. The other helpers decode codes from a bitmap or an image file and
 * build a QR bitmap from text. The activity forwards its lifecycle callbacks to the RemoteView
 * once it exists.
 */
package com.lanrazo.new_pedicure.util;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.PermisionUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.lanrazo.new_pedicure.comm.R;
import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsBuildBitmapOption;
import com.huawei.hms.ml.scan.HmsScan;

/**
 * 华为扫码 类
 */
public class HuaWeiScanUtil {
    /**
     * Request code used by goScan and checked by getScanRes to recognise the scan result.
     */
    public static final int REQUEST_CODE_SCAN = 601;

    /**
     * 跳转到扫码页面
     * @param context 如果需要用到onActResult 得传入具体的Activity
     */
    public static void goScan(final Activity context){
        // fail is empty, so a refused camera permission simply leaves the user on the current
        // screen.
        PermisionUtil.checkCamer(context, new PermisionUtil.PermisionCallBack() {
            @Override
            public void success() {
                BaseAct.open(context,HuaweiScanCustomAct.class,REQUEST_CODE_SCAN);
            }

            @Override
            public void fail() {

            }
        }).check();
    }

    /**
     * 判断 扫码返回的res
     */
    public static String getScanRes(int requestCode, int resultCode, Intent data){
        // Yields a value only for an OK result carrying data under REQUEST_CODE_SCAN, and only the
        // first decoded text; anything else gives null.
        if(resultCode == Activity.RESULT_OK && data != null && requestCode == REQUEST_CODE_SCAN){
            String[] res = data.getStringArrayExtra("data");
            if(res != null && res.length > 0){
                return res[0];
            }
        }
        return null;
    }

    /**
     * Skips the request and result code checks, so data must be non-null and come from the scan
     * screen.
     */
    public static String getScanRes(Intent data){
        String[] res = data.getStringArrayExtra("data");
        if(res != null && res.length > 0){
            return res[0];
        }
        return null;
    }


    /**
     * Decodes with no scan options and converts the hits through getResByScan, so no hits give
     * null.
     */
    public static String[] getBitmap(Context context, Bitmap bitmap){
        HmsScan[] res = ScanUtil.decodeWithBitmap(context, bitmap, null);
        return getResByScan(res);
    }

    /**
     * Maps each HmsScan to its original value in the same order. Null or empty input gives null,
     * never an empty array.
     */
    public static String[] getResByScan(HmsScan[] res){
        if(res != null && res.length > 0) {

            int size = res.length;
            String[] result = new String[size];
            for (int i = 0; i < size; i++) {
                result[i] = res[i].getOriginalValue();
            }
            return result;
        }
        return null;
    }



    /**
     * Two passes: the first only reads the bounds (bmp stays null), the second decodes using a
     * sample size of height/400. For example, 3000 pixels tall gives 7, so the image is shrunk
     * before decoding. Heights under 400 give 0, raised to 1 for full size. Any exception gives
     * null.
     */
    public static Bitmap getDecodeAbleBitmap(String path) {
        try
        {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            Bitmap bmp = BitmapFactory.decodeFile(path, opts);
            opts.inSampleSize = opts.outHeight/400;
            if (opts.inSampleSize <= 0) {
                opts.inSampleSize = 1;
            }
            opts.inJustDecodeBounds = false;
            bmp = BitmapFactory.decodeFile(path, opts);
            return bmp;

        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Downsamples the file through getDecodeAbleBitmap, then returns the first decoded text or
     * null.
     */
    public static String syncDecodeQRCode(Context context, String path) {
        String[] image = getBitmap(context, getDecodeAbleBitmap(path));
        if (image != null && image.length > 0) {
            return image[0];
        }
        return null;
    }

    /**
     * Same as the path version but uses the caller's bitmap without downsampling.
     */
    public static String syncDecodeQRCode(Context context, Bitmap bitmap) {
        String[] image = getBitmap(context, bitmap);
        if (image != null && image.length > 0) {
            return image[0];
        }
        return null;
    }


    /**
     * Null or empty content gives null, and any exception while building the bitmap is caught and
     * also gives null.
     */
    public static Bitmap createQRImage(String content, int width, int height) {

        if (content == null || "".equals(content) || content.length() < 1) {
            return null;
        }
        try
        {
            HmsBuildBitmapOption options = new HmsBuildBitmapOption.Creator().create();
            return ScanUtil.buildBitmap(content, HmsScan.QRCODE_SCAN_TYPE, width, height, options);
        }
        catch (Exception e)
        {
            return null;
        }
    }








   /**
    * Full-screen scan activity: hides both action bar kinds, builds the RemoteView over a centred
    * frame and finishes with the scan texts as its result.
    */
   public static class HuaweiScanCustomAct extends BaseActHelp{

       RemoteView remoteView;//华为远程扫码控件
       @Override
       protected int getLayoutId() {
           mActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);//取消标题
           return R.layout.huawei_scan_custom;
       }
       @Override
       protected void initnView(BaseAct app, Bundle savedInstanceState) {
           super.initnView(app, savedInstanceState);

           BaseAct.setFullScr(app);
           //隐藏自带的actionbar
           ActionBar hostBar = app.getActionBar();
           if (hostBar != null) {
               hostBar.hide();
           }
           androidx.appcompat.app.ActionBar supportHostBar = app.getSupportActionBar();
           if (supportHostBar != null) {
               supportHostBar.hide();
           }


           // The back image closes the scanner without setting a result.
           findViewById(R.id.huawei_scan_back_img).setOnClickListener(v->{
               finish();
           });


           // Obtain screen density information.
           float mDensity = getResources().getDisplayMetrics().density;

           // Obtain screen size information.
           int mScreenWidth = getResources().getDisplayMetrics().widthPixels;
           int mScreenHeigh = getResources().getDisplayMetrics().heightPixels;

           // Set the viewfinder size. In this example, the viewfinder is set to 240 x 240 dp.
           int scanFrameSize = (int) (240 * mDensity);

           // Set the area outside the viewfinder, that is, the viewfinder mask area.
           Rect rect = new Rect();
           // The box is centred horizontally and shifted up by half of 100 dp. Example: on a
           // 1080x2340 screen at density 3, left = 540-360 = 180, right = 900, top = 1170-360-150
           // = 660, bottom = 1380.
           rect.left = mScreenWidth / 2 - scanFrameSize / 2;
           rect.right = mScreenWidth / 2 + scanFrameSize / 2;

           rect.top = mScreenHeigh / 2 - scanFrameSize / 2 - (int) (100 * mDensity) / 2;
           rect.bottom = mScreenHeigh / 2 + scanFrameSize / 2 - (int) (100 * mDensity) / 2;

           remoteView = new RemoteView.Builder()
                   .setContext(mActivity)   // Set the context object.
                   .setBoundingBox(rect)    // Set the viewfinder size.
                   .setContinuouslyScan(false)    //Set the detection mode to single.
                   .setFormat(0)
                   .build();

           // Load remoteView to the current Activity.
           remoteView.onCreate(savedInstanceState);

           FrameLayout frameLayout = findViewById(R.id.huawei_scan_frame_bg);
           FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                   ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

           // Add remoteView to frameLayout.
           frameLayout.addView(remoteView, params);

           // Add the listener for the scanning result and return it to the caller.
           remoteView.setOnResultCallback(new OnResultCallback() {
               @Override
               public void onResult(HmsScan[] result) {
                   // Check the result.
                   String[] res = HuaWeiScanUtil.getResByScan(result);

                   // Reuses the launching intent for the result; res may be null if nothing was
                   // decoded.
                   Intent intent = getIntent();
                   intent.putExtra("data", res);
                   setResult(Activity.RESULT_OK,intent);
                   finish();
               }
           });

       }

       /**
        * Manage remoteView lifecycle
        */
       @Override
       public void onStart() {
           super.onStart();
           if(remoteView==null)return;
           remoteView.onStart();
       }

       @Override
       public void onResume() {
           super.onResume();
           if(remoteView==null)return;
           remoteView.onResume();
       }

       @Override
       public void onPause() {
           super.onPause();
           if(remoteView==null)return;
           remoteView.onPause();
       }

       @Override
       public void onStop() {
           super.onStop();
           if(remoteView==null)return;
           remoteView.onStop();
       }

       @Override
       public void onDestroy() {
           super.onDestroy();
           if(remoteView==null)return;
           remoteView.onDestroy();
       }

       /**
        * Left empty; all setup happens in initnView.
        */
       @Override
       public void initView() {

       }
   }

}
