/*
 * Obtains the media j_2 from CameraDaggerModules.Providers given the media h_2 source and the
 * r0_2.e_2 config, and returns it through Preconditions.d.
 */
package app.camera.inject;

import androidx.camera.camera2.pipe.media.h_2;
import androidx.camera.camera2.pipe.media.j_2;
import androidx.camera.camera2.pipe.r0_2.e_2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class MediaSessionProvider implements Factory<j_2> {

    public static j_2 provideMediaSession(h_2 mediaSource, e_2 cameraConfig) {
        return Preconditions.d(CameraDaggerModules.Providers.provideMediaSession(mediaSource, cameraConfig));
    }
}
