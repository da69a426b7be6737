/*
 * Sends a short-video message whose media is uploaded to Qiniu storage. sendVideo takes the
 * thumbnail from cache or makes it from the video, then builds upload keys and records the
 * thumbnail URL on the message. It then calls RongIM sendMediaMessage. When the SDK attaches the
 * message, one UploadVideoHelp is made for it and beginUp runs on a background thread. That thread
 * fetches an upload token, uploads the thumbnail without waiting, and uploads the video. It then
 * polls videoEnd, which completionHandler sets. Progress, success and errors go to the SDK's
 * uploader.
 */
package com.io.rong.imkit.fragment.sight;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;

import com.comm.androidutil.ApplicationUtil;
import com.comm.androidutil.BitmapUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.module.commlib.CommModuleService;
import com.lanrazo.new_pedicure.util.QiNiuUtil;
import com.io.rong.imkit.fragment.UpMeidaUtil;
import com.lanrazo.new_pedicure.util.mode.ModeUploadToken;
import com.rentarex.AbstractService;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import java.io.File;

import org.json.JSONObject;

public class UploadVideoHelp {

    IRongCallback.MediaMessageUploader mediaMessageUploader;
    Message message;
    private final String thumbKey;
    private final String videoKey;
    private final byte[] thumbData;
    /**
     * Volatile because the upload callback writes it while the background loop in beginUp reads
     * it.
     */
    private volatile boolean videoEnd;
    private boolean videoSuccess;


    public UploadVideoHelp(Message message, IRongCallback.MediaMessageUploader mediaMessageUploader, String thumbKey, byte[] thumbData, String videoKey) {
        this.videoEnd = false;
        this.videoSuccess = false;
        this.message = message;
        this.mediaMessageUploader = mediaMessageUploader;
        this.thumbKey = thumbKey;
        this.videoKey = videoKey;
        this.thumbData = thumbData;
        // The message content must be a MySightMessage with a local path, or the cast or getPath
        // call fails.
        MySightMessage content = (MySightMessage) message.getContent();
        // the decoded path of the file uri
        upVideoFile = new File(content.getLocalPath().getPath());
    }

    /**
     * Field initializers run before the constructor body, so this null does not overwrite the file
     * set there.
     */
    File upVideoFile = null;

    private void beginUp() {
        BackgroundThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                BaseResponse mss = CommModuleService.getUploadToken();
                // A non-null result here means the token request failed; the upload stops and the
                // uploader is told of the error.
                if (AbstractService.success(mss, "网络错误") != null) {
                    mediaMessageUploader.error();
                    return;
                }


                ModeUploadToken mUpToken = (ModeUploadToken) mss.data;
                String token = mUpToken.token;
                QiNiuUtil.setUpHost(mUpToken.domain);

                // The thumbnail upload result is ignored; the video goes up whether or not it
                // succeeds.
                if (thumbData != null) {
                    QiNiuUtil.uploadFiles(thumbData, thumbKey, token, new UpCompletionHandler() {

                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                        }
                    }, null);
                }

                String upfile = upVideoFile.getAbsolutePath();

                QiNiuUtil.uploadFiles(upfile, videoKey, token, completionHandler, uploadOptions);

                // wait until the video upload has finished
                while (!videoEnd) {
                    BackgroundThreadUtil.sleep(200);
                }
                if (videoSuccess) {

                }
            }

        });
    }

    /**
     * Progress is turned into a whole percent and sent only when it changes. For example, 0.423
     * sends 42, and a following 0.427 gives 42 again and is skipped.
     */
    UploadOptions uploadOptions = new UploadOptions(null, null, false, new UpProgressHandler() {

        int lastValue = -1;

        @Override
        public void progress(String key, double percent) {
            int value = (int) (percent * 100);
            if (lastValue != value) {
                mediaMessageUploader.update(value);
            }
            lastValue = value;
        }
    }, null);


    UpCompletionHandler completionHandler = new UpCompletionHandler() {

        @Override
        public void complete(String key, ResponseInfo info, JSONObject response) {
            // Set first so the waiting loop exits on failure as well as success.
            videoEnd = true;

            if (info.isOK()) {
                mediaMessageUploader.update(100);
                LogUtil.printLogE("success=>", key);
                videoSuccess = true;
                uploadSuccess(key);
            } else {
                videoSuccess = false;
                mediaMessageUploader.error();
            }
        }
    };


    /**
     * The media URL is the upload host joined with the key. It is stored on the message at once,
     * before the delayed success call fires one second later.
     */
    public void uploadSuccess(String key) {


        HandlerUtil.postDelayed(() -> mediaMessageUploader.success(Uri.parse(QiNiuUtil.getUpHost() + key)), 1000);
        ((MySightMessage) message.getContent()).setMediaUrl(Uri.parse(QiNiuUtil.getUpHost() + key));
    }


    public static void startUpload(UploadVideoHelp videoHelp) {
        videoHelp.beginUp();
    }


    /**
     * The video key is built from the login user id, the file name and the isWenzheng flag. The
     * thumbnail key adds ".jpeg" and a height-to-width suffix.
     */
    public static void sendVideo(Message message, String pushContent, String pushData, boolean isWenzheng) {

        MySightMessage content = (MySightMessage) message.getContent();
        File file = new File(content.getLocalPath().getPath());
        String videoKey = QiNiuUtil.getMsgVideoKey(LoginUserData.getLoginUUID(ApplicationUtil.getShowContext()), file.getName(), isWenzheng);
        String thumbPath = UpMeidaUtil.getThumbPath(file.getAbsolutePath());
        byte[] thumbData = null;
        boolean isHavePic = new File(thumbPath).exists();
        int[] iwh = {0, 0};
        // With no cached thumbnail one is made from the video and saved to thumbPath; if that
        // fails, a 1x1 size is assumed. The thumbnail's bytes, made or cached, are kept for upload.
        if (!isHavePic) {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), 1);
            if (bitmap != null) {
                iwh[0] = bitmap.getWidth();
                iwh[1] = bitmap.getHeight();
                thumbData = BitmapUtil.bitmapToArray(bitmap, true);
                BitmapUtil.saveBitmap(bitmap, thumbPath);
                MemCacheUtil.recycleBitmap(bitmap);
            } else {
                iwh[0] = 1;
                iwh[1] = 1;
            }

        } else {
            iwh = BitmapUtil.loadBitmapSize(thumbPath);
            Bitmap bitmap = BitmapFactory.decodeFile(thumbPath);
            if (bitmap != null) thumbData = BitmapUtil.bitmapToArray(bitmap, true);
        }
        // height/width ratio is appended to the thumbnail key
        String thumbportion = iwh[1] != 0 ? "_" + String.format("%.2f", (float) iwh[1] / (float) iwh[0]) : "_1";

        String thumbKey = QiNiuUtil.getMsgImageKey(LoginUserData.getLoginUUID(ApplicationUtil.getShowContext()), file.getName(), ".jpeg" + thumbportion, isWenzheng);
        // The remote thumbnail URL rides in the base64 field. encode sends it as "content", and
        // the receiving handler downloads it because it does not start with "data:".
        content.setBase64(QiNiuUtil.getUpHost() + thumbKey);
        content.setThumbUri(Uri.parse("file://" + thumbPath));
        // An effectively final copy so the anonymous callback can capture it.
        byte[] finalThumbData = thumbData;
        RongIM.getInstance().sendMediaMessage(message, pushContent, pushData, new IRongCallback.ISendMediaMessageCallbackWithUploader() {
            @Override
            public void onAttached(Message attachedMessage, IRongCallback.MediaMessageUploader uploader) {
                // Upload starts only once the SDK has attached the message and handed over its
                // uploader.
                startUpload(new UploadVideoHelp(attachedMessage, uploader, thumbKey, finalThumbData, videoKey));
            }

            @Override
            public void onSuccess(Message message) {

            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode code) {

            }

            @Override
            public void onProgress(Message message, int percent) {

            }

            @Override
            public void onCanceled(Message message) {

            }
        });

    }

    public static byte[] getThumbData(UploadVideoHelp uploadVideoHelp) {
        return uploadVideoHelp.thumbData;
    }

    public static String getThumbKey(UploadVideoHelp uploadVideoHelp) {
        return uploadVideoHelp.thumbKey;
    }

    public static boolean isVideoEnd(UploadVideoHelp uploadVideoHelp) {
        return uploadVideoHelp.videoEnd;
    }

    public static String getVideoKey(UploadVideoHelp uploadVideoHelp) {
        return uploadVideoHelp.videoKey;
    }

    /**
     * Setting videoEnd to true from outside also ends the waiting loop in beginUp.
     */
    public static void setVideoEnd(UploadVideoHelp uploadVideoHelp, boolean videoEnd) {
        uploadVideoHelp.videoEnd = videoEnd;
    }

    public static boolean isVideoSuccess(UploadVideoHelp uploadVideoHelp) {
        return uploadVideoHelp.videoSuccess;
    }

    public static void setVideoSuccess(UploadVideoHelp uploadVideoHelp, boolean videoSuccess) {
        uploadVideoHelp.videoSuccess = videoSuccess;
    }

}
