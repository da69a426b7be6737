/*
 * Restarts the app. restartApp starts this service with the package name and then kills the
 * current process. The service waits 150 ms, launches the package's launch activity and stops
 * itself.
 */
package com.comm.androidview;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Process;

import androidx.annotation.Nullable;

public class KillSelfService extends Service {

    private static final long stopDelayed = 150;
    private String PackageName;
    private final Handler handler = new Handler();

    public static String getStoredPackageName(KillSelfService service) {
        return service.PackageName;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static final void restartApp(Activity context) {
        Intent intent = new Intent(context.getApplicationContext(), KillSelfService.class);
        intent.putExtra("PackageName", context.getPackageName());
        context.startService(intent);
        Process.killProcess(Process.myPid());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no package name, so nothing is scheduled and the call goes
        // straight to the default handling.
        if (intent == null) return super.onStartCommand(intent, flags, startId);
        PackageName = intent.getStringExtra("PackageName");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // The package name is read back from the field set in onStartCommand. The launch
                // intent from the package manager already carries the new-task flag that an
                // activity started from a service needs.
                Intent intent = getPackageManager().getLaunchIntentForPackage(
                        getStoredPackageName(KillSelfService.this));
                startActivity(intent);
                //关闭服务
                KillSelfService.this.stopSelf();
            }
        }, stopDelayed);
        return super.onStartCommand(intent, flags, startId);
    }
}
