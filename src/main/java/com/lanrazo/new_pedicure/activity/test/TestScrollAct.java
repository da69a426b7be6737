/*
 * Puts a RecyclerView of twenty numbered rows and a MyWebViewX5 page into one layout. After five
 * seconds it moves the web view into the first web frame and resizes the list to the height of the
 * second frame. The nested TestFragment loads the same page inside a fragment. Both screens use
 * MyWebClient, which decides which URLs the web view loads itself. The static sendRead builds four
 * device frames with ASCIIEncoding and prints them as hex, independent of any view.
 */
package com.lanrazo.new_pedicure.activity.test;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.comm.androidutil.AndroidUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidview.BaseFragment;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.BaseRecyclerViewHelp;
import com.comm.androidview.adapter.SimpleDelegationAdapter;
import com.comm.util.GsonUtil;
import com.comm.webview.MyWebViewX5;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.evranix.bluetooth.ASCIIEncoding;

import java.util.ArrayList;

public class TestScrollAct extends ProjBaseActivity {
    RecyclerView recyclerView;

    @Override
    public int getContextViewLayoutId() {
        return R.layout.test_scroll_webview;
    }

    @Override
    public void initView() {
        super.initView();
        recyclerView = findViewById(R.id.test_rv);
        // Only the RecyclerView is supplied; the other two arguments are null.
        BaseRecyclerViewHelp baseRecyclerViewHelp = new BaseRecyclerViewHelp(null, recyclerView, null);
        baseRecyclerViewHelp.initView(mActivity);
        ArrayList<String> data = new ArrayList<>();
        // Produces the strings "0" through "19", one per row.
        for (int i = 0; i < 20; i++) {
            data.add(i + "");
        }
        // Each row inflates item_address_select and writes its string into item_address_tv.
        SimpleDelegationAdapter<String> simpleDelegationAdapter = new SimpleDelegationAdapter<String>(R.layout.item_address_select) {

            @Override
            public void convert(BaseRecyclerHolder.ViewHelp viewHelp, String item, int position) {
                TextView textView = (TextView) viewHelp.getView(R.id.item_address_tv);
                textView.setText(item);
            }
        };
        baseRecyclerViewHelp.setAdataer(data, simpleDelegationAdapter);
        MyWebViewX5 myWebView = findViewById(R.id.mywebview);
        AndroidUtil.initWebView(myWebView.getSettings());

        // Reuses the fragment's static client, so URL handling is identical in both screens.
        myWebView.setWebViewClient(new TestFragment.MyWebClient());
        myWebView.loadUrl("https://www.toutiao.com/a6800246509943128588/");
        // Runs 5000 ms after initView, once the layout has been measured, so
        // frameLayout2.getHeight() returns its laid-out size.
        HandlerUtil.postDelayed(()->{
            FrameLayout frameLayout1 = findViewById(R.id.weblayout1);
            FrameLayout frameLayout2 = findViewById(R.id.weblayout2);
            ViewGroup.LayoutParams layoutParams = baseRecyclerViewHelp.recyclerView.getLayoutParams();
            // The height is copied before frameLayout2 is emptied, so the list takes the frame's
            // size as it was with its content.
            layoutParams.height = frameLayout2.getHeight();
            baseRecyclerViewHelp.recyclerView.setLayoutParams(layoutParams);
            frameLayout2.removeAllViews();
            // addView throws IllegalStateException for a view that still has a parent, so
            // myWebView must be detached by this point; if it sits in weblayout2, the
            // removeAllViews call just before does that.
            frameLayout1.addView(myWebView);
        },5000);

    }

    /**
     * Fragment version of the same page: it inflates fragment_webview, configures its web view
     * with AndroidUtil.initWebView and loads the page in initView.
     */
    public static class TestFragment extends BaseFragment {

        MyWebViewX5 webView;

        @Override
        public int getLayoutId() {
            return R.layout.fragment_webview;
        }

        @Override
        public void initView(View contextView) {
            webView = contextView.findViewById(R.id.webview);
            AndroidUtil.initWebView(webView.getSettings());

            webView.setWebViewClient(new MyWebClient());
            webView.loadUrl("https://www.toutiao.com/a6800246509943128588/");

        }

        public static class MyWebClient extends WebViewClient {
            @Override
            public void onLoadResource(WebView webView, String url) {
                super.onLoadResource(webView, url);
            }

            /**
             * Returning true stops the WebView from handling the URL itself. For example,
             * "tel:123" starts with none of the listed prefixes and is dropped.
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, final String url) {
                //只要不是网址均拦截
                if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("ftp")) {
                    return true;
                }
                //低版本，继续使用webview
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    webView.loadUrl(url);
                    return true;
                }
                return false;
            }

        }

    }

    /**
     * Prints a label and the hex dump of each frame in order: the three get5GWrite frames use
     * commands 0x01, 0x03 and 0x02 with the same deviceId payload, and the last uses get5GHead
     * with 0x0B.
     */
    public static void sendRead(){
        // 1. 开始检测
        System.out.println("开始检测");
        // The payload is built by GsonUtil.getJson from the key "deviceId" and the given value,
        // and is the same for all three write frames.
        byte[] bytes = ASCIIEncoding.get5GWrite((byte) 0, (byte) 0x01, GsonUtil.getJson("deviceId", "0205c0fff801"));
        System.out.println(ASCIIEncoding.bytesToHexString(bytes));
        // 2. 获取设备信息
        System.out.println("设备信息");
        bytes = ASCIIEncoding.get5GWrite((byte) 0, (byte) 0x03, GsonUtil.getJson("deviceId", "0205c0fff801"));
        System.out.println(ASCIIEncoding.bytesToHexString(bytes));
        // 3. 结束检测
        System.out.println("结束检测");
        bytes = ASCIIEncoding.get5GWrite((byte) 0, (byte) 0x02, GsonUtil.getJson("deviceId", "0205c0fff801"));
        System.out.println(ASCIIEncoding.bytesToHexString(bytes));
        // 4. 心跳
        System.out.println("心跳");
        // Unlike the others, this frame comes from get5GHead and carries no JSON payload.
        bytes = ASCIIEncoding.get5GHead((byte) 0, (byte) 0x0B, 0);
        System.out.println(ASCIIEncoding.bytesToHexString(bytes));
    }
}
