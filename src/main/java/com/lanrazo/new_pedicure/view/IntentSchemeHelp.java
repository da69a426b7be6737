/*
 * Holds deferred open requests in SharedPreferences until the app acts on them. onIntent stores an
 * intent's data URI, and checkIntent later passes that URI to AppCommOpenUtil.openByQlz and
 * overwrites the stored value with an empty string. openLive reads and clears a pending live key,
 * then opens the main live page for "main". For any other key it fetches live info in the
 * background and opens the player when a user id comes back.
 */
package com.lanrazo.new_pedicure.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.SharedPreferencesUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.live.help.LiveApiService;
import com.lanrazo.live.mode.ModeUserId;
import com.lanrazo.live.qlz.LiveActOpenHelp;
import com.lanrazo.live.video.LiveListPlayAct;
import com.lanrazo.new_pedicure.AppCommOpenUtil;

public class IntentSchemeHelp {
    public static final String key_intent_data = "key_intent_data";

    public static void checkIntent(Context context){
        // The stored value is overwritten right after the open call, so each saved link is handled
        // once.
        String value = SharedPreferencesUtil.getString(context, key_intent_data, "");
        if(StringUtil.notNull(value)){
            AppCommOpenUtil.openByQlz(context, value);
            SharedPreferencesUtil.save(context, key_intent_data, "");
        }
    }

    public static void onIntent(Context c, Intent intent) {
        Uri uri = intent.getData();
        // An intent without data leaves any value saved earlier untouched.
        if (uri != null) {
            SharedPreferencesUtil.save(c, key_intent_data, uri.toString());
        }
    }

    public static final String msg_key_open_live = "msg_key_open_live";

    public static void openLive(BaseAct act) {
        String key = SharedPreferencesUtil.getString(act, msg_key_open_live, "");
        if (StringUtil.notNull(key)) {
            // The key is cleared before any work starts, so a failed fetch is not retried on the
            // next call.
            SharedPreferencesUtil.save(act, msg_key_open_live, "");
            if (key.equals("main")) {
                LiveActOpenHelp.openLivePage(act);
            } else {
                act.showProgressDialog("正在获取数据");
                BackgroundThreadUtil.execute(() -> {
                    BaseResponse<ModeUserId> data = LiveApiService.getLiveInfo(key);
                    HandlerUtil.post(() -> {
                        act.hideProgressDialog();
                        // If the response, its data or its userid is missing, the progress dialog
                        // closes and nothing is opened.
                        if (data != null && data.data != null) {
                            String userId = data.data.userid;
                            if (userId != null) {
                                LiveListPlayAct.open(act, key, userId);
                            }
                        }
                    });
                });
            }
        }
    }
}
