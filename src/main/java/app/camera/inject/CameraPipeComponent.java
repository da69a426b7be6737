/*
 * Exposes the CameraPipeLifetime, the w0_2, h0_2, pipe h_2 and c0_2 objects, and a
 * CameraGraphComponent builder for making graph components under this component.
 */
package app.camera.inject;

import androidx.camera.camera2.pipe.c0_2;
import androidx.camera.camera2.pipe.h0_2;
import androidx.camera.camera2.pipe.h_2;
import androidx.camera.camera2.pipe.internal.CameraPipeLifetime;
import androidx.camera.camera2.pipe.w0_2;

public interface CameraPipeComponent {
    CameraPipeLifetime getLifetime();
    w0_2 getCameraPipeHandle();
    h0_2 getCameraHandle();
    h_2 getCameraHandleSource();
    c0_2 getCameraControllerFactory();

    CameraGraphComponent.CameraGraphComponentBuilder getCameraGraphComponentBuilder();
}
