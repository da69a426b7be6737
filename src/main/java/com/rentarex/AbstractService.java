/*
 * Static helpers for running API requests and turning raw HTTP responses into typed results. pReq
 * runs a request on a background thread and hands the outcome to a handler under a message key;
 * getData and getDataBoolean read a cached outcome by that key. bReq runs a request on the calling
 * thread. Both always yield a BaseResponse, building one with errcode -10000 when the request
 * returns nothing or throws. execute checks the HTTP status, stores a changed auth token, parses
 * the body, and triggers logout handling on a 401 errcode. The base URLs are shared static state,
 * used by getWholeUrl and getWholeUrlLogin.
 */
package com.rentarex;

import com.comm.androidutil.ApplicationUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidutil.StringUtil;
import com.comm.okhttp.OkHttpUtil;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.GsonUtil;
import com.lanrazo.client.api.http.HttpException;
import com.lanrazo.new_pedicure.data.BootData;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.umeng.UmengHelp;

import java.lang.reflect.Type;
import java.util.ArrayList;

public abstract class AbstractService {

    private final static boolean showJson = true;

    private static final String defaultErrorStr = "网络异常";

    /**
     * Serializes the whole varargs array and logs the resulting JSON before returning it.
     */
    public static String getJson(Object ...args) {
        String json = GsonUtil.getJson(args);
        LogUtil.printLogE("getJson", json);
        return json;
    }

    public static final String Msg_Login = "Msg_Login";
    public static final String Msg_getUploadToken = "Msg_getUploadToken";

    /**
     * Supplies one request call; pReq and bReq run it and turn its result or exception into a
     * BaseResponse.
     */
    public static interface HttpReq<T> {
        public BaseResponse<T> getReq() throws HttpException;
    }

    //异步请求接口
    public static void pReq(String msgKey, HttpReq req) {
        pReq(msgKey, req, false);
    }

    /**
     * The outcome is delivered as HandlerData: isSuccess is true only for a non-null response with
     * errcode 0, and obj always holds a response. When showToast is set, failures with a message
     * are shown as a toast from the background thread.
     */
    public static void pReq(String msgKey, HttpReq req, boolean showToast) {
        BackgroundThreadUtil.execute(() -> {
            HandlerUtil.HandlerData data = new HandlerUtil.HandlerData();
            data.isSuccess = false;
            BaseResponse baseres = null;
            String defaultErrorStr = AbstractService.defaultErrorStr;
            try {
                baseres = req.getReq();
                if(baseres != null) {
                    if(baseres.errcode == 0) {
                        data.isSuccess = true;
                    }
                }
            }catch (Exception e) {
                // A thrown exception is converted to a message, which is used only if no response
                // was obtained.
                defaultErrorStr = Constants.parseException(e);
            }

            // A null response, whether returned or caused by an exception, becomes errcode -10000
            // carrying the default or parsed error text.
            if (baseres == null) {
                baseres = new BaseResponse();
                baseres.errcode = -10000;
                baseres.errmsg = defaultErrorStr;
            }
            if(showToast) {
                if(!data.isSuccess && baseres.errmsg != null) {
                    LogUtil.showToast(baseres.errmsg);
                }
            }
            data.obj = baseres;
            HandlerUtil.sendRequestHandler(msgKey, data);
        });
    }


    //同步请求接口
    public static <T> BaseResponse<T> bReq(HttpReq<T> req) {
        BaseResponse baseres = null;
        String defaultErrorStr = AbstractService.defaultErrorStr;
        try {
            baseres = req.getReq();
            if(baseres != null) {
                if(baseres.errcode == 0) {
                    return (BaseResponse<T>) baseres;
                }
            }
        }catch (Exception e) {
            defaultErrorStr = Constants.parseException(e);
        }

        if (baseres == null) {
            baseres = new BaseResponse();
            baseres.errcode = -10000;
            baseres.errmsg = defaultErrorStr;
        }
        return baseres;
    }

    public static final String success(BaseResponse response, String errorMsg) {
        return success(response, errorMsg, true);
    }

    /**
     * Returns null on success, otherwise an error message. The response's errmsg wins over the
     * errorMsg fallback. With checkData, an errcode of 0 but null data also counts as failure; for
     * example, errcode 0 with data null and errmsg null returns errorMsg.
     */
    public static final String success(BaseResponse response, String errorMsg, boolean checkData) {
        if (response == null) {
            return errorMsg;
        }
        if (response.errcode != 0) {
            if (null == response.errmsg) {
                return errorMsg;
            } else {
                return response.errmsg;
            }
        }
        if (checkData && response.data == null) {
            if (null == response.errmsg) {
                return errorMsg;
            } else {
                return response.errmsg;
            }
        }

        return null;
    }

    /**
     * Reads the HandlerData cached under msgKey and returns its obj unchecked-cast to the caller's
     * type, or null when nothing is cached.
     */
    public static <T> T getData(String msgKey) {
        HandlerUtil.HandlerData data = (HandlerUtil.HandlerData) MemCacheUtil.getData(msgKey);
        if (data != null) {
            return (T) data.obj;
        }
        return null;
    }

    /**
     * False both when nothing is cached under msgKey and when the cached request failed.
     */
    public static boolean getDataBoolean(String msgKey) {
        HandlerUtil.HandlerData data = (HandlerUtil.HandlerData) MemCacheUtil.getData(msgKey);
        if (data == null) {
            return false;
        }
        return data.isSuccess;
    }

    /**
     * Pads a call so it lasts at least about one second. Starting 300 ms ago sleeps 700 ms; at 950
     * ms elapsed there is no sleep, since only waits under 900 ms are padded.
     */
    public static void sleepTime(long startTime) {
        long time = System.currentTimeMillis() - startTime;
        if (time < 900) {
            BackgroundThreadUtil.sleep(1000 - time);
        }
    }


    /**
     * Base URLs; setUri and setUriLogin replace them for every later call in the process.
     */
    private static String uri = Constants.URL;
    private static String uri_login = Constants.URL_LOGIN;

    /**
     * The same shared instance is returned for every unparseable BaseResponse body.
     */
    public final static BaseResponse jsonErrorResponse = new BaseResponse(-10101, "数据解析出错");

    public static void setUri(String uri) {
        AbstractService.uri = uri;
    }

    public static void setUriLogin(String uri_login) {
        AbstractService.uri_login = uri_login;
    }

    /**
     * Strings are sent unchanged; any other object is converted to JSON.
     */
    public static String getStringEntity(Object object) {
        if (object instanceof String)
            return (String) object;
        else
            return GsonUtil.objectToJson(object);
    }

    /**
     * Parses the body as a BaseResponse whose data is of class cls.
     */
    public static <T> T execute(OkHttpUtil.HttpResponsePack res, Class cls) throws HttpException {
        return execute(res, BaseResponse.class, cls);
    }

    public static <T> T execute(OkHttpUtil.HttpResponsePack res, Type type) throws HttpException {
        return execute(res, BaseResponse.class, type);
    }

    /**
     * Builds a JSON error report with the URL, method, status code, request body and response
     * text.
     */
    public static String getError(OkHttpUtil.HttpResponsePack res, String result) {
        String req = res.req;
        return GsonUtil.getJson("error", "API", "url", res.url, "httpMethod", res.method, "httpCode", res.code,
                "responseData", result
                , "requestData", req
        );
    }

    /**
     * Last auth token stored, so BootData.setToken is called only when the header value changes.
     */
    private static String saveSs = null;

    /**
     * `cls` is the outer class and `type` the generic data type; when `type` is null, the body is
     * parsed directly as cls.
     */
    public static <T> T execute(OkHttpUtil.HttpResponsePack res, Class cls, Type type) throws HttpException {
        if (res == null) {
            return null;
        }
        LogUtil.printLogE("http=>", res.code + "  " + res.method + "  " + res.url);
        // Only 2xx codes are parsed. A 2xx that the pack marks as unsuccessful is reported and
        // thrown as HttpException.
        if (res.code >= 200 && res.code < 300) {
            if (!res.success) {
                UmengHelp.onError(ApplicationUtil.getApplication(), getError(res, res.message));
                throw new HttpException(res);
            }

            // The token header is read only while logged in and only when it is non-empty.
            if (CommonDataUtil.isLogin(ApplicationUtil.getApplication(), false)) {
                if (res.headers != null) {
                    String sst = res.headers.get("QLZ-Authorization");
                    if (StringUtil.notNull(sst)) {
                        if (saveSs == null || !saveSs.equals(sst)) {
                            saveSs = sst;
                            BootData.setToken(sst);
                        }
                    }
                }
            }

            String json = OkHttpUtil.getString(res);
            LogUtil.printLogE("http:>", json);
            // An empty or whitespace-only body yields null before any parsing.
            if (json == null || "".equals(json.trim())) {
                return null;
            }
            if (cls == null || cls == Void.class)
                return null;

//          返回String类型的结果
            if (cls == String.class) {

                // Strips at most one leading and one trailing quote of either kind, so a body of
                // "ok" in quotes returns ok.
                if (json.startsWith("\"") || json.startsWith("'"))
                    json = json.substring(1);

                if (json.endsWith("\"") || json.endsWith("'")) {
                    json = json.substring(0, json.length() - 1);
                }


                return (T) json;
            }

//          返回javabean类型的结果
            if (type != null) {
                // A parse failure is reported; for a BaseResponse target it returns
                // jsonErrorResponse instead of null.
                Object response = GsonUtil.jsonToBean(json, cls, type);
                if (response == null) {
                    UmengHelp.onError(ApplicationUtil.getApplication(), getError(res, json));
                }
                if (response instanceof BaseResponse || (response == null && BaseResponse.class.isAssignableFrom(cls))) {
                    if (response == null) {
                        return (T) jsonErrorResponse;
                    }
                    // Any parsed BaseResponse passes through exeBaseResponse so that errcode 401
                    // triggers logout even on HTTP 2xx.
                    exeBaseResponse((BaseResponse) response);
                }
                return (T) response;
            } else {
                Object response = GsonUtil.jsonToBean(json, cls);
                if (response == null) {
                    UmengHelp.onError(ApplicationUtil.getApplication(), getError(res, json));
                }
                if (response instanceof BaseResponse || (response == null && BaseResponse.class.isAssignableFrom(cls))) {
                    if (response == null) {
                        return (T) jsonErrorResponse;
                    }
                    exeBaseResponse((BaseResponse) response);
                }
                return (T) response;
            }


        } else {
            // HTTP 401 is handed to Constants.parseException and yields null. Every other non-2xx
            // code is reported and thrown.
            if (res.code == 401) {
                Constants.parseException(res);
                return null;
            }

            UmengHelp.onError(ApplicationUtil.getApplication(), getError(res, null));
            throw new HttpException(res);
        }
    }

    /**
     * Sends the logout message with the server's errmsg, then posts Msg_LoginOut.
     */
    public static void exeBaseResponse(BaseResponse baseResponse) {
        if (baseResponse.errcode == 401) {
            Constants.sendLoginOutMsg(baseResponse.errmsg);
            HandlerUtil.sendRequest("Msg_LoginOut");
        }
    }

    /**
     * Unlike execute, any non-2xx code, including 401, throws. There is no error reporting and no
     * token update, and the body is parsed as a list of cls.
     */
    public static <T> ArrayList<T> executeArray(OkHttpUtil.HttpResponsePack res, Class cls) throws HttpException {
        if (res == null) {
            return null;
        }
        if (res.code < 200 || res.code >= 300) {
            throw new HttpException(res);
        }
        if (!res.success) {
            throw new HttpException(res);
        }

        String json = OkHttpUtil.getString(res);
        if (json == null || "".equals(json.trim())) {
            return null;
        }
        if (cls == null || cls == Void.class)
            return null;


//          返回javabean类型的结果
        return GsonUtil.jsonToList(json, cls);

    }


    /**
     * Prepends a slash when missing, so "user/info" becomes uri + "/user/info". A null url throws
     * NullPointerException.
     */
    public static String getWholeUrl(String url) {
        if (!url.startsWith("/")) {
            url = "/" + url;
        }
        return uri + url;
    }

    public static String getWholeUrlLogin(String url) {
        if (!url.startsWith("/")) {
            url = "/" + url;
        }
        return uri_login + url;
    }


}
