/*
 * Exposes a d0_2 camera session; its builder takes a ControllerModule through setModule, then
 * build returns the component.
 */
package app.camera.inject;

import androidx.camera.camera2.pipe.d0_2;

public interface CameraComponent {
    d0_2 getCameraSession();

    interface CameraComponentBuilder {
        CameraComponentBuilder setModule(ControllerModule module);
        CameraComponent build();
    }
}
