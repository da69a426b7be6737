/*
 * Supplies the pipe e_2 session by passing the pipe h_2 camera, CameraGraph.b_2 config and c0_2
 * controller to GraphProviders.INSTANCE; the pipe e_2 is not the r0_2.e_2 config.
 */
package app.camera.inject;

import androidx.camera.camera2.pipe.CameraGraph;
import androidx.camera.camera2.pipe.c0_2;
import androidx.camera.camera2.pipe.e_2;
import androidx.camera.camera2.pipe.h_2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class CameraSessionProvider implements Factory<e_2> {

    public static e_2 provideCameraSession(h_2 camera, CameraGraph.b_2 graphConfig, c0_2 controller) {
        return Preconditions.d(GraphProviders.INSTANCE.provideCameraSession(camera, graphConfig, controller));
    }
}
