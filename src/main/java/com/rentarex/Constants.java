/*
 * Keeps the app's API and login base addresses, saves overrides in shared preferences, and pushes
 * each change into UserService. Turns request failures and 401 responses into Chinese user
 * messages and toasts, and forces a logout only while a login is present. A one-at-a-time "data
 * lost" dialog lets the user exit or log in again. Three helpers build label lists for the
 * inspection page.
 */
package com.rentarex;

import android.content.Context;

import com.comm.androidutil.ApplicationUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidutil.SharedPreferencesUtil;
import com.comm.androidutil.StringUtil;
import com.comm.okhttp.OkHttpUtil;
import com.lanrazo.client.api.http.HttpException;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;

public class Constants {
    /**
     * Current API base, starting at the default and replaced by initURL or setUrl, so report and
     * update links follow the active server.
     */
    public static String URL = "http://app.footcare.example";
    public static String URL_LOGIN = "http://sso.footcare.example";

    public static final String
            URL_re_login = "http://sso.footcare.example",
            URL_re = "http://app.footcare.example",
            URL_local = "http://192.168.1.14",
            URL_local_login = "http://192.168.1.14/sso",
            URL_test = "http://192.168.1.14:81",
            URL_test_login = "http://192.168.1.14:81/sso";
    public static final String url_qiniu = "http://static.footcare.example/";
    public static final String url_success_report = "/web/report/content?rid="; // 报告地址

    /**
     * Preference keys that setUrl and setUrlLogin write and that the no-argument initURL reads
     * back.
     */
    private static String key_url_save = "test_save_url_v2", key_url_login_save = "test_save_url_login_v2";

    /**
     * Null or empty input is ignored; otherwise the address is saved first and then applied, so it
     * lasts past a restart and takes effect at once.
     */
    public static void setUrl(String url) {
        if (StringUtil.notNull(url)) {
            SharedPreferencesUtil.save(ApplicationUtil.getApplication(), key_url_save, url);
            initURL(url);
        }
    }

    public static void setUrlLogin(String url) {
        if (StringUtil.notNull(url)) {
            SharedPreferencesUtil.save(ApplicationUtil.getApplication(), key_url_login_save, url);
            initURLLogin(url);
        }
    }

    /**
     * Restores the saved addresses and hands both to UserService; with nothing saved, the current
     * field values are used.
     */
    public static void initURL() {
        String url = SharedPreferencesUtil.getString(ApplicationUtil.getApplication(), key_url_save, URL);
        String urlLogin = SharedPreferencesUtil.getString(ApplicationUtil.getApplication(), key_url_login_save, URL_LOGIN);
        Constants.initURL(url);
        Constants.initURLLogin(urlLogin);
    }

    /**
     * The field and UserService are set together, so requests and the links built here use the
     * same host.
     */
    private static void initURL(String url) {
        URL = url;
        UserService.setURl(url);
    }

    /**
     * An exact string match, so an address with a trailing slash or another port does not count as
     * equal to URL_re.
     */
    public static boolean isReUrl() {
        return URL.equals(URL_re);
    }

    private static void initURLLogin(String url) {
        URL_LOGIN = url;
        UserService.setURlLogin(url);
    }

    public static String getRrportUrl(String id) {
        return URL + "/report/?rid=" + id;
    }

    public static String getUpdateUrl() {
        return URL + "/version/check?id=com.lanrazo.new_pedicure";
    }

    /*=================================结果==================================*/
    public static final int RESPONSE_SUCCEED = 0;
    public static final int ROOM_SUCCEED = 2;
    public static final int RESPONSE_FAIL = -1;

    public static final String MsgErrorServer = "服务器异常！";
    public static final String MsgErrorOutTime = "连接超时,请检查网络连接!"; // 连接超时
    public static final String MsgError99 = "无法连接服务器,请检查网络连接!"; // 99错误

    public static final String MsgErrorNetwork = "网络异常，请检查你的网络设置，稍后再试！"; // 网络异常
    public static final String MsgLoginOut = "登录已超时，请重新登录"; // 登录超时

    /**
     * 网络错误
     * 连接超时
     * 登录过期
     */
    public static String parseException(Exception e) {
        // 服务器异常
        if (e instanceof HttpException) {
            // Only HttpException carries a status code; any other exception returns the network
            // message without a toast.
            HttpException he = (HttpException) e;
            int code = he.getCode();
            switch (code) {
                // A 401 leaves the switch with no toast and returns the server message plus the
                // code, "服务器异常！401"; logout is handled by the response-pack overload.
                case code_loginout:
                    break;
                // Code 99 logs the server text under "error99", then toasts and returns the
                // connection message.
                case 99:
                    LogUtil.printLogE("error99", he.getMsg());
                    LogUtil.showToast(Constants.MsgError99);
                    return Constants.MsgError99;
                default:
                    // A case-insensitive match on the message text selects the timeout message;
                    // any other code, say 500, toasts and returns "服务器异常！500".
                    if (he.getMsg() != null && he.getMsg().toLowerCase().contains("failed to connect")) {
                        LogUtil.showToast(Constants.MsgErrorOutTime);
                        return Constants.MsgErrorOutTime;
                    } else
                        LogUtil.showToast(Constants.MsgErrorServer + code);
                    return Constants.MsgErrorServer + code;
            }
            return MsgErrorServer + code;
        } else {// 网络异常
            return MsgErrorNetwork;
        }
    }

    /**
     * Acts only on a non-null pack whose code is 401; anything else does nothing.
     */
    public static void parseException(OkHttpUtil.HttpResponsePack responsePack) {
        // 登录过期
        if (responsePack != null && responsePack.code == Constants.code_loginout) {
            if (responsePack.headers != null) {
                // The header holds a URL-encoded message; a missing header map, a missing or empty
                // value, or a decode failure all fall back to the default logout text.
                String value = responsePack.headers.get("Authenticate-Qlzmsg");
                if (StringUtil.notNull(value)) {
                    try {
                        sendLoginOutMsg(URLDecoder.decode(value, "UTF-8"));
                    } catch (Exception e) {
                        sendLoginOutMsg(null);
                    }
                } else
                    sendLoginOutMsg(null);
            } else
                sendLoginOutMsg(null);
        }
    }

    /**
     * A null message becomes MsgLoginOut.
     */
    public static void sendLoginOutMsg(String msg) {
        showLoginOut(msg == null ? MsgLoginOut : msg);
    }

    //==================================================================
    public final static int code_loginout = 401;
    public final static String Msg_LoginOut = "Msg_LoginOut";

    public final static String reg_appUrl = "^https?://[^/?#@]+\\.footcare\\.example([:/?#].*)?$";//app连接域名正则表达式


    private final static String key_out_flag = "logout_dialog_show";

    public final static void showLoginOut(String msg) {
        // Returns with no toast when isLogin reports no login, so the message and clearLogin run
        // only while a login is present.
        if (!CommonDataUtil.isLogin(ApplicationUtil.getShowContext(), false))// 检测登录
            return;

        LogUtil.showToast(msg);
        CommonDataUtil.clearLogin(ApplicationUtil.getShowContext(), true);
    }

    /*================================异常登录===========================================*/
    private final static String key_excedialog_flag = "log_exce_dialog_show";

    public final static void showLoginException() {
        HandlerUtil.post(() -> {
            // The memory-cache flag is true while a dialog is open, so a second call in that time
            // returns without showing another.
            Boolean logoutDialogShow = (Boolean) MemCacheUtil.getData(key_excedialog_flag);
            if (logoutDialogShow != null && logoutDialogShow) {
                return;
            }
            // The flag is set before the dialog is built, so calls posted just after this one
            // already see it.
            MemCacheUtil.putData(key_excedialog_flag, true);

            Context context = ApplicationUtil.getShowContext();
            // Goes on if either a show context or the application exists; the dialog is then given
            // the context even when it is null.
            if (context == null && ApplicationUtil.getApplication() == null)
                return;
            MessageDialogUtil.showMessage(context, "异常", "程序数据丢失,请重新登录", "退出程序", "重新登录", new ProjMsgDialog.OnClick() {
                @Override
                public void onClick(ProjMsgDialog dialog, int which) {
                    MemCacheUtil.putData(key_excedialog_flag, false);
                    // Clears the flag so a later failure can show the dialog again; which equal to
                    // 1 goes to reboot as true, any other value as false.
                    CommonDataUtil.reboot(which == 1);
                }
            });
        });
    }

    /*================================检查页===========================================*/
    public static ArrayList<String> listZfName() {
        // Each call builds a fresh list of ten labels, shuffled so the order changes between
        // calls.
        ArrayList<String> zfs = new ArrayList<>();
        zfs.add("脾");
        zfs.add("肺");
        zfs.add("肾");
        zfs.add("肝");
        zfs.add("心");
        zfs.add("胃");
        zfs.add("大肠");
        zfs.add("小肠");
        zfs.add("膀胱");
        zfs.add("胆");

        Collections.shuffle(zfs);
        return zfs;
    }

    public static ArrayList<String> listJlName() {
        // Fourteen labels, built fresh and shuffled on each call as in listZfName.
        ArrayList<String> jlNames = new ArrayList<>();
        jlNames.add("肺经");
        jlNames.add("大肠经");
        jlNames.add("胃经");
        jlNames.add("脾经");
        jlNames.add("心经");
        jlNames.add("小肠经");
        jlNames.add("膀胱经");
        jlNames.add("肾经");
        jlNames.add("心包经");
        jlNames.add("三焦经");
        jlNames.add("胆经");
        jlNames.add("肝经");
        jlNames.add("督脉");
        jlNames.add("任脉");
        Collections.shuffle(jlNames);
        return jlNames;
    }

    public static ArrayList<String> listJzName() {
        // Twenty-six labels: C1–C7, Th1–Th12, L1–L5 and two more. They come back in fixed order
        // with no shuffle.
        ArrayList<String> jzNames = new ArrayList<>();
        jzNames.add("C1");
        jzNames.add("C2");
        jzNames.add("C3");
        jzNames.add("C4");
        jzNames.add("C5");
        jzNames.add("C6");
        jzNames.add("C7");
        jzNames.add("Th1");
        jzNames.add("Th2");
        jzNames.add("Th3");
        jzNames.add("Th4");
        jzNames.add("Th5");
        jzNames.add("Th6");
        jzNames.add("Th7");
        jzNames.add("Th8");
        jzNames.add("Th9");
        jzNames.add("Th10");
        jzNames.add("Th11");
        jzNames.add("Th12");
        jzNames.add("L1");
        jzNames.add("L2");
        jzNames.add("L3");
        jzNames.add("L4");
        jzNames.add("L5");
        jzNames.add("Os SACRUM");
        jzNames.add("Coccyx");

        return jzNames;
    }

    /*================================检查页===========================================*/
}
