/*
 * Supplies a raw List from CoreProviders.INSTANCE given the CameraGraph.b_2 config, a t_2 listener
 * and the internal h_2. Because the List is raw, its element type is not checked at this point.
 */
package app.camera.inject;

import androidx.camera.camera2.pipe.CameraGraph;
import androidx.camera.camera2.pipe.graph.t_2;
import androidx.camera.camera2.pipe.internal.h_2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

public abstract class GraphListProvider implements Factory<List> {

    public static List provideGraphList(CameraGraph.b_2 graphConfig, t_2 graphListener1, h_2 cameraController) {
        return Preconditions.d(CoreProviders.INSTANCE.provideGraphList(graphConfig, graphListener1, cameraController));
    }
}
