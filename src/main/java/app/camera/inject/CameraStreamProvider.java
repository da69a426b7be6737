/*
 * Supplies the p0_2 by giving GraphProviders.INSTANCE the CameraGraph.b_2 config and the pipe e_2
 * session, and returns the result through Preconditions.d.
 */
package app.camera.inject;

import androidx.camera.camera2.pipe.CameraGraph;
import androidx.camera.camera2.pipe.e_2;
import androidx.camera.camera2.pipe.p0_2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class CameraStreamProvider implements Factory<p0_2> {

    public static p0_2 provideCameraStream(CameraGraph.b_2 graphConfig, e_2 cameraSession) {
        return Preconditions.d(GraphProviders.INSTANCE.provideCameraStream(graphConfig, cameraSession));
    }
}
