/*
 * Full-screen splash ad. show() opens this screen only when AdUtil holds a saved ad, and downAd
 * refreshes that saved ad in the background for a later launch. After a 200 ms delay, go() loads
 * the ad image and starts a countdown that ticks about once a second and closes the screen at
 * zero. The isExit flag is shared by the click listener, the countdown and onStart: once it is
 * set, further ticks and clicks do nothing, and the screen finishes when it comes back to the
 * front.
 */
package com.lanrazo.new_pedicure.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.BitmapUtil;
import com.comm.androidutil.DensityUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.module.weblib.WebModuleHelp;
import com.lanrazo.new_pedicure.util.AdUtil;
import com.rentarex.UserService;
import com.lanrazo.client.api.BaseResponse;

import java.util.ArrayList;

public class AdActivity extends BaseActHelp {

    @Override
    public boolean setFullScr() {
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // Returns true without acting on the press, so this screen is left by skipping, tapping
        // the ad or the countdown.
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ad;
    }

    /**
     * 后台线程下载,并保存当前一个数据
     */
    public static void downAd(Context context) {
        BackgroundThreadUtil.execute(() -> {
            // Waits four seconds on the background thread before requesting; any exception from
            // the request or the save is caught and ignored.
            BackgroundThreadUtil.sleep(4000);
            try {
                BaseResponse<ArrayList<AdUtil.AdMode>> ad = UserService.getAd();
                AdUtil.saveAds(ad, context);
            } catch (Exception e) {
            }
        });
    }

    /**
     * Set when the user skips or opens the ad link; after that, clicks and countdown ticks do
     * nothing.
     */
    private boolean isExit = false;

    ImageView imageView;
    TextView textView;
    View vClick;

    @Override
    public void onStart() {
        super.onStart();
        // Coming back from the ad's web page, with isExit already true, closes this screen instead
        // of resuming the ad.
        if (isExit) finish();
    }

    @Override
    public void initView() {
        // View lookup and image loading run 200 ms after initView rather than inside it.
        HandlerUtil.postDelayed(this::go, 200);
    }

    AdUtil.AdMode ads;
    int countTime;

    private void go() {
        imageView = findViewById(R.id.ad_image);
        textView = findViewById(R.id.ad_time);
        vClick = findViewById(R.id.ad_click);
        vClick.setVisibility(View.VISIBLE);

        ads = AdUtil.getAds(mActivity);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isExit) return;
                if (view == vClick) {
                    isExit = true;
                    AdActivity.this.finish();
                    return;
                }
                if (ads.targetUrl != null) {
                    isExit = true;
                    WebModuleHelp.getInstance().open(mActivity, ads.targetUrl, "");
                }
            }
        };
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        vClick.setOnClickListener(onClickListener);
        imageView.setOnClickListener(onClickListener);

        // With no saved ad, the listeners are attached but the screen closes before any countdown
        // or image load.
        if (ads == null) {
            finish();
            return;
        }
        // Countdown example: with seconds = 3 it shows 3, then 2 and 1 at roughly one-second
        // steps, and the tick that reaches 0 finishes the screen about three seconds in.
        countTime = ads.seconds;
        textView.setText(String.valueOf(countTime));
        HandlerUtil.postDelayed(timeRunnable, 999);
        try {
            int[] screenPixels = DensityUtil.getScreenPixels(mActivity);
            // Picks the crop mode from aspect ratios. A 1080x1920 screen (0.5625) with a 1080x1080
            // image (1.0) gives height_center; a ratio above the image's, or an unreadable size,
            // keeps width_center.
            float scalePSize = screenPixels[0] / (float) screenPixels[1];
            BitmapUtil.LoadType loadType = BitmapUtil.LoadType.width_center;
            int[] bitmapSize = BitmapUtil.loadBitmapSize(AdUtil.getFile(ads.androidUrl));
            if (bitmapSize[0] > 0 && bitmapSize[1] > 0) {
                float scale2 = bitmapSize[0] / (float) bitmapSize[1];
                if (scalePSize <= scale2) {
                    loadType = BitmapUtil.LoadType.height_center;
                }
            }
            Bitmap bitmap = BitmapUtil.loadBitmap(AdUtil.getFile(ads.androidUrl), loadType, imageView);
            imageView.setImageBitmap(bitmap);
        } catch (Exception e) {
            // Any failure while reading or decoding the ad image closes the screen.
            finish();
        }
    }

    Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            countTime--;
            // A tick after isExit is set returns without reposting, which ends the countdown loop.
            if (isExit) return;
            if (countTime <= 0) {
                finish();
                return;
            }
            textView.setText(String.valueOf(countTime));
            HandlerUtil.postDelayed(timeRunnable, 999);
        }
    };

    /**
     * @return 是否显示广告
     */
    public static boolean show(Context context) {
        // Opens the ad screen only when a saved ad exists; a false result tells the caller nothing
        // was shown.
        if (AdUtil.getAds(context) != null) {
            BaseAct.open(context, AdActivity.class);
            return true;
        }
        return false;
    }
}
