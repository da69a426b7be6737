/*
 * Builds shareable poster images and shows them in a swipeable banner. On a background thread it
 * fetches a share config holding a target URL and a list of images. It downloads each image into
 * the cache, scales it, and draws a QR code of the target URL, plus optional text, over it. The
 * finished posters go into bitmapList. The main thread then fills XBanner with one page per
 * poster, and the share buttons hand the current page's poster to WXHelp. bitmapList's monitor is
 * shared by the background loop and onDestroy, so a teardown mid-run still recycles every poster.
 */
package com.lanrazo.new_pedicure.activity.yewuyuan;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.mywidget.ViewPageIndex;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.comm.androidutil.BitmapUtil;
import com.comm.androidutil.DensityUtil;
import com.comm.androidutil.FileUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.help.OnClickDelayed;
import com.comm.okhttp.OkHttpUtil;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.MD5;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.util.QrUtil;
import com.lanrazo.new_pedicure.wxapi.WXHelp;
import com.rentarex.YewuYuanService;
import com.stx.xhb.androidx.XBanner;

import java.io.File;
import java.util.ArrayList;

import com.stx.xhb.androidx.entity.BaseBannerInfo;

//预约分享海报生成界面
public class YuyueShareAct extends BaseActHelp {

    /**
     * Kept in step with bitmapList: entry i is the source image URL of poster i. Both are appended
     * together under the same lock.
     */
    private ArrayList<String> urlList;
    /**
     * Finished posters in creation order; the index equals the banner page position. Its monitor
     * also guards destroyed.
     */
    private ArrayList<Bitmap> bitmapList;
    /**
     * Set in onDestroy under the bitmapList lock. A poster finished afterwards is recycled instead
     * of stored.
     */
    private boolean destroyed;

    private XBanner xBanner;
    private ViewPageIndex viewPageIndex;

    /**
     * Runs on the background thread. Any failure shows a toast, posts finish() to the main thread
     * and returns without adding a poster.
     */
    private void createImage(String url, String imageUrl, String color, String text) {
        File imageFile = null;
        try {
            // The cache file is named by the MD5 of the image URL, so an image already downloaded
            // is reused instead of fetched again.
            imageFile = new File(FileUtil.getCachePath() + File.separator + MD5.getMD5(imageUrl));
        } catch (Exception e) {
        }
        if (imageFile == null) {
            LogUtil.showToast("\u5206\u4eab\u56fe\u8bfb\u53d6\u5931\u8d25");
            HandlerUtil.post(() -> {
                finish();
            });
            return;
        }
        if (!imageFile.exists()) {
            // Existence is checked again right after, so a download that leaves no file ends the
            // activity.
            OkHttpUtil.download(imageUrl, imageFile, null);
        }
        if (!imageFile.exists()) {
            LogUtil.showToast("\u56fe\u7247\u4e0b\u8f7d\u5931\u8d25");
            HandlerUtil.post(() -> {
                finish();
            });
            return;
        }

        Bitmap bitmap = BitmapUtil.getThumb(imageFile.getAbsolutePath(), BitmapUtil.LoadType.center, 720, 1280);

        // The QR side is a fifth of the scaled width; a 720 px wide image gives a 144 px code.
        int qrWidth = bitmap.getWidth() / 5;
        int margin = DensityUtil.dip2px(mActivity, 4);

        Bitmap qrBitmap = QrUtil.createQRImageM(url, qrWidth, qrWidth, 0);

        // Drawing onto a separate bitmap of the same size and config lets the source and QR
        // bitmaps be recycled below.
        Bitmap mergeBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());

        Canvas canvas = new Canvas(mergeBitmap);
        // For 720x1280 and a 144 px code, the QR is drawn at x=(720-144)/2=288, y=1280-288=992.
        // Its bottom edge is then at 1136.
        canvas.drawBitmap(bitmap, 0, 0, null);
        //绘制二维码，水平居中，底边距离图片底部一个二维码宽度
        canvas.drawBitmap(qrBitmap, (bitmap.getWidth() - qrWidth) / 2, bitmap.getHeight() - qrWidth * 2, null);

        //绘制文字，水平居中，位于二维码下方
        if (StringUtil.notNull(text) && StringUtil.notNull(color)) {
            Paint textPaint = new Paint();
            textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
            float textSize = DensityUtil.dip2px(mActivity, 12);
            textPaint.setTextSize(textSize);
            try {
                // A color string that Color.parseColor rejects falls back to white.
                textPaint.setColor(Color.parseColor(color));
            } catch (Exception e) {
                textPaint.setColor(Color.WHITE);
            }
            textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            textPaint.setStyle(Paint.Style.FILL);
            int textWidth = (int) textPaint.measureText(text);
            // The baseline is height minus qrWidth*5/9. With a 144 px code that is 1280-80=1200,
            // between the QR bottom (1136) and the image bottom.
            canvas.drawText(text, (bitmap.getWidth() - textWidth) / 2, bitmap.getHeight() - qrWidth * 5 / 9, textPaint);
        }


        MemCacheUtil.recycleBitmap(bitmap, qrBitmap);

        if (mergeBitmap != null) {
            // Checking destroyed and appending under one lock means onDestroy either sees this
            // poster in the list or this code sees the flag.
            synchronized (bitmapList) {
                if (destroyed) {
                    MemCacheUtil.recycleBitmap(mergeBitmap);
                } else {
                    urlList.add(imageUrl);
                    bitmapList.add(mergeBitmap);
                }
            }
        }
    }

    /**
     * Always posts to the main thread. On error it also closes the activity after hiding the
     * dialog.
     */
    private void end(boolean isError) {
        HandlerUtil.post(() -> {
            hideProgressDialog();
            if (isError) {
                finish();
            }
        });
    }

    /**
     * Items are processed one after another. A failed item finishes the activity but the loop
     * still continues with the rest.
     */
    private void getImage() {
        showProgressDialog("\u6b63\u5728\u83b7\u53d6\u6570\u636e");
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<YewuYuanService.YuyueQrMode> baseResponse = YewuYuanService.getYuyueShareQrcode();
            // Any missing part of the response, or an empty image list, aborts with a toast and
            // closes the activity.
            if (baseResponse == null || baseResponse.errcode != 0 || baseResponse.data == null || baseResponse.data.url == null || baseResponse.data.images == null || baseResponse.data.images.size() <= 0) {
                LogUtil.showToast("\u83b7\u53d6\u6570\u636e\u5931\u8d25");
                end(true);
                return;
            }
            ArrayList<YewuYuanService.YuyueQrModeItem> qrImgList = baseResponse.data.images;

            for (YewuYuanService.YuyueQrModeItem item : qrImgList) {
                createImage(baseResponse.data.url, item.url, item.color, item.text);
            }

            // The dialog is hidden even when some items failed. The banner is shown only if at
            // least one poster was built.
            end(false);
            if (bitmapList.size() > 0) {
                HandlerUtil.post(() -> {
                    showImage();
                });
            }

        });
    }


    /**
     * XBanner needs one data entry per page. Mode carries no content, and the real poster is set
     * per position in loadImage.
     */
    private void showImage() {
        ArrayList<BaseBannerInfo> urls = new ArrayList<>();
        for (int index = 0; index < bitmapList.size(); index++) {
            Mode mode = new Mode();
            urls.add(mode);
        }

        xBanner.setBannerData(R.layout.yuyue_share_image_item, urls);
        // The indicator gets one dot per poster, matching the banner pages.
        viewPageIndex.setIndexCount(bitmapList.size());

        xBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                viewPageIndex.selectIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Each page's ImageView gets the poster at that page's position.
        xBanner.loadImage((banner, model, view, position) -> {
            ImageView imageView = (ImageView) view.findViewById(R.id.yuyue_share_qrcode);
            imageView.setImageBitmap(bitmapList.get(position));
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.yuyue_share_act;
    }

    @Override
    public void initView() {
        BaseAct.setBlackStateFont(mActivity);
        BaseAct.setStatusBarColor(mActivity, "#dddddd");
        UmengHelp.event(mActivity, "\u9884\u7ea6\u6d77\u62a5");

        xBanner = (XBanner) findViewById(R.id.xbanner);
        viewPageIndex = (ViewPageIndex) findViewById(R.id.pageindex);
        viewPageIndex.setIndexBroadColor(Color.parseColor("#ffffff"));
        viewPageIndex.setIndexSelectColor(Color.parseColor("#666666"));
        viewPageIndex.setBoradNormal(false);
        viewPageIndex.setIndexPadding(24);

        View shareWx = findViewById(R.id.yuyue_share_wx);
        View shareFriend = findViewById(R.id.yuyue_share_friend);
        View close = findViewById(R.id.yuyue_share_close);
        // One listener serves all three views. Close needs no poster; the two share buttons need a
        // poster for the current page.
        addClick(new OnClickDelayed() {
            @Override
            public void click(View v) {
                if (v == close) {
                    finish();
                    return;
                }
                int position = xBanner.getBannerCurrentItem();
                // Ignores clicks before posters are ready or when the page index falls outside the
                // list.
                if (position < 0 || bitmapList == null || position >= bitmapList.size() || bitmapList.get(position) == null) {
                    return;
                }
                if (v == shareFriend) {
                    // The two share buttons differ only in the boolean passed to
                    // WXHelp.shareDrawable.
                    WXHelp.shareDrawable(mActivity, "qlz_yuyue", "", bitmapList.get(position), true);
                } else if (v == shareWx) {
                    WXHelp.shareDrawable(mActivity, "qlz_yuyue", "", bitmapList.get(position), false);
                }
            }
        }, shareFriend, shareWx, close);

        // Created before getImage starts the background work, because createImage and onDestroy
        // synchronize on bitmapList.
        urlList = new ArrayList<>();
        bitmapList = new ArrayList<>();

        HandlerUtil.postDelayed(() -> {
            int[] size = DensityUtil.getScreenDP(mActivity);
            // The banner is screen width minus 180 dp, at a 1.77 aspect. A 360 dp screen gives 180
            // dp wide and (int)(180*1.77)=318 dp high, then converted to pixels.
            int width = size[0] - 180;
            int height = (int) (width * 1.77f);

            height = DensityUtil.dip2px(mActivity, height);

            ViewGroup.LayoutParams layoutParams = xBanner.getLayoutParams();
            layoutParams.height = height;
            xBanner.setLayoutParams(layoutParams);
        }, 500);

        getImage();
    }

    /**
     * Empty placeholder model; it only supplies XBanner with one entry per page.
     */
    public class Mode implements BaseBannerInfo {

        @Override
        public Object getXBannerUrl() {
            return "";
        }

        @Override
        public String getXBannerTitle() {
            return "null";
        }
    }

    /**
     * The flag is set and the posters recycled under the same lock. A poster still being built is
     * then recycled by createImage instead.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bitmapList != null) {
            synchronized (bitmapList) {
                destroyed = true;
                if (bitmapList.size() > 0) {
                    for (Bitmap bitmap : bitmapList) {
                        MemCacheUtil.recycleBitmap(bitmap);
                    }
                }
            }
        }
    }


}
