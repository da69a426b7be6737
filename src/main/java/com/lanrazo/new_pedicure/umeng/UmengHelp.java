/*
 * Thin static wrappers send page views, custom events and error reports to the Umeng analytics
 * agent, and send caught errors to Bugly. An activity gets page tracking from event(BaseAct,
 * name), which attaches a UmengUtil. Its init hook logs a hashed event for that name, and its
 * resume and pause hooks open and close a page of the same name.
 */
package com.lanrazo.new_pedicure.umeng;

import android.content.Context;

import com.comm.androidview.BaseAct;
import com.comm.androidview.UmengEventIml;
import com.comm.util.MD5;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

public class UmengHelp {


    /**
     * Page tracker that event(BaseAct, String) hands to an activity. onInit logs the hashed event
     * for the name, and onResume and onPause start and end an analytics page under getName().
     */
    public static class UmengUtil extends UmengEventIml {
        public UmengUtil(Context mcontext, String name) {
            super(mcontext, name);
        }

        @Override
        public void onInit(Context mcontext, String name) {
            UmengHelp.eventContext(mcontext, name);
        }

        @Override
        public void onPause() {
            MobclickAgent.onPageEnd(getName());
        }

        @Override
        public void onResume() {
            MobclickAgent.onPageStart(getName());
        }
    }

    public static void onPageEnd(String windowname) {
        MobclickAgent.onPageEnd(windowname);
    }

    public static void event(BaseAct mcontext, String windowname) {
        UmengUtil umengEventIml = new UmengUtil(mcontext, windowname);
        mcontext.setUmengEventIml(umengEventIml);
    }

    public static void onPageStart(String windowname) {
        MobclickAgent.onPageStart(windowname);
    }

    public static void reportError(Context mcontext, String error) {
        MobclickAgent.reportError(mcontext, error);
    }

    /**
     * Reports to Bugly as a caught exception, wrapping the error text in a new Throwable as its
     * message.
     */
    public static void onError(Context mcontext, String error) {
        CrashReport.postCatchedException(new Throwable(error));
    }

    public static void event(Context mcontext, String fn, String fv) {
        MobclickAgent.onEvent(mcontext, fn, fv);
    }

    /**
     * The event id is "qlz_" followed by the MD5 of the window name, and the raw name is sent as
     * the event value.
     */
    public static void eventContext(Context mcontext, String windowname) {
        UmengHelp.event(mcontext, "qlz_" + MD5.getMD5(windowname), windowname);
    }


}
