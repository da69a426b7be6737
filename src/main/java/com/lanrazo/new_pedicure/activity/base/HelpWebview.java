/*
 * Wraps one MyWebViewX5, taken from an activity layout, a view layout or a direct reference, and
 * configures it in initView. initView creates the bridge, the Chrome client and myWebClient, so it
 * must run before loadUrl, getLog, openZoom or registerHandle work fully. Every loadUrl or reload
 * first calls beginLoadUrl and writes the session cookie; navigations then pass through
 * overrideUrlLoading, which routes custom schemes to messages or intents. File-chooser requests
 * open a media picker whose result comes back to upImage through a HandlerUtil callback, or is
 * cancelled in onResume. keyMap entries are written into page storage on posted Runnables, and the
 * empty public methods are hooks for subclasses.
 */
package com.lanrazo.new_pedicure.activity.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.comm.androidutil.AndroidUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.CommWebClient;
import com.comm.androidview.activity.ImageInfoActivity;
import com.comm.util.BackgroundThreadUtil;
import com.comm.webview.MyWebViewX5;
import com.comm.webview.WebViewJavascriptBridge;
import com.lanrazo.new_pedicure.data.BootData;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.viewhelp.ImageMenuClickHelp;
import com.lanrazo.new_pedicure.webview.R;
import com.rentarex.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.selector.MultiImageSelectorBuilder;

import me.nereo.multi_image_selector.bean.MultiMedia;

public class HelpWebview {

    public final static String Mata_description = "description";
    /**
     * The timestamp makes the key different on each class load; the static value is shared by
     * every instance and links the pickers opened in showImage/showVideo to the callback
     * registered in initView.
     */
    private static final String key_select_webimgage = "key_select_webimgage_" + System.currentTimeMillis();
    

    /**
     * Entries wait here until setStore writes them into sessionStorage or localStorage; put fills
     * it.
     */
    public final HashMap<String, String> keyMap = new HashMap<>();
    /**
     * Kept as fields so the same two Runnables can be posted again and again by flushStorage and
     * syncStorage.
     */
    private final Runnable runnableSession = new Runnable() {
        @Override
        public void run() {
            setStore(true);
        }
    };
    private final Runnable runnableLocal = new Runnable() {
        @Override
        public void run() {
            setStore(false);
        }
    };

    /**
     * Extra request headers used by loadUrl only when the map is non-null and non-empty.
     */
    public HashMap<String, String> map;
    private WebViewJavascriptBridge bridge;
    /**
     * Remembered by getHtmlMetaSoure because the JavaScript callback showMeta receives only the
     * content, not which meta tag it came from.
     */
    private String lastMetaName;
    public MyWebViewX5 webView;
    public WebSettings webSettings1;
    public ProgressBar progressBar;
    public View vErrorView;
    private final WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            String title = view.getTitle();
            onSetTitle(title);

            // The flag is set at 90 rather than 100, so a syncStorage loop stops once the page is
            // mostly loaded; this class only ever sets it to true.
            if (newProgress >= 90) {
                isLoadEnd = true;
            }
            HelpWebview.this.onProgressChanged((MyWebViewX5) view, newProgress);
            // progressBar is null when the helper was built from a bare WebView, so ticks then
            // only update the title and hook.
            ProgressBar proBar = progressBar;
            if (proBar == null) {
                return;
            }

            // For example, 45 shows the bar at 45 and 100 hides it.
            if (newProgress == 100) {
                proBar.setVisibility(View.GONE);
            } else {
                proBar.setVisibility(View.VISIBLE);
                proBar.setProgress(newProgress);
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Returning true marks every console message as handled.
            return true;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // The alert is dismissed without showing a dialog; its text only reaches the log.
            result.cancel();
            LogUtil.printLogE("onJsAlert", message);
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            HelpWebview.this.onSetTitle(title);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, FileChooserParams fileChooserParams) {
            // The callback is held for upImage or onResume; returning true means this class must
            // later answer it exactly once.
            mUploadCallbackAboveL = uploadMsg;
            // videoFlag comes from the last URL seen in MyWebClient.shouldOverrideUrlLoading.
            if (videoFlag) {
                showVideo();
            } else {
                showImage();
            }
            return true;
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            try {
                //授权应用程序访问受保护的资源
                final String[] resources = request.getResources();
                // The dialog lists the origin and each requested resource on its own line; OK
                // grants exactly those resources, while Cancel, back or any exception denies, so
                // the request is never left unanswered.
                new AlertDialog.Builder(context)
                        .setMessage(request.getOrigin() + "\n" + TextUtils.join("\n", resources))
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> request.grant(resources))
                        .setNegativeButton(android.R.string.cancel, (dialog, which) -> request.deny())
                        .setOnCancelListener(dialog -> request.deny())
                        .show();
            } catch (Exception e) {
                request.deny();
            }
        }

        //视频播放相关的方法

        @Override
        public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
            // Shows page video full screen by hiding the WebView and moving the custom view into
            // flVideoContainer, which is null for the bare-WebView constructor.
            webView.setVisibility(View.GONE);
            if (flVideoContainer != null) {
                flVideoContainer.setVisibility(View.VISIBLE);
                flVideoContainer.addView(view);
            }
            super.onShowCustomView(view, customViewCallback);
        }

        @Override
        public void onHideCustomView() {
            // Undoes onShowCustomView: the WebView returns and the container is emptied and
            // hidden.
            webView.setVisibility(View.VISIBLE);
            if (flVideoContainer != null) {
                flVideoContainer.setVisibility(View.GONE);
                flVideoContainer.removeAllViews();
            }
            super.onHideCustomView();

        }
    };

    //编辑上传图片
    ArrayList<MultiMedia> selectList;
    /**
     * Pending chooser callback; set to null after each answer so it is answered only once.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    private boolean videoFlag = false;

    public boolean isLoadEnd = false;
    /**
     * Sent in onResume to cancel a chooser when nothing was picked.
     */
    final Uri[] emptyImageUri = new Uri[]{};

    /**
     * Hook run before each loadUrl and reload.
     */
    public void beginLoadUrl() {

    }

    /**
     * str is inserted as-is between single quotes, so callJsFun("f", "a") runs f('a').
     */
    public void callJsFun(String funName, String str) {
        webView.loadUrl("javascript:" + funName + "('" + str + "')");
    }

    public void callJsFun(String funName) {
        webView.loadUrl("javascript:" + funName + "()");
    }

    /**
     * key is placed inside a JavaScript string literal and the result is ignored.
     */
    public void delLocalStorage(String key) {
        webView.evaluateJavascript("window.localStorage.removeItem('" + key + "');", null);
    }

    public void delSessionStorage(String key) {
        webView.evaluateJavascript("window.sessionStorage.removeItem('" + key + "');", null);
    }

    /**
     * The reference is nulled afterwards so loadUrl, reload and goBack return early instead of
     * using a destroyed view.
     */
    public void destroyWebView() {
        if (webView != null) {
            webView.removeAllViews();
            webView.freeMemory();
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Writes keyMap once, posted through HandlerUtil rather than run inline.
     */
    public void flushStorage(boolean session) {
        if (session) {
            HandlerUtil.post(runnableSession);
        } else {
            HandlerUtil.post(runnableLocal);
        }
    }

    public WebViewJavascriptBridge getBridge() {
        return bridge;
    }

    /**
     * imgSrc takes the text between "<img" and the next ">", and imgSrc2 then takes the quoted src
     * value inside it.
     */
    final Pattern imgSrc = Pattern.compile("(?<=<img).+?(?=>)");
    final Pattern imgSrc2 = Pattern.compile("(?<=src=\").+?(?=\")");

    /**
     * For `<img class="a" src="x.png">` the first match is ` class="a" src="x.png"` and the result
     * is x.png; no tag, no src or any exception gives "".
     */
    public String getHtmlFirstImgSrc(String html) {
        try {
            Matcher matcher = imgSrc.matcher(html);
            if (matcher.find()) {
                Matcher matcher1 = imgSrc2.matcher(matcher.group());
                if (matcher1.find()) {
                    return matcher1.group();
                }
            }
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * When firstSrc is set, scans each img tag and returns the src of the first tag whose text
     * contains it; with firstSrc "b.png", `<img src="a.png"><img src="b.png">` yields b.png.
     */
    public String getHtmlFirstImgSrc(String html, String firstSrc) {
        if (StringUtil.notNull(firstSrc)) {
            try {
                Matcher matcher = imgSrc.matcher(html);
                while (matcher.find()) {
                    if (matcher.group().contains(firstSrc)) {
                        Matcher matcher1 = imgSrc2.matcher(matcher.group());
                        if (matcher1.find()) {
                            return matcher1.group();
                        }
                    }
                }
            } catch (Exception e) {

            }
            return "";
        } else {
            return getHtmlFirstImgSrc(html);
        }
    }

    /**
     * The regex takes the text after `<meta name="NAME"` up to "/>", strips `content="`, then
     * drops the last character; `<meta name="description" content="Foot care"/>` gives " Foot
     * care" with a leading space.
     */
    public String getHtmlFirstMeta(String html, String name) {
        try {
            String regex1 = "(?<=<meta name=\"" + name + "\").+?(?=/>)";
            Matcher matcher = Pattern.compile(regex1).matcher(html);
            if (matcher.find()) {
                name = matcher.group().replace("content=\"", "");
                return name.substring(0, name.length() - 1);
            }
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * Asynchronous: the content comes back through the java_obj interface from initView to
     * showMeta, then to onShowDescription with lastMetaName.
     */
    public void getHtmlMetaSoure(String name) {
        lastMetaName = name;
        webView.evaluateJavascript("window.java_obj.showMeta(document.querySelector('meta[name=" + name + "]').getAttribute('content'));", null);
    }

    /**
     * The html element's innerHTML arrives later in onShowSource via java_obj.
     */
    public void getHtmlSoure() {
        webView.evaluateJavascript("window.java_obj.showSource(document.getElementsByTagName('html')[0].innerHTML);", null);
    }

    /**
     * myWebClient exists only after initView.
     */
    public String getLog() {
        return myWebClient.getoLog();
    }

    /**
     * Returns false with no WebView or no history, so the caller can handle back itself.
     */
    public boolean goBack() {
        if (webView == null || webView.canGoBack() == false) {
            return false;
        }
        webView.goBack();
        return true;
    }

    /**
     * The layout must contain _webview, because context is taken from it; the error view, when
     * present, reloads and hides itself on click.
     */
    public HelpWebview(Activity activity) {
        //webView
        webView = (MyWebViewX5) activity.findViewById(R.id._webview);
        progressBar = (ProgressBar) activity.findViewById(R.id._probar);
        vErrorView = activity.findViewById(R.id.view_error);
        if (vErrorView != null) {
            vErrorView.setOnClickListener(v -> {
                reload();
                vErrorView.setVisibility(View.GONE);
            });
        }
        //视频全屏播放
        flVideoContainer = (FrameLayout) activity.findViewById(R.id.flVideoContainer);
        context = webView.getContext();
    }

    private Context context;
    private FrameLayout flVideoContainer;

    /**
     * Same lookups as the activity constructor, run against a view such as a fragment root.
     */
    public HelpWebview(View view) {
        webView = (MyWebViewX5) view.findViewById(R.id._webview);
        progressBar = (ProgressBar) view.findViewById(R.id._probar);
        vErrorView = view.findViewById(R.id.view_error);
        if (vErrorView != null) {
            vErrorView.setOnClickListener(v -> {
                reload();
                vErrorView.setVisibility(View.GONE);
            });
        }
        //视频全屏播放
        flVideoContainer = (FrameLayout) view.findViewById(R.id.flVideoContainer);
        context = webView.getContext();

    }

    /**
     * This form has no progress bar, error view or video container.
     */
    public HelpWebview(MyWebViewX5 mWebView) {
        this.webView = mWebView;
        progressBar = null;
        vErrorView = null;
        context = mWebView.getContext();

    }

    /**
     * Registers upImage under key_select_webimgage, scoped by the BaseAct handler key when context
     * is a BaseAct and by null otherwise, so the picker's finish triggers it.
     */
    public void initView() {
        HandlerUtil.regCallback(context instanceof BaseAct ? ((BaseAct) context).getHandlerMsgKey() : null, key_select_webimgage, new Runnable() {
            @Override
            public void run() {
                HelpWebview.this.upImage();
            }
        });

        //setWebView
        webSettings1 = webView.getSettings();
        AndroidUtil.initWebView(webSettings1);
        // A fixed desktop-browser string with BootData.getUserAgent() appended.
        webSettings1.setUserAgentString("Moilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/112.0.0.0 Safari/537.36 " + BootData.getUserAgent());
        //getHtmlSoure 方法需要手动调用
        webView.addJavascriptInterface(new JsGetHtmlSoure(), "java_obj");

        bridge = new WebViewJavascriptBridge(webView.getContext(), webView, new UserServerHandler());
        webView.setWebChromeClient(webChromeClient);
        myWebClient = new MyWebClient();

        // myWebClient is handed to the bridge rather than set on the WebView directly.
        bridge.setCustomWebViewClient(myWebClient);
    }

    public void loadUrl(String url) {
        if (webView == null) {
            return;
        }
        beginLoadUrl();
        // The session cookie is written before navigation so the first request carries it.
        syncCookie( url);
        if (map != null && map.size() > 0) {
            webView.loadUrl(url, map);
        } else {
            webView.loadUrl(url);
        }
    }

    /**
     * Only acts when the activity forwards its configuration changes: portrait leaves full screen,
     * landscape enters it, and other orientations change nothing.
     */
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        switch (newConfig.orientation) {
            //竖屏
            case Configuration.ORIENTATION_PORTRAIT:
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            // 横屏
            case Configuration.ORIENTATION_LANDSCAPE:
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            default:
                break;
        }
    }

    public void onDestroy() {
        // Set first so a running syncStorage loop exits instead of posting to a destroyed WebView.
        isLoadEnd = true;
        destroyWebView();
    }

    public void onLongClickOnEmail(WebView.HitTestResult hitTestResult) {

    }

    public void onLongClickOnGeo(WebView.HitTestResult hitTestResult) {

    }

    public void onLongClickOnImage(WebView.HitTestResult hitTestResult) {

    }

    public void onLongClickOnPhone(WebView.HitTestResult hitTestResult) {

    }

    public void onLongClickOnSrc(WebView.HitTestResult hitTestResult) {

    }

    public void onLongClickOnText(WebView.HitTestResult hitTestResult) {

    }

    public void onPageFinished(MyWebViewX5 view, String url) {

    }

    public void onProgressChanged(MyWebViewX5 view, int newProgress) {

    }

    public void onResume() {
        // If the user backed out of the picker, selectList is empty and the page gets an empty
        // array, so its file input is not left waiting; a non-empty selection is left for upImage.
        if (mUploadCallbackAboveL != null) {
            if (selectList == null || selectList.size() == 0) {
                mUploadCallbackAboveL.onReceiveValue(emptyImageUri);
                mUploadCallbackAboveL = null;
            }
        }
    }

    public void onShowDescription(String metaName, String content) {

    }

    public void onShowSource(String html) {
    }

    public void onTitle(String title) {

    }

    /**
     * webSettings1 is set in initView.
     */
    public void openZoom() {
        //补充设置
        webSettings1.setBuiltInZoomControls(true);

    }


    public void put(String key, String data) {
        // A duplicate key overwrites the earlier value; nothing is written to the page until
        // setStore runs.
        keyMap.put(key, data);
    }

    public void regOnLongClick() {
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Image hits call the hook and consume the press; every other type calls its hook
                // (unknown does nothing) and returns false, so default long-press handling still
                // runs.
                WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                if (hitTestResult == null) {
                    return false;
                }
                switch (hitTestResult.getType()) {
                    case WebView.HitTestResult.IMAGE_TYPE:
                    case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                        onLongClickOnImage(hitTestResult);
                        return true;
                    case WebView.HitTestResult.SRC_ANCHOR_TYPE:
                        onLongClickOnSrc(hitTestResult);
                        break;
                    case WebView.HitTestResult.PHONE_TYPE:
                        onLongClickOnPhone(hitTestResult);
                        break;
                    case WebView.HitTestResult.EMAIL_TYPE:
                        onLongClickOnEmail(hitTestResult);
                        break;
                    case WebView.HitTestResult.GEO_TYPE:
                        onLongClickOnGeo(hitTestResult);
                        break;
                    case WebView.HitTestResult.EDIT_TEXT_TYPE:
                        onLongClickOnText(hitTestResult);
                        break;
                    case WebView.HitTestResult.UNKNOWN_TYPE:
                        break;
                }
                return false;
            }
        });
    }

    public void registerHandle(String handlerName, WebViewJavascriptBridge.WVJBHandler handle) {
        // Before initView the bridge is null and the handler is dropped.
        if (bridge != null) {
            bridge.registerHandler(handlerName, handle);
        }
    }

    public void reload() {
        if (webView == null) {
            return;
        }
        beginLoadUrl();
        // Cookies are written for the current URL before reloading it.
        syncCookie(webView.getUrl());
        webView.reload();
    }

    public void saveLocalStorage(String key, String data) {
        // key and data are inserted between single quotes in the script.
        webView.evaluateJavascript("window.localStorage.setItem('" + key + "','" + data + "');", null);
    }

    public void saveSessionStorage(String key, String data) {
        webView.evaluateJavascript("window.sessionStorage.setItem('" + key + "','" + data + "');", null);
    }

    public void setOtherCookiesList(ArrayList<String> list) {
        // Kept by reference and appended after the session cookie on every syncCookie.
        otherCookiesList = list;
    }

    public void setStore(boolean session) {
        // An empty map writes nothing.
        if (keyMap.size() > 0) {
            if (session) {
                for (String key : keyMap.keySet()) {
                    saveSessionStorage(key, keyMap.get(key));
                }
            } else {
                for (String key : keyMap.keySet()) {
                    saveLocalStorage(key, keyMap.get(key));
                }
            }
        }
    }

    public void setWebview(MyWebViewX5 webView) {
        // Only the reference and context change; initView must run again to configure the new
        // WebView.
        this.webView = webView;
        context = webView.getContext();
    }

    public void shouldOverrideUrlLoading(MyWebViewX5 view, String url) {

    }

    final ArrayList<String> imgList = new ArrayList<>();
    //本地图片浏览
    ImageInfoActivity.ImageInfoMoreMenu imageInfoMoreMenu = null;

    /**
     * The menu is created once from context; imgList always holds just the latest URL.
     */
    public void showImgInfo(String url) {
        if (imageInfoMoreMenu == null) {
            imageInfoMoreMenu = new ImageMenuClickHelp(context);
        }
        imgList.clear();
        imgList.add(url);
        imageInfoMoreMenu.select(context, url);
    }

    public void syncStorage(boolean session) {
        if (keyMap.size() > 0) {
            //页面加载完成前反复写入存储
            new Thread(() -> {
                BackgroundThreadUtil.sleep(5);
                while (!isLoadEnd) {
                    if (session) {
                        HandlerUtil.post(runnableSession);
                    } else {
                        HandlerUtil.post(runnableLocal);
                    }
                    BackgroundThreadUtil.sleep(15);
                }
            }).start();
        }
    }

    /**
     * Page script calls these methods on a WebView background thread, so hooks overriding
     * onShowDescription or onShowSource must not touch views directly.
     */
    public final class JsGetHtmlSoure {
        @JavascriptInterface
        public void showMeta(String description) {
            onShowDescription(lastMetaName, description);
        }

        @JavascriptInterface
        public void showSource(String html) {
            onShowSource(html);
        }
    }

    public class MyWebClient extends CommWebClient {


        @Override
        public void loadError() {
            // Shows the error view, whose click handler hides it and reloads.
            HelpWebview.this.showErrorPage();
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // addLog text is what getLog returns.
            addLog("log:onPageFinished:" + url);
            HelpWebview.this.onPageFinished((MyWebViewX5) view, url);
            String title = view.getTitle();
            HelpWebview.this.onSetTitle(title);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!TextUtils.isEmpty(url)) {
                // Any URL containing "video" makes the next file chooser open the video picker.
                videoFlag = url.contains("video");
            }
            return HelpWebview.this.overrideUrlLoading(view, url);
        }
    }

    /**
     * Both lists are cleared and refilled on each syncCookie.
     */
    final ArrayList<String> cookiesList = new ArrayList<>();
    final ArrayList<String> cookiesUrlList = new ArrayList<>();
    private void syncCookie(String url) {
        String sessid=LoginUserData.getSessid(webView.getContext());
        cookiesList.clear();
        cookiesList.add("QLZ-Authorization="+sessid);
        if(otherCookiesList!=null){
            cookiesList.addAll(otherCookiesList);
        }
        cookiesUrlList.clear();
        // 登录cookie只给app自己的域名：服务器地址的域名和 Constants.reg_appUrl 的域名
        String host = Uri.parse(String.valueOf(url)).getHost();
        if (host != null && (host.equals(Uri.parse(Constants.URL).getHost()) || host.equals(Uri.parse(Constants.URL_LOGIN).getHost())
                || ("http://" + host).matches(Constants.reg_appUrl))) {
            cookiesUrlList.add(StringUtil.getHost(url));
        }
        cookiesUrlList.add(".webapp.example");
        AndroidUtil.synWebviewCookies(webView.getContext(),cookiesUrlList,cookiesList);
    }

    private void showErrorPage() {
        if (vErrorView != null) {
            vErrorView.setVisibility(View.VISIBLE);
        }
    }

    private void onSetTitle(String title) {
        // Null or empty titles are ignored; a title containing "http", such as a URL shown while
        // loading, is reported as "".
        if (StringUtil.notNull(title)) {
            HandlerUtil.post(() -> {
                if (title.contains("http")) {
                    onTitle("");
                } else {
                    onTitle(title);
                }
            });
        }
    }

    private boolean overrideUrlLoading(WebView view, String url) {
        //传统意义上的 shouldOverrideUrlLoading
        shouldOverrideUrlLoading((MyWebViewX5) view, url);

        if (url.startsWith("qlzdata://")) {
            HandlerUtil.sendRequestData("Msg_WebCallBack", url);
            return true;
        }
        if (url.startsWith("intent://")) {
            try {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                // Clearing component and selector and requiring BROWSABLE limits the intent to
                // browsable activities; it starts only if one resolves, and the link is consumed
                // either way.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);

                PackageManager packageManager = webView.getContext().getPackageManager();
                List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, 0);
                if (resolveInfo.size() > 0) {
                    ((Activity) webView.getContext()).startActivityIfNeeded(intent, -1);
                }
                return true;

            } catch (Exception e) {
            }

        }
        // A parse failure above falls through to here; other schemes such as tel: or mailto: go to
        // ACTION_VIEW in a new task, failures are ignored and the link is still consumed.
        if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("ftp")) {
            try {
                Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                webView.getContext().startActivity(intent1);
            } catch (Exception e) {

            }
            return true;
        }
        // Below API 26 web links are reloaded through loadUrl so cookies and headers are applied;
        // from API 26 on, returning false lets the WebView load them itself.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            loadUrl(url);
            return true;
        }
        return false;
    }

    /**
     * Default bridge handler: logs the data and never calls response.
     */
    public class UserServerHandler implements WebViewJavascriptBridge.WVJBHandler {
        @Override
        public void handle(String data, WebViewJavascriptBridge.WVJBResponseCallback response) {
            LogUtil.printLogE("UserServerHandler", data);
        }

    }

    private void showImage() {
        if (selectList == null) {
            selectList = new ArrayList<>();
        } else {
            selectList.clear();
        }
        // Allows up to 3 items with size bounds 20*1024*1024 and 2*1024 and a camera option; the
        // result returns through key_select_webimgage.
        MultiImageSelectorBuilder.create(selectList, key_select_webimgage)
                .setMultiSelect(3)
                .setMediaSizeRange(20 * 1024 * 1024, 2 * 1024)
                .showCamera(true)
                .start(context);
    }

    private void showVideo() {
        if (selectList == null) {
            selectList = new ArrayList<>();
        } else {
            selectList.clear();
        }
        // One item, size bounds 300*1024*1024 and 100*1024, time bounds 6*60*1000 and 2*1000.
        MultiImageSelectorBuilder.create(selectList, key_select_webimgage)
                .setSingleSelect()
                .setMediaSizeRange(300 * 1024 * 1024, 100 * 1024)
                .setVideoTimeRange(6 * 60 * 1000, 2 * 1000)
                .start(context);
    }

    private void upImage() {
        // An empty selection is left to onResume to cancel.
        if (selectList == null || selectList.size() == 0) {
            return;
        }
        if (mUploadCallbackAboveL != null) {
            Uri[] imgUris = new Uri[selectList.size()];
            for (int i = 0; i < selectList.size(); i++) {
                // Each picked path becomes a file Uri, so two picks give a two-element array.
                imgUris[i] = Uri.fromFile(new File(selectList.get(i).path));
            }
            mUploadCallbackAboveL.onReceiveValue(imgUris);
            mUploadCallbackAboveL = null;
        }
    }

    /**
     * Created in initView.
     */
    MyWebClient myWebClient;
    private ArrayList<String> otherCookiesList=null;
}
