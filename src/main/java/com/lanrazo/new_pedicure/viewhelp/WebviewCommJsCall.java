/*
 * Exposes app actions to page script in a WebView. The @JavascriptInterface methods are called
 * from JavaScript on a WebView background thread, so steps that touch the UI are handed to
 * HandlerUtil.post. Named actions go through callAPI or callHandler, which look up WebCallFun
 * handlers that the host registered in funHashMap with addCallFun. For payment, appPay stores the
 * page's success URL in paySuccessCallUrl and drives a lazily built AppPayHelp, whose
 * checkOrderRes loads that URL back into helpWebview when the payment status is accepted. The host
 * should forward its onResume so that AppPayHelp.onResume runs once a payment has started.
 */
package com.lanrazo.new_pedicure.viewhelp;

import android.webkit.JavascriptInterface;

import com.comm.androidutil.ApplicationUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidview.BaseAct;
import com.comm.util.GsonUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.AppCommOpenUtil;
import com.lanrazo.new_pedicure.activity.base.HelpWebview;
import com.lanrazo.new_pedicure.mode.PayState;
import com.lanrazo.new_pedicure.module.commlib.CommModuleService;
import com.lanrazo.new_pedicure.module.wxzfblib.WxZfbModuleHelp;
import com.rentarex.ShopService;

import java.util.HashMap;

public class WebviewCommJsCall {
    /**
     * Maps each handler's funName to the handler; a later addCallFun with the same name replaces
     * the earlier handler.
     */
    private final HashMap<String,WebCallFun> funHashMap;
    private final BaseAct mActivity;
    private final HelpWebview helpWebview;
    /**
     * Null until getAppPayHelp first runs; onResume skips it while it is null.
     */
    private AppPayHelp appPayHelp;
    public WebviewCommJsCall(BaseAct mActivity,HelpWebview helpWebview){
        this.mActivity=mActivity;
        this.helpWebview=helpWebview;
        funHashMap=new HashMap<>();
    }

    private void initPayHelp(){
        appPayHelp= new AppPayHelp(mActivity,WxZfbModuleHelp.getDialogIml(mActivity.mActivity)){
            @Override
            public boolean canCheck() {
                // Reference comparison: order checks are allowed only while this activity is the
                // one ApplicationUtil reports as shown.
                return ApplicationUtil.getShowContext() ==mActivity;
            }
            @Override
            public void getWxOrder() {
            }

            @Override
            public void getZfbOrder() {

            }
            @Override
            public void checkOrderRes(String res) {
                // checkPayRes runs on the calling thread; only the UI reaction is posted.
                BaseResponse<PayState> payResState= CommModuleService.checkPayRes(res);
                HandlerUtil.post(()->{
                    mActivity.hideProgressDialog();
                    // Status 1 or 2 counts as success; a null response, null data or any other
                    // status shows the failure toast.
                    if(payResState!=null&&payResState.data!=null&&
                            (payResState.data.status==1||payResState.data.status==2)){
                        // With no success URL set, a successful payment only hides the progress
                        // dialog.
                        if(paySuccessCallUrl!=null){
                            helpWebview.webView.loadUrl(paySuccessCallUrl);
                        }
                    }
                    else {
                        LogUtil.showToast("支付未成功");
                    }
                });
            }
        };
    }
    public AppPayHelp getAppPayHelp(){
        if(appPayHelp==null){
            initPayHelp();
        }
        return appPayHelp;
    }
    /**
     * Set by appPay before the order is parsed, so it is in place when checkOrderRes later reads
     * it.
     */
    private String paySuccessCallUrl=null;
    public void onResume(){
        if(appPayHelp!=null){
            appPayHelp.onResume();
        }
    }
    public void addCallFun(WebCallFun callFun){
        // Registration is by funName, which is the name page script passes as the first argument
        // of callAPI or callHandler.
        funHashMap.put(callFun.funName,callFun);
    }

    /**
     * A named action that page script can invoke. tag carries its argument (JSON for
     * funOpenAppPage, a URL for funOpenMail), and js_callback is passed through as given, or as
     * null from the shorter overloads.
     */
    public static abstract class WebCallFun{
        public String funName;
        public WebCallFun(String funName){
            this.funName =funName;
        }
        public abstract void call(String tag,String js_callback);
    }
    @JavascriptInterface
    public void openAppPage(String page, String params) {
        AppCommOpenUtil.open(mActivity,page,params);
    }
    @JavascriptInterface
    public void openAppPage(String page) {
        AppCommOpenUtil.open(mActivity,page,null);
    }
    @JavascriptInterface
    public void openMall(final String url,final String param){
        HandlerUtil.post(()->{
            if(param!=null){
                // The two strings are joined without a separator, so url "…?id=" with param "7"
                // opens "…?id=7".
                ShopOpenHelp.openOther(mActivity,url+param);
            }
            else {
                ShopOpenHelp.openOther(mActivity,url);
            }
        });
    }
    @JavascriptInterface
    public void openMall(final String url){
        HandlerUtil.post(()-> ShopOpenHelp.openOther(mActivity,url));
    }
    @JavascriptInterface
    public void appShare(String json, String js_callback){

    }

    @JavascriptInterface
    public void callAPI(String name,String tag,String js_callback) {
        // Unknown names are ignored silently; callHandler does the same lookup, so both names
        // reach the same handlers.
        WebCallFun webCallFun= funHashMap.get(name);
        if(webCallFun!=null){
            webCallFun.call(tag,js_callback);
        }
    }
    @JavascriptInterface
    public void callHandler(String name,String tag,String js_callback) {
        WebCallFun webCallFun= funHashMap.get(name);
        if(webCallFun!=null){
            webCallFun.call(tag,js_callback);
        }
    }
    /**
     * The bridge picks an overload by the number of arguments the script passes; arguments the
     * script leaves out become null here.
     */
    @JavascriptInterface
    public void callAPI(String name,String tag) {
        WebCallFun webCallFun= funHashMap.get(name);
        if(webCallFun!=null){
            webCallFun.call(tag,null);
        }
    }
    @JavascriptInterface
    public void callHandler(String name,String tag) {
        WebCallFun webCallFun= funHashMap.get(name);
        if(webCallFun!=null){
            webCallFun.call(tag,null);
        }
    }
    @JavascriptInterface
    public void callAPI(String name) {
        WebCallFun webCallFun= funHashMap.get(name);
        if(webCallFun!=null){
            webCallFun.call(null,null);
        }
    }
    @JavascriptInterface
    public void callHandler(String name) {
        WebCallFun webCallFun= funHashMap.get(name);
        if(webCallFun!=null){
            webCallFun.call(null,null);
        }
    }
    @JavascriptInterface
    public void appPay(final String payName, String data, String successCallUrl){
        HandlerUtil.post(()->{
            // A null payName does nothing. Any name other than ALIPAY or WECHAT (case-insensitive)
            // still stores the success URL but starts no payment.
            if(payName!=null) {
                setPaySuccessCallUrl(successCallUrl);
                if (payName.equalsIgnoreCase("ALIPAY")) {
                    ShopService.ShopPayZFB payZFB = GsonUtil.jsonToBean(data, ShopService.ShopPayZFB.class);
                    if (payZFB != null && payZFB.resultInfo != null) {
                        // goZFB receives the whole parsed object, while the WECHAT branch passes
                        // only resultInfo.
                        getAppPayHelp().goZFB(payZFB, payZFB.orderSn);
                    } else {
                        LogUtil.showToast("无法解析的参数");
                    }
                } else if (payName.equalsIgnoreCase("WECHAT")) {
                    ShopService.ShopPayWX payWX = GsonUtil.jsonToBean(data, ShopService.ShopPayWX.class);
                    if (payWX != null && payWX.resultInfo != null) {
                        getAppPayHelp().goWx(payWX.resultInfo, payWX.orderSn);
                    } else {
                        LogUtil.showToast("无法解析的参数");
                    }
                }
            }
        });

    }

    public void setPaySuccessCallUrl(String paySuccessCallUrl) {
        this.paySuccessCallUrl = paySuccessCallUrl;
    }

    /**
     * Not registered automatically; it takes effect only once passed to addCallFun, and it reads
     * tag as the URL to open.
     */
    public WebCallFun funOpenMail=new WebCallFun("openMall") {
        @Override
        public void call(String tag, String js_callback) {
            HandlerUtil.post(()-> ShopOpenHelp.openOther(getActivity(WebviewCommJsCall.this),tag));
        }
    };
    public WebCallFun funOpenAppPage=new WebCallFun("openAppPage") {
        @Override
        public void call(String tag, String js_callback) {
            // tag must be a JSON object of string values. For example,
            // {"key":"home","params":"{}"} opens page "home" with params "{}". A tag that cannot
            // be parsed gives a null map, and nothing opens.
            HashMap<String,String> map= GsonUtil.jsonToMap(tag,String.class,String.class);
            if(map!=null){
                HandlerUtil.post(()-> AppCommOpenUtil.open(getActivity(WebviewCommJsCall.this),map.get("key"),map.get("params")));
            }
        }
    };
    /**
     * These static accessors let the anonymous handlers and other code reach the private activity,
     * web view and success URL.
     */
    public static BaseAct getActivity(WebviewCommJsCall call){
        return call.mActivity;
    }
    public static HelpWebview getHelpWebview(WebviewCommJsCall call){
        return call.helpWebview;
    }
    //获取paysuccessCallUrl位于支付后调用的url，paySuccessCallUrl通过setPaySuccessCallUrl设置
    public static String getPaySuccessCallUrl(WebviewCommJsCall call){
        return call.paySuccessCallUrl;
    }
}
