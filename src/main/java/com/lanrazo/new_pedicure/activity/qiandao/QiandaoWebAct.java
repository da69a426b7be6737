/*
 * Shows a web page in a screen opened with a URL, passing the logged-in session id to the helper
 * as "token" before the page loads. A JavaScript object named "android" lets the page close the
 * screen through ReturnTask. The title bar has no left icon and shows fixed text.
 */
package com.lanrazo.new_pedicure.activity.qiandao;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.activity.base.HelpWebview;
import com.lanrazo.new_pedicure.activity.base.ProjWebviewHelp;
import com.lanrazo.new_pedicure.mode.LoginMode;
import com.rentarex.CommonDataUtil;

public class QiandaoWebAct extends ProjWebviewHelp {

    /**
     * Puts the parallel keys and values arrays into the Intent as extras next to the URL.
     */
    public static void open(Context context, String url, String[] keys, String[] values) {
        Intent intent = new Intent();
        intent.putExtra("keys", keys);
        intent.putExtra("values", values);
        intent.putExtra("url", url);
        BaseAct.open(context, QiandaoWebAct.class, intent);
    }

    public static void open(Context context, String url) {
        Intent intent = new Intent();
        intent.putExtra("url", url);
        BaseAct.open(context, QiandaoWebAct.class, intent);
    }

    @Override
    public HelpWebview getHelpWebview() {
        // onTitle is overridden with an empty body, and initView sets the title to fixed text.
        return new HelpWebview(mActivity) {
            @Override
            public void onTitle(String title) {
            }
        };
    }

    @Override
    public void initView() {
        super.initView();
        String url = getIntent().getStringExtra("url");
        // Without a URL the activity finishes right away.
        if (url == null) {
            finish();
        } else {
            //添加与js交互
            helpWebview.webView.addJavascriptInterface(new ShopJsClass(), "android");
            // The session id is stored only when a user is logged in and has a session id, and it
            // is stored before loadUrl.
            LoginMode loggedInfo = CommonDataUtil.getLoggedInfo(mActivity);
            if (loggedInfo != null && loggedInfo.sessionid != null) {
                helpWebview.put("token", loggedInfo.sessionid);
            }
            helpWebview.loadUrl(url);
            helpWebview.syncStorage(false);
        }
        helpTitleView.imageViewTitleLeft.setVisibility(View.GONE);
        helpTitleView.setTitle("完成任务");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //js交互
    final class ShopJsClass {

        //返回(这里面表示结束任务,返回本应用)
        @JavascriptInterface
        public void ReturnTask() {
            // Page script calls this as android.ReturnTask() to close the screen.
            finish();
        }

        //未登录
        @JavascriptInterface
        public void notLog() {
        }
    }
}
