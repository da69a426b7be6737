/*
 * Entry activity that takes each launch intent, whether at creation or through onNewIntent, and
 * passes it to onIntent. When the intent's scheme starts with "obdeto", its data URI goes to
 * AppCommOpenUtil.openByQlz after a 500 ms delay if BootData.runFlag is non-null. Otherwise the
 * whole intent goes to IntentSchemeHelp. Every intent then finishes this activity, opens the app
 * through CommModuleHelp and is offered to the share image and share web handlers.
 */
package com.lanrazo.new_pedicure.activity.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.comm.androidutil.HandlerUtil;
import com.lanrazo.new_pedicure.AppCommOpenUtil;
import com.lanrazo.new_pedicure.activity.share.ShareImageAct;
import com.lanrazo.new_pedicure.activity.share.ShareWebAct;
import com.lanrazo.new_pedicure.data.BootData;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.view.IntentSchemeHelp;

public class AIntentActivity extends Activity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init(getIntent());
    }

    /**
     * Intents delivered to an instance that is already running take the same route as the first
     * one.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        init(intent);
    }

    private void init(Intent intent) {
        onIntent(intent);
    }

    private void onIntent(Intent intent) {
        String scheme = intent.getScheme();
        if (scheme != null) {
            // Only schemes starting with "obdeto" are routed; other intents skip straight to
            // finishing and opening the app.
            if (scheme.startsWith("obdeto")) {

                if (null != BootData.runFlag) {
                    // The call is posted, so it runs only after onIntent has finished this
                    // activity and called openApp, no sooner than 500 ms later.
                    HandlerUtil.postDelayed(() ->
                            AppCommOpenUtil.openByQlz(AIntentActivity.this, intent.getData().toString())
                    , 500);
                } else {
                    IntentSchemeHelp.onIntent(AIntentActivity.this, intent);
                }
            }
        }
        this.finish();
        CommModuleHelp.openApp(this, "");
        if (ShareImageAct.onIntentImage(intent, this)) {
            return;
        }
        if (ShareWebAct.onIntentData(intent, this)) {
            return;
        }
    }

    private void showExitDialog(String text) {
        MessageDialogUtil.showMessageCenter(this, text, "退出", null, (dialog, which) -> finish());
    }
}
