/*
 * Sends chat messages of five kinds (image, location, text, short video, voice) for a reservation,
 * and fetches message and reservation history pages. Each sendAct method builds a payload model
 * and wraps it in a ModeMsgBase whose tempId is the current time. It starts the network work on a
 * worker thread, then calls WenzhengHelp.inMsg on the calling thread so the message appears at
 * once. Media first get an upload token, set QiNiuUtil's upload host from the token's domain and
 * upload through the Qiniu SDK, and only then post the message through the matching send method. A
 * successful post stores the server msgid through setId; failures go through sendFailed, upFailed
 * or removeMsg, and progress callbacks update the shared payload and repaint through changeMsg.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.comm.androidutil.BitmapUtil;
import com.comm.androidutil.FileUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.okhttp.OkHttpUtil;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.GsonUtil;
import com.comm.util.MD5;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.huihua.ModeChatWenzhengJilu;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.ModeImage;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.ModeLbs;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.ModeMsgId;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.ModeShortVideo;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.ModeText;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.ModeVoice;
import com.lanrazo.new_pedicure.mode.msg.ModeMsgBase;
import com.lanrazo.new_pedicure.module.commlib.CommModuleService;
import com.lanrazo.new_pedicure.util.QiNiuUtil;
import com.io.rong.imkit.fragment.UpMeidaUtil;
import com.lanrazo.new_pedicure.util.mode.ModeUploadToken;
import com.rentarex.AbstractService;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Only static helpers and no instance state; every method here can be called without creating an
 * object.
 */
public class YuyueHelp {
    /**
     * Passed as the last argument of each inMsg call in this class.
     */
    private final static String msgTpe = "yuyue";
    /**
     * Does nothing when imageUri is null, or when it is a local path whose file does not exist. An
     * http URL is posted as it is without any upload; a local file is uploaded under a new key
     * first.
     */
    public static void sendActImage(String reservationId,String yishenId,String from, String imageUri){
        if(imageUri != null){
            boolean needUpload = true;
            ModeImage md = null;
            // Anything starting with http, https included, counts as already uploaded. Its
            // thumbnail URL is the same URL with -thumb200x200 appended, and size -1 marks the
            // length as unknown.
            if(imageUri.startsWith("http")){
                md = new ModeImage();
                md.size = -1;
                md.content = imageUri + "-thumb200x200";
                md.imageUri = imageUri;
                md.tempKey = null;
                md.localUrl = null;
                needUpload = false;
            }else{
                File file = new File(imageUri);
                if(file.exists()){
                    // The key suffix labels whs[0] as w and whs[1] as h.
                    int whs[] = BitmapUtil.loadBitmapSize(imageUri);
                    String bili = "_1";
                    if(whs[1] != 0){
                        // For an 800 by 600 result, bili becomes _0.75 and the key suffix becomes
                        // _w800h600_0.75.jpg_0.75. A zero second entry leaves bili at _1.
                        bili = "_" + (((float) whs[1]) / whs[0]);
                    }
                    String key = QiNiuUtil.getMsgImageKey(from,imageUri,"_w" + whs[0] + "h" + whs[1] + bili + ".jpg" + bili,true);
                    md = new ModeImage();
                    md.size = file.length();
                    // These URLs use the upload host known at this moment; the token response sets
                    // the host only later, inside the worker thread.
                    md.content = QiNiuUtil.getUpHost() + key + "-thumb200x200";
                    md.imageUri = QiNiuUtil.getUpHost() + key;
                    md.tempKey = key;
                    md.localUrl = imageUri;
                    // The local thumbnail is stored under a path derived from the thumbnail URL,
                    // so the list can show it before the upload ends. An existing file is kept,
                    // and a null bitmap simply skips the save.
                    String path = UpMeidaUtil.getThumbPath(md.content);
                    File dFile = new File(path);
                    if(!dFile.exists()){
                        Bitmap bitmap = BitmapUtil.getThumb(imageUri, BitmapUtil.LoadType.hold, 240, 240);
                        if(bitmap != null){
                            BitmapUtil.saveBitmap(bitmap,path);
                        }
                    }
                }
            }
            // md stays null only when the local file was missing, and then no message is created.
            if(md != null) {
                String content = WenzhengHelp.saveMsgObj(md.getJson(), md);
                ModeMsgBase base = new ModeMsgBase();
                base.content = content;
                base.createTime = System.currentTimeMillis();
                base.msgType = "IMAGE";
                base.toUserid = yishenId;
                base.fromUserid = from;
                base.sendObj = md;
                // The creation time in milliseconds, as text, names the pending message until
                // setId gives it the server id.
                base.tempId = System.currentTimeMillis() + "";
                // Effectively final copies, because the lambda below cannot capture the reassigned
                // locals.
                boolean finalNeedUpload = needUpload;
                ModeImage finalMd = md;
                new Thread(() -> {
                    if (finalNeedUpload) {
                        BaseResponse<ModeUploadToken> bQIniu = CommModuleService.getUploadToken();
                        // A null result means the token request succeeded; any other value is the
                        // error text passed to sendFailed.
                        String errStr = AbstractService.success(bQIniu, "网络错误");
                        if (errStr == null) {
                            String token = bQIniu.data.token;
                            // The host must be set before uploading, because later keys and URLs
                            // are built from it.
                            QiNiuUtil.setUpHost(bQIniu.data.domain);
                            QiNiuUtil.uploadFiles(imageUri, finalMd.tempKey, token, new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo i, JSONObject rep) {
                                    // A true result from upFailed ends the callback, so the
                                    // message is posted only after a successful upload.
                                    if (WenzhengHelp.upFailed(i, reservationId, base)) {
                                        return;
                                    }
                                    // sendImage blocks on the network, so it runs on its own
                                    // thread instead of inside the upload callback.
                                    new Thread(() -> {
                                        BaseResponse<ModeMsgId> bResponse = sendImage(reservationId, finalMd);
                                        if (bResponse != null && bResponse.errcode == 0 && bResponse.data != null) {
                                            base.setId(bResponse.data.msgid);
                                        } else {
                                            // A failed post removes the pending message from the
                                            // conversation through removeMsg.
                                            HandlerUtil.post(() -> WenzhengHelp.removeMsg(reservationId, base));
                                        }
                                    }).start();
                                }
                            }, new UploadOptions(null, null, false, new UpProgressHandler() {
                                // Starting at -1 makes the first callback, even at 0 percent,
                                // always count as a change.
                                int lastPro = -1;

                                @Override
                                public void progress(String key, double percent) {
                                    // Fractions are truncated to whole percents, and equal values
                                    // are skipped. For example, 0.953 gives 95, which is shown as
                                    // 100 and clears tempKey.
                                    int pro = (int) (percent * 100);
                                    if (this.lastPro != pro) {
                                        finalMd.pro = pro;
                                        if (pro >= 95) {
                                            finalMd.pro = 100;
                                            finalMd.tempKey = null;
                                        }
                                        HandlerUtil.post(() -> WenzhengHelp.changeMsg(base));
                                    }
                                    this.lastPro = pro;
                                }
                            }, null));
                        } else {
                            WenzhengHelp.sendFailed(errStr, reservationId, base);
                        }
                    } else {
                        // A remote URL needs no upload, so the message is posted on this thread
                        // straight away.
                        BaseResponse<ModeMsgId> bResponse = sendImage(reservationId, finalMd);
                        if (bResponse != null && bResponse.errcode == 0 && bResponse.data != null) {
                            base.setId(bResponse.data.msgid);
                        } else if (bResponse.errmsg != null) {
                            LogUtil.showToast(bResponse.errmsg);
                            HandlerUtil.post(() -> WenzhengHelp.removeMsg(reservationId, base));
                        }
                    }
                }).start();
                // Runs on the caller's thread after the worker has started, so the message is
                // added without waiting for the network.
                WenzhengHelp.inMsg(reservationId, base, yishenId, from, msgTpe);
            }
        }
    }

    /**
     * A null list is ignored. Each entry becomes its own message with its own worker thread, so
     * their posts can finish in any order.
     */
    public static void sendActImages(String reservationId,String yishenId, String from, ArrayList<String> images){
        if (images != null) {
            for (String image : images) {
                sendActImage(reservationId,yishenId, from, image);
            }
        }
    }

    /**
     * The map image at mapLocaUrl is downloaded, uploaded under a location key, and then the
     * location message is posted.
     */
    public static void sendActLbs(String reservationId,String yishenId,String from, double latitude, double longitude, String name,String mapLocaUrl) {
        ModeLbs md = new ModeLbs();
        md.poi = name;
        md.latitude = latitude + "";
        md.longitude = longitude + "";
        // The current time in milliseconds serves as the name part of the key.
        String key = QiNiuUtil.getMsgLocationKey(from, System.currentTimeMillis() + "", true);
        md.content = QiNiuUtil.getUpHost() + key;
        String content = WenzhengHelp.saveMsgObj(md.getJson(), md);
        ModeMsgBase base = new ModeMsgBase();
        base.content = content;
        base.createTime = System.currentTimeMillis();
        base.msgType = "LBS";
        base.toUserid = yishenId;
        base.fromUserid = from;
        base.sendObj = md;
        base.tempId = System.currentTimeMillis() + "";
        md.mapUrl = mapLocaUrl;
        md.tempkey = key;
        // The download goes to the thumbnail path of md.content, so the map image also serves as
        // the local preview.
        File file = new File(UpMeidaUtil.getThumbPath(md.content));
        new Thread(() -> {
            OkHttpUtil.download(mapLocaUrl, file, new OkHttpUtil.FileDownListener() {
                @Override
                public void onDownloadEnd(int result, int code) {
                    // Without a downloaded file, the method returns without asking for a token or
                    // posting anything.
                    if (!file.exists()) {
                        return;
                    }
                    BaseResponse<ModeUploadToken> bQIniu = CommModuleService.getUploadToken();
                    String errStr = AbstractService.success(bQIniu, "网络错误");
                    if (errStr != null) {
                        WenzhengHelp.sendFailed(errStr, reservationId, base);
                    } else {
                        String token = bQIniu.data.token;
                        QiNiuUtil.setUpHost(bQIniu.data.domain);
                        QiNiuUtil.uploadFiles(file.getAbsolutePath(), md.tempkey, token, new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo i, JSONObject rep) {
                                if (WenzhengHelp.upFailed(i, reservationId, base)) {
                                    return;
                                }
                                // The repaint is posted before tempkey is cleared and before the
                                // server post starts.
                                HandlerUtil.post(() -> WenzhengHelp.changeMsg(base));
                                md.tempkey = null;
                                // sendLbs blocks on the network, so it gets its own thread.
                                new Thread(() -> {
                                    BaseResponse<ModeMsgId> bResponse = sendLbs(reservationId,md);
                                    if (bResponse != null && bResponse.errcode == 0 && bResponse.data != null) {
                                        base.setId(bResponse.data.msgid);
                                    } else if (bResponse.errmsg != null) {
                                        LogUtil.showToast(bResponse.errmsg);
                                        HandlerUtil.post(() -> WenzhengHelp.removeMsg(reservationId, base));
                                    }
                                }).start();
                            }

                        }, null);
                    }
                }

                // Download progress is ignored; this path reports nothing until the download ends.
                @Override
                public void onDownloading(int progress) {

                }

                // Returning false means the download is never asked to stop from here.
                @Override
                public boolean stop() {
                    return false;
                }
            });
        }).start();
        WenzhengHelp.inMsg(reservationId, base, yishenId, from, msgTpe);
    }

    /**
     * No upload is needed for text, so the post runs on BackgroundThreadUtil instead of a new
     * thread.
     */
    public static void sendActText(String reservationId,String yishenId,String from, String content) {
        ModeText md = new ModeText();
        md.content = content;
        String inContent = WenzhengHelp.saveMsgObj(md.getJson(), md);
        ModeMsgBase base = new ModeMsgBase();
        base.content = inContent;
        base.createTime = System.currentTimeMillis();
        base.msgType = "TEXT";
        base.toUserid = yishenId;
        base.fromUserid = from;
        base.sendObj = md;
        base.tempId = System.currentTimeMillis() + "";
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ModeMsgId> bResponse = sendText(reservationId, md);
            if (bResponse != null && bResponse.errcode == 0 && bResponse.data != null) {
                base.setId(bResponse.data.msgid);
            } else if (bResponse.errmsg != null) {
                LogUtil.showToast(bResponse.errmsg);
                // A failed post that carries an error message shows it as a toast and then removes
                // the pending message.
                HandlerUtil.post(() -> WenzhengHelp.removeMsg(reservationId, base));
            }
        });
        WenzhengHelp.inMsg(reservationId, base,yishenId, from, msgTpe);
    }

    /**
     * The video is copied into a cache file, a thumbnail frame is uploaded first, and upVideo then
     * uploads the copy and posts the message.
     */
    public static void sendActVideo(String reservationId, String yishenId,String from,final File file, int duration) {
        ModeShortVideo md = new ModeShortVideo();
        md.duration = duration;
        String key = QiNiuUtil.getMsgVideoKey(from, file.getAbsolutePath(), true);
        // The thumbnail key is built from the dimension text that getWHBuyFile returns for the
        // video path, plus .jpg.
        String thumbKey = QiNiuUtil.getMsgImageKey(from, file.getAbsolutePath(), QiNiuUtil.getWHBuyFile(file.getAbsolutePath())
                + ".jpg", true);
        md.content = QiNiuUtil.getUpHost() + thumbKey;
        md.url = QiNiuUtil.getUpHost() + key;
        md.size = file.length();
        // The cache file is named by the MD5 of the remote video URL, so one URL always maps to
        // one file. An old copy is deleted before copying.
        File cacheFile = new File(UpMeidaUtil.getVideoPath() + MD5.getMD5(md.url));
        if(cacheFile.exists())
            cacheFile.delete();
        FileUtil.copyFile(file,cacheFile);
        md.localPath = cacheFile.getAbsolutePath();
        String content = WenzhengHelp.saveMsgObj(md.getJson(), md);
        ModeMsgBase base = new ModeMsgBase();
        base.content = content;
        base.createTime = System.currentTimeMillis();
        base.msgType = "SMALL_VIDEO";
        base.toUserid = yishenId;
        base.fromUserid = from;
        base.sendObj = md;
        base.tempId = System.currentTimeMillis() + "";
        md.tempKey = key;
        new Thread(() -> {
            BaseResponse<ModeUploadToken> bQIniu = CommModuleService.getUploadToken();
            String errStr = AbstractService.success(bQIniu, "网络错误");
            if (errStr != null) {
                WenzhengHelp.sendFailed(errStr, reservationId, base);
            } else {
                String token = bQIniu.data.token;
                QiNiuUtil.setUpHost(bQIniu.data.domain);
                String imagePath = UpMeidaUtil.getThumbPath(md.content);
                // The thumbnail comes from the original file rather than the cache copy, at the
                // platform's MINI_KIND size.
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND);
                // If no frame can be decoded, neither the thumbnail nor the video is uploaded.
                if (bitmap != null) {
                    // The bytes and the saved file are taken before recycleBitmap, since a
                    // recycled bitmap can no longer be read.
                    byte[] bytePic = BitmapUtil.bitmapToArray(bitmap, true);
                    BitmapUtil.saveBitmap(bitmap, imagePath);
                    MemCacheUtil.recycleBitmap(bitmap);
                    // thumbnail first, then the video itself under the video key
                    QiNiuUtil.uploadFiles(bytePic, thumbKey, token, new UpCompletionHandler() {
                        @Override
                        public void complete(String upKey, ResponseInfo i, JSONObject rep) {
                            if (WenzhengHelp.upFailed(i, reservationId, base)) {
                                return;
                            }
                            // The upload uses the cache copy, which holds the same content as the
                            // file used for the thumbnail.
                            upVideo(cacheFile,key,token,base,md,reservationId);
                        }
                    }, null);
                }
            }
        }).start();
        WenzhengHelp.inMsg(reservationId, base,yishenId, from, msgTpe);
    }

    /**
     * Uploads the video on a new thread with the same progress rule as images, then repaints and
     * posts it to the server.
     */
    private static void upVideo(File file,String key,String token,ModeMsgBase base,ModeShortVideo md, String reservationId){
        new Thread(() -> {
            QiNiuUtil.uploadFiles(file.getAbsolutePath(), key, token, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo i, JSONObject rep) {
                    if (WenzhengHelp.upFailed(i, reservationId, base)) {
                        return;
                    }
                    // The repaint marks the finished upload before sendShortVideo runs on another
                    // thread.
                    HandlerUtil.post(() -> WenzhengHelp.changeMsg(base));
                    new Thread(() -> {
                        BaseResponse<ModeMsgId> bResponse = sendShortVideo(reservationId,md);
                        if (bResponse != null && bResponse.errcode == 0 && bResponse.data != null) {
                            base.setId(bResponse.data.msgid);
                        }else {
                            // Unlike the other media paths, any failed post removes the message
                            // here, with a toast only when errmsg is present.
                            HandlerUtil.post(() -> WenzhengHelp.removeMsg(reservationId, base));
                            if(bResponse.errmsg != null) {
                                LogUtil.showToast(bResponse.errmsg);
                            }
                        }
                    }).start();
                }
            }, new UploadOptions(null, null, false, new UpProgressHandler() {
                // Starting at -1 makes the first progress callback always update md.pro.
                int lastPro = -1;

                @Override
                public void progress(String key, double percent) {
                    // Same truncation as for images. For example, 0.97 gives 97, which is shown as
                    // 100 and clears tempKey.
                    int pro = (int) (percent * 100);
                    if(lastPro != pro) {
                        md.pro = pro;
                        if (pro >= 95) {
                            md.pro = 100;
                            md.tempKey = null;
                        }
                        HandlerUtil.post(() -> WenzhengHelp.changeMsg(base));
                    }
                    lastPro = pro;
                }
            }, null));
        }).start();
    }

    /**
     * The voice file is copied into a cache named by the MD5 of its remote URL, uploaded without
     * progress reporting, and then posted.
     */
    public static void sendActVoice(String reservationId, String yishenId,String from, final File file, int duration) {
        ModeVoice md = new ModeVoice();
        md.duration = duration;
        String key = QiNiuUtil.getMsgVoiceKey(from, file.getAbsolutePath(), true);
        md.content = QiNiuUtil.getUpHost() + key;
        // Deleting an existing cache file first makes the copy start from an empty target.
        File cacheFile = new File(UpMeidaUtil.getVoicePath() + MD5.getMD5(md.content));
        if (cacheFile.exists())
            cacheFile.delete();
        FileUtil.copyFile(file, cacheFile);
        md.localPath = cacheFile.getAbsolutePath();
        String content = WenzhengHelp.saveMsgObj(md.getJson(), md);
        ModeMsgBase base = new ModeMsgBase();
        base.content = content;
        base.createTime = System.currentTimeMillis();
        base.msgType = "VOICE";
        base.toUserid = yishenId;
        base.fromUserid = from;
        base.sendObj = md;
        base.tempId = System.currentTimeMillis() + "";
        new Thread(() -> {
            BaseResponse<ModeUploadToken> bQIniu = CommModuleService.getUploadToken();
            String errStr = AbstractService.success(bQIniu, "网络错误");
            if (errStr != null) {
                WenzhengHelp.sendFailed(errStr, reservationId, base);
            } else {
                String token = bQIniu.data.token;
                QiNiuUtil.setUpHost(bQIniu.data.domain);
                // The cache copy is uploaded, the same file that md.localPath points to.
                QiNiuUtil.uploadFiles(cacheFile.getAbsolutePath(), key, token, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo i, JSONObject rep) {
                        if (WenzhengHelp.upFailed(i, reservationId, base)) {
                            return;
                        }
                        new Thread(() -> {
                            // sendVoice blocks, so it runs on a thread separate from the upload
                            // callback.
                            BaseResponse<ModeMsgId> bResponse = sendVoice(reservationId, md);
                            if (bResponse != null && bResponse.errcode == 0 && bResponse.data != null) {
                                base.setId(bResponse.data.msgid);
                            } else if (bResponse.errmsg != null) {
                                LogUtil.showToast(bResponse.errmsg);
                                HandlerUtil.post(() -> WenzhengHelp.removeMsg(reservationId, base));
                            }
                        }).start();
                    }
                }, null);
            }
        }).start();
        WenzhengHelp.inMsg(reservationId, base, yishenId,from, msgTpe);
    }

    /**
     * Blocking POST of md's JSON to the image endpoint, with the reservation id in the query.
     * Every caller here invokes it from a worker thread.
     */
    public static BaseResponse<ModeMsgId> sendImage(String reservationId, ModeImage md) {
        return AbstractService.bReq(() -> {
                    String url = AbstractService.getWholeUrl("/patient/offline/post/image?reservationId=" + reservationId);
                    return AbstractService.execute(OkHttpUtil.sendPost(url, md.getJson()), ModeMsgId.class);
        });
    }

    /**
     * Blocking POST of the location payload; called after the map image upload succeeds.
     */
    public static BaseResponse<ModeMsgId> sendLbs(String reservationId, ModeLbs md) {
        return AbstractService.bReq(() -> {
                    String url = AbstractService.getWholeUrl("/patient/offline/post/lbs?reservationId=" + reservationId);
                    return AbstractService.execute(OkHttpUtil.sendPost(url, md.getJson()), ModeMsgId.class);
        });
    }

    /**
     * Blocking POST of the video payload; called only after both the thumbnail and the video
     * uploads succeed.
     */
    public static BaseResponse<ModeMsgId> sendShortVideo( String reservationId, ModeShortVideo md) {
        return AbstractService.bReq(() -> {
                    String url = AbstractService.getWholeUrl("/patient/offline/post/shortvideo?reservationId=" + reservationId);
                    return AbstractService.execute(OkHttpUtil.sendPost(url, md.getJson()), ModeMsgId.class);
        });
    }

    /**
     * The text payload is serialized with GsonUtil.objectToJson rather than the getJson used by
     * the other send methods.
     */
    public static BaseResponse<ModeMsgId> sendText( String reservationId, ModeText md) {
        return AbstractService.bReq(() -> {
                    String url = AbstractService.getWholeUrl("/patient/offline/post/text?reservationId=" + reservationId);
                    return AbstractService.execute(OkHttpUtil.sendPost(url, GsonUtil.objectToJson(md)), ModeMsgId.class);
        });
    }

    /**
     * Blocking POST of the voice payload; called after the cache copy has been uploaded.
     */
    public static BaseResponse<ModeMsgId> sendVoice( String reservationId, ModeVoice md) {
        return AbstractService.bReq(() -> {
                    String url = AbstractService.getWholeUrl("/patient/offline/post/voice?reservationId=" + reservationId);
                    return AbstractService.execute(OkHttpUtil.sendPost(url, md.getJson()), ModeMsgId.class);
        });
    }


    /**
     * Fetches pages of 20 messages. A time above 1000 is sent as the time parameter; for example,
     * 0 or 500 omits it and 1700000 adds it.
     */
    public static BaseResponse<ArrayList<ModeMsgBase>>getYuyueMsgList(String reservationId,long time){
        String path = "/patient/offline/message?pageSize=20&reservationId=" + reservationId;
        if(time > 1000){
            path += "&time=" + time;
        }
        // A final copy is needed because path is reassigned and the lambda must capture an
        // unchanging value.
        String finalPath = path;
        return AbstractService.bReq(() -> AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl(finalPath)),
                GsonUtil.typeListParam(ModeMsgBase.class)));
    }

    /**
     * Fetches pages of 20 history entries for yishenId. Any positive time is added as the time
     * parameter, while zero or a negative value asks without it.
     */
    public static BaseResponse<ArrayList<ModeChatWenzhengJilu>> getYuyueJilu(long time,String yishenId) {
        String url;
        if(time > 0) {
            url = "/patient/offline/reservation/history?pageSize=20&id=" + yishenId + "&time=" + time;
        }else{
            url = "/patient/offline/reservation/history?pageSize=20&id=" + yishenId;
        }
        return AbstractService.bReq(() -> AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl(url)),
                GsonUtil.typeListParam(ModeChatWenzhengJilu.class)));
    }
}
