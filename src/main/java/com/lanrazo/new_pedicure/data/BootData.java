/*
 * Keeps process-wide flags for app exit or restart and the shared HTTP header objects registered
 * with OkHttpUtil. reboot() and exit() both tell every CustomThread to stop and post the
 * "Msg_finish_Activity" request through HandlerUtil. exit() also sets isExit and releases the
 * location service. The header fields are static, so setToken changes the same object that
 * reSetHttpHead registers instead of building a new one. reSetHttpHead must run to clear and
 * register the header set, and it rebuilds both version headers from the current version name.
 */
package com.lanrazo.new_pedicure.data;

import android.content.Context;
import android.os.Build;

import com.comm.androidutil.ApplicationUtil;
import com.comm.androidutil.CustomThread;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.StringUtil;
import com.comm.okhttp.OkHttpUtil;
import com.comm.okhttp.OkHttpUtil.HttpHead;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import app.permission.LocationServiceHolder;

import java.util.ArrayList;
import java.util.List;

public class BootData {

    public static Object runFlag;
    public static boolean isExit=false;// true=关闭程序...
    public static  boolean reboot=false;// true=APP重启中...


    /**
     * Starts with an empty value; setToken overwrites this object's value field in place, so the
     * header keeps its identity across login and logout.
     */
    private static final HttpHead tokenHead = new HttpHead("QLZ-Authorization","");
    private static final HttpHead osHead = new HttpHead("QLZ-OS","Android");
    private static final HttpHead osvHead = new HttpHead("QLZ-OS-Version", android.os.Build.VERSION.RELEASE);
    private static final HttpHead modeHead = new HttpHead("QLZ-Device",android.os.Build.MODEL);

    public static void reboot(){
        CustomThread.setAllExitFlag(true);

        // Clearing isExit stops an earlier exit() from leaving the app marked as closing, and
        // reboot=true tells this path apart from exit().
        isExit=false;
        reboot=true;
        HandlerUtil.sendRequest("Msg_finish_Activity");
        List<Object> res=new ArrayList<>();

        for (Object str : res){
            if(str.equals(true)){
                break;
            }
        }
    }

    public static void exit(){
        CustomThread.setAllExitFlag(true);
        setExit();
        LocationServiceHolder.release(ApplicationUtil.getApplication());
        HandlerUtil.sendRequest("Msg_finish_Activity");
    }

    public static void setExit(){
        isExit=true;
    }

    /**
     * true takes the full exit path (isExit set, location service released); false only restarts.
     */
    public static void reboot(boolean exitAPP){
        if(exitAPP){
            exit();
        }else{
            reboot();
        }
    }


    public static void initUmeng(Context app) {
        UMConfigure.preInit(app, "YOUR_UMENG_APP_KEY", "qlz");
        UMConfigure.init(app.getApplicationContext(),"YOUR_UMENG_APP_KEY","qlz", UMConfigure.DEVICE_TYPE_PHONE,null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

    }
    public static void reSetHttpHead() {
        HttpHead version = new HttpHead("QLZ-App-Version", CommModuleHelp.getInstance().VERSION_NAME());

        HttpHead obdetoApp = new HttpHead("ObdetoApp", CommModuleHelp.getInstance().VERSION_NAME());


        // Clearing first means repeated calls replace the headers rather than adding them again.
        OkHttpUtil.clearHead();
        // Two headers, QLZ-App-Version and ObdetoApp, carry the same version name.
        OkHttpUtil.addHttpHead(version);
        OkHttpUtil.addHttpHead(osHead);
        OkHttpUtil.addHttpHead(osvHead);
        OkHttpUtil.addHttpHead(modeHead);
        OkHttpUtil.addHttpHead(tokenHead);
        OkHttpUtil.addHttpHead(obdetoApp);
    }

    public static String getHttpUserAgent() {
        return "Okhttp/3.12.0 ObdetoApp/"+CommModuleHelp.getInstance().VERSION_NAME();
    }

    //浏览器UserAgent
    public static String getUserAgent() {
        // The leading space keeps a separator when this is appended after another agent string.
        return " ObdetoBrowser/"+CommModuleHelp.getInstance().VERSION_NAME();
    }

    public static final void setToken(String token){
        tokenHead.value=token;
    }

    public static String getDeviceInfo(){
        // Pieces go in this order: manufacturer, model and OS release joined by commas, then "|"
        // fused with the SDK level as one argument, then the app version name.
        return StringUtil.addString(
                Build.MANUFACTURER,
                ",", Build.MODEL,
                ",", Build.VERSION.RELEASE,
                "|" + Build.VERSION.SDK_INT,
                ",", CommModuleHelp.getInstance().VERSION_NAME());
    }
}
