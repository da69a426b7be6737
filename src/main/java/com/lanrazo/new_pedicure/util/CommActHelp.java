/*
 * Opens the fixed agreement pages in WebViewActivity, each under its own title: user agreement,
 * privacy policy and consultation agreement.
 */
package com.lanrazo.new_pedicure.util;

import android.content.Context;

import com.lanrazo.new_pedicure.activity.WebViewActivity;

public class CommActHelp {

    public static final String url_wenzheng_xieyi = "https://app.sample-clinic.example/dl/agreement_wz.html";
    public static final String url_yinsi_xieyi = "https://app.sample-clinic.example/dl/agreement_private.html";
    public static final String url_yonghu_xieyi =  "https://app.sample-clinic.example/dl/agreement_user.html";

   /**
    * Each opener passes a constant URL and a fixed title, so changing a page means editing the
    * constant above.
    */
   public static void openXieyiUserAct(Context context) {
       WebViewActivity.open(context, url_yonghu_xieyi,"用户协议");
    }

    public static void openYinsiUserAct(Context context) {
        WebViewActivity.open(context, url_yinsi_xieyi,"隐私政策");
    }

    public static void openXieyiWenZhengAct(Context context) {
        WebViewActivity.open(context, url_wenzheng_xieyi,"问诊协议");
    }
}
