/*
 * Sends and receives the messages of a consultation chat and fetches its paged history, patient
 * and doctor lists, reports and prescriptions from the server. Each sendAct* method builds a local
 * ModeMsgBase, starts background work, then calls inMsg at once so the message appears in open
 * chats before any network result. The background work gets an upload token, uploads media with
 * the Qiniu SDK, and then posts the message to a reservation endpoint. On success it sets the
 * server id on the same message object; on failure it posts removeMsg, and upload progress is
 * posted through changeMsg. All of this shares the static listenerList and jsonTempData, so
 * listeners must be registered before messages for their chat arrive.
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
import com.lanrazo.new_pedicure.activity.yishen.mode.ModeSendReportRes;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.huihua.ModeChatWenzhengJilu;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.ModeChufang;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.ModeChufangChild;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.ModeImage;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.ModeLbs;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.ModeMsgId;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.ModeShortVideo;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.ModeText;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.ModeTypeHelp;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.ModeVoice;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.ModeWenzhengReportChild;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.WenzhengLastMsgHelp;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.WenzhengNoReadHelp;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.toolview.fuzhujiancha.ModeFuzhuJiancha;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.toolview.jiankang.ModeJiankangXinxi;
import com.lanrazo.new_pedicure.mode.CheckPatient;
import com.lanrazo.new_pedicure.mode.msg.ModeMsgBase;
import com.lanrazo.new_pedicure.module.commlib.CommModuleService;
import com.lanrazo.new_pedicure.util.QiNiuUtil;
import com.io.rong.imkit.fragment.UpMeidaUtil;
import com.lanrazo.new_pedicure.util.mode.ModeUploadToken;
import com.rentarex.AbstractService;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class WenzhengHelp {
    /**
     * Passed as the diffId argument of inMsg by every sendAct* method, so last-message and unread
     * bookkeeping for locally sent messages is filed under this value. It is not the per-message
     * type such as "TEXT" or "IMAGE", which lives in ModeMsgBase.msgType.
     */
    private static final String msgType = "wenzheng";
    /**
     * Appended as the pageSize parameter to every paged list and history URL built below.
     */
    public static final int pageSize = 20;
    /**
     * Filled by saveMsgObj: the key is a message's JSON string, which is also stored in
     * ModeMsgBase.content, so the typed object can be found again from a message's content.
     */
    public static final HashMap<String, Object> jsonTempData = new HashMap<>(); // 一些临时数据，或者聊天记录的数据临时存放

    public static final HashMap<String, CheckPatient> patientCacheMap = new HashMap<>();
    public static final HashMap<String, ModeFuzhuJiancha> fuzhuJianchaCacheMap = new HashMap<>();
    public static final HashMap<String, ModeJiankangXinxi> jiankangXinxiCacheMap = new HashMap<>();

    /**
     * Delivers an updated message to every listener whose own and peer user ids match the
     * message's sender and receiver in either order; unlike inMsg and removeMsg it does not
     * compare wenzhengId. For example, a listener with fromUserId A and toUserId B matches a
     * message from A to B and also one from B to A. Both user ids on the message must be non-null,
     * because equals is called on them.
     */
    public static void changeMsg(ModeMsgBase msg) {
        for (MsgListener listener : listenerList) {
            if ((msg.fromUserid.equals(listener.fromUserId) && msg.toUserid.equals(listener.toUserId)) ||
                    (msg.toUserid.equals(listener.fromUserId) && msg.fromUserid.equals(listener.toUserId))) { // 分两种，主动发给给别人的，别人发给自己的，都要判断fromUserId和toUserid是不是反的
                listener.changeMsg(msg);
            }
        }
    }

    /**
     * Posts the prescription field of the given object as JSON and parses the reply as a list of
     * prescription items. The request itself runs inside the lambda handed to
     * AbstractService.bReq, whose result is returned; the String overload at the end posts to the
     * same path.
     */
    public static BaseResponse<ArrayList<ModeChufangChild>> getChufangData(ModeChufang modeChufang) {
        return AbstractService.bReq(() -> {
            String url = AbstractService.getWholeUrl("/patient/online/prescription/toPatient");
            String postJson = GsonUtil.objectToJson(modeChufang.prescription);
            OkHttpUtil.HttpResponsePack res = OkHttpUtil.sendPost(url, postJson);
            return AbstractService.execute(res, GsonUtil.typeListParam(ModeChufangChild.class));
        });
    }

    // 聊天记录
    public static BaseResponse<ArrayList<ModeChatWenzhengJilu>> getHuanzheWenzhengJilu(long time, String patientId) {
        String url = null;
        // A time above zero is sent as a paging cursor; zero or a negative value asks for the
        // first page. For example, time 0 and patientId p1 give
        // "doctor/process/reservation/history?pageSize=20&id=p1".
        if (time > 0) {
            url = "doctor/process/reservation/history?pageSize=" + pageSize + "&id=" + patientId + "&time=" + time;
        } else {
            url = "doctor/process/reservation/history?pageSize=" + pageSize + "&id=" + patientId;
        }
        // The lambda can only capture an effectively final local, and url is assigned twice, so
        // its final value is copied here; the same pattern repeats in the other list methods.
        String url_ = url;
        return AbstractService.bReq(() -> {
            String wholeUrl = AbstractService.getWholeUrl(url_);
            OkHttpUtil.HttpResponsePack res = OkHttpUtil.sendGet(wholeUrl);
            return AbstractService.execute(res, GsonUtil.typeListParam(ModeChatWenzhengJilu.class));
        });
    }

    // 根据userid获得问诊记录
    public static BaseResponse<ArrayList<ModeChatWenzhengJilu>> getHuanzheWenzhengJiluByUserid(long time, String userid) {
        String url = null;
        if (time > 0) {
            url = "doctor/process/reservation/history/user?pageSize=" + pageSize + "&userid=" + userid + "&time=" + time;
        } else {
            url = "doctor/process/reservation/history/user?pageSize=" + pageSize + "&userid=" + userid;
        }
        String url_ = url;
        return AbstractService.bReq(() -> {
            String wholeUrl = AbstractService.getWholeUrl(url_);
            OkHttpUtil.HttpResponsePack res = OkHttpUtil.sendGet(wholeUrl);
            return AbstractService.execute(res, GsonUtil.typeListParam(ModeChatWenzhengJilu.class));
        });
    }

    // 获得诊断报告
    public static BaseResponse<ModeWenzhengReportChild> getReportData(String reportId) {
        return AbstractService.bReq(() -> {
            String wholeUrl = AbstractService.getWholeUrl("/patient/online/qlz/report?reportId=" + reportId);
            OkHttpUtil.HttpResponsePack res = OkHttpUtil.sendGet(wholeUrl);
            return AbstractService.execute(res, ModeWenzhengReportChild.class);
        });
    }

    // 获得具体的会话列表
    public static BaseResponse<ArrayList<ModeHuihuaHuanzhe>> getWenZhengHuanzheList(long time) {
        String url = null;
        if (time > 0) {
            url = "/reservation/my_patient?pageSize=" + pageSize + "&time=" + time;
        } else {
            url = "/reservation/my_patient?pageSize=" + pageSize;
        }
        String url_ = url;
        return AbstractService.bReq(() -> {
            String wholeUrl = AbstractService.getWholeUrl(url_);
            OkHttpUtil.HttpResponsePack res = OkHttpUtil.sendGet(wholeUrl);
            return AbstractService.execute(res, GsonUtil.typeListParam(ModeHuihuaHuanzhe.class));
        });
    }

    // 获得聊天记录
    public static BaseResponse<ArrayList<ModeMsgBase>> getWenZhengMsgList(String wenzhengId, long time) {
        String url;
        // The cursor threshold here is 1000 rather than 0, so any time from 1 to 1000 is treated
        // like no cursor: time 500 gives a URL without the time parameter, while time 5000 adds
        // "&time=5000".
        if (time > 1000) {
            url = "/reservation/message?pageSize=" + pageSize + "&reservationId=" + wenzhengId + "&time=" + time;
        } else {
            url = "/reservation/message?pageSize=" + pageSize + "&reservationId=" + wenzhengId;
        }
        String url_ = url;
        return AbstractService.bReq(() -> {
            String wholeUrl = AbstractService.getWholeUrl(url_);
            OkHttpUtil.HttpResponsePack res = OkHttpUtil.sendGet(wholeUrl);
            return AbstractService.execute(res, GsonUtil.typeListParam(ModeMsgBase.class));
        });
    }

    /**
     * Doctor-side counterpart of getWenZhengHuanzheList: pages through the current user's doctors
     * with the same pageSize and time-above-zero cursor rule.
     */
    public static BaseResponse<ArrayList<ModeHuihuaYisheng>> getWenZhengYishengList(long time) {
        String url = null;
        if (time > 0) {
            url = "/reservation/my_doctor?pageSize=" + pageSize + "&time=" + time;
        } else {
            url = "/reservation/my_doctor?pageSize=" + pageSize;
        }
        String url_ = url;
        return AbstractService.bReq(() -> {
            String wholeUrl = AbstractService.getWholeUrl(url_);
            OkHttpUtil.HttpResponsePack res = OkHttpUtil.sendGet(wholeUrl);
            return AbstractService.execute(res, GsonUtil.typeListParam(ModeHuihuaYisheng.class));
        });
    }

    // 问诊历史
    public static BaseResponse<ArrayList<ModeChatWenzhengJilu>> getYishengWenzhengJilu(long time, String doctorId) {
        String url = null;
        if (time > 0) {
            url = "/patient/online/reservation/history?pageSize=" + pageSize + "&id=" + doctorId + "&time=" + time;
        } else {
            url = "/patient/online/reservation/history?pageSize=" + pageSize + "&id=" + doctorId;
        }
        String url_ = url;
        return AbstractService.bReq(() -> {
            String wholeUrl = AbstractService.getWholeUrl(url_);
            OkHttpUtil.HttpResponsePack res = OkHttpUtil.sendGet(wholeUrl);
            return AbstractService.execute(res, GsonUtil.typeListParam(ModeChatWenzhengJilu.class));
        });
    }

    // 解析到一条新的消息
    public static void inMsg(String wenzhengId, ModeMsgBase msg, String toUserId, String fromUserId, String diffId) {
        WenzhengLastMsgHelp.saveMsg(msg, diffId); //存储最近一条消息
        boolean hadAdd = false;
        for (WenzhengHelp.MsgListener l : listenerList) {
            if (l.wenzhengId.equals(wenzhengId)) {
                l.addMsg(msg);
                hadAdd = true;
            }
        }
        // With no open listener for this consultation, the message counts as unread. The stored
        // preview is the text itself for TEXT messages and a per-type flag for every other type.
        if (!hadAdd) {
            String contentFlag = "";
            // 如果是文本，就保存文本
            if (msg.msgType.equals("TEXT")) {
                ModeText txt = ModeTypeHelp.getMsgObject(msg, ModeText.class);
                // A text body that cannot be read back from the message yields an empty preview
                // instead of null.
                contentFlag = txt != null ? txt.content : "";
            }else{
                contentFlag = ModeTypeHelp.getTypeMsgFlag(msg.msgType);
            }
            WenzhengNoReadHelp.saveNoReadCount(wenzhengId, toUserId, fromUserId, diffId, contentFlag); // 保存未读消息
        }
    }

    /**
     * Shared by all chats and iterated with for-each in changeMsg, inMsg and removeMsg, so
     * registering or removing a listener from inside one of those callbacks would throw
     * ConcurrentModificationException. Adding the same listener twice makes it receive each event
     * twice.
     */
    private static final ArrayList<MsgListener> listenerList = new ArrayList<>();

    // 注册消息监听
    public static void regMsgListener(MsgListener listener) {
        listenerList.add(listener);
    }

    /**
     * Receives events for one chat. inMsg and removeMsg read wenzhengId, and changeMsg reads the
     * user id pair, so all three fields must be set before registration. addMsg gets new messages,
     * changeMsg gets progress and status updates, and removeMsg gets messages whose sending
     * failed.
     */
    public static abstract class MsgListener {
        public String wenzhengId;
        public String fromUserId; // 自己的用户id
        public String toUserId; // 对方的用户id

        public abstract void addMsg(ModeMsgBase msgBase);

        public abstract void changeMsg(ModeMsgBase msgBase);

        public abstract void removeMsg(ModeMsgBase msgBase);
    }

    /**
     * Removes the first matching registration only, using ArrayList semantics; a listener that is
     * never removed keeps receiving events.
     */
    public static void removeListener(MsgListener listener) {
        listenerList.remove(listener);
    }

    /**
     * Matches listeners by consultation id only, unlike changeMsg. Every failure path in this
     * class calls it through HandlerUtil.post rather than directly.
     */
    public static void removeMsg(String wenzhengId, ModeMsgBase msg) {
        for (WenzhengHelp.MsgListener l : listenerList) { // 遍历监听到消息的地儿
            if (l.wenzhengId.equals(wenzhengId)) {
                l.removeMsg(msg);
            }
        }
    }

    /**
     * A failed upload is not sent as a message: the failure is shown and the message removed from
     * open chats. Returns whether the upload failed.
     */
    public static boolean upFailed(ResponseInfo info, String wenzhengId, ModeMsgBase msg) {
        if (info.isOK()) {
            return false;
        }
        // The SDK error text follows the fixed prefix, and sendFailed both shows it and schedules
        // the removal, so callers only need to return.
        sendFailed("上传失败:" + info.error, wenzhengId, msg);
        return true;
    }

    /**
     * Shows why a message could not be sent and removes it from open chats.
     */
    public static void sendFailed(String tip, String wenzhengId, ModeMsgBase msg) {
        // The toast is raised from the calling thread, while the listener update is posted through
        // HandlerUtil, as every changeMsg and removeMsg call from background work in this class
        // is.
        LogUtil.showToast(tip);
        HandlerUtil.post(() -> removeMsg(wenzhengId, msg));
    }

    /**
     * Returns its first argument unchanged, so the caller can store the same string as
     * msg.content. Equal JSON strings share one entry: sending the same text twice replaces the
     * first stored object with the second.
     */
    public static String saveMsgObj(String json, Object obj) {
        jsonTempData.put(json, obj);
        return json;
    }

    /**
     * A null path sends nothing. A path starting with "http" is sent as a web image with no
     * upload. A local path is only sent if the file exists; otherwise image stays null and no
     * message is created or shown.
     */
    public static void sendActImage(String wenzhengId, String toUserid, String nowUserId, String selectImageUrl) {
        if (selectImageUrl != null) {
            boolean isWeb = false; // 根据是不是网络图来判断，是的话就不上传七牛了，直接发送
            ModeImage image = null;
            if (selectImageUrl.startsWith("http")) {
                isWeb = true;
                image = new ModeImage();
                // No local file is read for a web image, so its size is set to -1 rather than
                // measured, and it has no upload key or local path.
                image.size = -1;
                image.content = selectImageUrl + "-thumb200x200";
                image.imageUri = selectImageUrl;
                image.tempKey = null;
                image.localUrl = null;
            } else {
                File imgfile = new File(selectImageUrl);
                if (imgfile.exists()) {
                    int[] whs = BitmapUtil.loadBitmapSize(selectImageUrl);
                    String bili = "";
                    // The second entry of the loaded size divided by the first becomes part of the
                    // upload file name. For example, entries 1080 and 1920 give "_1.7777778", and
                    // a second entry of 0 gives "_1".
                    if (whs[1] != 0) {
                        bili = "_" + (whs[1] * 1F / whs[0]);
                    } else {
                        bili = "_1";
                    }
                    String msgImageKey = QiNiuUtil.getMsgImageKey(nowUserId, selectImageUrl, QiNiuUtil.getWHBuyFile(selectImageUrl) + bili + ".jpg", true);
                    image = new ModeImage();
                    image.size = imgfile.length();
                    // content and imageUri are built from the upload host known now. setUpHost is
                    // only called later, in the background thread, so a changed domain from the
                    // token does not affect this message. tempKey stays set until upload progress
                    // reaches 95 percent.
                    image.content = QiNiuUtil.getUpHost() + msgImageKey + "-thumb200x200";
                    image.imageUri = QiNiuUtil.getUpHost() + msgImageKey;
                    image.tempKey = msgImageKey;
                    image.localUrl = selectImageUrl;
                    // The local thumbnail is stored under a path derived from the remote thumbnail
                    // URL. It is only generated when that file is missing and the bitmap decodes,
                    // and this work runs on the caller's thread before the message is sent.
                    String thumbPath = UpMeidaUtil.getThumbPath(image.content);
                    File file = new File(thumbPath);
                    if (!file.exists()) {
                        Bitmap bitmap = BitmapUtil.getThumb(selectImageUrl, BitmapUtil.LoadType.hold, 240, 240);
                        if (bitmap != null)// 缩略图不存在，就生成一个存起来
                            BitmapUtil.saveBitmap(bitmap, thumbPath);
                    }
                }
            }

            if (image != null) {
                String msgKey = saveMsgObj(image.getJson(), image);
                ModeMsgBase msg = new ModeMsgBase();
                msg.content = msgKey;
                msg.createTime = System.currentTimeMillis();
                msg.msgType = "IMAGE";
                msg.toUserid = toUserid;
                msg.fromUserid = nowUserId;
                msg.sendObj = image;
                msg.tempId = "" + System.currentTimeMillis();
                // Copies for the lambda below, since isWeb and image are reassigned above and are
                // not effectively final.
                boolean finalIsWeb = isWeb;
                ModeImage finalImage = image;
                new Thread(() -> {
                    if (finalIsWeb) { // 是网络图片，直接发送
                        BaseResponse<ModeMsgId> res = sendImage(wenzhengId, finalImage);
                        // On success the server's id replaces the temporary one. On failure the
                        // message is removed and a toast shown only when the response carries an
                        // error message; otherwise the message stays in the list.
                        if (res != null && res.errcode == 0 && res.data != null) { // 成功
                            msg.setId(res.data.msgid);
                        } else { //失败
                            if (res.errmsg != null) {
                                LogUtil.showToast(res.errmsg);
                                // 从列表里删除这个对象
                                HandlerUtil.post(() -> {
                                    removeMsg(wenzhengId, msg);
                                });
                            }
                        }
                    } else {
                        // 获得uptoken
                        BaseResponse<ModeUploadToken> tokenBase = CommModuleService.getUploadToken();
                        // A null result means the token call succeeded and tokenBase.data can be
                        // used. Any other result is the text passed to sendFailed; "网络错误" is
                        // handed in as the fallback text.
                        String errStr = AbstractService.success(tokenBase, "网络错误");
                        if (errStr == null) { // 成功获得token
                            ModeUploadToken token = tokenBase.data;
                            String upToken = token.token;
                            QiNiuUtil.setUpHost(token.domain);
                            {
                                // 七牛传图
                                QiNiuUtil.uploadFiles(selectImageUrl, finalImage.tempKey, upToken, new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject response) {
                                        if (upFailed(info, wenzhengId, msg)) {
                                            return;
                                        }
                                        new Thread(() -> {
                                            BaseResponse<ModeMsgId> res = sendImage(wenzhengId, finalImage);
                                            if (res != null && res.errcode == 0 && res.data != null) { // 成功
                                                msg.setId(res.data.msgid);
                                            } else { //失败
                                                HandlerUtil.post(() -> {
                                                    removeMsg(wenzhengId, msg);
                                                });
                                            }
                                        }).start();
                                    }
                                }, new UploadOptions(null, null, false, new UpProgressHandler() {
                                    // percent is a fraction that is scaled to whole percents, and
                                    // lastPro skips repeats, so changeMsg is posted at most once
                                    // per percent. For example, 0.501 and then 0.509 both give 50,
                                    // so the second is skipped. From 95 on, the image is shown as
                                    // 100 and tempKey is cleared: 0.953 gives 95, then 100.
                                    private int lastPro = -1;

                                    @Override
                                    public void progress(String key, double percent) {
                                        int pro = (int) (percent * 100);
                                        if (lastPro != pro) {
                                            finalImage.pro = pro;
                                            if (pro >= 95) {
                                                finalImage.pro = 100;
                                                finalImage.tempKey = null;
                                            }
                                            HandlerUtil.post(() -> {
                                                changeMsg(msg);
                                            });
                                        }
                                        lastPro = pro;
                                    }
                                }, null));
                            }
                        } else {
                            sendFailed(errStr, wenzhengId, msg);
                        }
                    }
                }).start();
                // Runs on the caller's thread right after the worker starts, so listeners get the
                // message before any upload result. Later setId, changeMsg and removeMsg calls act
                // on this same msg object.
                inMsg(wenzhengId, msg, toUserid, nowUserId, msgType);
            }
        }
    }

    /**
     * Sends each path as its own message with its own upload; a null list is ignored, and null
     * entries are skipped by sendActImage.
     */
    public static void sendActImages(String wenzhengId, String toUserid, String nowUserId, ArrayList<String> selectImageUrls) {
        if (selectImageUrls != null) {
            for (String url : selectImageUrls) {
                sendActImage(wenzhengId, toUserid, nowUserId, url);
            }
        }
    }

    /**
     * Sends a location as a map image: the image at mapUrl is downloaded to the thumbnail path for
     * the location content URL, then uploaded under a key made from the user id and current time,
     * and only then posted with sendLbs.
     */
    public static void sendActLbs(String wenzhengId, String toUserid, String nowUserId, double mapLatLng_lat, double mapLatLng_lng, String locationName, String mapUrl) {
        ModeLbs lbs = new ModeLbs();
        lbs.poi = locationName;
        // Coordinates are sent as Java's decimal strings of the doubles, for example 31.2304
        // becomes "31.2304".
        lbs.latitude = mapLatLng_lat + "";
        lbs.longitude = mapLatLng_lng + "";
        String msgLocationKey = QiNiuUtil.getMsgLocationKey(nowUserId, "" + System.currentTimeMillis(), true);
        lbs.content = QiNiuUtil.getUpHost() + msgLocationKey;
        String msgKey = saveMsgObj(lbs.getJson(), lbs);

        ModeMsgBase msg = new ModeMsgBase();
        msg.content = msgKey;
        msg.createTime = System.currentTimeMillis();
        msg.msgType = "LBS";
        msg.toUserid = toUserid;
        msg.fromUserid = nowUserId;
        msg.sendObj = lbs;
        msg.tempId = "" + System.currentTimeMillis();
        // Both fields are assigned after saveMsgObj has built the JSON key, so the key reflects
        // the object before they were set.
        lbs.mapUrl = mapUrl;
        lbs.tempkey = msgLocationKey;
        new Thread(() -> {
            File file = new File(UpMeidaUtil.getThumbPath(lbs.content));
            OkHttpUtil.download(mapUrl, file, new OkHttpUtil.FileDownListener() {
                @Override
                public void onDownloading(int progress) {
                }

                @Override
                public void onDownloadEnd(int state, int code) {
                    // Whether to continue is decided only by whether the file now exists at that
                    // path; state and code are not inspected. With no file, nothing further
                    // happens and the message stays as first shown.
                    if (file.exists()) {
                        BaseResponse<ModeUploadToken> tokenBase = CommModuleService.getUploadToken();
                        String errStr = AbstractService.success(tokenBase, "网络错误");
                        if (errStr == null) { // 成功获得token
                            ModeUploadToken token = tokenBase.data;
                            String upToken = token.token;
                            QiNiuUtil.setUpHost(token.domain);
                            {
                                // 七牛传图
                                QiNiuUtil.uploadFiles(file.getAbsolutePath(), lbs.tempkey, upToken, new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject response) {
                                        if (upFailed(info, wenzhengId, msg)) {
                                            return;
                                        }
                                        // After a successful upload, listeners are told to refresh
                                        // and tempkey is cleared before the server post starts on
                                        // its own thread.
                                        HandlerUtil.post(() -> {
                                            changeMsg(msg);
                                        });
                                        lbs.tempkey = null;

                                        new Thread(() -> {
                                            BaseResponse<ModeMsgId> res = sendLbs(wenzhengId, lbs);
                                            if (res != null && res.errcode == 0 && res.data != null) { // 成功
                                                msg.setId(res.data.msgid);
                                            } else { //失败
                                                if (res.errmsg != null) {
                                                    LogUtil.showToast(res.errmsg);
                                                    // 从列表里删除这个对象
                                                    HandlerUtil.post(() -> {
                                                        removeMsg(wenzhengId, msg);
                                                    });
                                                }
                                            }
                                        }).start();
                                    }
                                }, null);
                            }
                        } else {
                            sendFailed(errStr, wenzhengId, msg);
                        }
                    }
                }

                @Override
                public boolean stop() {
                    return false;
                }
            });
        }).start();
        // Adds the message to open chats at once, while the download, upload and post are still
        // running on the worker thread.
        inMsg(wenzhengId, msg, toUserid, nowUserId, msgType);
    }

    /**
     * Text has nothing to upload, so the post runs on BackgroundThreadUtil instead of a new
     * Thread, and the body is produced by GsonUtil.objectToJson in sendText.
     */
    public static void sendActText(String wenzhengId, String toUserid, String nowUserId, String sendMsg) {
        ModeText text = new ModeText();
        text.content = sendMsg;
        String msgKey = saveMsgObj(text.getJson(), text);

        ModeMsgBase msg = new ModeMsgBase();
        msg.content = msgKey;
        msg.createTime = System.currentTimeMillis();
        msg.msgType = "TEXT";
        msg.toUserid = toUserid;
        msg.fromUserid = nowUserId;
        msg.sendObj = text;
        msg.tempId = "" + System.currentTimeMillis();

        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ModeMsgId> res = sendText(wenzhengId, text);
            if (res != null && res.errcode == 0 && res.data != null) { // 成功
                msg.setId(res.data.msgid);
            } else { //失败
                // A failed post removes the message only when an error message came back;
                // otherwise the message stays in the list.
                if (res.errmsg != null) {
                    LogUtil.showToast(res.errmsg);
                    // 从列表里删除这个对象
                    HandlerUtil.post(() -> {
                        removeMsg(wenzhengId, msg);
                    });
                }
            }
        });
        inMsg(wenzhengId, msg, toUserid, nowUserId, msgType);
    }

    /**
     * Sends a short video in two uploads: a cover image generated from the video, then the video
     * itself through upVideo. If no cover bitmap can be made, neither upload runs, no failure is
     * shown and the message stays as first added.
     */
    public static void sendActVideo(String wenzhengId, String toUserid, String nowUserId, File videoFile, int second) {
        ModeShortVideo shortVideo = new ModeShortVideo();
        shortVideo.duration = second;
        String msgVideoKey = QiNiuUtil.getMsgVideoKey(nowUserId, videoFile.getAbsolutePath(), true);
        String msgImageKey = QiNiuUtil.getMsgImageKey(nowUserId, videoFile.getAbsolutePath(), QiNiuUtil.getWHBuyFile(videoFile.getAbsolutePath()) + ".jpg", true);
        shortVideo.content = QiNiuUtil.getUpHost() + msgImageKey;
        shortVideo.url = QiNiuUtil.getUpHost() + msgVideoKey;
        shortVideo.size = videoFile.length();
        // The cache file is named by the MD5 of the remote video URL; an older copy is deleted
        // first so the copy holds this video. The copy runs on the caller's thread.
        File cacheFile = new File(UpMeidaUtil.getVideoPath() + MD5.getMD5(shortVideo.url));
        if (cacheFile.exists()) {
            cacheFile.delete();
        }
        FileUtil.copyFile(videoFile, cacheFile);
        shortVideo.localPath = cacheFile.getAbsolutePath();
        String msgKey = saveMsgObj(shortVideo.getJson(), shortVideo);
        ModeMsgBase msg = new ModeMsgBase();
        msg.content = msgKey;
        msg.createTime = System.currentTimeMillis();
        msg.msgType = "SMALL_VIDEO";
        msg.toUserid = toUserid;
        msg.fromUserid = nowUserId;
        msg.sendObj = shortVideo;
        msg.tempId = "" + System.currentTimeMillis();
        // Set after the JSON key was made; upVideo's progress handler clears it again once
        // progress reaches 95 percent.
        shortVideo.tempKey = msgVideoKey;
        new Thread(() -> {
            BaseResponse<ModeUploadToken> tokenBase = CommModuleService.getUploadToken();
            String errStr = AbstractService.success(tokenBase, "网络错误");
            if (errStr == null) { // 成功获得token
                ModeUploadToken token = tokenBase.data;
                String upToken = token.token;
                QiNiuUtil.setUpHost(token.domain);
                // 生成封面
                String thumbPath = UpMeidaUtil.getThumbPath(shortVideo.content);
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoFile.getAbsolutePath(), MediaStore.Images.Thumbnails.MINI_KIND);
                if (bitmap != null) {
                    // The bytes are taken and the file is saved before the bitmap is recycled,
                    // because both steps read the bitmap; the bytes are what get uploaded as the
                    // cover.
                    byte[] imgData = BitmapUtil.bitmapToArray(bitmap, true);
                    BitmapUtil.saveBitmap(bitmap, thumbPath);
                    MemCacheUtil.recycleBitmap(bitmap);
                    {
                        // 七牛传封面，完成后再传视频
                        QiNiuUtil.uploadFiles(imgData, msgImageKey, upToken, new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                if (upFailed(info, wenzhengId, msg)) {
                                    return;
                                }
                                // The video upload starts only after the cover upload succeeds,
                                // with the same token and the cached copy rather than the original
                                // file.
                                upVideo(cacheFile, msgVideoKey, upToken, msg, shortVideo, wenzhengId);
                            }
                        }, null);
                    }
                }
            } else {
                sendFailed(errStr, wenzhengId, msg);
            }
        }).start();
        inMsg(wenzhengId, msg, toUserid, nowUserId, msgType);
    }

    /**
     * Copies the recording to a cache file named by the MD5 of its remote URL, uploads that copy
     * under the voice key, then posts it with sendVoice. No progress is reported for voice
     * uploads.
     */
    public static void sendActVoice(String wenzhengId, String toUserid, String nowUserId, File voiceFile, int second) {
        ModeVoice voice = new ModeVoice();
        voice.duration = second;
        String msgVoiceKey = QiNiuUtil.getMsgVoiceKey(nowUserId, voiceFile.getAbsolutePath(), true);
        voice.content = QiNiuUtil.getUpHost() + msgVoiceKey;
        File cacheFile = new File(UpMeidaUtil.getVoicePath() + MD5.getMD5(voice.content));
        if (cacheFile.exists()) {
            cacheFile.delete();
        }
        // The copy is made on the caller's thread, and the cached path is what gets uploaded and
        // stored as localPath.
        FileUtil.copyFile(voiceFile, cacheFile);
        voice.localPath = cacheFile.getAbsolutePath();
        String msgKey = saveMsgObj(voice.getJson(), voice);

        ModeMsgBase msg = new ModeMsgBase();
        msg.content = msgKey;
        msg.createTime = System.currentTimeMillis();
        msg.msgType = "VOICE";
        msg.toUserid = toUserid;
        msg.fromUserid = nowUserId;
        msg.sendObj = voice;
        msg.tempId = "" + System.currentTimeMillis();
        new Thread(() -> {
            // 获得uptoken
            BaseResponse<ModeUploadToken> tokenBase = CommModuleService.getUploadToken();
            String errStr = AbstractService.success(tokenBase, "网络错误");
            if (errStr == null) { // 成功获得token
                ModeUploadToken token = tokenBase.data;
                String upToken = token.token;
                QiNiuUtil.setUpHost(token.domain);
                {
                    // 七牛传语音
                    QiNiuUtil.uploadFiles(cacheFile.getAbsolutePath(), msgVoiceKey, upToken, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            if (upFailed(info, wenzhengId, msg)) {
                                return;
                            }
                            new Thread(() -> {
                                BaseResponse<ModeMsgId> res = sendVoice(wenzhengId, voice);
                                if (res != null && res.errcode == 0 && res.data != null) { // 成功
                                    msg.setId(res.data.msgid);
                                } else { //失败
                                    if (res.errmsg != null) {
                                        LogUtil.showToast(res.errmsg);
                                        // 从列表里删除这个对象
                                        HandlerUtil.post(() -> {
                                            removeMsg(wenzhengId, msg);
                                        });
                                    }
                                }
                            }).start();
                        }
                    }, null);
                }
            } else {
                sendFailed(errStr, wenzhengId, msg);
            }
        }).start();
        inMsg(wenzhengId, msg, toUserid, nowUserId, msgType);
    }

    /**
     * Posts a JSON object with a single reportId entry made from the given id; the reply carries
     * the new message id.
     */
    public static BaseResponse<ModeMsgId> sendFuzhuJiancha(String wenzhengId, String jianchaId) {
        return AbstractService.bReq(() -> {
            String url = AbstractService.getWholeUrl("/reservation/post/medical?reservationId=" + wenzhengId);
            String json = GsonUtil.getJson("reportId", jianchaId);
            OkHttpUtil.HttpResponsePack res = OkHttpUtil.sendPost(url, json);
            return AbstractService.execute(res, ModeMsgId.class);
        });
    }

    /**
     * Posts the image's own JSON. Both the web and the uploaded path of sendActImage end here.
     */
    public static BaseResponse<ModeMsgId> sendImage(String wenzhengId, ModeImage image) {
        return AbstractService.bReq(() -> {
            String url = AbstractService.getWholeUrl("/reservation/post/image?reservationId=" + wenzhengId);
            String postJson = image.getJson();
            OkHttpUtil.HttpResponsePack res = OkHttpUtil.sendPost(url, postJson);
            return AbstractService.execute(res, ModeMsgId.class);
        });
    }

    /**
     * Posts a JSON object whose patientId entry holds the given id.
     */
    public static BaseResponse<ModeMsgId> sendJiankangXinxi(String wenzhengId, String jiankangXinxiId) {
        return AbstractService.bReq(() -> {
            String url = AbstractService.getWholeUrl("/reservation/post/notice?reservationId=" + wenzhengId);
            String json = GsonUtil.getJson("patientId", jiankangXinxiId);
            OkHttpUtil.HttpResponsePack res = OkHttpUtil.sendPost(url, json);
            return AbstractService.execute(res, ModeMsgId.class);
        });
    }

    /**
     * Called only after the map image upload succeeded, so the content URL it sends already points
     * to an uploaded file.
     */
    public static BaseResponse<ModeMsgId> sendLbs(String wenzhengId, ModeLbs lbs) {
        return AbstractService.bReq(() -> {
            String url = AbstractService.getWholeUrl("/reservation/post/lbs?reservationId=" + wenzhengId);
            String postJson = lbs.getJson();
            OkHttpUtil.HttpResponsePack res = OkHttpUtil.sendPost(url, postJson);
            return AbstractService.execute(res, ModeMsgId.class);
        });
    }

    /**
     * Uses GET with no body; the consultation id in the query string is the only input.
     */
    public static BaseResponse<ModeMsgId> sendMingpian(String wenzhengId) {
        return AbstractService.bReq(() -> {
            String url = AbstractService.getWholeUrl("reservation/post/personCard?reservationId=" + wenzhengId);
            OkHttpUtil.HttpResponsePack res = OkHttpUtil.sendGet(url);
            return AbstractService.execute(res, ModeMsgId.class);
        });
    }

    /**
     * Posts all report ids in one request under the reportIds key and returns its own response
     * type instead of a message id.
     */
    public static BaseResponse<ModeSendReportRes> sendReport(String wenzhengId, ArrayList<String> reportIds) {
        return AbstractService.bReq(() -> {
            String url = AbstractService.getWholeUrl("/reservation/post/report?reservationId=" + wenzhengId);
            String json = GsonUtil.getJson("reportIds", reportIds);
            OkHttpUtil.HttpResponsePack res = OkHttpUtil.sendPost(url, json);
            return AbstractService.execute(res, ModeSendReportRes.class);
        });
    }

    /**
     * Posts the short video JSON; it is called from upVideo only after both uploads succeeded.
     */
    public static BaseResponse<ModeMsgId> sendShortVideo(String wenzhengId, ModeShortVideo shortVideo) {
        return AbstractService.bReq(() -> {
            String url = AbstractService.getWholeUrl("/reservation/post/shortvideo?reservationId=" + wenzhengId);
            String json = shortVideo.getJson();
            OkHttpUtil.HttpResponsePack res = OkHttpUtil.sendPost(url, json);
            return AbstractService.execute(res, ModeMsgId.class);
        });
    }

    /**
     * Serializes the whole text object with GsonUtil rather than calling its getJson, unlike the
     * image, location, video and voice senders.
     */
    public static BaseResponse<ModeMsgId> sendText(String wenzhengId, ModeText text) {
        return AbstractService.bReq(() -> {
            String url = AbstractService.getWholeUrl("/reservation/post/text?reservationId=" + wenzhengId);
            String json = GsonUtil.objectToJson(text);
            OkHttpUtil.HttpResponsePack res = OkHttpUtil.sendPost(url, json);
            return AbstractService.execute(res, ModeMsgId.class);
        });
    }

    /**
     * Posts the voice JSON once the voice file upload has succeeded.
     */
    public static BaseResponse<ModeMsgId> sendVoice(String wenzhengId, ModeVoice voice) {
        return AbstractService.bReq(() -> {
            String url = AbstractService.getWholeUrl("/reservation/post/voice?reservationId=" + wenzhengId);
            String json = voice.getJson();
            OkHttpUtil.HttpResponsePack res = OkHttpUtil.sendPost(url, json);
            return AbstractService.execute(res, ModeMsgId.class);
        });
    }

    /**
     * Posts a JSON object whose id entry holds the given id.
     */
    public static BaseResponse<ModeMsgId> sendYianKa(String wenzhengId, String yianId) {
        return AbstractService.bReq(() -> {
            String url = AbstractService.getWholeUrl("/reservation/post/archive?reservationId=" + wenzhengId);
            String json = GsonUtil.getJson("id", yianId);
            OkHttpUtil.HttpResponsePack res = OkHttpUtil.sendPost(url, json);
            return AbstractService.execute(res, ModeMsgId.class);
        });
    }

    /**
     * Uploads the cached video on a new thread. On success it posts changeMsg and then posts the
     * message with sendShortVideo on another thread. Unlike the other senders, a failed post
     * always removes the message, and the toast is only added when an error message exists.
     */
    private static void upVideo(File file, String upVideoKey, String token, ModeMsgBase msg, ModeShortVideo shortVideo, String wenzhengId) {
        new Thread(() -> {
            {
                // 七牛传视频
                QiNiuUtil.uploadFiles(file.getAbsolutePath(), upVideoKey, token, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        if (upFailed(info, wenzhengId, msg)) {
                            return;
                        }
                        HandlerUtil.post(() -> {
                            changeMsg(msg);
                        });
                        new Thread(() -> {
                            BaseResponse<ModeMsgId> res = sendShortVideo(wenzhengId, shortVideo);
                            if (res != null && res.errcode == 0 && res.data != null) { // 成功
                                msg.setId(res.data.msgid);
                            } else { //失败
                                // 从列表里删除这个对象
                                HandlerUtil.post(() -> {
                                    removeMsg(wenzhengId, msg);
                                });
                                if (res.errmsg != null)
                                    LogUtil.showToast(res.errmsg);
                            }
                        }).start();
                    }
                }, new UploadOptions(null, null, false, new UpProgressHandler() {
                    private int lastPro = -1;

                    @Override
                    public void progress(String key, double percent) {
                        // Same whole-percent throttling as the image upload: each new percent is
                        // posted once, and from 95 on the video shows 100 and its tempKey is
                        // cleared.
                        int pro = (int) (percent * 100);
                        if (lastPro != pro) {
                            shortVideo.pro = pro;
                            if (pro >= 95) {
                                shortVideo.pro = 100;
                                shortVideo.tempKey = null;
                            }
                            HandlerUtil.post(() -> {
                                changeMsg(msg);
                            });
                        }
                        lastPro = pro;
                    }
                }, null));
            }
        }).start();
    }

    // 获得处方信息数据
    public static BaseResponse<ArrayList<ModeChufangChild>> getChufangData(String id) {
        return AbstractService.bReq(() -> {
            String url = AbstractService.getWholeUrl("/patient/online/prescription/toPatient");
            String postJson = GsonUtil.objectToJson(new String[] {id});
            OkHttpUtil.HttpResponsePack res = OkHttpUtil.sendPost(url, postJson);
            return AbstractService.execute(res, GsonUtil.typeListParam(ModeChufangChild.class));
        });
    }
}
