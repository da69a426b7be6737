/*
 * Shows a web page on a screen with a title bar and connects it to JavaScript through named bridge
 * handlers. The static `open` helpers pack the URL, title, header string, zoom flag and finish
 * time into an Intent. That Intent is routed through `BaseAct3` by class name. `initView` reads
 * those extras back, sets up the title bar, cookies and header map, loads the page and then calls
 * `regFun` to register the handlers. Each handler answers JavaScript with JSON built from
 * `JsData`. The pay and assessment handlers keep the JavaScript callback in a field so they can
 * answer later, from `onResume`, `onPayFail` or the check-success message. The right title button
 * opens a share dialog whose page HTML and menu are fetched off the main thread and cached per
 * URL.
 */
package com.lanrazo.new_pedicure.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.comm.androidutil.ApplicationUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseAct3;
import com.comm.androidview.BaseActHelp;
import com.comm.help.OnClickDelayed;
import com.comm.okhttp.OkHttpUtil;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.GsonUtil;
import com.comm.webview.WebViewJavascriptBridge.WVJBHandler;
import com.comm.webview.WebViewJavascriptBridge.WVJBResponseCallback;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.base.HelpTitleView;
import com.lanrazo.new_pedicure.activity.base.HelpWebview;
import com.lanrazo.new_pedicure.activity.base.ProjWebviewHelp;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.dialog.WebviewShareDialog;
import com.lanrazo.new_pedicure.mode.CheckRecordIdMode;
import com.lanrazo.new_pedicure.mode.ShareReportMenuData;
import com.lanrazo.new_pedicure.module.checklib.CheckModuleHelp;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.module.tvlib.TvModuleHelp;
import com.lanrazo.new_pedicure.module.weblib.WebModuleHelp;
import com.lanrazo.new_pedicure.module.weblib.WebModuleService;
import com.lanrazo.new_pedicure.module.wxzfblib.WxZfbModuleHelp;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.viewhelp.AppPayHelp;
import com.lanrazo.new_pedicure.wxapi.WXHelp;
import com.rentarex.Constants;
import com.rentarex.ShopService;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class WebViewActivity extends ProjWebviewHelp {
    /**
     * Separator placed after every key/value entry in the header string built by `getHeadString`
     * and split by `setHeadMap`.
     */
    public static final String sp_kv2 = "#-==-#";
    /**
     * Separator between the key and the value inside one entry.
     */
    public static final String sp_kv = "#=--=#";

    /**
     * 把键值对拼成 key#=--=#value#-==-#key2#=--=#value2#-==-# 形式的字符串
     */
    public static String getHeadString(String[] keys, String[] values) {
        StringBuilder result = new StringBuilder();
        // Only pairs up to the shorter array are written, and every entry ends with `sp_kv2`. For
        // example, keys {a, b} and values {1} give "a#=--=#1#-==-#".
        for (int i = 0, len = Math.min(keys.length, values.length); i < len; i++) {
            result.append(keys[i]).append(sp_kv).append(values[i]).append(sp_kv2);
        }
        return result.toString();
    }

    /**
     * Parses a string made by `getHeadString` back into `map`. For "a#=--=#1#-==-#", `split` drops
     * the trailing empty piece, giving ["a#=--=#1"] and then the pair a→1. A null head leaves the
     * map untouched.
     */
    public static void setHeadMap(String head, HashMap<String, String> map) {
        if (head != null) {
            String[] kvs = head.split(sp_kv2);
            for (int i = 0; i < kvs.length; i++) {
                String[] tempKv = kvs[i].split(sp_kv);
                // Entries without a key/value separator are skipped. So are entries with an empty
                // value, because `split` removes the trailing empty string. Only the first two
                // pieces are used, and a repeated key keeps the last value.
                if (tempKv.length > 1) {
                    map.put(tempKv[0], tempKv[1]);
                }
            }
        }
    }

    /**
     * These extra names are the ones `initView` reads back; `finishTime` 0 means the screen is not
     * closed automatically.
     */
    public static void open(Context c, String url, String title, String head, boolean canZoom, long finishTime) {
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("head", head);
        intent.putExtra("zoom", canZoom);
        intent.putExtra("finishTime", finishTime);
        open(c, WebViewActivity.class, intent);
    }

    /**
     * The Intent always starts `BaseAct3`, which receives the real screen class name under
     * "BaseAct_intent_key". Any class already set on the Intent is replaced.
     */
    private static void open(Context c, Class<? extends BaseActHelp> to, Intent intent) {
        intent.setClass(c, BaseAct3.class);
        intent.putExtra("BaseAct_intent_key", to.getName());
        c.startActivity(intent);
    }

    public static void open(Context c, String url, String title) {
        // The null literal can only match the String `head` overload, so this opens with no
        // header, no zoom and `finishTime` 0.
        open(c, url, title, null);
    }

    /**
     * 跳转并且销毁界面
     *
     * @param finishTime 销毁时间，如果是0就不销毁
     */
    public static void open(Context c, String url, String title, long finishTime) {
        open(c, url, title, null, false, finishTime);
    }

    public static void open(Context c, String url, String title, String head) {
        open(c, url, title, head, false, 0);
    }

    public static void openZoom(Context c, String url, String title) {
        open(c, url, title, null, true, 0);
    }

    @Override
    public void initView() {
        super.initView();
        // The left title button closes the screen.
        helpTitleView.imageViewTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        helpTitleView.imageViewTitleRight.setVisibility(View.VISIBLE);
        // The right title button builds and shows the share dialog through `menuClick`.
        helpTitleView.imageViewTitleRight.setOnClickListener(new OnClickDelayed() {
            public void click(View v) {
                menuClick();
            }
        });
        url = mActivity.getIntent().getStringExtra("url");
        // Without a URL the screen closes and returns before any web view setup, handler
        // registration or timer happens.
        if (url == null) {
            mActivity.finish();
            return;
        }
        // None of the `open` helpers here set `showTitle`, so it defaults to true for them.
        if (!getIntent().getBooleanExtra("showTitle", true)) {
            helpTitleView.hideTitle();
        } else {
            String title = getIntent().getStringExtra("title");
            // A missing title turns on `autoTitle`, so the bar starts empty and is later filled by
            // `onTitle` with the page's own title.
            if (title == null) {
                autoTitle = true;
                helpTitleView.setTitle("");
            } else {
                helpTitleView.setTitle(title);
            }
        }
        UmengHelp.event(mActivity, "webView");
        helpWebview.regOnLongClick();
        if (getIntent().getBooleanExtra("zoom", false)) {
            helpWebview.openZoom();
        }
        // On TV builds the page is not laid out to a wide viewport and starts at 85% scale, with
        // zoom allowed but no on-screen zoom controls.
        if (LogUtil.isTV) {
            helpWebview.webSettings1.setUseWideViewPort(false);
            helpWebview.webSettings1.setSupportZoom(true);
            helpWebview.webSettings1.setDisplayZoomControls(false);
            helpWebview.webView.setInitialScale(85);
        }
        String[] keys = getIntent().getStringArrayExtra("keys");
        String[] values = getIntent().getStringArrayExtra("values");
        ArrayList<String> list = new ArrayList<>();
        // Extra cookies are built as "key=value" only when both arrays exist and have equal
        // length; otherwise all pairs are ignored. "Preferential=true" is added in every case.
        if (keys != null && values != null && keys.length == values.length) {
            for (int i = 0, len = keys.length; i < len; i++) {
                String kv = keys[i] + "=" + values[i];
                list.add(kv);
            }
        }
        list.add("Preferential=true");
        helpWebview.setOtherCookiesList(list);
        String headStr = mActivity.getIntent().getStringExtra("head");
        map = new HashMap<>();
        // The parsed header map is stored in this screen and handed to `helpWebview`, so both
        // refer to the same instance.
        if (StringUtil.notNull(headStr)) {
            setHeadMap(headStr, map);
        }
        helpWebview.map = map;

        // The page is loaded first and the JavaScript handlers are registered right after, in the
        // same call.
        helpWebview.loadUrl(url);
        regFun(mActivity, helpWebview, helpTitleView);
        // When a login-success message arrives while this screen is registered, the page is
        // reloaded.
        HandlerUtil.regCallback(handlerMsgKey, "Msg_login_success", () -> {
            if (helpWebview != null) {
                helpWebview.reload();
            }
        });
        long finishTime = getIntent().getLongExtra("finishTime", 0);
        // A positive `finishTime`, passed straight to `HandlerUtil.postDelayed`, closes the screen
        // once the delay passes; 0 or less keeps it open.
        if (finishTime > 0) {
            HandlerUtil.postDelayed(() -> {
                finish();
            }, finishTime);
        }
    }

    /**
     * Header map parsed from the "head" extra and shared with `helpWebview`.
     */
    HashMap<String, String> map;
    String url;
    /**
     * Set only when the Intent had no title; allows `onTitle` to update the bar.
     */
    boolean autoTitle = false;

    @Override
    public HelpWebview getHelpWebview() {
        // Returns a web view helper that reacts to long presses on images and to page titles.
        return new HelpWebview(mActivity) {
            @Override
            public void onLongClickOnImage(WebView.HitTestResult result) {
                String src = result.getExtra();
                // Only image sources that `URLUtil` accepts as valid URLs open the image info.
                if (src != null && URLUtil.isValidUrl(src)) {
                    showImgInfo(src);
                }
            }

            @Override
            public void onTitle(String title) {
                // Titles are applied only in `autoTitle` mode. Titles beginning with "http", such
                // as a page reporting its URL as its title, are ignored.
                if (autoTitle && StringUtil.notNull(title) && !title.startsWith("http")) {
                    helpTitleView.setTitle(title);
                }
            }
        };
    }

    private void setTrandStateBar() {
        BaseAct.setStatusBarTransparent(mActivity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TvModuleHelp.getInstance().closeReport(mActivity);
        // If an assessment was started from JavaScript, so a callback was stored, the report flag
        // is set before leaving.
        if (webCheckMode != null) {
            if (webCheckMode.jsCallback != null) {
                WebModuleHelp.openReport = true;
            }
        }
    }

    public void onResume() {
        super.onResume();
        // The pay helper only exists after JavaScript has started a payment through
        // `getAppPayHelp`.
        if (appPayHelp != null) {
            appPayHelp.onResume();
        }
    }

    private AppPayHelp appPayHelp;

    /**
     * Creates the pay helper on first use; later calls return the same instance.
     */
    public AppPayHelp getAppPayHelp() {
        if (appPayHelp == null) {
            initPayHelp();
        }
        return appPayHelp;
    }

    private void initPayHelp() {
        (appPayHelp = new AppPayHelp(mActivity, WxZfbModuleHelp.getDialogIml(mActivity)) {
            @Override
            public boolean canCheck() {
                // Payment results are checked only while this screen is the one being shown.
                return ApplicationUtil.getShowContext() == WebViewActivity.this.mActivity;
            }

            @Override
            public boolean showErrorDialog() {
                return false;
            }

            // Order lookups are empty because the pay data arrives complete from JavaScript in the
            // appPay handler.
            @Override
            public void checkOrderRes(String orderNumber) {

            }

            @Override
            public void getWxOrder() {

            }

            @Override
            public void getZfbOrder() {

            }

            @Override
            public void onPayFail(String msg) {
                // A failure is reported back to the page as `result` -2 with the message, wrapped
                // in an "ok" `JsData`. Nothing is sent if no payment was started from JavaScript.
                if (payJsCallback != null) {
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("result", -2);
                    data.put("resultMsg", msg);
                    payJsCallback.callback(GsonUtil.objectToJson(JsData.getOk(data)));
                }
            }

            @Override
            public void onResume() {
                if (payJsCallback != null) {
                    // After 250 ms, if `getPayWxState()` returns 2 and the payment has not
                    // succeeded, the page is told the payment was cancelled.
                    HandlerUtil.postDelayed(() -> {
                        if (appPayHelp.getPayWxState() == 2 && !appPayHelp.isSuccess()) {
                            onPayFail("支付取消");
                        }
                    }, 250);
                }
            }
        }).setNeedCheckRes(false);
    }

    /**
     * Callback of the most recent appPay call; a new call replaces it, so only the latest page
     * request gets `onPayFail` results.
     */
    private WVJBResponseCallback payJsCallback;

    /**
     * Payload returned to `openAssess` on success: the record id and the report URL that
     * `Constants.getRrportUrl` builds from it.
     */
    public static class WebCheckModeReq {
        public String rid;
        public String url;

        public WebCheckModeReq() {
        }

        public WebCheckModeReq(String id) {
            rid = id;
            url = Constants.getRrportUrl(rid);
        }
    }

    /**
     * Holds the JavaScript callback of the pending `openAssess` call until the check-success
     * message arrives.
     */
    public static class WebCheckMode {
        WVJBResponseCallback jsCallback;
    }


    private WebCheckMode webCheckMode;

    /**
     * Registers the check-success callback only once per screen, guarded by the null check. Later
     * `openAssess` calls just replace the stored callback.
     */
    private void initWebCheck() {
        if (webCheckMode == null) {
            webCheckMode = new WebCheckMode();
            HandlerUtil.regCallback(mActivity.getHandlerMsgKey(), "TreatmentBaseAct_msg_check_success", () -> {
                // The report flag is set on every success message, even when no JavaScript
                // callback is waiting.
                WebModuleHelp.openReport = true;
                if (webCheckMode != null && webCheckMode.jsCallback != null) {
                    // The record id is read from the memory cache under the same key as the
                    // message; null is answered as an error with code "fail".
                    CheckRecordIdMode recordId = (CheckRecordIdMode) MemCacheUtil.getData("TreatmentBaseAct_msg_check_success");
                    if (recordId == null) {
                        webCheckMode.jsCallback.callback(GsonUtil.objectToJson(JsData.getError("fail", "检测已取消")));
                    } else {
                        webCheckMode.jsCallback.callback(GsonUtil.objectToJson(JsData.getOk(new WebCheckModeReq(recordId.recordid))));
                    }
                }
            });

        }
    }

    /**
     * Each handler answers with JSON from `JsData`. Handlers that touch views post their work to
     * the main thread. Those that call `okCallBack` reply at once, before the posted work runs, so
     * an ok reply does not mean the view change happened.
     */
    public void regFun(final BaseAct mActivity, final HelpWebview h, final HelpTitleView v) {
        h.registerHandle("getUserInfo", new WVJBHandler() {
            @Override
            public void handle(String data, WVJBResponseCallback jsCallback) {
                if (jsCallback != null) {
                    JsData d = new JsData();
                    // Logged in returns the account info as data; otherwise the reply has
                    // `errCode` "error". `openLoginView` calls the same check with `true`.
                    if (LoginUserData.isLogin(mActivity, false)) {
                        d.data = LoginUserData.getAccountInfo();
                    } else {
                        d.setError("未登录");
                    }
                    jsCallback.callback(GsonUtil.objectToJson(d));
                }
            }
        });
        h.registerHandle("closeWebView", new WVJBHandler() {
            @Override
            public void handle(String s, WVJBResponseCallback callback) {
                // The screen is finished before the page is answered.
                mActivity.finish();
                okCallBack(callback);
            }
        });
        h.registerHandle("setWebViewTitle", new WVJBHandler() {
            @Override
            public void handle(String s, WVJBResponseCallback jsCallback) {
                if (v != null) {
                    HandlerUtil.post(() -> {
                        try {
                            // Bad JSON or a missing "title" changes nothing and raises no error;
                            // the ok reply was already sent.
                            JSONObject json = new JSONObject(s);
                            if (json.has("title")) {
                                String title = json.getString("title");
                                v.setTitle(title);
                                v.showTitle();
                            }
                        } catch (Exception e) {
                        }
                    });
                }
                okCallBack(jsCallback);
            }
        });
        h.registerHandle("setWebViewConfig", new WVJBHandler() {
            @Override
            public void handle(String s, WVJBResponseCallback jsCallback) {
                if (v != null) {
                    HandlerUtil.post(() -> {
                        try {
                            JSONObject json = new JSONObject(s);
                            if (json.has("title")) {
                                String title = json.getString("title");
                                v.setTitle(title);
                                v.showTitle();
                            }
                            if (json.has("toolbar")) {
                                // `toolbar` 1 shows the right title button and any other number
                                // hides it; `titlebar` works the same way for the whole bar.
                                int showShare = json.getInt("toolbar");
                                if (showShare == 1) {
                                    v.imageViewTitleRight.setVisibility(View.VISIBLE);
                                } else {
                                    v.imageViewTitleRight.setVisibility(View.GONE);
                                }
                            }
                            if (json.has("titlebar")) {
                                int showTitle = json.getInt("titlebar");
                                if (showTitle == 1) {
                                    v.showTitle();
                                } else {
                                    v.hideTitle();
                                }
                            }
                        } catch (Exception e) {
                        }
                    });
                }
                okCallBack(jsCallback);
            }
        });
        h.registerHandle("hideWebViewTitleBar", new WVJBHandler() {
            @Override
            public void handle(String s, WVJBResponseCallback jsCallback) {
                if (v != null) {
                    HandlerUtil.post(() -> v.hideTitle());
                }
                okCallBack(jsCallback);
            }
        });
        h.registerHandle("share", new WVJBHandler() {
            @Override
            public void handle(String data, WVJBResponseCallback jsCallback) {
                // Empty data skips the share but still sends the ok reply.
                if (StringUtil.notNull(data)) {
                    ShareReportMenuData.ShareData mode = GsonUtil.jsonToBean(data, ShareReportMenuData.ShareData.class);
                    HandlerUtil.post(() -> {
                        if (mode == null) {
                            return;
                        }
                        // `platformType` is reset to 0 for every share. Type 1 goes to `shareWx`,
                        // 2 to `shareProgram`, 0 shares the image, and any other type does
                        // nothing.
                        mode.platformType = 0;
                        if (mode.shareType == 1) {
                            ShareReportMenuData.shareWx(mActivity, mode, mode.title);
                        } else if (mode.shareType == 2) {
                            ShareReportMenuData.shareProgram(mActivity, mode, mode.title);
                        } else if (mode.shareType == 0) {
                            WXHelp.shareImage(mActivity, mode.title, mode.imageUrl, true);
                        }
                    });
                }
                okCallBack(jsCallback);
            }
        });
        h.registerHandle("loginStatus", new WVJBHandler() {
            @Override
            public void handle(String data, WVJBResponseCallback jsCallback) {
                if (jsCallback != null) {
                    HashMap<String, Object> map = new HashMap<>();
                    // `status` is 1 when logged in and 0 otherwise, inside an "ok" reply.
                    map.put("status", LoginUserData.isLogin(mActivity, false) ? 1 : 0);

                    jsCallback.callback(GsonUtil.objectToJson(JsData.getOk(map)));
                }
            }
        });
        h.registerHandle("openLoginView", new WVJBHandler() {
            @Override
            public void handle(String data, WVJBResponseCallback jsCallback) {
                LoginUserData.isLogin(mActivity, true);
                okCallBack(jsCallback);
            }
        });
        h.registerHandle("openUrl", new WVJBHandler() {
            @Override
            public void handle(String data, WVJBResponseCallback jsCallback) {
                if (StringUtil.notNull(data)) {
                    HandlerUtil.post(() -> {
                        try {
                            String realData = data;
                            int flag = 0;
                            JSONObject json = new JSONObject(data);
                            if (json.has("url")) {
                                if (json.has("closeWebView")) {
                                    flag = json.getInt("closeWebView");
                                }
                                realData = json.getString("url");

                                openUrl(realData, mActivity);
                                if (flag == 1) {
                                    finish();
                                }
                                // The return skips the raw-data fallback below once a JSON URL was
                                // opened.
                                return;
                            }
                        } catch (Exception e) {
                        }
                        openUrl(data, mActivity);
                    });
                }
            }
        });
        h.registerHandle("baseInfo", new WVJBHandler() {
            @Override
            public void handle(String data, WVJBResponseCallback jsCallback) {
                if (StringUtil.notNull(data)) {
                    HandlerUtil.post(() -> {
                        try {
                            JSONObject json = new JSONObject(data);
                            if (json.has("key")) {
                                String key = json.getString("key");
                                // Only the key "appVersion" gets a reply; any other key, or bad
                                // JSON, leaves the page without an answer.
                                if (key.equals("appVersion")) {
                                    HashMap<String, Object> map = new HashMap<>();
                                    map.put("appVersion", CommModuleHelp.getInstance().VERSION_NAME());
                                    jsCallback.callback(GsonUtil.objectToJson(JsData.getOk(map)));
                                }
                            }
                        } catch (Exception e) {
                        }
                    });
                }
            }
        });
        h.registerHandle("appPay", new WVJBHandler() {
            @Override
            public void handle(String data, WVJBResponseCallback callback) {
                if (StringUtil.notNull(data)) {
                    // The callback is stored before parsing, so `onPayFail` and `onResume` of the
                    // pay helper can answer this call later.
                    payJsCallback = callback;
                    HandlerUtil.post(() -> {
                        // A non-null `payMsg` means the payment never started and is reported at
                        // once. A null value, which `goWx` or `goZFB` may return, means the result
                        // arrives later through the pay helper.
                        String payMsg = null;
                        try {
                            JSONObject json = new JSONObject(data);
                            // `payStr` is itself a JSON string. It is parsed once to read
                            // `payType` and again into the matching WX or ALI model.
                            if (json.has("payStr")) {
                                String payStr = json.getString("payStr");
                                ShopService.ShopBaseMode baseMode = GsonUtil.jsonToBean(payStr, ShopService.ShopBaseMode.class);
                                if (baseMode != null) {
                                    // A null `payType` throws here and ends in the outer catch,
                                    // which reports the parse failure message.
                                    if (baseMode.payType.equals("WX")) {
                                        ShopService.ShopPayWX mode = GsonUtil.jsonToBean(payStr, ShopService.ShopPayWX.class);
                                        if (mode != null && mode.resultInfo != null) {
                                            payMsg = getAppPayHelp().goWx(mode.resultInfo, mode.orderSn);
                                        } else {
                                            LogUtil.showToast("无法解析的参数");
                                            payMsg = "无法解析的参数";
                                            try {
                                                // When `Constants.isReUrl()` is false, the raw
                                                // `payStr` is also shown in a dialog.
                                                if (!Constants.isReUrl()) {
                                                    MessageDialogUtil.showMessageCenter(mActivity, payStr);
                                                }
                                            } catch (Exception e) {
                                            }
                                        }
                                    } else if (baseMode.payType.equals("ALI")) {
                                        ShopService.ShopPayZFB mode = GsonUtil.jsonToBean(payStr, ShopService.ShopPayZFB.class);
                                        if (mode != null && mode.resultInfo != null) {
                                            payMsg = getAppPayHelp().goZFB(mode, mode.orderSn);
                                        } else {
                                            LogUtil.showToast("无法解析的参数");
                                            payMsg = "无法解析的参数";
                                            try {
                                                if (!Constants.isReUrl()) {
                                                    MessageDialogUtil.showMessageCenter(mActivity, payStr);
                                                }
                                            } catch (Exception e) {
                                            }
                                        }
                                    } else {
                                        // A `payType` other than "WX" or "ALI" is reported as
                                        // unparsable.
                                        payMsg = "无法解析的参数";
                                    }
                                } else {
                                    payMsg = "无法解析的参数";
                                    try {
                                        if (!Constants.isReUrl()) {
                                            MessageDialogUtil.showMessageCenter(mActivity, payStr);
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        } catch (Exception e) {
                            payMsg = "无法解析的参数";
                        }
                        HashMap<String, Object> map = new HashMap<>();
                        // With JSON but no "payStr" key, `payMsg` stays null and no reply is sent.
                        if (payMsg != null) {
                            map.put("result", -2);
                            map.put("resultMsg", payMsg);
                            callback.callback(GsonUtil.objectToJson(JsData.getOk(map)));
                        }
                    });
                }
            }
        });
        h.registerHandle("openAssess", new WVJBHandler() {
            @Override
            public void handle(String data, WVJBResponseCallback jsCallback) {
                if (StringUtil.notNull(data)) {
                    HandlerUtil.post(() -> {
                        try {
                            JSONObject json = new JSONObject(data);
                            // Without "patientId" nothing starts and no reply is sent.
                            // `openReport` defaults to false when absent.
                            if (json.has("patientId")) {
                                boolean openReport = false;
                                if (json.has("openReport")) {
                                    openReport = json.getBoolean("openReport");
                                }
                                // The check-success listener must exist before the callback is
                                // stored; the page is answered from that listener when the check
                                // finishes or is cancelled.
                                initWebCheck();
                                webCheckMode.jsCallback = jsCallback;
                                WebModuleHelp.openReport = openReport;
                                String id = json.getString("patientId");
                                CheckModuleHelp.getInstance().checkTaren(mActivity, id, openReport);
                            }
                        } catch (Exception e) {
                        }
                    });
                }
            }
        });
        h.registerHandle("setToolbars", new WVJBHandler() {
            @Override
            public void handle(String data, WVJBResponseCallback callback) {
                if (StringUtil.notNull(data)) {
                    HandlerUtil.post(() -> {
                        try {
                            JSONObject json = new JSONObject(data);
                            // `show` true shows the right title button and false hides it; no
                            // reply is sent.
                            if (json.has("show")) {
                                boolean show = json.getBoolean("show");
                                v.imageViewTitleRight.setVisibility(show ? View.VISIBLE : View.GONE);
                            }
                        } catch (Exception e) {
                        }
                    });
                }
            }
        });
    }

    private void openUrl(String urlStr, Activity mActivity) {
        // URLs with the app's own scheme are passed to `openByQlz`.
        if (urlStr.startsWith("obdeto://")) {
            CommModuleHelp.getInstance().openByQlz(mActivity, urlStr);
        } else if (urlStr.startsWith("http") || urlStr.startsWith("https") || urlStr.startsWith("ftp")) {
            // Web URLs open a new `WebViewActivity` with an empty title. Because the title is not
            // null, `autoTitle` stays off there and the bar stays blank.
            open(mActivity, urlStr, "");
        } else {
            // Any other URL is started as an Intent with only data set; failures, such as no app
            // handling it, are silently ignored.
            try {
                Intent intent = new Intent();
                intent.setData(Uri.parse(urlStr));
                mActivity.startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Reply format for every bridge handler. `errCode` is "ok" with `data` on success. It is
     * "error", or a caller-chosen code, with `errMsg` on failure.
     */
    public static class JsData {
        public Object data;
        public String errCode = "ok";
        public String errMsg;

        public void setError(String errMsg) {
            this.errCode = "error";
            this.errMsg = errMsg;
        }

        public static JsData getError(String errCode, String errMsg) {
            JsData mode = new JsData();
            mode.errCode = errCode;
            mode.errMsg = errMsg;
            return mode;
        }

        public static JsData getOk(Object obj) {
            JsData d = new JsData();
            d.setOk(obj);
            return d;
        }

        /**
         * Clears any earlier error message so an object reused after `setError` reads as a
         * success.
         */
        public void setOk(Object data) {
            this.errCode = "ok";
            this.data = data;
            this.errMsg = null;
        }
    }

    private void menuClick() {
        // The dialog is created once; its button closes the dialog and reloads the page.
        if (reportShareDialog == null) {
            reportShareDialog = new WebviewShareDialog(mActivity, mActivity.newRootView, new OnClickDelayed() {
                @Override
                public void click(View view) {
                    reportShareDialog.cancel();
                    helpWebview.reload();
                }
            });
        }
        String title = helpTitleView.textViewTitle.getText().toString().trim();
        // An empty title bar falls back to "健康分享" as the share title.
        if (!StringUtil.notNull(title)) {
            title = "健康分享";
        }
        String local_url = helpWebview.webView.getUrl();
        String original_url = helpWebview.webView.getOriginalUrl();
        // The dialog is offered only when the current and original URLs are each null or start
        // with "http"; otherwise the click does nothing.
        if ((local_url == null || local_url.startsWith("http")) && (original_url == null || original_url.startsWith("http"))) {
            final String titleFinal = title;
            // The HTML and menu requests run off the main thread; the dialog is shown back on the
            // main thread, and only when both results arrived.
            BackgroundThreadUtil.execute(() -> {
                String html = getCacheHtml(local_url);
                ArrayList<ShareReportMenuData> menu = getCacheMenu(local_url);
                HandlerUtil.post(() -> {
                    if (menu != null && helpWebview != null && html != null) {
                        String des = helpWebview.getHtmlFirstMeta(html, "description");
                        String img = helpWebview.getHtmlFirstImgSrc(html, "obdeto-share-thumb");
                        if (StringUtil.notNull(img)) {
                            // Removing "amp;" turns escaped ampersands back into real ones. For
                            // example, "a.jpg?x=1&amp;y=2" becomes "a.jpg?x=1&y=2".
                            img = img.replaceAll("amp;", "");
                        }
                        if (!StringUtil.notNull(des)) {
                            // Without a description meta tag the share text falls back to the
                            // title.
                            des = titleFinal;
                        }
                        reportShareDialog.showShare(menu, titleFinal, des, img);
                    }
                });

            });
        }
    }

    private WebviewShareDialog reportShareDialog;

    private ArrayList<ShareReportMenuData> getCacheMenu(String local_url) {
        ArrayList<ShareReportMenuData> result = cacheMenuMap.get(local_url);
        // Only a non-empty menu is cached, so an empty or failed response is requested again on
        // the next click.
        if (result == null) {
            BaseResponse r = WebModuleService.getWebviewMenuData(local_url);
            if (r != null && r.data != null && ((ArrayList) r.data).size() > 0) {
                cacheMenuMap.put(local_url, (ArrayList<ShareReportMenuData>) r.data);
                result = (ArrayList<ShareReportMenuData>) r.data;
            }
        }
        return result;
    }

    private String getCacheHtml(String url) {
        String result = cacheMap.get(url);
        // Null or empty HTML counts as not cached, so it is fetched again; whatever the fetch
        // returns is stored.
        if (!StringUtil.notNull(result)) {
            result = OkHttpUtil.getString(url);
            cacheMap.put(url, result);
        }
        return result;
    }

    /**
     * Per-screen caches keyed by page URL, filled from the background task started in `menuClick`
     * and kept while the screen lives.
     */
    final HashMap<String, String> cacheMap = new HashMap<>();
    final HashMap<String, ArrayList<ShareReportMenuData>> cacheMenuMap = new HashMap<>();


    /**
     * Sends the shared success reply; a null callback is ignored.
     */
    public static void okCallBack(WVJBResponseCallback jsCallback) {
        if (jsCallback != null) {
            jsCallback.callback(okJsCall);
        }
    }

    /**
     * Built once from a default `JsData`: `errCode` "ok" with no data or message.
     */
    private static final String okJsCall = GsonUtil.objectToJson(new JsData());
}
