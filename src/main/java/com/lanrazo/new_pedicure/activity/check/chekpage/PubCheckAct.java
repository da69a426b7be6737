/*
 * Entry activity that takes a token from its launching intent and turns itself into the treatment
 * screen. When the token is present, it stores the token in the static inToken and rewrites its
 * own intent with check extras and the class name of the chosen treatment activity. It then runs
 * the superclass creation, resets the HTTP headers and fixes the screen orientation. Without a
 * token it returns result code "2" with a message and finishes.
 */
package com.lanrazo.new_pedicure.activity.check.chekpage;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.comm.androidutil.AndroidUtil;
import com.comm.androidutil.ApplicationUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.okhttp.OkHttpUtil;
import com.lanrazo.new_pedicure.data.BootData;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.util.SettingHelp;

public class PubCheckAct extends BaseAct {

    public static final String MSG = "msg";
    public static final String CODE1 = "code";

    /**
     * Reuses the caller's intent when one is given, so any extras already on it are kept alongside
     * the "code" and "msg" entries.
     */
    public static Intent getResIntent(Intent data, String code, String msg) {
        if (data == null) {
            data = new Intent();
        }
        data.putExtra(CODE1, code);
        data.putExtra(MSG, msg);
        return data;
    }

    public static String inToken = "null";

    @Override
    public void onCreate(Bundle bundle) {
        ApplicationUtil.saveApplication(getApplication());
        BaseAct.setCrashFlag();
        String token = getIntent().getStringExtra("token");
        if (StringUtil.notNull(token)) {
            inToken = token;
            //初始化token
            Intent intent = getIntent();
            if (intent == null) {
                intent = new Intent();
            }
            intent.putExtra("check_token", token);
            intent.putExtra("isFamily", false);
            intent.putExtra("isReOpen", false);
            // Same test as TreatmentBaseAct.open: the new-animation screen is picked only when the
            // old-animation setting is off and the user data allows the new one.
            if (!SettingHelp.isOldAnim(mActivity) && LoginUserData.isNewAnim(mActivity)) {
                intent.putExtra("BaseAct_intent_key", TreatmentActivityNew.class.getName());
            } else {
                intent.putExtra("BaseAct_intent_key", TreatmentActivityOld.class.getName());
            }
            // The intent is replaced before super.onCreate, so these extras are already in place
            // when the superclass creation runs.
            setIntent(intent);

            super.onCreate(bundle);

            initToken(token);
        } else {
            super.onCreate(bundle);
            setResult(Activity.RESULT_OK, getResIntent(getIntent(), "2", "token为空"));
            finish();
        }
    }


    private void initToken(String token) {
        BootData.reSetHttpHead();

        OkHttpUtil.addHttpHead("sessionID", "");
        OkHttpUtil.setUserAgent(BootData.getHttpUserAgent());

        boolean isScrV = AndroidUtil.isScrV(this);
        if (isScrV) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
