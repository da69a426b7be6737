/*
 * Holds the ICP registry and agreement page URLs, and each open method shows one of them in the
 * app's web module under a fixed page title, passing the given Context through.
 */
package com.lanrazo.new_pedicure.viewhelp;

import android.content.Context;

import com.lanrazo.new_pedicure.module.weblib.WebModuleHelp;

public class WebUrlHelp {
    public static final String url_icp = "https://beian.miit.gov.cn/";
    public static final String url_wenzheng_xieyi = "https://app.clinic-app.example/dl/agreement_wz.html";
    public static final String url_yonghu_xieyi = "https://app.clinic-app.example/dl/agreement_user.html";
    public static final String url_yinsi_xieyi = "https://app.clinic-app.example/dl/agreement_private.html";

    public static void openICPAct(Context act){
        WebModuleHelp.getInstance().open(act, url_icp, "ICP备案");
    }

    public static void openXieyiUserAct(Context act){
        WebModuleHelp.getInstance().open(act, url_yonghu_xieyi, "用户协议");
    }
    public static void openXieyiWenZhengAct(Context act){
        WebModuleHelp.getInstance().open(act, url_wenzheng_xieyi, "问诊协议");
    }
    public static void openYinsiUserAct(Context act){
        WebModuleHelp.getInstance().open(act, url_yinsi_xieyi, "隐私政策");
    }
}
