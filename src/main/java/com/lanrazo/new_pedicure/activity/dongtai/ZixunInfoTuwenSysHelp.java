/*
 * Header delegate for a post detail list that binds only position 0 when the item is a
 * ShouYeTuijian. It fills the title view and then shows one of three bodies: a link card for type
 * 4, a web view for type 3 content, or plain text for other types. It also feeds an image grid
 * that receives at most nine images. The web view is configured and loaded once per helper,
 * guarded by webviewIsLoad. After each page finishes, a script gives every img a click handler
 * that calls ImageClickJs, which opens the image viewer at the tapped image. Links clicked inside
 * the page never navigate the web view itself, and onDestroy releases the web view.
 */
package com.lanrazo.new_pedicure.activity.dongtai;

import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.MyZixunPhotoListview;
import android.widget.TextView;

import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.activity.ImageInfoActivity;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.webview.MyWebViewX5;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.WebViewActivity;
import com.lanrazo.new_pedicure.activity.base.HelpTitleView;
import com.lanrazo.new_pedicure.mode.ShouYeTuijian;
import com.lanrazo.new_pedicure.viewhelp.ImageMenuClickHelp;

import java.util.ArrayList;

public class ZixunInfoTuwenSysHelp extends BaseZixunInfo {
    public HelpTitleView helpTitleView;

    /**
     * Set when content is first loaded, so later binds neither reconfigure nor reload the web
     * view. Nothing in this class resets it.
     */
    private boolean webviewIsLoad = false;
    public MyWebViewX5 webView;
    public ZixunTitleView zixunTitleView;

    /**
     * Opens the viewer over the last list given to setImageList, starting at pos, with the
     * long-press menu attached.
     */
    private void showSelectInfo(int pos) {
        ImageInfoActivity.setImageData(mActivity, false, pos, this.onLongClickListener, list);
    }


    public MyZixunPhotoListview myZixunPhotoListview;
    /**
     * Remembers what the grid last received, so a rebind with the same images skips refreshing it.
     */
    private ArrayList<String> lastList;
    private ArrayList<String> list;

    private void setImageList(ArrayList<String> list) {
        this.list = list;
        // The check compares membership both ways, so order and repeats are ignored: [a,b] and
        // [b,a,a] count as the same.
        if (lastList != null && list != null && lastList.containsAll(list) && list.containsAll(lastList)) {
            return;
        }

        // Trims the caller's list in place, so the post's own image list is shortened too. For
        // example, 12 images lose their last three.
        while (list.size() > 9) {
            list.remove(9);
        }
        myZixunPhotoListview.setImageList(list);
        lastList = list;
    }

    private ImageMenuClickHelp onLongClickListener;

    public ZixunInfoTuwenSysHelp(BaseAct mActivity) {
        super(mActivity,R.layout.view_head_zixun_tuwen);
        // Built once and shared by every viewer opened from this header, including those opened
        // from web images.
        onLongClickListener = new ImageMenuClickHelp(mActivity);
        clickWeb = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = (String)v.getTag();
                // The card's tag holds the post URL. Only values starting with http open a page;
                // null or anything else is ignored.
                if(url != null && url.startsWith("http")){
                    WebViewActivity.open(v.getContext(),url,"文章详情");
                }
            }
        };
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        // Matches the first row only, so this delegate renders the header and no other position.
        return position == 0 && item instanceof  ShouYeTuijian;
    }

    View viewWebLayout;
    TextView tvWebTitle;
    @Override
    public void onBindViewHolder(BaseRecyclerHolder.ViewHelp viewHelp, ShouYeTuijian zixun, int pos) {
        // Created from the first bound item view and reused on every later bind.
        if (zixunTitleView == null)
            zixunTitleView = new ZixunTitleView(viewHelp.getItemView());

        myZixunPhotoListview = viewHelp.getView(R.id.zixun_tuwen_imgwidget2);
        viewWebLayout = viewHelp.getView(R.id.web_click);
        tvWebTitle = viewHelp.getView(R.id.web_title);
        // Hidden on every bind; only the type 4 branch shows it again.
        viewWebLayout.setVisibility(View.GONE);
        TextView textView = viewHelp.getView(R.id.head_zixun_text);

        zixunTitleView.showData(mActivity, zixun);

        // Looked up once and kept, so a page loaded into it survives later binds.
        if (webView == null) {
            webView = viewHelp.getView(R.id.zixun_tuwen_webview);
            webView.setVisibility(View.GONE);
        }

        // Type 4 posts show a tappable card with the URL and summary instead of a body.
        if(zixun.type == 4){
            webView.setVisibility(View.GONE);
            viewWebLayout.setVisibility(View.VISIBLE);
            viewWebLayout.setTag(zixun.getUrl());
            viewWebLayout.setOnClickListener(clickWeb);
            tvWebTitle.setText(zixun.getSummary());
        }else {
            if (StringUtil.notNull(zixun.content)) {
                if (zixun.type == 3) {
                    // Only the first type 3 bind with content configures the web view, adds the
                    // script bridge and loads the page. Later binds leave all of that as it is.
                    if (!webviewIsLoad) {
                        setWebViewSetting(webView);
                        webView.addJavascriptInterface(new ZixunInfoTuwenSysHelp.ImageClickJs(), "imagelistener");
                        webView.setWebViewClient(new ZixunInfoTuwenSysHelp.MyWebViewClient());

                        textView.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);

                        // Content starting with http is loaded as a page. Anything else is treated
                        // as an HTML fragment and wrapped by loadHtml.
                        if (zixun.content.startsWith("http")) {
                            webviewIsLoad = true;
                            webView.loadUrl(zixun.content);
                        } else {
                            webviewIsLoad = true;
                            this.loadHtml(zixun.content);
                        }

                    }
                } else {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(zixun.content);
                    webView.setVisibility(View.GONE);
                }
            } else {
                webView.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
            }
        }

        zixunId = zixun.topicId;
        // A null or empty image list leaves the grid showing whatever it had before.
        if (zixun.images != null && zixun.images.size() > 0) {
            setImageList(zixun.images);
        }
    }

    View.OnClickListener clickWeb;

    private String zixunId;


    private void setWebViewSetting(MyWebViewX5 webView) {
        WebSettings webSettings = webView.getSettings();
        int mDensity = mActivity.getResources().getDisplayMetrics().densityDpi;
        // Chooses the default zoom from screen density: 240 dpi gives FAR, 160 gives MEDIUM, and
        // every other density gives CLOSE.
        if (mDensity == 240) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == 160) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        }
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // JavaScript must be enabled for the injected image-click script and the imagelistener
        // bridge to work.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);

        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setSupportZoom(true);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // 设置缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        webSettings.setDomStorageEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

    }

    private void loadHtml(String htmlData) {
        // Wraps the fragment in a full page whose style sets the font size and scales images down
        // to the view width.
        String mNewContent = "<html><head><style>* {font-size:15px}{color:#212121;}img{max-width: 100%; width:auto; height: auto;}</style></head><body>"
                + htmlData + "</body></html>";
        webView.loadDataWithBaseURL(null, mNewContent, "text/html", "utf-8", null);
    }

    private class MyWebViewClient extends WebViewClient {

        /**
         * 页面加载完成后注入图片点击监听
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs on every finished load, so each newly loaded page gets its own image click
            // handlers.
            imgReset();
            addImageClickListener(view);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true keeps every navigation out of this web view. http, https and ftp
            // links open a new WebViewActivity, and other schemes do nothing.
            if (url.startsWith("http") || url.startsWith("https")
                    || url.startsWith("ftp")) {

                WebViewActivity.open(ZixunInfoTuwenSysHelp.this.mActivity,url,"网页");
            }
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view,
                                       SslErrorHandler handler, SslError error) {

            // Cancelling stops loading a page that reports a certificate error.
            handler.cancel();

        }
    }

    /**
     * Registered with the page script under the name imagelistener. The two-argument openImage is
     * the one the injected script calls.
     */
    class ImageClickJs {
        @JavascriptInterface
        public void openImage(String img) {
            System.out.println(img);
        }

        @JavascriptInterface
        public void openImage(String img, String[] imgs) {

            // Keeps the last position whose entry equals img, and falls back to 0 when none match.
            // For example, with four images and img equal to imgs[2], the index is 2.
            int index = 0;
            for (int i = 0; i < imgs.length; i++) {
                if (img.equals(imgs[i])) {
                    index = i;
                }
            }
            // Copies the array into a list because the viewer takes an ArrayList.
            ArrayList<String> List = new ArrayList<>();
            for (String str : imgs)
                List.add(str);
            ImageInfoActivity.setImageData(mActivity, false, index, onLongClickListener, List);
        }
    }

    private void imgReset() {
    }

    // 注入js函数监听
    private void addImageClickListener(WebView webView) {
        // 这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，在还是执行的时候调用本地接口传递url过去
        webView.loadUrl("javascript:(function(){var objs = document.getElementsByTagName(\"img\");  var array=new Array();  for(var j=0;j<objs.length;j++){ array[j]=objs[j].src; }for(var i=0;i<objs.length;i++){objs[i].onclick=function(){window.imagelistener.openImage(this.src,array);}}})()");

    }


    @Override
    public void onDestroy() {
        // The null check covers a helper whose header was never bound.
        if(webView != null)
            webView.destroy();
    }
}
