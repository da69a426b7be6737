/*
 * Prepares an outgoing MyLocationMessage and sends it through RongIM, pointing its content string
 * at an uploaded image when one is available. The image Uri picks the path: a map web address is
 * downloaded to a local thumbnail and uploaded, a local file is uploaded directly, and any other
 * http address is used as is. uploadVoice fetches a token on a background thread and reports back
 * through an UpCompletionHandler. Sends that follow asynchronous work are posted through
 * HandlerUtil.
 */
package com.io.rong.imkit.fragment.location;

import android.net.Uri;

import com.comm.androidutil.ApplicationUtil;
import com.comm.androidutil.FileUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.module.commlib.CommModuleService;
import com.lanrazo.new_pedicure.util.QiNiuUtil;
import com.io.rong.imkit.fragment.UpMeidaUtil;
import com.lanrazo.new_pedicure.util.mode.ModeUploadToken;
import com.rentarex.AbstractService;
import com.qiniu.android.storage.UpCompletionHandler;

import com.qiniu.android.http.ResponseInfo;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;

import java.io.File;

import org.json.JSONObject;

public class UploadLocationHelp {

    /**
     * Host name used to recognise a map image address in the image Uri.
     */
    public static final String amap_file ="restapi.amap.com";

    public static void sendQlZLocation(Message message) {
        if (message.getContent() instanceof MyLocationMessage){
            MyLocationMessage myLocationMessage = (MyLocationMessage) message.getContent();
            message.getTargetId();
            myLocationMessage.isZixun = false;

            if (myLocationMessage.getImgUri()!= null ){
                String urlPath = myLocationMessage.getImgUri().toString();
                String filePath = UpMeidaUtil.getThumbPath();
                // The content string is set to the upload host plus the key before the download
                // starts, and the image Uri is switched to the local file.
                if (urlPath.contains(amap_file)){
                    String url = urlPath;
                    File filePathFile = new File(filePath + System.currentTimeMillis());
                    myLocationMessage.setImgUri(Uri.parse("file://"+filePathFile.getAbsolutePath()));
                    String upKey = QiNiuUtil.getMsgLocationKey(LoginUserData.getLoginUUID(ApplicationUtil.getShowContext()), filePathFile.getName(),myLocationMessage.isZixun);
                    myLocationMessage.setBase64(QiNiuUtil.getUpHost() + upKey);
                    // download the smaller map thumbnail
                    url = url.replace("size=408*240","size=204*120");
                    String finalUrl = url;
                    new Thread(()->{
                        FileUtil.downFile(finalUrl,filePathFile);
                        if (filePathFile.exists()){
                            uploadVoice(filePathFile,upKey, (key, info, response) -> {
                                // A failed upload restores the original map address as the
                                // content, so the handler can still download the image from it.
                                if (info == null || !info.isOK()) myLocationMessage.setBase64(urlPath);
                                HandlerUtil.post(()-> RongIM.getInstance().sendMessage(message, null, null, null));
                            });
                            // Returning here leaves the send to the upload callback and skips the
                            // direct send below.
                            return;
                        }else {
                            // The download produced no file, so the content falls back to the map
                            // address and the message is sent at once.
                            myLocationMessage.setBase64(urlPath);
                        }
                        HandlerUtil.post(()-> {
                            RongIM.getInstance().sendMessage(message, null, null, null);
                        });
                    }).start();
                    return;
                }else if (urlPath.startsWith("file")){
                    String base64 = myLocationMessage.getBase64();
                    // The file is uploaded only when no content is set yet. If content is already
                    // set or the file is missing, control falls through to the direct send at the
                    // end.
                    if  (base64 == null){
                        File imgFile = new File(urlPath.substring(7));
                        if (imgFile.exists()){
                            String upKey = QiNiuUtil.getMsgLocationKey(LoginUserData.getLoginUUID(ApplicationUtil.getShowContext()), imgFile.getName(),myLocationMessage.isZixun);
                            myLocationMessage.setBase64(QiNiuUtil.getUpHost() + upKey);
                            uploadVoice(imgFile,upKey, (key, info, response) -> {
                                // On failure the content is cleared, so the message goes out with
                                // no image reference.
                                if (info == null || !info.isOK()) myLocationMessage.setBase64(null);
                                HandlerUtil.post(()-> RongIM.getInstance().sendMessage(message, null, null, null));
                            });
                            return;
                        }
                    }
                }else if (urlPath.startsWith("http")){
                    // Any other http image address becomes the content without an upload.
                    myLocationMessage.setBase64(urlPath);
                }

            }
        }

        RongIM.getInstance().sendMessage(message, null, null, null);
    }


    public static void uploadVoice(File upData,String upKey){
        uploadVoice(upData, upKey, null);
    }

    /**
     * When the token request fails, done is called with null info and response, which callers
     * treat as a failed upload.
     */
    private static void uploadVoice(File upData,String upKey,UpCompletionHandler done){
        BackgroundThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                BaseResponse<ModeUploadToken> tokenResult = CommModuleService.getUploadToken();
                // A non-null result from AbstractService.success marks the token request as
                // failed.
                if(AbstractService.success(tokenResult, "网络错误") != null) {
                    if (done != null) done.complete(upKey, null, null);
                    return;
                }
                String upToken = tokenResult.data.token;
                // The upload host is updated from the token's domain before the upload starts.
                QiNiuUtil.setUpHost(tokenResult.data.domain);
                QiNiuUtil.uploadFiles(upData.getAbsolutePath(), upKey, upToken, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        if (done != null) done.complete(key, info, response);
                    }
                },null);
            }
        });

    }
}
