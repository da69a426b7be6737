/*
 * Static helpers for the WeChat OpenSDK, built on one shared IWXAPI. Each helper first calls
 * getIwxapi, which creates and registers the API on first use and returns null, after a toast,
 * when WeChat is not installed; the helper then does nothing. Share helpers wrap a text, image,
 * web page or mini program object in a WXMediaMessage and send a SendMessageToWX.Req to a chat or,
 * when timeLine is set, to the timeline. shareImage and shareWx fetch a remote image with Glide on
 * a background thread and post back before building the request. Meanwhile a progress dialog is
 * hidden after a fixed delay, whatever the outcome.
 */
package com.lanrazo.new_pedicure.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.Glide;
import com.comm.androidutil.BitmapUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.new_pedicure.wxzfb.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.InputStream;
import java.net.URL;

public class WXHelp {
    /**
     * Shared by every caller; created once and then kept in this static field.
     */
    private static IWXAPI iwxapi;
    public static final String url_qiniu = "http://static.shop.example/";
    public static final String wxid = "YOUR_WX_APP_ID";
    /**
     * Values for a mini program's type, as passed to openWxProgram and shareWxProgram.
     */
    public static final int proType_RELEASE = 0,
            proType_TEST = 1, proType_PREVIEW = 2;
    public static IWXAPI getIwxapi(Context context) {
        // Only the first context passed is used to create and register the API; later calls reuse
        // that instance.
        if (iwxapi == null) {
            iwxapi = WXAPIFactory.createWXAPI(context, wxid, false);
            iwxapi.registerApp(wxid);
        }
        // Checked on every call, so the install state is current even though the API object is
        // cached.
        if(iwxapi.isWXAppInstalled()){
            return iwxapi;
        }
        LogUtil.showToast("请先安装微信");
        return null;
    }
    /**
     * Query suffix appended to image URLs in shareWx before loading.
     */
    public static final String imgItemSizeShare= "?imageView2/1/w/100/h/100/format/jpg/q/75|imageslim";
    public static byte[] getWxThumb(Context context, int resourceId, boolean compress) {
        // Scales the drawable resource to 160 by 160 in hold mode before converting it to bytes
        // for thumbData.
        Bitmap thumb= BitmapUtil.getThumb(context, resourceId, BitmapUtil.LoadType.hold, 160, 160);
        return BitmapUtil.bitmapToArray(thumb, compress);
    }
    public static void openCustomerServiceChat(Context context,String corpId,String kfUrl) {
        IWXAPI api = WXHelp.getIwxapi(context);
        if (api != null) {
            int wxSdkVersion = api.getWXAppSupportAPI();
            // getWXAppSupportAPI reports the installed app's API level; below this constant the
            // request is not sent, and a toast says the version is unsupported.
            if (wxSdkVersion >= 671090490) {
                WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                req.corpId = corpId; // 企业ID
                req.url = kfUrl; // 客服URL
                api.sendReq(req);
            } else {
                LogUtil.showToast("微信版本不支持");
            }
        }
    }
    public static void openQlzQyKf(Context context) {
        openCustomerServiceChat(context,"YOUR_CORP_ID","https://work.weixin.qq.com/kfid/YOUR_KF_ID");

    }
    /**
     * miniprogramType takes one of the proType_ values: 0 release, 1 test, 2 preview.
     */
    public static void openWxProgram(Context context,String userName,String path,int miniprogramType) {
        IWXAPI api = WXHelp.getIwxapi(context);
        if (api != null) {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = userName; // 填小程序原始id
            req.path = path;                  // 拉起小程序页面的可带参路径
            req.miniprogramType = miniprogramType;
            api.sendReq(req);
        }
    }
    public static void shareDrawable(Context context, String transaction, String title, Bitmap bitmap, boolean timeLine){
        IWXAPI api=getIwxapi(context);
        if(api!=null){
            // A null or blank title falls back to the default text, which becomes the description;
            // this method sets no title on the message.
            if(!StringUtil.notNull(title)){
                title="分享";
            }
            WXImageObject imageObject=new WXImageObject(bitmap);
            WXMediaMessage msg=new WXMediaMessage();
            msg.mediaObject=imageObject;
            msg.description=title;
            SendMessageToWX.Req req=new SendMessageToWX.Req();
            req.message=msg;
            if(timeLine){
                req.scene= SendMessageToWX.Req.WXSceneTimeline;
            }else {
                req.scene= SendMessageToWX.Req.WXSceneSession;
            }
            req.transaction = transaction;
            api.sendReq(req);
        }
    }
    /**
     * Does nothing when url is empty. The dialog is hidden after 3000 ms whether or not the share
     * starts.
     */
    public static void shareImage(BaseAct baseAct,String title,String url,boolean timeLine){
        if(StringUtil.notNull(url)){
            baseAct.showProgressDialog("正在等待微信");
            HandlerUtil.postDelayed(()->{
                baseAct.hideProgressDialog();
            },3000);
            BackgroundThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    try{
                        // Glide's submit().get() blocks until the image loads, which is why this
                        // runs on a background thread; a failed load is caught, and nothing is
                        // shared.
                        Bitmap bitmap= Glide.with(baseAct).asBitmap().load(url).submit().get();
                        if(bitmap!=null){
                            HandlerUtil.post(()->{
                                shareDrawable(baseAct,"app_share",title,bitmap,timeLine);
                            });
                        }
                    }catch (Exception e){
                    }
                }
            });

        }
    }
    public static void shareText(Context context,String transaction,String text,boolean timeLine){
        IWXAPI api=getIwxapi(context);
        if(api!=null){
            // Empty text falls back to the default, and the same string is used as both the
            // content and the description.
            if(!StringUtil.notNull(text)){
                text="分享";
            }
            WXTextObject textObject=new WXTextObject();
            textObject.text=text;
            WXMediaMessage msg=new WXMediaMessage();
            msg.mediaObject=textObject;
            msg.description=text;
            SendMessageToWX.Req req=new SendMessageToWX.Req();
            req.message=msg;
            if(timeLine){
                req.scene= SendMessageToWX.Req.WXSceneTimeline;
            }else {
                req.scene= SendMessageToWX.Req.WXSceneSession;
            }
            req.transaction = transaction;
            api.sendReq(req);
        }
    }
    public static void shareWeb(Context context,String transaction,String url,String title,String desc,boolean timeLine){
        // No thumbnail: infoBitmap false leaves thumbData unset.
        shareWeb(context,transaction,url,title,desc,timeLine,null,false);
    }
    public static void shareWxProgram(Context context, String transaction, String miniprogramId, String wxProPath, int proType,String msg_busid,String title, String description, byte[] imgData){
        // Defaults infoBitmap to true, which sets withShareTicket on the mini program object.
        shareWxProgram(context,transaction,miniprogramId,wxProPath,proType,msg_busid,title,description,imgData,true);
    }
    public static void shareWeb(Context context,String transaction,String url,String title,String desc,boolean timeLine,boolean infoBitmap){
        // With infoBitmap true and no bitmap, the drawable ic_share_launcher becomes the
        // thumbnail.
        shareWeb(context,transaction,url,title,desc,timeLine,null,infoBitmap);
    }
    public static void shareWeb(Context context,String transaction,String url,String title,String desc,boolean timeLine,Bitmap bitmap,boolean infoBitmap){
        IWXAPI api=getIwxapi(context);
        if(api!=null){
            if(!StringUtil.notNull(title)){
                title="分享";
            }
            // desc falls back to title after title gets its own default, so a null title and a
            // null desc both end up as the default text.
            if(!StringUtil.notNull(desc)){
                desc=title;
            }
            WXWebpageObject pageObject=new WXWebpageObject();
            pageObject.webpageUrl=url;
            WXMediaMessage msg=new WXMediaMessage();
            msg.title=title;
            msg.description=desc;
            msg.mediaObject=pageObject;
            if(infoBitmap) {
                if(bitmap==null){
                    bitmap= BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_share_launcher);
                }
                msg.thumbData=BitmapUtil.bitmapToArray(bitmap,false);
            }
            SendMessageToWX.Req req=new SendMessageToWX.Req();
            req.message=msg;
            if(timeLine){
                req.scene=SendMessageToWX.Req.WXSceneTimeline;//WXSceneSession 表示发送到会话、WXSceneTimeline 表示发送到朋友圈
            }else {
                req.scene= SendMessageToWX.Req.WXSceneSession;
            }
            req.transaction = transaction;//transaction 用于唯一标识一个请求（可自定义）。
            api.sendReq(req);
        }
    }
    /**
     * An empty img shares the page at once without a thumbnail; otherwise the thumbnail is loaded
     * first, and the dialog is hidden after 5000 ms.
     */
    public static void shareWx(BaseAct baseAct,String title,String url,String img,boolean timeLine){
        if(StringUtil.notNull(img)){
            baseAct.showProgressDialog("正在等待微信");
            HandlerUtil.postDelayed(()->{
                baseAct.hideProgressDialog();
            },5000);
            // URLs containing the shop host get imgItemSizeShare appended. Relative paths are
            // prefixed with url_qiniu and get it too, so "a/b.jpg" becomes url_qiniu + "a/b.jpg" +
            // imgItemSizeShare. Other absolute URLs are used unchanged.
            if(img.indexOf(".shop.example")>0){
                img+=imgItemSizeShare;
            }else {
                if(!img.startsWith("http")){
                    img=url_qiniu+img+imgItemSizeShare;
                }
            }

            // The background Runnable needs an effectively final copy, since img was reassigned
            // above.
            String finalImg = img;
            BackgroundThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = null;
                    try{
                        bitmap= Glide.with(baseAct).asBitmap().load(finalImg).submit().get();
                        // Only images taller than 100 pixels are cut down to 100 by 100 with
                        // height_center; smaller ones are used as loaded.
                        if(bitmap!=null&&bitmap.getWidth()>0&&bitmap.getHeight()>100){
                            bitmap=BitmapUtil.getThumb(bitmap, BitmapUtil.LoadType.height_center,100,100);
                        }
                    }catch (Exception e){
                    }
                    Bitmap finalBitmap = bitmap;
                    // Posted whether or not loading worked; with no bitmap, the page is still
                    // shared, just without a thumbnail.
                    HandlerUtil.post(()->{
                        if(finalBitmap!=null){
                            // title is passed as both the title and the description.
                            shareWeb(baseAct,"app_share",url,title,title,timeLine,finalBitmap,true);
                        }else{
                            shareWeb(baseAct,"app_share",url,title,title,timeLine);
                        }
                    });
                }
            });

        }
        else {
            shareWeb(baseAct,"app_share",url,title,title,timeLine);
        }
    }
    public static void shareWxProgram(Context context,String transaction,String miniprogramId,String wxProPath,int proType,String msg_busId,String title,String desc,byte[] imgData,boolean infoBitmap){
        IWXAPI api=getIwxapi(context);
        if(api!=null){

            if(!StringUtil.notNull(title)){
                title="分享";
            }
            WXMiniProgramObject pageObject = new WXMiniProgramObject();
            // msg_busId goes into webpageUrl, not into path.
            pageObject.webpageUrl=msg_busId;
            pageObject.miniprogramType=proType;//正式版:0，测试版:1，体验版:2
            pageObject.userName = miniprogramId;     // 小程序原始id
            pageObject.withShareTicket=infoBitmap;
            pageObject.path = wxProPath;            //小程序页面路径
            WXMediaMessage msg = new WXMediaMessage(pageObject);
            msg.title = title;                    // 小程序消息title
            msg.description = desc;               // 小程序消息desc
            // Unlike title, desc and imgData get no default and are sent as given.
            msg.thumbData = imgData;              // 小程序消息封面图片
            
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = transaction;
            req.message = msg;
            // Always sent to a chat; this method offers no timeline option.
            req.scene = SendMessageToWX.Req.WXSceneSession;  // 发送到会话
            api.sendReq(req);
        }
    }

    public static Bitmap getWxThumb(Bitmap bitmap) {
        // Uses the same 160 by 160 target in hold mode as the resource variant.
        return BitmapUtil.getThumb(bitmap,BitmapUtil.LoadType.hold, 160, 160);
    }
    public static Bitmap getWxThumb(String urlPath) {
        Bitmap bm =null;
        // Opens a network stream synchronously, so it must not be called on the main thread;
        // try-with-resources closes the stream.
        try(InputStream in = new URL(urlPath).openStream()){
            bm = BitmapFactory.decodeStream(in);
            bm=BitmapUtil.getThumb(bm,BitmapUtil.LoadType.center,160,160);
        }catch (Exception e){
            return null;
        }
        return bm;


    }
}
