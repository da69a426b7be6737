/*
 * Binds a ShouYeTuijian feed item into a detail header that shows a link card, a web view or plain
 * text, plus a strip of at most nine images. onBindViewHolder picks the display from data.type and
 * data.content. For type 3 it sets up the web view once, registers ImageClickJs under the name
 * imagelistener and attaches MyWebViewClient. It then loads the content either as a URL or as
 * wrapped HTML. When a page finishes, MyWebViewClient injects script that sends image taps back to
 * ImageClickJs.openImage, which opens ImageInfoActivity at the tapped image.
 */
package com.lanrazo.new_pedicure.activity.dongtai;

import android.widget.MyZixunPhotoListview;
import android.net.http.SslError;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.comm.androidutil.AndroidUtil;
import com.comm.androidutil.ApplicationUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.activity.ImageInfoActivity;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.webview.MyWebViewX5;
import com.lanrazo.new_pedicure.activity.base.HelpTitleView;
import com.lanrazo.new_pedicure.dongtai.R;
import com.lanrazo.new_pedicure.mode.ShouYeTuijian;
import com.lanrazo.new_pedicure.module.weblib.WebModuleHelp;
import com.lanrazo.new_pedicure.viewhelp.ImageMenuClickHelp;

import java.util.ArrayList;

public class DongtaiInfoTuwenSysHelp extends BaseDongtaiInfo {
    /**
     * Taken from the first bound holder and reused on every later bind; onDestroy destroys it.
     */
    public MyWebViewX5 webView;
    /**
     * Set once content has been handed to the web view, so later binds of a type 3 item skip setup
     * and reloading.
     */
    private boolean webviewIsLoad = false;

    public MyZixunPhotoListview myZixunPhotoListview;
    public DongtaiTitleView dongtaiTitleView;
    private String zixunId;

    View viewWebLayout;

    public DongtaiInfoTuwenSysHelp(BaseAct ac) {
        super(ac, R.layout.view_head_zixun_tuwen);
        // Long-press handler passed to ImageInfoActivity by both openImage and showSelectInfo.
        this.onLongClickListener = new ImageMenuClickHelp(ac);
    }

    public HelpTitleView helpTitleView;


    @Override
    public boolean isForViewType(Object data, int viewType) {
        // Accepts only view type 0 holding a ShouYeTuijian; the video helper applies the identical
        // test.
        return viewType == 0 && data instanceof ShouYeTuijian;
    }

    public class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links starting with http, https or ftp open in the app's web module titled 网页.
            // Because the method returns true, no navigation ever happens inside this web view,
            // including links with other schemes.
            if (url.startsWith("http") || url.startsWith("https") || url.startsWith("ftp")) {
                WebModuleHelp.getInstance().open(mActivity, url, "网页");
            }
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling aborts any load whose certificate fails validation instead of proceeding.
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The image-click script is injected again after every finished page, because a new
            // document loses the handlers set on the old one.
            imgReset();
            addImageClickListener(view);
        }
    }

    private void imgReset() {
    }

    //注入js函数监听
    private void addImageClickListener(WebView webView) {
        //这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，函数的功能是在图片点击的时候调用本地java接口并传递url过去
        webView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\");  " +
                "var array=new Array();  " +
                "for(var j=0;j<objs.length;j++){ " +
                "array[j]=objs[j].src; " +
                "}" +
                "for(var i=0;i<objs.length;i++)" +
                "{"
                + "objs[i].onclick=function()" +
                "{"
                + "window.imagelistener.openImage(this.src,array);" +
                "}" +
                "}" +
                "})()");
    }

    /**
     * Exposed to page script as window.imagelistener; the injected script calls the two-argument
     * openImage.
     */
    public class ImageClickJs {
        @JavascriptInterface
        public void openImage(String img) {
        }

        @JavascriptInterface
        public void openImage(String img, String[] imgs) {
            // Picks the index of the last entry equal to img, or 0 if none matches. For imgs [a,
            // b, a] and img a, the loop ends with select 2.
            int select = 0;
            for (int i = 0; i < imgs.length; i++) {
                String img1 = imgs[i];
                if (img.equals(img1)) {
                    select = i;
                }
            }
            // Copies the array into an ArrayList for the viewer call below.
            ArrayList<String> data = new ArrayList<>();
            for (String img1 : imgs) {
                data.add(img1);
            }
            ImageInfoActivity.setImageData(mActivity, false, select, onLongClickListener, data);
        }
    }

    private ArrayList<String> list;
    private ArrayList<String> lastList;
    private final ImageMenuClickHelp onLongClickListener;

    private void setImageList(ArrayList<String> list) {
        // Always replaced, so showSelectInfo uses the newest list even when the strip is not
        // refreshed.
        this.list = list;

        //不重复加载
        if (null == lastList || null == list || !lastList.containsAll(list) || !list.containsAll(lastList)) {
            // Two lists count as equal when each contains all elements of the other, so [a, b]
            // after [b, a] skips the refresh. Otherwise the list is cut in place to its first nine
            // entries, which also shortens the caller's list.
            while (list.size() > 9) {
                list.remove(9);
            }
            myZixunPhotoListview.setImageList(list);
            // Keeps the same list object, so the next comparison sees the trimmed contents.
            lastList = list;
        }
    }


    private void loadHtml(String context) {
        // Sets 15px text and scales images down to the view width; the content goes into the body
        // as raw HTML.
        String fontSet = "<style>* {font-size:15px}{color:#212121;}" + "img{max-width: 100%; width:auto; height: auto;}</style>";
        String html = "<html><head>" + fontSet + "</head><body>" + context + "</body></html>";
        // With a null base URL, relative links and images in the content have no site to resolve
        // against.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    private void setWebViewSetting(MyWebViewX5 mWebView) {
        // 对webSetting进行设置
        WebSettings ws = mWebView.getSettings();
        // Default zoom follows screen density. High density gives FAR, medium gives MEDIUM, and
        // every other density gives CLOSE.
        int mDensityDpi =mActivity.getResources().getDisplayMetrics().densityDpi;
        if(mDensityDpi==DisplayMetrics.DENSITY_HIGH){
            ws.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }else if(mDensityDpi ==DisplayMetrics.DENSITY_MEDIUM){
            ws.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }else{
            ws.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        }


        // 滚动条设置
        mWebView.setVerticalScrollBarEnabled(false);// 垂直不显示
        mWebView.setHorizontalScrollBarEnabled(false);// 水平不显示

        // JavaScript, and with it the injected image-click script, works only when
        // AndroidUtil.isOnly returns true for the application.
        ws.setJavaScriptEnabled(AndroidUtil.isOnly(ApplicationUtil.getApplication()));

        ws.setBlockNetworkImage(false);
        ws.setDefaultTextEncodingName("UTF-8");//设置编码格式
        ws.setSupportZoom(true);//// 页面可缩放
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        ws.setBuiltInZoomControls(true);
        ws.setDisplayZoomControls(false);
        ws.setDomStorageEnabled(false);
        // Lets an https page load some http subresources.
        ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

    }
    private void showSelectInfo(int position) {
        // Opens the viewer at position within the last list given to setImageList.
        ImageInfoActivity.setImageData(mActivity, false, position,onLongClickListener, list);
    }

    View.OnClickListener clickWeb = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag holds the item URL set during binding; a click does nothing unless that URL
            // starts with http.
            String url = (String) v.getTag();
            if (url != null && url.startsWith("http")) {
                WebModuleHelp.getInstance().open(v.getContext(), url, "文章详情");
            }
        }
    };

    TextView tvWebTitle;

    @Override
    public void onBindViewHolder(BaseRecyclerHolder.ViewHelp holder, ShouYeTuijian data, int position) {

        // Wraps the first bound item view and is reused for later binds.
        if(dongtaiTitleView == null){
            dongtaiTitleView = new DongtaiTitleView(holder.getItemView());
        }
        myZixunPhotoListview = holder.getView(R.id.zixun_tuwen_imgwidget2);
        viewWebLayout = holder.getView(R.id.web_click);
        tvWebTitle = holder.getView(R.id.web_title);
        // The link card is hidden on every bind and shown again only for type 4.
        viewWebLayout.setVisibility(View.GONE);
        TextView text = (TextView) holder.getView(R.id.head_zixun_text);
        dongtaiTitleView.showData(mActivity,data);
        if (webView == null) {
            webView = holder.getView(R.id.zixun_tuwen_webview);
            webView.setVisibility(View.GONE);
        }
        // Type 4 shows a tappable link card with the summary. Otherwise, non-empty content goes to
        // the web view for type 3 and to plain text for any other type; empty content hides both.
        if(data.type == 4){
            webView.setVisibility(View.GONE);
            viewWebLayout.setVisibility(View.VISIBLE);
            viewWebLayout.setTag(data.getUrl());
            viewWebLayout.setOnClickListener(clickWeb);
            tvWebTitle.setText(data.getSummary());
        }else if (StringUtil.notNull(data.content)) {
            if (data.type == 3) {
                // Setup and loading run only on the first type 3 bind. A rebind leaves the loaded
                // page and the text visibility unchanged.
                if (!webviewIsLoad) {
                    setWebViewSetting(webView);
                    webView.addJavascriptInterface(new ImageClickJs(), "imagelistener");

                    webView.setWebViewClient(new MyWebViewClient());
                    text.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    // Content starting with http is loaded as a page address; anything else is
                    // loaded as an HTML fragment.
                    if (data.content.startsWith("http")) {
                        webviewIsLoad = true;
                        webView.loadUrl(data.content);
                    } else {
                        webviewIsLoad = true;
                        loadHtml(data.content);
                    }
                }
            } else {
                text.setVisibility(View.VISIBLE);
                text.setText(data.content);
                webView.setVisibility(View.GONE);
            }
        } else {
            webView.setVisibility(View.GONE);
            text.setVisibility(View.GONE);
        }

        zixunId = data.topicId;

        ArrayList<String> files = data.images;
        // A missing or empty image list leaves the previous strip in place.
        if (null != files && files.size() > 0) {
            setImageList(data.images);
        }


    }

    @Override
    public void onDestroy() {
        if (this.webView != null) {
            // Frees the web view when the host tears this helper down.
            this.webView.destroy();
        }
    }



}
