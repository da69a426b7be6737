/*
 * Builds object keys for uploads to Qiniu storage and sends the uploads through one UploadManager
 * held by a lazily created singleton. Every key builder passes a folder prefix to getString, which
 * appends the lower-case MD5 of the user id, the current date, the MD5 of the name plus the
 * current milliseconds, and a suffix. The suffix is either fixed (".amr", ".mp4", ".jpg", none) or
 * supplied by the caller. getUpHost returns the base address for stored files: a built-in default
 * until setUpHost stores a non-null host. getWHBuyFile gives a size tag that callers can add to a
 * name.
 */
package com.lanrazo.new_pedicure.util;

import com.comm.androidutil.BitmapUtil;
import com.comm.androidutil.StringUtil;
import com.comm.util.MD5;
import com.comm.util.SimpleDateFormatUtil;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.Date;
import java.util.HashMap;

public class QiNiuUtil {
    public static final String type_image = "image";
    public static final String type_voice = "voice";
    public static final String type_video = "video";
    public static final String type_oteher = "oteher";
    /**
     * Created by the first getUtil call. All later calls reuse it, so its UploadManager and maps
     * live for the whole process.
     */
    private static QiNiuUtil qiNiuUtil;
    /**
     * Stays null until setUpHost gets a non-null value. getUpHost falls back to the default host
     * while it is null.
     */
    private static String upHost;

    public static UploadManager getUploadManager() {
        return getUtil().uploadManager;
    }

    private static QiNiuUtil getUtil() {
        if (qiNiuUtil == null) {
            qiNiuUtil = new QiNiuUtil();
        }
        return qiNiuUtil;
    }

    /**
     * One manager is built with the singleton, and both uploadFiles overloads put through it.
     */
    UploadManager uploadManager = new UploadManager();
    HashMap<String, String> headMap;
    HashMap<String, String> feedbackMap;

    public static HashMap<String, String> getHeadMap(String userId) {
        return null;
    }

    private QiNiuUtil() {
        headMap = new HashMap<>();
        feedbackMap = new HashMap<>();
    }

    /**
     * Stores the bytes under key using the upload token. The upload's outcome reaches the complete
     * handler and not the return value.
     */
    public static void uploadFiles(byte[] data, String key, String token, UpCompletionHandler complete, UploadOptions options) {
        QiNiuUtil.getUploadManager().put(data, key, token, complete, options);
    }

    public static void uploadFiles(String filePath, String key, String token, UpCompletionHandler complete, UploadOptions options) {
        QiNiuUtil.getUploadManager().put(filePath, key, token, complete, options);
    }

    public static String getUpHost() {
        return upHost == null ? "https://static.obdeto.com/" : upHost;
    }

    public static final String thumbStr = "-thumb200x200";
    public static final String imgItemSize360 = com.lanrazo.new_pedicure.module.commlib.CommModuleHelp.imgItemSize360;

    /**
     * A null host is ignored, so the previous or default host stays. A missing trailing slash is
     * added, so "cdn.example.com" becomes "cdn.example.com/" and callers can append keys directly.
     */
    public static void setUpHost(String host) {
        if (host != null) {
            upHost = host;
            if (!upHost.endsWith("/")) {
                upHost += "/";
            }
        }
    }

    /**
     * For getDocVoiceKey("42", "a") the result is "doc/voice/" + md5("42") + "/" + today's date +
     * "/" + md5("a" + millis) + ".amr". The millisecond time makes repeated uploads of one name
     * get different keys, unless two calls fall in the same millisecond. typeStr is appended as
     * given, so callers must include the dot.
     */
    private static String getString(String qiNiuStr, String userId, String name, String typeStr) {
        return StringUtil.addString(qiNiuStr,
                MD5.getMD5(userId).toLowerCase(), "/",
                SimpleDateFormatUtil.sdf_yyyyMMdd.format(new Date()), "/",
                MD5.getMD5(name + System.currentTimeMillis()).toLowerCase(),
                typeStr);
    }

    public static String getHeadKey(String userId, String name, String typeStr) {
        return getString("avatar/", userId, name, typeStr);
    }

    public static String getUserAuImageKey(String userId, String name, String typeStr) {
        return getString("jobauth/", userId, name, typeStr);
    }

    public static String getDocImageKey(String userId, String name, String typeStr) {
        return getString("doc/img/", userId, name, typeStr);
    }

    public static String getDocVoiceKey(String userId, String name) {
        return getString("doc/voice/", userId, name, ".amr");
    }

    public static String getDocVideoKey(String userId, String name) {
        return getString("doc/video/", userId, name, ".mp4");
    }

    //   上传任意文件
    public static String getDocOtherKey(String userId, String name) {
        // The empty suffix leaves the key without any extension, whatever the uploaded file's
        // type.
        return getString("doc/file/", userId, name, "");
    }

    public static String getFeedbackImageKey(String userId, String name, String typeStr) {
        return getString("feedback/", userId, name, typeStr);
    }

    public static String getFeedbackVideoKey(String userId, String name) {
        return getString("feedback/", userId, name, ".mp4");
    }

    public static String getMsgImageKey(String userId, String name, String typeStr, boolean isPrivate) {
        // isPrivate chooses the "im/p/" folder over "im/e/". The same split is used for voice,
        // video and location messages below.
        return getString(isPrivate ? "im/p/imgmsg/" : "im/e/imgmsg/", userId, name, typeStr);
    }

    public static String getMsgVoiceKey(String userId, String name, boolean isPrivate) {
        return getString(isPrivate ? "im/p/vcmsg/" : "im/e/vcmsg/", userId, name, ".amr");
    }

    public static String getLiveImageKey(String userId, String name, String typeStr) {
        return getString("live/", userId, name, typeStr);
    }

    public static String getMsgVideoKey(String userId, String name, boolean isPrivate) {
        return getString(isPrivate ? "im/p/svdmsg/" : "im/e/svdmsg/", userId, name, ".mp4");
    }

    public static String getMsgLocationKey(String userId, String name, boolean isPrivate) {
        return getString(isPrivate ? "im/p/lbsmsg/" : "im/e/lbsmsg/", userId, name, ".jpg");
    }

    public static String getBackgroupKey(String userId, String name, String typeStr) {
        return getString("backdrop/", userId, name, typeStr);
    }

    /**
     * Shares the "video/" folder with getSendVideoImgKey. The two keys still differ because the
     * time is hashed into each one.
     */
    public static String getSendVideoKey(String userId, String videoPath) {
        return getString("video/", userId, videoPath, ".mp4");
    }

    public static String getSendVideoImgKey(String userId, String videoPath, String typeStr) {
        return getString("video/", userId, videoPath, typeStr);
    }

    public static String getSendImageKey(String userId, String imgPath, String typeStr) {
        return getString("topic/", userId, imgPath, typeStr);
    }

    //图片宽度和高度
    public static String getWHBuyFile(String img) {
        // Returns "_w<width>h<height>", for example "_w640h480", taking index 0 as the width. A
        // missing file or any exception while reading the size yields "".
        try {
            File f = new File(img);
            if (!f.exists())
                return "";
            int[] wh = BitmapUtil.loadBitmapSize(img);
            return "_w" + wh[0] + "h" + wh[1];
        } catch (Exception e) {
        }
        return "";
    }
}
