// Stand-in for Flutter's Dart executor (io.flutter, not served): no Dart runs; it notes the entry
// point it was asked to start, once.
package io.flutter.embedding.engine.dart;

public class DartExecutor {
    private DartEntrypoint entrypoint;

    public boolean isExecutingDart() { return entrypoint != null; }

    public void executeDartEntrypoint(DartEntrypoint entrypoint) {
        if (this.entrypoint == null) this.entrypoint = entrypoint;
    }

    public DartEntrypoint getEntrypoint() { return entrypoint; }

    public static class DartEntrypoint {
        public final String pathToBundle;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }
    }
}
