/*
 * Uploads one local file to Qiniu storage and reports the resulting URL, or null on failure,
 * through UpFileCallback. upFile builds an instance and calls beginUp. beginUp answers null paths,
 * http paths and missing files at once on the caller's thread. Otherwise, on a background thread,
 * it fetches an upload token, sets the upload host, builds a storage key from the file type and
 * uploads, shrinking large images first. completionHandler posts the outcome through HandlerUtil
 * to uploadSuccess, which joins host and key into the URL.
 */
package com.lanrazo.new_pedicure.activity.yishen.help;

import android.graphics.Bitmap;

import com.comm.androidutil.BitmapUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.module.commlib.CommModuleService;
import com.lanrazo.new_pedicure.util.QiNiuUtil;
import com.lanrazo.new_pedicure.util.mode.ModeUploadToken;
import com.rentarex.AbstractService;
import com.qiniu.android.storage.UpCompletionHandler;

import com.qiniu.android.http.ResponseInfo;

import java.io.File;

import org.json.JSONObject;

public class UpFileHelp {
    private final String filePath;
    private final boolean isFull;
    private final String fileType;
    private final UpFileCallback upFileCallback;
    private final String userid;

    /**
     * Receives the upload outcome, where s is the storage key, and posts it through HandlerUtil; a
     * response that is not OK is passed on as a null key, so the caller gets a null URL.
     */
    final UpCompletionHandler completionHandler = new UpCompletionHandler() {
        @Override
        public void complete(final String s, final ResponseInfo info, final JSONObject jsonObject) {
            HandlerUtil.post(() -> {
                if (info.isOK()) {
                    uploadSuccess(s);
                } else {
                    uploadSuccess(null);
                }
            });
        }
    };

    public UpFileHelp(String userid, String file_path, boolean isFull, String type, UpFileCallback upFileCallback) {
        filePath = file_path;
        this.isFull = isFull;
        fileType = type;
        this.upFileCallback = upFileCallback;
        this.userid = userid;
    }

    private void beginUp() {
        // A null path is reported straight away with a null URL and no network call.
        if (filePath == null) {
            upFileCallback.callRes(filePath, null);
            return;
        }

        // A path starting with "http" counts as already uploaded, so it is returned unchanged as
        // its own URL.
        if (filePath.startsWith("http")) {
            upFileCallback.callRes(filePath, filePath);
            return;
        }

        String fPath;
        if (filePath.startsWith("file://")) {
            fPath = filePath.substring(7);
        } else {
            fPath = filePath;
        }
        final File file = new File(fPath);
        if (!file.exists()) {
            upFileCallback.callRes(filePath, null);
            return;
        }

        final String finalFPath = fPath;

        // Fetching the token is a network call, so it and the upload run off the caller's thread.
        BackgroundThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                BaseResponse<ModeUploadToken> res = CommModuleService.getUploadToken();
                // success returns non-null when the response failed, and the failure is then
                // reported with a null URL.
                if (AbstractService.success(res, "网络错误") != null) {
                    HandlerUtil.post(() -> upFileCallback.callRes(filePath, null));
                } else {
                    final String token = res.data.token;
                    // The host must be set before uploading, because uploadSuccess reads getUpHost
                    // to build the final URL.
                    QiNiuUtil.setUpHost(res.data.domain);

                    String newName;
                    // fileType must be non-null, since equals is called on it; unknown types fall
                    // through to the generic key.
                    if (fileType.equals("image")) {
                        newName = QiNiuUtil.getDocImageKey(userid, file.getName(), QiNiuUtil.getWHBuyFile(file.getAbsolutePath()) + ".jpg");
                        long len = file.length();
                        // A reduced image counts 2 * 1024 * 1024 = 2,097,152 bytes and over,
                        // unless isFull; the image is decoded to a thumbnail within 1280x1280 and
                        // uploaded as bytes. If decoding yields null, the original file is
                        // uploaded instead.
                        if (!isFull && len > 2 * 1024 * 1024) {
                            final Bitmap bitmap = BitmapUtil.getThumb(finalFPath, BitmapUtil.LoadType.hold, 1280, 1280);
                            if (bitmap != null) {
                                final byte[] datas = BitmapUtil.bitmapToArray(bitmap, true);
                                QiNiuUtil.uploadFiles(datas, newName, token, completionHandler, null);
                                // Returning here stops the original file from being uploaded as
                                // well.
                                return;
                            }
                        }
                    } else if (fileType.equals("voice")) {
                        newName = QiNiuUtil.getDocVoiceKey(userid, file.getName());
                    } else if (fileType.equals("video")) {
                        newName = QiNiuUtil.getDocVideoKey(userid, file.getName());
                    } else {
                        newName = QiNiuUtil.getDocOtherKey(userid, file.getName());
                    }

                    QiNiuUtil.uploadFiles(finalFPath, newName, token, completionHandler, null);
                }
            }
        });
    }

    /**
     * The URL is the host string followed directly by the key, with no separator added.
     */
    private void uploadSuccess(String key) {
        if (key != null) {
            upFileCallback.callRes(filePath, QiNiuUtil.getUpHost() + key);
        } else {
            upFileCallback.callRes(filePath, null);
        }
    }

    public interface UpFileCallback {
        /**
         * oldFilePath is always the path exactly as passed in; file_url is null when nothing was
         * uploaded.
         */
        void callRes(String oldFilePath, String file_url);
    }

    /**
     * 单文件上传
     *
     * @param filePath       //文件地址
     * @param isFull         //是否全尺寸上传
     * @param fileType       //文件类型 image/voice/video
     * @param upFileCallback //结果回调 返回服务器地址 空则未上传成功
     */
    public static void upFile(String userid, String filePath, boolean isFull, String fileType, UpFileCallback upFileCallback) {
        new UpFileHelp(userid, filePath, isFull, fileType, upFileCallback).beginUp();
    }
}
