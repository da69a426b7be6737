package com.rentarex;

import com.comm.androidutil.ApplicationUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;
import com.comm.okhttp.OkHttpUtil;
import com.comm.util.GsonUtil;
import com.lanrazo.client.api.http.HttpException;
import com.lanrazo.new_pedicure.activity.BootActivity;
import com.evranix.data.resp.BaseResponse;
import com.umeng.UmengHelp;

import java.lang.reflect.Type;
import java.util.ArrayList;

public abstract class AbstractService {

    private final static boolean showJson = true;
    private static String uri = Constants.URL;
    private static String uri_login = Constants.URL_LOGIN;

    /**
     * Returned in place of a BaseResponse when parsing fails.
     */
    public final static BaseResponse jsonErrorResponse = new BaseResponse(-10101, "数据解析出错");

    /**
     * uri and uri_login are static and shared by all services. A change affects every later call
     * to getWholeUrl or getWholeUrlLogin.
     */
    public static void setUri(String uri) {
        AbstractService.uri = uri;
    }

    public static void setUriLogin(String uri_login) {
        AbstractService.uri_login = uri_login;
    }

    public static String getStringEntity(Object object) {
        if (object instanceof String)
            return (String) object;
        else
            return GsonUtil.objectToJson(object);
    }

    public static <T> T execute(OkHttpUtil.HttpResponsePack res, Class cls) throws HttpException {
        return execute(res, cls, null);
    }

    public static String getError(OkHttpUtil.HttpResponsePack res, String result) {
        String req = res.req;
        return GsonUtil.getJson("error", "API", "url", res.url, "httpMethod", res.methon, "httpCode", res.code,
                "responseData", result
                , "requestData", req
        );
    }

    private static String saveSs = null;

    /**
     * A null pack returns null. A 2xx pack is parsed into cls, or type when one is given. A 401
     * returns null. Any other status is reported and thrown as HttpException.
     */
    public static <T> T execute(OkHttpUtil.HttpResponsePack res, Class cls, Type type) throws HttpException {
        if (res == null) {
            return null;
        }
        LogUtil.printLogE("http=>", res.code + "  " + res.methon + "  " + res.url);
        if (res.code >= 200 && res.code < 300) {
            // A 2xx status can still carry a failed result; it is reported and thrown, like a
            // non-2xx response.
            if (!res.success) {
                UmengHelp.onError(ApplicationUtil.getApplication(), getError(res, res.message));
                throw new HttpException(res);
            }

            // The token from the header is stored only while logged in, and only when it differs
            // from the last one seen. saveSs is static, so this holds across all requests.
            if (CommonDataUtil.isLoggin) {
                if (res.headers != null) {
                    String sst = res.headers.get("QLZ-Authorization");
                    if (StringUtil.notNull(sst)) {
                        if (saveSs == null || !saveSs.equals(sst)) {
                            saveSs = sst;
                            BootActivity.setToken(sst);
                        }
                    }
                }
            }

            String json = OkHttpUtil.getString(res);
            LogUtil.printLogE("http:>", json);
            // A blank body returns null before the requested class is looked at.
            if (json == null || "".equals(json.trim())) {
                return null;
            }
            if (cls == null || cls == Void.class)
                return null;

//          返回String类型的结果
            if (cls == String.class) {

                // Strips at most one quote character from each end, so a body of "abc" in quotes
                // comes back as abc.
                if (json.startsWith("\"") || json.startsWith("'"))
                    json = json.substring(1);

                if (json.endsWith("\"") || json.endsWith("'")) {
                    json = json.substring(0, json.length() - 1);
                }


                return (T) json;
            }

//          返回javabean类型的结果
            if (type != null) {
                Object response = GsonUtil.jsonToBean(json, cls, type);
                if (response == null) {
                    UmengHelp.onError(ApplicationUtil.getApplication(), getError(res, json));
                }
                // A parsed BaseResponse with errcode 401 triggers the logout message.
                if (response instanceof BaseResponse) {
                    if (response == null) {
                        return (T) jsonErrorResponse;
                    }
                    exeBaseResponse((BaseResponse) response);
                }
                return (T) response;
            } else {
                Object response = GsonUtil.jsonToBean(json, cls);
                if (response == null) {
                    UmengHelp.onError(ApplicationUtil.getApplication(), getError(res, json));
                }
                if (response instanceof BaseResponse) {
                    if (response == null) {
                        return (T) jsonErrorResponse;
                    }
                    exeBaseResponse((BaseResponse) response);
                }
                return (T) response;
            }


        } else {
            // A 401 status is passed to Constants.parseException and returns null instead of
            // throwing.
            if (res.code == 401) {
                Constants.parseException(res);
                return null;
            }

            UmengHelp.onError(ApplicationUtil.getApplication(), getError(res, null));
            throw new HttpException(res);
        }
    }

    /**
     * Fires both a logout message through Constants and the "Msg_LoginOut" request.
     */
    public static void exeBaseResponse(BaseResponse baseResponse) {
        if (baseResponse.errcode == 401) {
            Constants.sendLoginOutMsg(baseResponse.errmsg);
            HandlerUtil.sendRequest("Msg_LoginOut");
        }
    }

    /**
     * Unlike execute, this neither reports errors nor reads the token header, and a 401 status
     * throws.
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
        ArrayList<T> list = GsonUtil.jsonToList(json, cls);
        return list;

    }


    /**
     * Adds a leading slash when it is missing, so "user/info" becomes uri + "/user/info". A null
     * url throws NullPointerException.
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
