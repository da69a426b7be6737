/*
 * Wraps the platform fingerprint service. isFinger checks, in order, that both services exist,
 * USE_FINGERPRINT is granted, hardware is present, the lock screen is secure and a fingerprint is
 * enrolled. authenticate starts a scan tied to the shared CancellationSignal, and cancel stops it.
 */
package com.comm.androidutil;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import androidx.core.app.ActivityCompat;

public class FingerprintUtil {
    private final Context context;
    private FingerprintManager manager;
    private KeyguardManager mKeyManager;

    /**
     * The initializer and the constructor each create a signal. authenticate and cancel then share
     * the constructor's signal, which the class never replaces.
     */
    CancellationSignal mCancellationSignal = new CancellationSignal();

    public FingerprintUtil(Context context) {
        this.context = context;
        manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        mKeyManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        mCancellationSignal = new CancellationSignal();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void authenticate(FingerprintManager.AuthenticationCallback callback) {
        // A null crypto object asks for plain authentication with no key bound to the result.
        manager.authenticate(null, mCancellationSignal, 0, callback, null);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void cancel() {
        mCancellationSignal.cancel();
    }

    public boolean isFinger() {
        if (manager == null || mKeyManager == null) {
            return false;
        }

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        if (!manager.isHardwareDetected()) {
            return false;
        }

        if (!mKeyManager.isKeyguardSecure()) {
            return false;
        }

        if (!manager.hasEnrolledFingerprints()) {
            return false;
        }
        return true;
    }

}
