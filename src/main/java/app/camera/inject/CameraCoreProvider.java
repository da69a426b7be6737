/*
 * Assembles the d0_2 that CameraComponent exposes by handing seven dependencies, in the order they
 * are declared, to GraphProviders.INSTANCE, and returns the result through Preconditions.d. Its
 * pipe e_2, p2_2, c0_2 and m0_2 parameters have the same types that CameraSessionProvider,
 * CameraStatusProvider, ControllerProvider and CameraDeviceProvider return.
 */
package app.camera.inject;

import androidx.camera.camera2.pipe.CameraGraph;
import androidx.camera.camera2.pipe.c0_2;
import androidx.camera.camera2.pipe.d0_2;
import androidx.camera.camera2.pipe.e_2;
import androidx.camera.camera2.pipe.graph.m_2;
import androidx.camera.camera2.pipe.m0_2;
import androidx.camera.camera2.pipe.m2_2;
import androidx.camera.camera2.pipe.p2_2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class CameraCoreProvider implements Factory<d0_2> {

    public static d0_2 provideCameraCore(m0_2 cameraDeviceSource, CameraGraph.b_2 graphConfig, e_2 cameraSession, c0_2 controller, m_2 graphState, m2_2 cameraStateListener, p2_2 cameraStatus) {
        return Preconditions.d(GraphProviders.INSTANCE.provideCameraCore(cameraDeviceSource, graphConfig, cameraSession, controller, graphState, cameraStateListener, cameraStatus));
    }
}
