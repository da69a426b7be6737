/*
 * Obtains the platform PackageManager for the given Context through CameraDaggerModules.Providers
 * and returns it through Preconditions.d.
 */
package app.camera.inject;

import android.content.Context;
import android.content.pm.PackageManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class PackageManagerProvider implements Factory<PackageManager> {
    public static PackageManager providePackageManager(Context context) {
        return Preconditions.d(CameraDaggerModules.Providers.providePackageManager(context));
    }
}
