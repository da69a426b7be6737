/*
 * Test helpers for mini-program sharing through WXHelp. getShareData builds a fixed sample
 * ShareData. shareProgram turns a ShareData into a thumbnail and a share call: it loads the image
 * off the main thread and calls WXHelp.shareWxProgram back on it. shareToWx builds the web link
 * and mini-program path from a live id and shares them with the launch image.
 */
package com.lanrazo.new_pedicure.activity.test;

import android.content.Context;
import android.graphics.Bitmap;

import com.comm.androidutil.BitmapUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.new_pedicure.mode.ShareReportMenuData;
import com.lanrazo.new_pedicure.wxapi.WXHelp;

/**
 * 各种测试 无意义
 */
public class TestMain {

    public static final void test(BaseAct activity) {

    }

    private static ShareReportMenuData.ShareData getShareData() {
        ShareReportMenuData.ShareData data = new ShareReportMenuData.ShareData();

        // These are fixed sample values. withShareTicket is set true explicitly, which is also the
        // default shareProgram applies when it is null.
        data.userName = "YOUR_WX_MINIPROGRAM_ID";
        data.path = "pages/index/index?liveid=0123445&type=0";  //拉起小程序的数据
        data.webPageUrl = "https://live.sample-host.example/portal?liveid=0123445"; //兼容低版本的网页链接
        data.imageUrl = "https://www.51ape.com/d/file/p/2013/07/24/b51a3db5a95ba857714ef0ef72321f31.jpg";
        data.descr = "Test share pro";
        data.withShareTicket = true; //是否使用带shareTicket的分享
        return data;
    }

    //小程序分享
    public static void shareProgram(Context context, ShareReportMenuData.ShareData data, String liveId) {
        // A null data shares nothing. When StringUtil.notNull accepts imageUrl, the thumbnail is
        // fetched on a background thread: a "data:" URL is decoded from base64 first, and any
        // other value is handed to WXHelp.getWxThumb as is.
        if (data != null) {
            if (StringUtil.notNull(data.imageUrl)) {
                BackgroundThreadUtil.execute(new Runnable() {
                    @Override
                    public void run() {
                        final Bitmap bitmap;
                        if (data.imageUrl.startsWith("data:")) {
                            String base64str = data.imageUrl;
                            bitmap = WXHelp.getWxThumb(BitmapUtil.getBase64StrImage(base64str));
                        } else {
                            bitmap = WXHelp.getWxThumb(data.imageUrl);
                        }
                        HandlerUtil.post(new Runnable() {
                            @Override
                            public void run() {
                                String descr = data.descr;
                                if (descr == null) descr = "";
                                Bitmap shareBitmap = bitmap;
                                // A thumbnail that failed to load falls back to the launch image,
                                // and a null descr becomes an empty string before sharing.
                                if (bitmap == null) shareBitmap = ShareReportMenuData.getLaunch(context);

                                String userName = data.userName;
                                String path = data.path; //#小程序专用
                                String webPageUrl = data.webPageUrl;
                                // The live id doubles as the title, and is empty when null.
                                String title = liveId == null ? "" : liveId;
                                byte[] imageData = BitmapUtil.bitmapToArray(shareBitmap, false);
                                boolean withShareTicket = data.withShareTicket != null ? data.withShareTicket : true;
                                WXHelp.shareWxProgram(context, "report_share", userName, path, 0, webPageUrl, title, descr, imageData, withShareTicket);
                            }
                        });
                    }
                });
            } else {
                // Without an image URL, the launch image is used directly on the calling thread,
                // and descr is passed through unchanged.
                String userName = data.userName;
                String path = data.path; //#小程序专用
                String webPageUrl = data.webPageUrl;
                String title = liveId == null ? "" : liveId;
                String descr = data.descr;
                byte[] imageData = BitmapUtil.bitmapToArray(ShareReportMenuData.getLaunch(context), false);
                boolean withShareTicket = data.withShareTicket != null ? data.withShareTicket : true;
                WXHelp.shareWxProgram(context, "report_share", userName, path, 0, webPageUrl, title, descr, imageData, withShareTicket);
            }
        }
    }

    //#小程序分享
    public static final void shareToWx(Context context, String liveId, String liveStr) {
        // The same liveId feeds both the fallback web link and the mini-program path; for example,
        // liveId "42" gives the path "pages/index/index?liveid=42&type=0". The share tag is liveId
        // + "_share", and the mini-program id is fixed.
        String url = "https://live.sample-host.example/portal?liveid=" + liveId;
        String path = "pages/index/index?liveid=" + liveId + "&type=0"; //这个才是小程序, 跟网页需要注意
        String webpageUrl = url;
        String title = liveStr;
        String desc = "";
        Bitmap bitmap = WXHelp.getWxThumb(ShareReportMenuData.getLaunch(context));
        byte[] imageData = BitmapUtil.bitmapToArray(bitmap, true);
        WXHelp.shareWxProgram(context, liveId + "_share",
                "YOUR_WX_MINIPROGRAM_ID", path, 0, webpageUrl, title, desc, imageData);
    }

}
