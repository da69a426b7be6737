/*
 * Supplies the same pipe m0_2 type as CameraDeviceProvider, but reads it from a CameraGraphModule
 * and returns it through Preconditions.d.
 */
package app.camera.inject;

import androidx.camera.camera2.pipe.m0_2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class CameraDeviceSourceProvider implements Factory<m0_2> {

    public static m0_2 provideCameraDeviceSource(CameraGraphModule cameraGraphModule) {
        return Preconditions.d(cameraGraphModule.getCameraDeviceSource());
    }
}
