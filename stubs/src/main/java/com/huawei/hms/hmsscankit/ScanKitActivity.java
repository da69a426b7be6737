package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the HMS Scan Kit's own scanning screen that ScanUtil.startScan opens: a RemoteView
 * in single-scan mode; the first code found is returned under ScanUtil.RESULT.
 */
public class ScanKitActivity extends Activity {
    private RemoteView remoteView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        remoteView = new RemoteView.Builder().setContext(this).setContinuouslyScan(false)
                .setFormat(getIntent().getIntExtra(ScanUtil.EXTRA_MODE, 0)).build();
        remoteView.onCreate(savedInstanceState);
        remoteView.setOnResultCallback(result -> {
            setResult(RESULT_OK, new Intent().putExtra(ScanUtil.RESULT, result[0]));
            finish();
        });
        setContentView(remoteView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        remoteView.onStart();
    }

    @Override
    protected void onStop() {
        remoteView.onStop();
        super.onStop();
    }
}
