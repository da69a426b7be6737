/*
 * Describes one share-menu entry and sends its ShareData through WXHelp.shareWeb or
 * WXHelp.shareWxProgram. When imageUrl is set, the thumbnail is built on a background thread by
 * BackgroundThreadUtil, and the share call is then posted through HandlerUtil so it runs after the
 * bitmap exists. Without imageUrl, the share call is made at once on the calling thread. A null
 * projectName is always sent as an empty string.
 */
package com.lanrazo.new_pedicure.mode;

import android.content.Context;
import android.graphics.Bitmap;

import com.comm.androidutil.BitmapUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.StringUtil;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.new_pedicure.comm.R;
import com.lanrazo.new_pedicure.wxapi.WXHelp;

public class ShareReportMenuData {
    public String menuType;
    public String menuName;
    public String menuIcon;
    public ShareData menuData;

    /**
     * Share payload. userName and path feed shareProgram, and webPageUrl, descr and imageUrl are
     * read by every share method. Within this file, title serves only as the fallback for descr.
     */
    public static class ShareData {
        public int platformType;
        public int shareType;       // 如果为微信分享，则该字段有效：0-分享给朋友，1-分享到朋友圈
        public String title;
        public String descr;
        public String imageUrl;
        public String url;

        public String userName;     // 微信小程序专用 	需要转发的小程序的原始ID
        public String path;         // 微信小程序专用 	需要转发的小程序的页面的path
        public String webPageUrl;   // 微信小程序专用 	兼容低版本的网页链接
        /**
         * A null value is sent to WXHelp.shareWxProgram as true.
         */
        public Boolean withShareTicket;
    }

    /**
     * Fills a missing descr from title on the passed object itself, so the caller sees the change.
     * shareData must not be null here.
     */
    public static void shareWx(Context context, ShareData shareData, String projectName) {
        if (shareData.descr == null) shareData.descr = shareData.title;
        if (StringUtil.notNull(shareData.imageUrl)) {
            BackgroundThreadUtil.execute(() -> {
                Bitmap bitmap;
                // A "data:" URL is decoded from Base64 by BitmapUtil; any other value is loaded by
                // WXHelp.getWxThumb as a URL.
                if (shareData.imageUrl.startsWith("data:")) {
                    bitmap = WXHelp.getWxThumb(BitmapUtil.getBase64StrImage(shareData.imageUrl));
                } else {
                    bitmap = WXHelp.getWxThumb(shareData.imageUrl);
                }
                HandlerUtil.post(() -> {
                    WXHelp.shareWeb(context, "qlz_share", shareData.webPageUrl, projectName == null ? "" : projectName, shareData.descr, false, bitmap, true);
                });
            });
        } else {
            WXHelp.shareWeb(context, "qlz_share", shareData.webPageUrl, projectName == null ? "" : projectName, shareData.descr, false, true);
        }
    }

    /**
     * Unlike the web shares, this returns early on a null shareData and leaves descr untouched.
     * Either bitmap is turned into bytes by BitmapUtil.bitmapToArray before sending.
     */
    public static void shareProgram(Context context, ShareData shareData, String projectName) {
        if (shareData == null) {
            return;
        }
        if (StringUtil.notNull(shareData.imageUrl)) {
            BackgroundThreadUtil.execute(() -> {
                Bitmap bitmap;
                if (shareData.imageUrl.startsWith("data:")) {
                    bitmap = WXHelp.getWxThumb(BitmapUtil.getBase64StrImage(shareData.imageUrl));
                } else {
                    bitmap = WXHelp.getWxThumb(shareData.imageUrl);
                }
                HandlerUtil.post(() -> {
                    // Only this delayed path swaps a null descr for an empty string; the immediate
                    // path below passes descr as it is.
                    String descr = shareData.descr == null ? "" : shareData.descr;
                    // If no thumbnail could be built, the launcher image from getLaunch is used
                    // instead.
                    Bitmap thumb = bitmap == null ? getLaunch(context) : bitmap;
                    WXHelp.shareWxProgram(context, "report_share",
                            shareData.userName, shareData.path, 0, shareData.webPageUrl,
                            projectName == null ? "" : projectName,
                            descr, BitmapUtil.bitmapToArray(thumb, false),
                            shareData.withShareTicket == null ? true : shareData.withShareTicket
                    );
                });
            });
        } else {
            WXHelp.shareWxProgram(context, "report_share",
                    shareData.userName, shareData.path, 0, shareData.webPageUrl,
                    projectName == null ? "" : projectName,
                    shareData.descr, BitmapUtil.bitmapToArray(getLaunch(context), false),
                    shareData.withShareTicket == null ? true : shareData.withShareTicket
            );
        }
    }

    /**
     * Fallback thumbnail: the ic_share_launcher mipmap, loaded by BitmapUtil.getThumb at 200 by
     * 200.
     */
    public static Bitmap getLaunch(Context context) {
        return BitmapUtil.getThumb(context, R.mipmap.ic_share_launcher, BitmapUtil.LoadType.hold, 200, 200);
    }

    /**
     * Follows the same flow as shareWx, differing only in passing true instead of false as the
     * sixth argument to WXHelp.shareWeb.
     */
    public static void shareWxFriend(Context context, ShareData shareData, String projectName) {
        if (shareData.descr == null) shareData.descr = shareData.title;
        if (StringUtil.notNull(shareData.imageUrl)) {
            BackgroundThreadUtil.execute(() -> {
                Bitmap bitmap;
                if (shareData.imageUrl.startsWith("data:")) {
                    bitmap = WXHelp.getWxThumb(BitmapUtil.getBase64StrImage(shareData.imageUrl));
                } else {
                    bitmap = WXHelp.getWxThumb(shareData.imageUrl);
                }
                HandlerUtil.post(() -> {
                    WXHelp.shareWeb(context, "qlz_share", shareData.webPageUrl, projectName == null ? "" : projectName, shareData.descr, true, bitmap, true);
                });
            });
        } else {
            WXHelp.shareWeb(context, "qlz_share", shareData.webPageUrl, projectName == null ? "" : projectName, shareData.descr, true, true);
        }
    }

}
