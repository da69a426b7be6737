/*
 * Sends a media message through RongIM while uploading its file to Qiniu storage separately.
 * sendQlZImage picks an upload key, and for MyImageMessage also makes a local thumbnail and sets
 * the remote thumbnail URL, then calls sendMediaMessage. When the SDK attaches an uploader, a new
 * helper is created and started. beginUp fetches a token on a background thread, starts the Qiniu
 * upload and polls every 200 ms until the completion handler sets upEnd. The handlers pass
 * progress, errors and the final URL to the RongIM uploader.
 */
package com.io.rong.imkit.fragment.image;

import android.graphics.Bitmap;
import android.net.Uri;

import com.comm.androidutil.ApplicationUtil;
import com.comm.androidutil.BitmapUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.module.commlib.CommModuleService;
import com.lanrazo.new_pedicure.util.QiNiuUtil;
import com.io.rong.imkit.fragment.UpMeidaUtil;
import com.lanrazo.new_pedicure.util.mode.ModeUploadToken;
import com.rentarex.AbstractService;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;

import com.qiniu.android.http.ResponseInfo;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.MediaMessageContent;

import java.io.File;

import org.json.JSONObject;

public class UploadImageHelp {
    IRongCallback.MediaMessageUploader mediaMessageUploader;
    File upFile = null;
    Message message;
    /**
     * Progress is forwarded only when the whole percent changes: 0.421 then 0.428 both give 42, so
     * only the first is sent, and the first call always goes because _value starts at -1.
     */
    UploadOptions uploadOptions = new UploadOptions(null, null, false
            , new UpProgressHandler() {
        int _value = -1;

        @Override
        public void progress(String key, double percent) {
            int value = (int) (percent * 100);
            if (_value != value) {
                if (mediaMessageUploader != null) {
                    mediaMessageUploader.update((int) (percent * 100));
                }
            }
            _value = value;
        }
    }, null);
    UpCompletionHandler completionHandler = new UpCompletionHandler() {
        @Override
        public void complete(String key, ResponseInfo respInfo, JSONObject response) {
            // Set first so the polling loop in beginUp ends after both success and failure; the
            // field is volatile so that loop sees the write.
            upEnd = true;
            if (respInfo.isOK()) {
                // Only a helper built with a message takes this path; the file-only constructor
                // leaves message null, so its upload just marks upEnd.
                if (message != null) {
                    // Only a MyImageMessage carries a thumbnail address; a GIFMessage has none.
                    mediaMessageUploader.update(100);
                    LogUtil.printLogE("success=>", key);
                    upSuccess = true;
                    if (message.getContent() instanceof MyImageMessage) {
                        ((MyImageMessage) message.getContent()).setBase64(QiNiuUtil.getUpHost() + key + "-thumb200x200");
                    }
                    uploadSuccess(key);
                }
            } else {
                // On failure, upSuccess stays false and the uploader, if any, gets an error.
                upSuccess = false;
                if (mediaMessageUploader != null) {
                    mediaMessageUploader.error();
                }
            }
        }
    };

    /**
     * File-only upload with no message or uploader, so neither progress nor the result reaches any
     * callback.
     */
    public UploadImageHelp(String upKey, File upFile) {
        this.upFile = upFile;
        this.upKey = upKey;
    }

    public UploadImageHelp(Message message, IRongCallback.MediaMessageUploader mediaMessageUploader, String upKey) {
        this.message = message;
        this.mediaMessageUploader = mediaMessageUploader;
        this.upKey = upKey;
        MediaMessageContent content = (MediaMessageContent) message.getContent();
        upFile = new File(content.getLocalPath().toString().substring(7));
    }

    private final String upKey;
    private volatile boolean upEnd = false;
    private boolean upSuccess = false;

    /**
     * Fetches an upload token and then blocks this background thread until the Qiniu callback
     * fires. If the token request fails, the uploader is told of the error.
     */
    private void beginUp() {
        BackgroundThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                BaseResponse<ModeUploadToken> tokenRes = CommModuleService.getUploadToken();
                String error = AbstractService.success(tokenRes, "网络错误");
                if (error != null) {
                    if (mediaMessageUploader != null) {
                        mediaMessageUploader.error();
                    }
                    return;
                }
                String token = tokenRes.data.token;
                // The token response resets the shared upload host, which later builds the
                // thumbnail and success URLs.
                QiNiuUtil.setUpHost(tokenRes.data.domain);
                QiNiuUtil.uploadFiles(upFile.getAbsolutePath(), upKey, token, completionHandler, uploadOptions);

                // 等待上传回调结束
                while (!upEnd) {
                    // The thread stays here until complete runs.
                    BackgroundThreadUtil.sleep(200);
                }

                if (upSuccess) {

                } else {


                }
            }
        });


    }

    public static boolean isUpEnd(UploadImageHelp help) {
        return help.upEnd;
    }

    public static boolean isUpSuccess(UploadImageHelp help) {
        return help.upSuccess;
    }

    public static String getUpKey(UploadImageHelp help) {
        return help.upKey;
    }

    public static void setUpEnd(UploadImageHelp help, boolean upEnd) {
        help.upEnd = upEnd;
    }

    public static void setUpSuccess(UploadImageHelp help, boolean upSuccess) {
        help.upSuccess = upSuccess;
    }

    /**
     * Returns at once; the upload runs on a background thread.
     */
    public static void startUpload(UploadImageHelp help) {
        help.beginUp();
    }

    public static void sendQlZImage(Message message,String pushContent, String pushData,boolean isWenZheng){
        MediaMessageContent content = (MediaMessageContent) message.getContent();
        File destFile = new File(content.getLocalPath().toString().substring(7));

        String upKey = null;
        if (content instanceof MyImageMessage) {
            MyImageMessage imageMessage = (MyImageMessage) content;

            int[] wh = BitmapUtil.loadBitmapSize(destFile.getAbsolutePath());
            String suf = "_1";
            // Key suffix is wh[1]/wh[0] to two decimals: wh = {1080, 1920} gives "_1.78", and
            // wh[1] == 0 gives "_1".
            if (wh[1] != 0) {
                suf = "_" + String.format("%.2f", (float) wh[1] / wh[0]);
            }
            // The key is the message image key plus ".jpeg" and the ratio suffix, so the ratio
            // travels inside the key.
            upKey = QiNiuUtil.getMsgImageKey(LoginUserData.getLoginUUID(
                    ApplicationUtil.getShowContext()), destFile.getName(), "",isWenZheng) + ".jpeg" + suf;
            String thumbnailPath = UpMeidaUtil.getThumbPath(destFile.getAbsolutePath());
            File thumbnailFile = new File(thumbnailPath);
            // The 240x240 thumbnail is made only when none exists at that path; a null bitmap
            // writes nothing, yet thumUri still points there.
            if (!thumbnailFile.exists()) {
                Bitmap bitmap = BitmapUtil.getThumb(destFile.getAbsolutePath(), BitmapUtil.LoadType.hold, 240, 240);
                if(bitmap!=null){
                    BitmapUtil.saveBitmap(bitmap, thumbnailPath);
                }

            }

            // The remote thumbnail URL is set before the upload using the current host; after a
            // successful upload, complete sets it again.
            imageMessage.setBase64(QiNiuUtil.getUpHost() + upKey + "-thumb200x200");
            imageMessage.setThumUri(Uri.parse("file://"+thumbnailPath));
        } else {

           // Other content, such as the plugin's GIFMessage, gets a key built from getWHBuyFile
           // plus ".jpg", with false passed whatever isWenZheng is.
           upKey = QiNiuUtil.getMsgImageKey(LoginUserData.getLoginUUID(
                    ApplicationUtil.getShowContext()), destFile.getName(), QiNiuUtil.getWHBuyFile(destFile.getAbsolutePath()) + ".jpg",false);
        }
        // upKey is reassigned above, so this final copy is what the anonymous callback can
        // capture.
        String finalUpKey = upKey;
        // Only onAttached acts; the other callbacks are empty, so send progress and outcome are
        // not reported here.
        RongIM.getInstance().sendMediaMessage(message,
                pushContent, pushData, new IRongCallback.ISendMediaMessageCallbackWithUploader() {

                    @Override
                    public void onAttached(Message message, IRongCallback.MediaMessageUploader uploader) {

                        startUpload(new UploadImageHelp(message, uploader, finalUpKey));
                    }


                    @Override
                    public void onProgress(Message message, int progress) {

                    }

                    @Override
                    public void onSuccess(Message message) {

                    }

                    @Override
                    public void onCanceled(Message message) {

                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                    }


                });
    }

    /**
     * The success URL is the host plus the key, posted after 1500 ms; without an uploader nothing
     * happens.
     */
    public void uploadSuccess(String key) {
        if (mediaMessageUploader != null) {
            HandlerUtil.postDelayed(() -> {
                mediaMessageUploader.success(Uri.parse(QiNiuUtil.getUpHost() + key));
            }, 1500);
        }
    }
}
