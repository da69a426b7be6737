/*
 * Supplies the graph k_2 read from the ControllerModule and returns it through Preconditions.d.
 */
package app.camera.inject;

import androidx.camera.camera2.pipe.graph.k_2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class GraphProvider implements Factory<k_2> {

    public static k_2 provideGraph(ControllerModule module) {
        return Preconditions.d(module.getGraph());
    }
}
