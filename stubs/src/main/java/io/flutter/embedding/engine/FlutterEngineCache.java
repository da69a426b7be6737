// Stand-in for Flutter's engine cache (io.flutter, not served): engines kept by id.
package io.flutter.embedding.engine;

import java.util.HashMap;
import java.util.Map;

public class FlutterEngineCache {
    private static final FlutterEngineCache instance = new FlutterEngineCache();
    private final Map<String, FlutterEngine> engines = new HashMap<>();

    public static FlutterEngineCache getInstance() { return instance; }

    public FlutterEngine get(String id) { return engines.get(id); }

    public void put(String id, FlutterEngine engine) {
        if (engine != null) engines.put(id, engine); else engines.remove(id);
    }

    public void remove(String id) { engines.remove(id); }
}
