/*
 * Obtains the Context from the r0_2.e_2 config through CameraDaggerModules.Providers and returns
 * it through Preconditions.d.
 */
package app.camera.inject;

import android.content.Context;

import androidx.camera.camera2.pipe.r0_2.e_2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class ContextProvider implements Factory<Context> {

    public static Context provideContext(e_2 config) {
        return Preconditions.d(CameraDaggerModules.Providers.provideContext(config));
    }
}
